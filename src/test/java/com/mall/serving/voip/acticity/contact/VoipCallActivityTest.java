/*
 * Exercises the direct-call screen against the simulated UCS call service. It covers placing,
 * answering and hanging up a call, the service reconnecting mid-call, leaving with Back, and
 * answers or hang-ups that race the screen closing. Setup puts UCSService into a connected state
 * that every test relies on. Each call screen is opened through the contact-details screen by the
 * call helper, which records its controller in screens so the @After method can tear it down. Call
 * outcomes are checked through the call-log rows that PhoneProvider collects.
 */
package com.mall.serving.voip.acticity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.kccall.KCConnectionService;
import com.mall.serving.voip.kccall.KCUtil;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.view.R;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class VoipCallActivityTest extends ServerTestBase {

	/**
	 * UCSService is uninitialised before the token is set and KCConnectionService is created, so
	 * isConnected has to become true through the service created here.
	 */
	@Before
	public void phone() throws Exception {
		PhoneProvider.setup();
		login("test01");
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isHint, 1);
		UCSService.uninit(null);
		// The same token string is reused by the UCSService.connect calls in the tests below.
		KCUtil.TOKEN = "token-10001";
		Robolectric.buildService(KCConnectionService.class).create();
		waitFor(() -> UCSService.isConnected());
	}

	/**
	 * Pauses, stops and destroys each controller still in screens. aCallEndedAtOnceClosesTheScreen
	 * removes its own controller first, so it is not taken through that sequence twice.
	 */
	@After
	public void hangUp() {
		for (ActivityController<?> c : screens)
			c.pause().stop().destroy();
	}

	/**
	 * Controllers of the call screens opened by call(); the list is filled there and walked by
	 * hangUp.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** The call screen that a tap on the contact's number opens. */
	private ActivityController<VoipCallActivity> call(String name, String phone) {
		// The contact has only a name and a phone; the details screen lists its numbers in
		// ll_numbers, and tapping the first one starts the call.
		ContactData contact = new ContactData();
		contact.setName(name);
		contact.setPhoneNumber(phone);
		VoipContactDetailsActivity details = Robolectric.buildActivity(VoipContactDetailsActivity.class,
				new Intent().putExtra("info", contact)).setup().get();
		((LinearLayout) details.findViewById(R.id.ll_numbers)).getChildAt(0).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		// With the preferences left by setup, the tap must route to the direct call screen.
		assertEquals(VoipCallActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<VoipCallActivity> controller = Robolectric.buildActivity(VoipCallActivity.class, intent).setup();
		screens.add(controller);
		return controller;
	}

	@Test
	public void placeACallAndHangUp() throws Exception {
		final VoipCallActivity activity = call("王五", "13900000003").get();
		final TextView status = (TextView) activity.findViewById(R.id.tv_call_status);
		// The status starts with 等待接听 once the call is ringing at the other end.
		waitFor(() -> status.getText().toString().startsWith("等待接听"));
		UCSCall.answer();
		// Either 通话中 or a timer text starting 00:00 counts as connected, since the status may
		// switch straight to the timer.
		waitFor(() -> status.getText().toString().startsWith("通话中") || status.getText().toString().startsWith("00:00"));
		// Sleeping just over a second lets the recorded duration reach at least 1, as checked a
		// few lines below.
		Thread.sleep(1100);
		activity.findViewById(R.id.tv_call_hangup).performClick();
		// Hanging up logs one call row asynchronously, hence the wait.
		waitFor(() -> PhoneProvider.calls.size() == 1);
		assertEquals("13900000003", PhoneProvider.calls.get(0).getAsString("number"));
		assertTrue(PhoneProvider.calls.get(0).getAsLong("duration") >= 1);
		// the cost of the call (0.2 a started minute) from the balance the server gave before it
		assertEquals("星河话费当前余额：12.30元。\n如果直拨效果不理想，请选择回拨！",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_cancel).performClick();
		// Idling the main looper for 3 seconds runs the delayed tasks that finish the screen after
		// the dialog is dismissed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theServiceConnectingAgainLeavesTheCall() throws Exception {
		final VoipCallActivity activity = call("王五", "13900000003").get();
		final TextView status = (TextView) activity.findViewById(R.id.tv_call_status);
		waitFor(() -> status.getText().toString().startsWith("等待接听"));
		// Reconnecting with the same token while ringing must not end the call. idle runs the
		// posted callbacks; afterwards no call row exists and the status is unchanged.
		UCSService.connect("token-10001");
		shadowOf(Looper.getMainLooper()).idle();
		// still ringing: no call ended in the phone's log
		assertEquals(0, PhoneProvider.calls.size());
		assertTrue(status.getText().toString().startsWith("等待接听"));
	}

	@Test
	public void backKeepsTheCallInTheNotification() throws Exception {
		final VoipCallActivity activity = call("王五", "13900000003").get();
		final TextView status = (TextView) activity.findViewById(R.id.tv_call_status);
		waitFor(() -> status.getText().toString().startsWith("等待接听"));
		// Back while ringing posts notification 83 and starts an ACTION_MAIN intent. The text
		// shows the number with a 0 in front: 13900000003 appears as 013900000003.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Notification notification = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(83);
		assertEquals("正在呼叫013900000003", shadowOf(notification).getContentText().toString());
		assertEquals(Intent.ACTION_MAIN, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void anAnswerAfterHangingUpLeavesTheScreenClosing() throws Exception {
		final VoipCallActivity activity = call("王五", "13900000003").get();
		final TextView status = (TextView) activity.findViewById(R.id.tv_call_status);
		waitFor(() -> status.getText().toString().startsWith("等待接听"));
		// Hang-up comes first and a late answer follows; after 3 seconds of looper time the screen
		// must still be finishing.
		activity.findViewById(R.id.tv_call_hangup).performClick();
		UCSCall.answer();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aCallEndedAtOnceClosesTheScreen() throws Exception {
		ActivityController<VoipCallActivity> controller = call("王五", "13900000003");
		final VoipCallActivity activity = controller.get();
		final TextView status = (TextView) activity.findViewById(R.id.tv_call_status);
		waitFor(() -> status.getText().toString().startsWith("等待接听"));
		// Answered and at once ended by the other side, which must log exactly one row.
		UCSCall.answer();
		UCSCall.hangUpByOther();
		waitFor(() -> PhoneProvider.calls.size() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(activity.isFinishing());
		assertEquals(1, PhoneProvider.calls.size());
		// The controller is destroyed here, so it is taken out of screens first to keep hangUp
		// from repeating its lifecycle.
		screens.remove(controller);
		controller.pause().stop().destroy();
		// the call service reconnects later: nothing more is logged
		UCSService.connect("token-10001");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, PhoneProvider.calls.size());
	}
}
