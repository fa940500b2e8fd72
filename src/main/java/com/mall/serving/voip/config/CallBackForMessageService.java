/*
 * Callback through which a service hands over the fetched send statuses of short messages.
 */
package com.mall.serving.voip.config;

import com.mall.serving.voip.model.SendShortMessage;

import java.util.List;

/** 
* @ClassName: CallBackForMessageService 
* @Description: 用与拉取短消息发送后的状态，Service中的拉取接口 
*/
public interface CallBackForMessageService {
	public void getMessage(List<SendShortMessage> list);
}
