/*
 * Drives the friends chat through the CCPHelper voice and messaging helper and the test server.
 * Static helpers build test02 as the nearby list returns it, seed a two-way friendship, open the
 * chat from a profile, open the community home and find a sessions row by name; other tests reuse
 * some of them. The tests cover a text read back in the chat, in sessions and by test02 after
 * login, a stranger's chat refused and blacklisted, and hold-to-talk timing. They also cover a
 * dropped connection while recording, a notice when away, album and camera pictures, row reuse, a
 * late send failure and sending without the service. The helper is released after each test.
 */
package com.mall.serving.community.activity.friends;

import static com.mall.serving.community.activity.IndexActivityTest.locate;
import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;
import static com.mall.serving.community.activity.find.FindDynamicUserActivityTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

public class FriendChatActivityTest extends ServerTestBase {

	/**
	 * Releases the shared CCPHelper instance after each test, so a device or connection from one
	 * test does not carry into the next.
	 */
	@After
	public void leaveVoiceService() {
		CCPHelper.getInstance().release();
	}

	/**
	 * Reads the text of the TextView with the given id inside a row view; the Activity overload
	 * further down does the same for a whole screen.
	 */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** test02 as the nearby list gives it. */
	public static NearbyInfo test02() {
		NearbyInfo info = new NearbyInfo();
		info.setUserId("test02");
		info.setNickName("小李");
		// This voip account is the one that pushMessage uses below to make messages arrive from
		// test02.
		info.setVoipAccount("800010002");
		return info;
	}

	/** a and b are friends (a row each way). */
	public static void friends(MallServer s, String a, String b) {
		// Two rows, a to b and b to a, added with no key column.
		for (String[] pair : new String[][] { { a, b }, { b, a } }) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", pair[0]);
			row.addProperty("friendUserId", pair[1]);
			s.add("friends", null, row);
		}
	}

	/** The chat as a friend's profile opens it (立即聊天). */
	static ActivityController<FriendChatActivity> chatFromProfile(NearbyInfo info) throws Exception {
		FriendsInformationActivity profile = Robolectric
				.buildActivity(FriendsInformationActivity.class, new Intent().putExtra("info", info)).setup().get();
		// The button text is polled until it reads 立即聊天, the state in which the tap below starts a
		// chat.
		waitFor(() -> "立即聊天".equals(text(profile, R.id.tv_addfriend)));
		profile.findViewById(R.id.ll_addfriend).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		// The started intent must target FriendChatActivity; the controller is returned after
		// setup so that callers can drive pause, stop and destroy.
		assertEquals(FriendChatActivity.class.getName(), chat.getComponent().getClassName());
		return Robolectric.buildActivity(FriendChatActivity.class, chat).setup();
	}

	/** The community's home as IndexActivityTest opens it, kept to pause and resume it. */
	public static ActivityController<IndexActivity> home() {
		// The location is set before the home is built with the extra that IndexActivityTest
		// passes; idle(100) lets queued startup work run.
		locate(30.67, 104.06, "成都市");
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("supple", 14)).setup();
		idle(100);
		return home;
	}

	public static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void sendTextReadBackFromChatAndSessions() throws Exception {
		login("test01");
		friends(server(), "test01", "test02");
		ActivityController<IndexActivity> home = home();
		IndexActivity index = home.get();
		// Polls until AnimeUtil reports the user online; the last test shows that a chat opened
		// without the home refuses to send.
		waitFor(() -> AnimeUtil.checkMyOnline());
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		// The home is paused, not destroyed, so that it can resume later and show the sessions
		// list.
		home.pause();

		ActivityController<FriendChatActivity> controller = chatFromProfile(test02());
		FriendChatActivity chat = controller.get();
		((EditText) chat.findViewById(R.id.et_chat)).setText("你好");
		chat.findViewById(R.id.tv_chat_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.lv_send_message);
		// sent through the voice service: the row is marked sent (no failure mark)
		waitFor(() -> messages.getAdapter().getCount() == 1 && chat.list.get(0).getImState() == 1);
		assertEquals("你好", text(messages.getAdapter().getView(0, null, messages), R.id.tv_send_content_right));
		// The chat is torn down completely before the home resumes, as leaving the screen would
		// do.
		controller.pause().stop().destroy();

		// the sessions list (friends tab) when the home comes back
		home.resume();
		// The sessions list lives in the third child of content_fragment, the friends tab, and
		// IndexActivityTest's list helper gets the ListView from it.
		ListView sessions = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		waitFor(() -> sessions.getAdapter().getCount() == 2); // the friend requests row and the chat
		assertEquals("你好", text(row(sessions, "小李"), R.id.tv_message_message));

		// test02 answers: the message reaches the list, unread
		CCPHelper.getInstance().getDevice().pushMessage("800010002", "在吗", null);
		waitFor(() -> "在吗".equals(text(row(sessions, "小李"), R.id.tv_message_message)));
		assertEquals("1", text(row(sessions, "小李"), R.id.tv_unread));

		// test02 opens the community later: the message has waited for them and shows in their list
		home.pause();
		// Switching the login to test02 and building a second home checks that the receiver sees
		// the message in their own sessions list, under the sender's nickname.
		login("test02");
		ActivityController<IndexActivity> home2 = home();
		waitFor(() -> AnimeUtil.checkMyOnline());
		home2.get().findViewById(R.id.rb_friends).performClick();
		idle(100);
		ListView sessions2 = list(((ViewGroup) home2.get().findViewById(R.id.content_fragment)).getChildAt(2));
		waitFor(() -> sessions2.getAdapter().getCount() == 2);
		assertEquals("你好", text(row(sessions2, "小张"), R.id.tv_message_message));
	}

	/** The row of the sessions list with that name. */
	static View row(ListView sessions, String name) {
		for (int i = 0; i < sessions.getAdapter().getCount(); i++) {
			View row = sessions.getAdapter().getView(i, null, sessions);
			if (name.equals(text(row, R.id.tv_message_name)))
				return row;
		}
		// Failing with an AssertionError names the missing row in the test report instead of
		// returning null to the caller.
		throw new AssertionError("no row " + name);
	}

	/** A stranger's message: the chat opened from the sessions list refuses to answer; the settings blacklist them. */
	@Test
	public void strangerIsNotAnsweredButBlacklisted() throws Exception {
		login("test01");
		ActivityController<IndexActivity> home = home();
		IndexActivity index = home.get();
		waitFor(() -> AnimeUtil.checkMyOnline());
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		// No friendship row was seeded, so this message comes from a stranger.
		CCPHelper.getInstance().getDevice().pushMessage("800010002", "你好呀", null);
		ListView sessions = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		waitFor(() -> sessions.getAdapter().getCount() == 2);
		// ll_item is the row's clickable area; tapping it starts the chat intent from the home.
		row(sessions, "小李").findViewById(R.id.ll_item).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		FriendChatActivity chat = Robolectric.buildActivity(FriendChatActivity.class, intent).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.lv_send_message);
		assertEquals("你好呀", text(messages.getAdapter().getView(0, null, messages), R.id.tv_send_content_left));
		// The title carries an online or offline mark depending on the presence answer, so either
		// form is accepted.
		waitFor(() -> "小李（在线）".equals(text(chat, R.id.top_center)) || "小李（离线）".equals(text(chat, R.id.top_center)));
		idle(500);
		// isFriend is private and read through reflection; polling it before typing keeps the send
		// from racing the friendship lookup.
		java.lang.reflect.Field isFriend = FriendChatActivity.class.getDeclaredField("isFriend");
		isFriend.setAccessible(true);
		waitFor(() -> !isFriend.getBoolean(chat)); // the friendship answer is in
		((EditText) chat.findViewById(R.id.et_chat)).setText("嗨");
		chat.findViewById(R.id.tv_chat_send).performClick();
		// The toast is checked right after the click with no wait, so the refusal happens on the
		// device without a server round trip.
		assertEquals("对方不是好友！", ShadowToast.getTextOfLatestToast());

		// top_right opens the chat settings for this contact.
		chat.findViewById(R.id.top_right).performClick();
		FriendsChatSetActivity set = Robolectric.buildActivity(FriendsChatSetActivity.class, shadowOf(chat).getNextStartedActivity())
				.setup().get();
		assertEquals("小李", text(set, R.id.tv_name));
		set.findViewById(R.id.tv_blacklist).performClick();
		// dialog_right confirms the blacklist; the server then holds a blacklist row from test01
		// to test02.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		waitFor(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("test02", server().find("blacklist", "userId", "test01").get("blackUserId").getAsString());
	}

	/**
	 * Sends one touch event at (10, 10) with down time and event time both set to now, so a DOWN
	 * and an UP from separate calls carry separate times.
	 */
	static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
	}

	/** test01, online in the community, opens the chat with their friend test02. */
	private FriendChatActivity onlineChatWithTest02() throws Exception {
		login("test01");
		friends(server(), "test01", "test02");
		// The home is built only to bring the user online and is then left open.
		home();
		waitFor(() -> AnimeUtil.checkMyOnline());
		return chatFromProfile(test02()).get();
	}

	/** Hold to talk: a voice message of two seconds or more is sent, a shorter one is dropped. */
	@Test
	public void holdToSendAVoiceMessage() throws Exception {
		FriendChatActivity chat = onlineChatWithTest02();
		View voice = chat.findViewById(R.id.iv_voice);

		touch(voice, MotionEvent.ACTION_DOWN); // too short
		touch(voice, MotionEvent.ACTION_UP);
		// Idling 2100 ms lets any timer started by the short press run out; the list must still be
		// empty.
		idle(2100);
		assertEquals(0, chat.list.size());

		touch(voice, MotionEvent.ACTION_DOWN);
		// Thread.sleep lets real time pass between DOWN and UP, and the test relies on that
		// elapsed time to make the recording last over two seconds.
		Thread.sleep(2100);
		touch(voice, MotionEvent.ACTION_UP);
		idle(2100);
		waitFor(() -> chat.list.size() == 1 && chat.list.get(0).getImState() == 1);
		// The stored message type must be 3, and by the device's own measure the recorded file
		// must last at least 2000 ms.
		assertEquals(3, chat.list.get(0).getMessageType());
		assertTrue(CCPHelper.getInstance().getDevice().getVoiceDuration(chat.list.get(0).getFilePath()) >= 2000);
	}

	/** The connection drops while the voice button is held: releasing it still ends the recording. */
	@Test
	public void releaseAfterConnectionDropEndsRecording() throws Exception {
		FriendChatActivity chat = onlineChatWithTest02();
		View voice = chat.findViewById(R.id.iv_voice);
		touch(voice, MotionEvent.ACTION_DOWN);
		// Releasing the device between DOWN and UP stands for the lost connection, and the UP must
		// still bring the record state back to RECORD_NO.
		CCPHelper.getInstance().getDevice().release();
		touch(voice, MotionEvent.ACTION_UP);
		idle(2100);
		assertEquals(BaseIMActivity.RECORD_NO, chat.getRecordState());
	}

	/** Back in the mall (the friends tab's back arrow), a friend's message comes as a notice that opens the chat. */
	@Test
	public void messageWhileAwayIsNotified() throws Exception {
		login("test01");
		friends(server(), "test01", "test02");
		ActivityController<IndexActivity> home = home();
		IndexActivity index = home.get();
		waitFor(() -> AnimeUtil.checkMyOnline());
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2).findViewById(R.id.top_left).performClick();
		// top_left on the friends tab leaves the community; the home is then paused and stopped,
		// as when it is left.
		home.pause().stop();
		CCPHelper.getInstance().getDevice().pushMessage("800010002", "晚上好", null);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must be posted; its title is the sender's nickname and its text
		// is the message.
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("小李", notice.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("晚上好", notice.extras.getString(Notification.EXTRA_TEXT));
		// The intent saved in the notification's PendingIntent must open FriendChatActivity.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(FriendChatActivity.class.getName(), open.getComponent().getClassName());
	}

	/** 更多 → 图片 with two pictures of the album, then 拍照: each is sent and shown in the chat. */
	@Test
	public void sendPicturesFromAlbumAndCamera() throws Exception {
		FriendChatActivity chat = onlineChatWithTest02();
		chat.findViewById(R.id.iv_chat_other).performClick();
		// iv_chat_other shows the extra panel, and idle(1000) lets queued UI work finish before
		// the visibility check.
		idle(1000);
		assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_other).getVisibility());
		chat.findViewById(R.id.iv_picture).performClick();
		// Two temp PNGs from the dynamics test helper are returned as the album result under drr,
		// as on the add screen.
		ArrayList<String> drr = new ArrayList<String>(Arrays.asList(picture(), picture()));
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("drr", drr));
		waitFor(() -> chat.list.size() == 2);
		chat.findViewById(R.id.iv_photo).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivity();
		// The camera intent carries the output file URI, and the test writes a 40x30 JPEG there
		// itself before returning RESULT_OK with an empty intent, so the chat must read the
		// picture from that path.
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent());
		ListView messages = (ListView) chat.findViewById(R.id.lv_send_message);
		// All three messages must reach state 1, the sent state the other tests wait for, before
		// the right-side image layout is checked on each row.
		waitFor(() -> messages.getAdapter().getCount() == 3 && chat.list.stream().allMatch(m -> m.getImState() == 1));
		for (int i = 0; i < 3; i++) {
			View row = messages.getAdapter().getView(i, null, messages);
			assertEquals(View.VISIBLE, row.findViewById(R.id.ll_image_right).getVisibility());
		}
		// The camera picture is the third message, and it keeps the path the chat chose for it.
		assertEquals(photo.getPath(), chat.list.get(2).getFilePath());
	}

	/** A row that showed a file is reused for a text: tapping the text does nothing. */
	@Test
	public void textInARowThatShowedAFile() throws Exception {
		login("test01");
		friends(server(), "test01", "test02");
		locate(30.67, 104.06, "成都市");
		ActivityController<FriendChatActivity> controller = chatFromProfile(test02());
		FriendChatActivity chat = controller.get();
		// The file message is built with 2 as first argument and the text message with 1, both
		// with state 1, for test02's account.
		IMChatMessageDetail file = IMChatMessageDetail.getGroupItemMessage(2, 1, "800010002");
		file.setFilePath(File.createTempFile("notes", ".txt").getPath());
		IMChatMessageDetail text = IMChatMessageDetail.getGroupItemMessage(1, 1, "800010002");
		text.setMessageContent("你好");
		chat.list.add(file);
		chat.list.add(text);
		ListView messages = (ListView) chat.findViewById(R.id.lv_send_message);
		// Row 1 is built with row 0's view as convertView, so the adapter reuses a view that just
		// showed the file.
		View row = messages.getAdapter().getView(1, messages.getAdapter().getView(0, null, messages), messages);
		row.findViewById(R.id.tv_send_content_right).performClick();
		// A null here means the tap on the text started no activity.
		assertNull(shadowOf(chat).getNextStartedActivity());
		controller.pause().stop().destroy();
	}

	/** A message still sending after an earlier one went out: its later failure stays marked. */
	@Test
	public void failureAfterAnEarlierSentMessageStays() throws Exception {
		login("test01");
		friends(server(), "test01", "test02");
		home();
		waitFor(() -> AnimeUtil.checkMyOnline());
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		// Two outgoing messages are saved: m1 with state 1 first, then m0 with state 0, the one
		// still sending.
		for (int state = 1; state >= 0; state--) {
			IMChatMessageDetail message = IMChatMessageDetail.getGroupItemMessage(1, state, "800010002");
			message.setMessageId("m" + state);
			message.setMessageContent("你好");
			db.save(message);
		}
		FriendChatActivity chat = chatFromProfile(test02()).get();
		ListView messages = (ListView) chat.findViewById(R.id.lv_send_message);
		// Building row 1 renders m0 while it is still sending, before its result is delivered.
		messages.getAdapter().getView(1, null, messages); // shown while sending
		// The send callback for m0 is called directly with a reason code, and the chat's copy of
		// that message must then move to state 2.
		CCPHelper.getInstance().onSendInstanceMessage(new CloopenReason(170001),
				new IMTextMsg("m0", "800010001", "800010002", "你好", null));
		waitFor(() -> chat.list.get(1).getImState() == 2);
		// idle(5000) lets any later timer or refresh run; the stored row must still read state 2,
		// so nothing has reset the failure mark.
		idle(5000);
		assertEquals(2, db.<IMChatMessageDetail>findFirst(Selector.from(IMChatMessageDetail.class).where("messageId", "=", "m0")).getImState());
	}

	@Test
	public void sendingNeedsTheVoiceService() throws Exception {
		login("test01");
		friends(server(), "test01", "test02");
		// Only the location is set here; unlike the other sending tests, no home is built to bring
		// the user online.
		locate(30.67, 104.06, "成都市");
		FriendChatActivity chat = chatFromProfile(test02()).get();
		((EditText) chat.findViewById(R.id.et_chat)).setText("你好");
		chat.findViewById(R.id.tv_chat_send).performClick();
		assertEquals("连接服务器失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) chat.findViewById(R.id.lv_send_message)).getAdapter().getCount());
	}
}
