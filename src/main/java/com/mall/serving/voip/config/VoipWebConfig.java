/*
 * Holds the web address queried for phone-number location lookups.
 */
package com.mall.serving.voip.config;

/** 
* @ClassName: VoipWebConfig 
* @Description: 监测全国号码归属的Web地址 
*/
public class VoipWebConfig {
	public static String phoneNumberUrl = "http://wap.uuwldh.com/location/PhoneNumberQuery.dat";
}
