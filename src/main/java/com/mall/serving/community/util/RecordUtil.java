/*
 * Writes call and flower events into local chat history so they show as messages in the
 * conversation given by sessionId. Both methods build the record with getGroupItemMessage, set the
 * session and a direction-dependent text, and save it with saveBindingId. A DbException is printed
 * and the record is dropped.
 */
package com.mall.serving.community.util;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.view.App;

public class RecordUtil {

	public static void savePhoneRecord(boolean isIncomingCall, boolean isConnect, String partnerId, String sessionId, String time) {
		int type = isIncomingCall?3:1;
		// Type = 1 发出消息
		// Type = 3 接收消息
		IMChatMessageDetail cm = IMChatMessageDetail.getGroupItemMessage(1, type,
				partnerId);
		cm.setSessionId(sessionId);

		// If the call never connected, the stored text is just the raw time string. A connected
		// call wraps it in a sentence that differs by direction.
		String message = time;
		if (isConnect) {
			message = isIncomingCall ? ("接受了对方时长" + message + "的通话")
					: ("与对方进行时长" + message + "的通话");
		}
		cm.setMessageContent(message);

		try {
			DbUtils.create(App.getContext()).saveBindingId(cm);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static void saveFlowerRecord(boolean isIncomingCall, String partnerId, String sessionId) {

		int type = isIncomingCall?3:1;
		// Type = 1 发出消息
		// Type = 3 接收消息
		IMChatMessageDetail cm = IMChatMessageDetail.getGroupItemMessage(1, type,
				partnerId);
		cm.setSessionId(sessionId);

		String message = isIncomingCall ? "收到对方送的一朵花" : "送了一朵花给对方";
		cm.setMessageContent(message);

		try {
			DbUtils.create(App.getContext()).saveBindingId(cm);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
}
