/*
 * Covers outgoing voice calls from test01 to their friend test02. dial() prepares the friendship,
 * logs in, waits for test01 to be online, sets a location and opens test02's profile, whose 立即通话
 * button yields the call intent; call() builds the call screen from that intent and waits until it
 * rings. The tests then push device events (answer, hang-up, a message) and check the timer, the
 * call record stored on the server, the local chat line, the flower counts and the refusal dialog.
 * The @After hook releases the CCPHelper singleton after every test.
 */
package com.mall.serving.community.activity.friends;

import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.locate;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.home;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.test02;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.mall.ServerTestBase;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class FriendsCallOutActivityTest extends ServerTestBase {

	@After
	public void leaveVoiceService() {
		CCPHelper.getInstance().release();
	}

	/** test01, online, calls their friend test02 from test02's profile (立即通话). */
	Intent dial() throws Exception {
		login("test01");
		FriendChatActivityTest.friends(server(), "test01", "test02");
		home();
		waitFor(() -> AnimeUtil.checkMyOnline());
		// Fixes the location before the profile is built, the same setup the other profile tests
		// use.
		locate(30.67, 104.06, "成都市");
		// The profile is built straight from test02's info object rather than reached through
		// navigation.
		FriendsInformationActivity profile = Robolectric
				.buildActivity(FriendsInformationActivity.class, new Intent().putExtra("info", test02())).setup().get();
		// The call button is clicked only once the profile has loaded and shows 立即通话.
		waitFor(() -> "立即通话".equals(text(profile, R.id.tv_askcall)));
		profile.findViewById(R.id.ll_askcall).performClick();
		Intent intent = shadowOf(profile).getNextStartedActivity();
		assertEquals(FriendsCallOutActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The call, ringing. */
	FriendsCallOutActivity call() throws Exception {
		// Each call to call() runs the whole dial() setup, so a test uses it once.
		FriendsCallOutActivity call = Robolectric.buildActivity(FriendsCallOutActivity.class, dial()).setup().get();
		waitFor(() -> text(call, R.id.tv_status).startsWith("等待接听")); // it rings
		waitFor(() -> "小李".equals(text(call, R.id.top_center)));
		return call;
	}

	@Test
	public void answeredCallIsRecordedWhenHungUp() throws Exception {
		FriendsCallOutActivity call = call();
		// mCurrentCallId is the id the screen got when dialing; answering that id switches the
		// screen to talking, shown by the timer.
		CCPHelper.getInstance().getDevice().pushAnswer(call.mCurrentCallId);
		waitFor(() -> call.findViewById(R.id.chronometer).getVisibility() == View.VISIBLE);
		// Sleeps just over a second of real time so that the recorded call length is at least 1,
		// which the callTime check below relies on.
		Thread.sleep(1100);
		call.findViewById(R.id.tv_release).performClick();
		// Idles 2100 ms so the work that follows the hang-up can run before the server is polled.
		idle(2100);
		// Waits for both the finished screen and the single stored record together, since the two
		// may land at different times.
		waitFor(() -> call.isFinishing() && server().where("callRecords", "ownerId", "test01").size() == 1);
		JsonObject record = server().where("callRecords", "ownerId", "test01").get(0);
		assertEquals("test02", record.get("userId").getAsString());
		assertEquals("小李", record.get("callUser").getAsString());
		// callTime is stored as a string; after the 1100 ms sleep it must parse to 1 or more.
		assertTrue(Integer.parseInt(record.get("callTime").getAsString()) >= 1);
		// and in the chat with test02
		IMChatMessageDetail line = DbUtils.create(RuntimeEnvironment.getApplication())
				.findFirst(Selector.from(IMChatMessageDetail.class).where("sessionId", "=", "800010002"));
		assertTrue(line.getMessageContent(), line.getMessageContent().startsWith("与对方进行时长"));
	}

	/** During the call the chat opens (去聊天) and closes again; the other side's hang-up still reaches the call. */
	@Test
	public void chatDuringTheCall() throws Exception {
		// Built through a controller rather than call(), so the call screen can be paused while
		// the chat is on top and resumed afterwards.
		ActivityController<FriendsCallOutActivity> controller = Robolectric.buildActivity(FriendsCallOutActivity.class, dial());
		FriendsCallOutActivity call = controller.setup().get();
		CCPHelper.getInstance().getDevice().pushAnswer(call.mCurrentCallId);
		waitFor(() -> "去聊天".equals(text(call, R.id.tv_add_friend)));
		call.findViewById(R.id.ll_add_friend).performClick();
		controller.pause();
		ActivityController<FriendChatActivity> chat = Robolectric.buildActivity(FriendChatActivity.class,
				shadowOf(call).getNextStartedActivity()).setup();
		// Closes the chat fully, then resumes the call screen, as when the user goes back to the
		// call.
		chat.pause().stop().destroy();
		controller.resume();
		// This hang-up, sent after the chat round trip, must still reach the call screen and end
		// the call.
		CCPHelper.getInstance().getDevice().pushHangUp(call.mCurrentCallId);
		waitFor(() -> "通话结束".equals(text(call, R.id.tv_status)));
	}

	/** A flower each way during the call: the sent one is counted by the server, the received one is shown. */
	@Test
	public void flowersDuringTheCall() throws Exception {
		FriendsCallOutActivity call = call();
		CCPHelper.getInstance().getDevice().pushAnswer(call.mCurrentCallId);
		// The flower is sent only once the send panel shows after the call is answered.
		waitFor(() -> call.findViewById(R.id.ll_send).getVisibility() == View.VISIBLE);
		call.findViewById(R.id.ll_send_flower).performClick();
		// The server counts the flower on test02's user row, and the count is read back as a
		// string through MallServer.str.
		waitFor(() -> "1".equals(server.MallServer.str(server().find("users", "userId", "test02"), "flowers")));
		waitFor(() -> "送了一朵花给对方".equals(text(call, R.id.sunflowerView)));
		// Idles nine seconds between the two flowers, so that the sent notice and the received one
		// are checked one after the other on the same view.
		idle(9000);
		// The received flower arrives as a message from the callee's account with userdata_flower
		// as its user data.
		CCPHelper.getInstance().getDevice().pushMessage("800010002", "flower", "userdata_flower");
		waitFor(() -> "收到对方送的一朵花".equals(text(call, R.id.sunflowerView)));
	}

	@Test
	public void declinedCallShowsTheFailure() throws Exception {
		FriendsCallOutActivity call = call();
		// A hang-up before any answer shows 对方拒绝接听 and opens a dialog.
		CCPHelper.getInstance().getDevice().pushHangUp(call.mCurrentCallId);
		waitFor(() -> "对方拒绝接听".equals(text(call, R.id.tv_status)));
		// Clicking the dialog's right button leads to the screen finishing, which is checked after
		// a short idle.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_right).performClick();
		idle(200);
		assertTrue(call.isFinishing());
		// An unanswered call leaves no call record on the server.
		assertEquals(0, server().where("callRecords", "ownerId", "test01").size());
	}
}
