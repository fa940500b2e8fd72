/*
 * Drives the contact-invitation screen under Robolectric, with contacts seeded through
 * PhoneProvider and a user logged in through ServerTestBase. One test checks the header counts,
 * the refusal to send with nothing selected, select-all, and the SMS intent carrying the chosen
 * numbers. The other seeds twelve Latin names and one Chinese name, then touches the index bar to
 * jump to the Chinese contact. Each test calls PhoneProvider.setup() before adding its contacts.
 */
package com.mall.serving.voip.acticity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VoipMoreInvitationActivityTest extends ServerTestBase {

	@Test
	public void inviteAllContacts() throws Exception {
		PhoneProvider.setup();
		PhoneProvider.contact("王五", "13900000003");
		PhoneProvider.contact("Alice", "13700000000");
		login("test01");
		final VoipMoreInvitationActivity activity = Robolectric.buildActivity(VoipMoreInvitationActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_voip_contact);
		// The adapter appears only after the contacts load, so the test polls until it exists and
		// holds both rows before reading the header.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		final TextView title = (TextView) activity.findViewById(R.id.voip_top_center);
		assertEquals("共2个联系人", title.getText().toString());
		// With nothing selected the click only shows a toast, so the later getNextStartedActivity
		// returns the SMS intent and nothing from this click.
		activity.findViewById(R.id.voip_btn_send).performClick();
		assertEquals("未选择联系人，请选择！", ShadowToast.getTextOfLatestToast());
		// The top-right button selects every contact, and the header then adds the selected count
		// to the total.
		activity.findViewById(R.id.voip_top_right).performClick();
		assertEquals("共2个联系人，已选2个", title.getText().toString());
		activity.findViewById(R.id.voip_btn_send).performClick();
		Intent sms = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The 137 number comes before the 139 one though it was added second, and each number, the
		// last included, is followed by a semicolon.
		assertEquals(Uri.parse("smsto:13700000000;13900000003;"), sms.getData());
	}

	@Test
	public void letterBarFindsAChineseName() throws Exception {
		PhoneProvider.setup();
		String[] names = "Amy Bob Cid Dan Eve Fay Gus Hal Ivy Jon Kim Lee".split(" ");
		// "137000000" + (10 + i) gives 13700000010 for Amy up to 13700000021 for Lee, eleven
		// digits each and all distinct.
		for (int i = 0; i < names.length; i++)
			PhoneProvider.contact(names[i], "137000000" + (10 + i));
		PhoneProvider.contact("王五", "13900000003");
		login("test01");
		VoipMoreInvitationActivity activity = Robolectric.buildActivity(VoipMoreInvitationActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_voip_contact);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 13);
		View bar = activity.findViewById(R.id.indexScrollerBar);
		// "W" is row 23 of the bar's 27 ("#", A to Z)
		long t = SystemClock.uptimeMillis();
		// A touch at 23.5/27 of the bar's height lands in the middle of row 23, counting "#" as
		// row 0, away from the neighbouring letters' edges.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 23.5f / 27, 0));
		// The twelve Latin names fill positions 0 to 11, so the one contact under W is expected at
		// 12.
		assertEquals(12, list.getSelectedItemPosition());
	}
}
