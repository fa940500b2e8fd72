package com.mall.serving.community.activity.friends;

import static com.mall.serving.community.activity.IndexActivityTest.locate;
import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FriendChatActivityTest extends ServerTestBase {

	@After
	public void leaveVoiceService() {
		CCPHelper.getInstance().release();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** test02 as the nearby list gives it. */
	static NearbyInfo test02() {
		NearbyInfo info = new NearbyInfo();
		info.setUserId("test02");
		info.setNickName("小李");
		info.setVoipAccount("800010002");
		return info;
	}

	void friends(String a, String b) {
		for (String[] pair : new String[][] { { a, b }, { b, a } }) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", pair[0]);
			row.addProperty("friendUserId", pair[1]);
			server().add("friends", null, row);
		}
	}

	/** The chat as a friend's profile opens it (立即聊天). */
	static ActivityController<FriendChatActivity> chatFromProfile(NearbyInfo info) throws Exception {
		FriendsInformationActivity profile = Robolectric
				.buildActivity(FriendsInformationActivity.class, new Intent().putExtra("info", info)).setup().get();
		waitFor(() -> "立即聊天".equals(text(profile, R.id.tv_addfriend)));
		profile.findViewById(R.id.ll_addfriend).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		return Robolectric.buildActivity(FriendChatActivity.class, chat).setup();
	}

	/** The community's home as IndexActivityTest opens it, kept to pause and resume it. */
	static ActivityController<IndexActivity> home() {
		locate(30.67, 104.06, "成都市");
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("supple", 14)).setup();
		idle(100);
		return home;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void sendTextReadBackFromChatAndSessions() throws Exception {
		login("test01");
		friends("test01", "test02");
		ActivityController<IndexActivity> home = home();
		IndexActivity index = home.get();
		waitFor(() -> AnimeUtil.checkMyOnline());
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		home.pause();

		ActivityController<FriendChatActivity> controller = chatFromProfile(test02());
		FriendChatActivity chat = controller.get();
		((EditText) chat.findViewById(R.id.et_chat)).setText("你好");
		chat.findViewById(R.id.tv_chat_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.lv_send_message);
		// sent through the voice service: the row is marked sent (no failure mark)
		waitFor(() -> messages.getAdapter().getCount() == 1 && chat.list.get(0).getImState() == 1);
		assertEquals("你好", text(messages.getAdapter().getView(0, null, messages), R.id.tv_send_content_right));
		controller.pause().stop().destroy();

		// the sessions list (friends tab) when the home comes back
		home.resume();
		ListView sessions = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		waitFor(() -> sessions.getAdapter().getCount() == 2);
		View row = sessions.getAdapter().getView(0, null, sessions);
		assertEquals("小李", text(row, R.id.tv_message_name));
		assertEquals("你好", text(row, R.id.tv_message_message));

		// test02 answers: the message reaches the list, unread
		CCPHelper.getInstance().getDevice().pushMessage("800010002", "在吗", null);
		waitFor(() -> "在吗".equals(text(sessions.getAdapter().getView(0, null, sessions), R.id.tv_message_message)));
		assertEquals("1", text(sessions.getAdapter().getView(0, null, sessions), R.id.tv_unread));
	}

	@Test
	public void sendingNeedsTheVoiceService() throws Exception {
		login("test01");
		friends("test01", "test02");
		FriendChatActivity chat = chatFromProfile(test02()).get();
		((EditText) chat.findViewById(R.id.et_chat)).setText("你好");
		chat.findViewById(R.id.tv_chat_send).performClick();
		assertEquals("连接服务器失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv_send_message)).getAdapter().getCount());
	}
}
