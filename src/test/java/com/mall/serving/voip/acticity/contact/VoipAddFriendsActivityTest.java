/*
 * Drives the add-friend search screen end to end under Robolectric against the test server. A
 * number that belongs to an app user opens the contact-details screen, and adding that user writes
 * a phone contact. A number with no user offers an SMS invitation. An outside call intent is
 * handed on to the call screen. The search answer arrives asynchronously, so each test waits for a
 * started activity or a dialog before it asserts anything.
 */
package com.mall.serving.voip.acticity.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class VoipAddFriendsActivityTest extends ServerTestBase {

	/**
	 * Runs before every test, resetting the fake phone provider and logging in as test01, so each
	 * test starts from the same provider state and user.
	 */
	@Before
	public void phone() {
		PhoneProvider.setup();
		login("test01");
	}

	@Test
	public void findAUserByNumberAndAddThem() throws Exception {
		final VoipAddFriendsActivity activity = Robolectric.buildActivity(VoipAddFriendsActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_voip_search)).setText("13800000002");
		activity.findViewById(R.id.tv_add_friends).performClick();
		// Peek rather than get, so the started intent is not consumed before the next line reads
		// it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The found user travels as a serializable ContactData under the key "info"; its user id
		// test02 is the account behind the searched number.
		assertEquals("test02", ((ContactData) intent.getSerializableExtra("info")).getUserId());
		// The details screen is built from that same intent, as it would be when the app starts
		// it.
		VoipContactDetailsActivity details = Robolectric.buildActivity(VoipContactDetailsActivity.class, intent).setup().get();
		assertEquals("李四", ((TextView) details.findViewById(R.id.tv_record_name)).getText().toString());
		assertEquals(View.VISIBLE, details.findViewById(R.id.voip_record_add_friend).getVisibility());
		// Clicking add writes the contact into PhoneProvider, whose first row then holds the name
		// under display_name and the number under data1.
		details.findViewById(R.id.voip_record_add_friend).performClick();
		assertEquals("李四", PhoneProvider.contacts.get(0).getAsString("display_name"));
		assertEquals("13800000002", PhoneProvider.contacts.get(0).getAsString("data1"));
		// Once the user is added, the free-call entry is shown.
		assertEquals(View.VISIBLE, details.findViewById(R.id.voip_record_free).getVisibility());
	}

	@Test
	public void aNumberOfNoUserGetsTheInvitation() throws Exception {
		final VoipAddFriendsActivity activity = Robolectric.buildActivity(VoipAddFriendsActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_voip_search)).setText("13900000009");
		activity.findViewById(R.id.tv_add_friends).performClick();
		// An unknown number yields a dialog instead of a started activity.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_voip_dialog_1).performClick();
		// The SMS intent is read from the application's shadow, not from the activity's.
		Intent sms = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Uri.parse("smsto:13900000009"), sms.getData());
	}

	@Test
	public void theInvitationGoesToTheNumberLookedUp() throws Exception {
		final VoipAddFriendsActivity activity = Robolectric.buildActivity(VoipAddFriendsActivity.class).setup().get();
		EditText search = (EditText) activity.findViewById(R.id.et_voip_search);
		search.setText("13900000009");
		activity.findViewById(R.id.tv_add_friends).performClick();
		// The box is edited after the click but before the answer arrives; the invitation must
		// still use the number captured at click time, 13900000009, not the later 1390000.
		search.setText("1390000");
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_voip_dialog_1).performClick();
		assertEquals(Uri.parse("smsto:13900000009"), shadowOf(activity.getApplication()).getNextStartedActivity().getData());
	}

	@Test
	public void aCallFromOutsideOpensTheCallScreen() throws Exception {
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isHint, 1);
		// The tel URI carries an encoded plus: %2B8613900000003 is +8613900000003. The called_num
		// extra asserted below is 13900000003, so the +86 prefix is dropped.
		VoipOutSideCallActivity outside = Robolectric.buildActivity(VoipOutSideCallActivity.class,
				new Intent(Intent.ACTION_CALL, Uri.parse("tel:%2B8613900000003"))).setup().get();
		Intent call = shadowOf(outside).getNextStartedActivity();
		assertEquals(VoipCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13900000003", call.getStringExtra("called_num"));
		// After handing the call on, the outside-call screen finishes itself.
		assertEquals(true, outside.isFinishing());
	}
}
