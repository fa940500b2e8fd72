/*
 * Tests the call settings and the introduction screen that leads to them. One test walks from
 * settings through the introduction to the call settings using the intents each screen starts,
 * then toggles the switches and reads the integer preferences they store. The other ticks the
 * guide box and confirms, which must open the VoIP index, store the guide flag and finish the
 * introduction. next() asserts the class of the next started activity and builds it from that
 * intent.
 */
package com.mall.serving.voip.acticity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.mall.ServerTestBase;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VoipSetPhoneActivityTest extends ServerTestBase {

	/**
	 * Reads an integer flag stored by SharedPreferencesUtils; the assertions expect 1 for on and 0
	 * for off.
	 */
	private static int pref(String key) {
		return SharedPreferencesUtils.getSharedPreferencesInt(key);
	}

	@Test
	public void chooseHowCallsAreMade() {
		login("test01");
		// settings, the calls' introduction, its call settings
		VoipMoreSetActivity set = Robolectric.buildActivity(VoipMoreSetActivity.class).setup().get();
		set.findViewById(R.id.tv_set_call).performClick();
		VoipFunctionIntroductionActivity intro = next(set, VoipFunctionIntroductionActivity.class);
		intro.findViewById(R.id.tv_set).performClick();
		VoipSetPhoneActivity activity = next(intro, VoipSetPhoneActivity.class);
		// The introduction finishes itself when it opens the call settings.
		assertTrue(intro.isFinishing());
		// After one click each, all four flags read 1.
		activity.findViewById(R.id.voip_wifi_callback).performClick();
		activity.findViewById(R.id.voip_3g_callback).performClick();
		activity.findViewById(R.id.voip_CallerID_hide).performClick();
		activity.findViewById(R.id.iv_voip_auto).performClick();
		assertEquals(1, pref(SharedPreferencesUtils.isCallbackWiFI));
		assertEquals(1, pref(SharedPreferencesUtils.isCallback3G));
		assertEquals(1, pref(SharedPreferencesUtils.isCallerID));
		assertEquals(1, pref(SharedPreferencesUtils.isCallBackAuto));
		// Choosing direct Wi-Fi calls clears the Wi-Fi callback flag, and a second click on auto
		// sets its flag back to 0.
		activity.findViewById(R.id.voip_wifi_directly).performClick();
		activity.findViewById(R.id.iv_voip_auto).performClick();
		assertEquals(0, pref(SharedPreferencesUtils.isCallbackWiFI));
		assertEquals(0, pref(SharedPreferencesUtils.isCallBackAuto));
	}

	@Test
	public void theIntroductionLeadsToThePhone() {
		login("test01");
		VoipFunctionIntroductionActivity intro = Robolectric.buildActivity(VoipFunctionIntroductionActivity.class).setup().get();
		((CheckBox) intro.findViewById(R.id.cb_guide)).setChecked(true);
		// Confirming with the box ticked both stores isGuide as 1 and opens the VoIP index.
		intro.findViewById(R.id.tv_sure).performClick();
		next(intro, VoipIndexActivity.class);
		assertEquals(1, pref(SharedPreferencesUtils.isGuide));
		assertTrue(intro.isFinishing());
	}

	/**
	 * Fails the test unless the next started activity is of class c, then builds it from that
	 * intent so its extras reach it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}
}
