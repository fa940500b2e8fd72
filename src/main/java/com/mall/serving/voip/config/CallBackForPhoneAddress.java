package com.mall.serving.voip.config;

/**
 * 
 * Title: CallBackForPhoneAddress
 * @Package com.mall.serving.voip.config
 * Description:电话归属地的类，回调设置
 */
public interface CallBackForPhoneAddress {
	/**
	 * Called with the location text found for a phone number.
	 */
	public void callback(String address);
}
