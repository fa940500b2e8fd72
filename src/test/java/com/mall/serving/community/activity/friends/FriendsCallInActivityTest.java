/*
 * Pushes an incoming voice call from test02 to test01 through the simulated device held by
 * CCPHelper, then follows the call screen. The call rings, is accepted, opens the chat with the
 * caller through 去聊天, returns to the call, and ends when the caller hangs up. Along the way the
 * test checks the started activities, the timer and status texts, and the call line stored in the
 * local chat database under the caller's session. The @After hook runs even when a test fails, so
 * the shared CCPHelper singleton is released after every test.
 */
package com.mall.serving.community.activity.friends;

import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.friends;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.home;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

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

public class FriendsCallInActivityTest extends ServerTestBase {

	@After
	public void leaveVoiceService() {
		CCPHelper.getInstance().release();
	}

	/** test02 (a friend) calls: the screen shows them; during the call 去聊天 opens the chat with them. */
	@Test
	public void incomingCallShowsTheCallScreen() throws Exception {
		login("test01");
		// Makes test01 and test02 friends on the test server before the home loads, matching the
		// friend case named in the test's comment.
		friends(server(), "test01", "test02");
		home();
		// The call is pushed only after test01 is reported online.
		waitFor(() -> AnimeUtil.checkMyOnline());
		// pushIncomingCall returns the call id, which is kept so the same call can be hung up
		// later.
		String callId = CCPHelper.getInstance().getDevice().pushIncomingCall("800010002");
		idle(100);
		// After idling, the started intent is read from the application shadow rather than from an
		// activity's shadow.
		Intent ring = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FriendsCallInActivity.class.getName(), ring.getComponent().getClassName());
		// The controller is kept, not just the activity, so the screen can be paused and resumed
		// around the chat below.
		ActivityController<FriendsCallInActivity> screen = Robolectric.buildActivity(FriendsCallInActivity.class, ring).setup();
		FriendsCallInActivity call = screen.get();
		assertEquals(View.VISIBLE, call.findViewById(R.id.call_in).getVisibility());
		waitFor(() -> "小李".equals(text(call, R.id.top_center)));

		call.findViewById(R.id.tv_accept).performClick();
		waitFor(() -> call.findViewById(R.id.chronometer).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, call.findViewById(R.id.tv_release).getVisibility());
		waitFor(() -> "去聊天".equals(text(call, R.id.tv_add_friend)));
		call.findViewById(R.id.ll_add_friend).performClick();
		Intent open = shadowOf(call).getNextStartedActivity();
		assertEquals(FriendChatActivity.class.getName(), open.getComponent().getClassName());
		// Pauses the call screen before the chat is built, as happens when a new activity comes on
		// top.
		screen.pause();
		ActivityController<FriendChatActivity> chat = Robolectric.buildActivity(FriendChatActivity.class, open).setup();
		// The chat's group id is the same voice account the call was pushed from.
		assertEquals("800010002", chat.get().mGroupId);
		waitFor(() -> text(chat.get(), R.id.top_center).startsWith("小李（"));
		chat.pause().stop().destroy(); // back to the call
		// Resuming brings the call screen back in front before the hang-up is pushed to it.
		screen.resume();

		CCPHelper.getInstance().getDevice().pushHangUp(callId); // test02 hangs up
		waitFor(() -> "通话结束".equals(text(call, R.id.tv_status)));
		// After the status reads 通话结束, a further 200 ms idle gives the screen time to finish
		// itself.
		idle(200);
		assertTrue(call.isFinishing());
		// Reads the first stored chat line for the caller's session; the assertion message shows
		// the actual content if the prefix differs.
		IMChatMessageDetail line = DbUtils.create(RuntimeEnvironment.getApplication())
				.findFirst(Selector.from(IMChatMessageDetail.class).where("sessionId", "=", "800010002"));
		assertTrue(line.getMessageContent(), line.getMessageContent().startsWith("接受了对方时长"));
	}
}
