/*
 * Checks the 设置 screen and its message-reminder settings. The first test clicks each row, matches
 * each started activity against a parallel array of expected screens, then opens the voice debug
 * detail and clears the cache. The second test makes test02 a friend and adds test03 as a stranger
 * copied from test02. It then walks 我的 → 设置 → 消息提醒 and pushes messages through the voice device,
 * checking which ones raise a system notification and with what defaults. The @After hook releases
 * CCPHelper after every test.
 */
package com.mall.serving.community.activity.set;

import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.friends;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.home;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import java.util.Calendar;

import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.AboutMeFrame;
import com.mall.view.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SetActivityTest extends ServerTestBase {

	@After
	public void leaveVoiceService() {
		CCPHelper.getInstance().release();
	}

	/** Each row of 设置 opens its screen; 清除缓存 empties the picture caches. */
	@Test
	public void eachRowOpensItsScreen() {
		login("test01");
		SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		// rows and screens are parallel arrays: the row at index i must open the screen at index
		// i, so the two must be changed together.
		int[] rows = { R.id.tv_blacklist, R.id.tv_private, R.id.tv_set_message, R.id.tv_set_call, R.id.tv_voice_debug,
				R.id.tv_about };
		Class<?>[] screens = { SetBlacklistActivity.class, SetPrivateActivity.class, SetMassageActivity.class,
				SetCallActivity.class, SetVoiceDebugActivity.class, AboutMeFrame.class };
		for (int i = 0; i < rows.length; i++) {
			set.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		}
		// The voice debug screen is built with no intent, and its own row then opens the detail
		// screen.
		SetVoiceDebugActivity voice = Robolectric.buildActivity(SetVoiceDebugActivity.class).setup().get();
		voice.findViewById(R.id.tv_voice_debug).performClick();
		Intent detail = shadowOf(voice).getNextStartedActivity();
		assertEquals(SetVoiceDebugDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Building the detail screen from the started intent checks only that it sets up without
		// throwing.
		Robolectric.buildActivity(SetVoiceDebugDetailActivity.class, detail).setup();
		set.findViewById(R.id.tv_clear_cache).performClick();
		assertEquals("清空成功！", ShadowToast.getTextOfLatestToast());
	}

	/** 我的 → 设置 → 消息提醒: with 接收新消息提醒 off no notice comes; with 陌生人消息 off a stranger's message has
	 * none, a friend's comes without sound or vibration in the 免打扰 hours. */
	@Test
	public void messageRemindersDecideTheNotice() throws Exception {
		login("test01");
		friends(server(), "test01", "test02");
		// deepCopy gives test03 its own object, so changing its id and voice account leaves
		// test02's row as it was.
		JsonObject stranger = server().find("users", "userId", "test02").deepCopy();
		stranger.addProperty("userId", "test03");
		stranger.addProperty("voipAccount", "800010003");
		// test03 is added to users but not to friends, so their messages count as a stranger's.
		server().add("users", null, stranger);
		ActivityController<IndexActivity> home = home();
		IndexActivity index = home.get();
		waitFor(() -> AnimeUtil.checkMyOnline());
		index.findViewById(R.id.rb_mine).performClick();
		idle(100);
		// Takes the 我的 tab's view from the fourth child of the content container once rb_mine is
		// tapped.
		View mine = ((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(3);
		mine.findViewById(R.id.tv_set).performClick();
		SetActivity set = Robolectric.buildActivity(SetActivity.class, shadowOf(index).getNextStartedActivity()).setup().get();
		set.findViewById(R.id.tv_set_message).performClick();
		SetMassageActivity remind = Robolectric.buildActivity(SetMassageActivity.class, shadowOf(set).getNextStartedActivity())
				.setup().get();
		remind.findViewById(R.id.cb_message).performClick(); // off
		mine.findViewById(R.id.top_left).performClick(); // back to the mall
		// Pausing and stopping the home means the message arrives with no home or chat screen in
		// front.
		home.pause().stop();
		// With reminders off, the test only waits for the message to be stored locally; the
		// single-notification check at the end shows that none was raised for it.
		CCPHelper.getInstance().getDevice().pushMessage("800010002", "你好", null);
		waitFor(() -> DbUtils.create(RuntimeEnvironment.getApplication())
				.findFirst(Selector.from(IMChatMessageDetail.class).where("messageContent", "=", "你好")) != null);

		remind.findViewById(R.id.cb_message).performClick(); // on again
		remind.findViewById(R.id.cb_stranger).performClick(); // off
		remind.findViewById(R.id.cb_no_disturbing).performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		// The quiet window runs from one hour before the current hour to two hours after it, so
		// the present time always falls inside it; at hour 0, for example, start is (0+23)%24 = 23
		// and end is (0+2)%24 = 2.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		((NumberPicker) hours.findViewById(R.id.np_start)).setValue((hour + 23) % 24);
		((NumberPicker) hours.findViewById(R.id.np_end)).setValue((hour + 2) % 24);
		// The left button is the one that applies the chosen hours here.
		hours.findViewById(R.id.dialog_left).performClick();
		CCPHelper.getInstance().getDevice().pushMessage("800010003", "我是陌生人", null);
		CCPHelper.getInstance().getDevice().pushMessage("800010002", "晚上好", null);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected: the first message raised none, the stranger's is
		// suppressed, and only the friend's message is shown.
		waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
		Notification notice = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("晚上好", notice.extras.getString(Notification.EXTRA_TEXT));
		// defaults of 0 means neither DEFAULT_SOUND nor DEFAULT_VIBRATE is set, as the 免打扰 hours
		// require.
		assertEquals(0, notice.defaults);
	}
}
