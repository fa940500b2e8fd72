package com.mall.view;

/** The user centre: MyMallFrame does that job. */
public class UserCenterFrame extends MyMallFrame {
}
