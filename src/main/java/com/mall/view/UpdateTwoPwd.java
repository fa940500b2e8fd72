package com.mall.view;

/** 修改交易密码: the same screen as UpdateTwoPwdFrame, under the name the phone's card top-up opens. */
public class UpdateTwoPwd extends UpdateTwoPwdFrame {
}
