/*
 * Tests the random-call screen opened from the nearby tab. With test02 marked online on the
 * server, the screen finds them, rings, is answered, skips with 换人 and keeps searching, then on
 * back sends a broadcast with its counts. The screen animates without end, so Choreographer frames
 * are paused and the test waits with its own until loop.
 */
package com.mall.serving.community.activity.friends;

import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.page;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.home;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

public class FriendsCallRandomActivityTest extends ServerTestBase {

	@After
	public void leaveVoiceService() {
		CCPHelper.getInstance().release();
	}

	/** Like waitFor, letting time pass (the screen's clouds and hearts move for ever, drawn frame by frame). */
	static void until(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Gives the condition ten seconds of wall time; each failed round idles the main looper 50
		// ms and sleeps 10 ms of real time.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// The deadline is checked only after a failed check, so a condition that is already
			// true returns at once without idling.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle(50);
			Thread.sleep(10);
		}
	}

	/** The nearby tab's random call finds the one user online, talks, skips, and leaves with the counts. */
	@Test
	public void randomCallFindsSomeoneOnline() throws Exception {
		login("test01");
		// Marks test02 online on the server so the random search has someone to find.
		server().find("users", "userId", "test02").addProperty("online", "1");
		IndexActivity index = home().get();
		waitFor(() -> AnimeUtil.checkMyOnline());
		// Page 0 of the home's view pager holds the random-call button.
		page(index, R.id.viewpager, 0).findViewById(R.id.iv_random).performClick();
		idle(1000);
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(FriendsCallRandomActivity.class.getName(), intent.getComponent().getClassName());
		// Pausing Choreographer stops frame callbacks, so the screen's endless animations do not
		// keep running on every idle.
		ShadowChoreographer.setPaused(true);
		FriendsCallRandomActivity call = Robolectric.buildActivity(FriendsCallRandomActivity.class, intent).setup().get();
		until(() -> "小李".equals(text(call, R.id.tv_name_1)) && text(call, R.id.tv_status).startsWith("等待接听"));

		// Answering the current call id makes the search overlay go away, which the next wait
		// checks.
		CCPHelper.getInstance().getDevice().pushAnswer(call.mCurrentCallId);
		until(() -> call.findViewById(R.id.fl_search).getVisibility() == View.GONE);
		call.findViewById(R.id.tv_release).performClick(); // 换人
		until(() -> "通话结束".equals(text(call, R.id.tv_status)));
		assertFalse(call.isFinishing()); // it goes on searching

		call.findViewById(R.id.top_left).performClick();
		assertTrue(call.isFinishing());
		// The counts leave as a broadcast with the indexShare action; after one call, the first
		// entry of its int array is 1.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "com.mall.serving.community.activity.indexShare".equals(i.getAction())).findFirst().get();
		assertEquals(1, share.getIntArrayExtra("share")[0]);
	}
}
