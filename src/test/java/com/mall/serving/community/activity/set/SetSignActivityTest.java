/*
 * SetSignActivity serves two modes, chosen by which extra it gets: with "sign" the text becomes
 * the user's signature on the server, and with "topic" it is added as a row of "topics". In both
 * modes tv_search submits, and the screen finishes once the server replies.
 */
package com.mall.serving.community.activity.set;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.mall.ServerTestBase;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.MallServer;

public class SetSignActivityTest extends ServerTestBase {

	/** The signature (the mine tab's 个性签名) is published; a topic is kept for random calls. */
	@Test
	public void signAndTopic() throws Exception {
		login("test01");
		final SetSignActivity sign = Robolectric
				.buildActivity(SetSignActivity.class, new Intent().putExtra("sign", "")).setup().get();
		((EditText) sign.findViewById(R.id.et_user)).setText("今天很开心");
		sign.findViewById(R.id.tv_search).performClick();
		waitFor(() -> sign.isFinishing());
		assertEquals("今天很开心", MallServer.str(server().find("users", "userId", "test01"), "signature"));

		final SetSignActivity topic = Robolectric
				.buildActivity(SetSignActivity.class, new Intent().putExtra("topic", "")).setup().get();
		((EditText) topic.findViewById(R.id.et_user)).setText("聊聊旅行");
		topic.findViewById(R.id.tv_search).performClick();
		waitFor(() -> topic.isFinishing());
		// The topic is the first and only row, with the text stored under "message".
		assertEquals("聊聊旅行", MallServer.str(server().rows("topics").get(0), "message"));
	}
}
