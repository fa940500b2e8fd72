/*
 * Covers the call-back screen. With call-back enabled for both Wi-Fi and 3G in preferences,
 * tapping a contact's number opens VoipCallBackActivity. A successful request stores a phoneCalls
 * row on the test server, sets VoipConfig.isAutoPhone and closes the screen; the home screen then
 * registers a PHONE_STATE receiver. With a zero balance the screen shows 余额不足 and offers the
 * recharge screen, and no call request is stored.
 */
package com.mall.serving.voip.acticity.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.internal.telephony.PhoneBroadcastReceiver;
import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class VoipCallBackActivityTest extends ServerTestBase {

	/**
	 * Both call-back preferences are set so that the number tap chooses call-back; callBack
	 * asserts that routing.
	 */
	@Before
	public void phone() {
		PhoneProvider.setup();
		login("test01");
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isHint, 1);
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallbackWiFI, 1);
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isCallback3G, 1);
	}

	/** The call-back screen that a tap on the contact's number opens. */
	private VoipCallBackActivity callBack(String phone) {
		ContactData contact = new ContactData();
		contact.setName("王五");
		contact.setPhoneNumber(phone);
		VoipContactDetailsActivity details = Robolectric.buildActivity(VoipContactDetailsActivity.class,
				new Intent().putExtra("info", contact)).setup().get();
		((LinearLayout) details.findViewById(R.id.ll_numbers)).getChildAt(0).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(VoipCallBackActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(VoipCallBackActivity.class, intent).setup().get();
	}

	@Test
	public void requestACallBack() throws Exception {
		// isAutoPhone is static and a successful request sets it, so it is cleared first; the
		// later assertTrue then proves that this test set it.
		VoipConfig.isAutoPhone = false;
		final VoipCallBackActivity activity = callBack("13900000003");
		final TextView status = (TextView) activity.findViewById(R.id.tv_call_status);
		waitFor(() -> status.getText().toString().startsWith("回拨成功，等待中"));
		// The request is stored as a phoneCalls row, keyed by userid, holding the called phone.
		assertEquals("13900000003", server().find("phoneCalls", "userid", "test01").get("phone").getAsString());
		assertTrue(VoipConfig.isAutoPhone);
		waitFor(() -> activity.isFinishing());
		// back on the phone's home, the platform's call to the user is answered by itself for a while
		Robolectric.buildActivity(VoipIndexActivity.class).setup();
		boolean watching = false;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			watching |= w.broadcastReceiver instanceof PhoneBroadcastReceiver && w.intentFilter.hasAction("android.intent.action.PHONE_STATE");
		assertTrue(watching);
	}

	@Test
	public void noBalanceOffersTheRecharge() throws Exception {
		// The balance is zeroed on the server before the screen opens, so the screen's balance
		// check sees 0.00.
		server().find("phoneAccounts", "userId", "test01").addProperty("balance", "0.00");
		final VoipCallBackActivity activity = callBack("13900000003");
		final TextView status = (TextView) activity.findViewById(R.id.tv_call_status);
		waitFor(() -> status.getText().toString().equals("余额不足"));
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_sure).performClick();
		// Confirming the dialog opens the recharge screen; find returning null shows that no call
		// request was stored.
		assertEquals(VoipMoreFavorableActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, server().find("phoneCalls", "userid", "test01"));
	}
}
