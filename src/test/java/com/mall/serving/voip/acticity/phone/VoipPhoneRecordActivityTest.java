/*
 * Checks the call-record screen reached from the VoIP index. Two outgoing calls to one number are
 * put into PhoneProvider's call log, the index shows them as one row, and that row's record button
 * opens the screen listing both calls. The number belongs to a registered user, so the record
 * screen offers the free call, which starts VoipCallActivity for that number.
 */
package com.mall.serving.voip.acticity.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.serving.voip.acticity.contact.VoipCallActivity;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VoipPhoneRecordActivityTest extends ServerTestBase {

	/**
	 * Builds one call-log row; each new row goes to the front of the list, with an _id one more
	 * than the count before it.
	 */
	private static void call(String number, long date, int seconds) {
		ContentValues row = new ContentValues();
		row.put("_id", PhoneProvider.calls.size() + 1);
		row.put("number", number);
		// Type 2 is the Android call log's outgoing type, shown as 呼出.
		row.put("type", 2);
		row.put("date", date);
		row.put("duration", seconds);
		PhoneProvider.calls.add(0, row);
	}

	@Test
	public void theCallsWithANumber() throws Exception {
		PhoneProvider.setup();
		long now = System.currentTimeMillis();
		// Two calls to one number: 90 s ago lasting 75 s, then 60 s ago lasting 5 s; the second
		// added ends up first.
		call("13800000002", now - 90000, 75);
		call("13800000002", now - 60000, 5);
		login("test01");
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isHint, 1);
		VoipIndexActivity index = Robolectric.buildActivity(VoipIndexActivity.class).setup().get();
		// Runs the tasks queued on the main looper during setup before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
		final ListView log = ((PullToRefreshListView) index.findViewById(R.id.refreshListView)).getRefreshableView();
		// Both calls share a number, so the index shows a single row.
		waitFor(() -> log.getAdapter().getCount() == 1);
		// The row is built through the adapter rather than taken from the list's children, and its
		// record button clicked.
		log.getAdapter().getView(0, null, log).findViewById(R.id.iv_phone_record).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		final VoipPhoneRecordActivity record = Robolectric.buildActivity(VoipPhoneRecordActivity.class, intent).setup().get();
		ListView list = (ListView) record.findViewById(R.id.lv_phone_record);
		// The record screen lists both calls to the number.
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("呼出", ((TextView) first.findViewById(R.id.tv_record_type)).getText().toString());
		// The first row is the newer call, whose 5 seconds read as 0分5秒.
		assertEquals("0分5秒", ((TextView) first.findViewById(R.id.tv_record_duration)).getText().toString());
		// the number is a user's: the free call
		waitFor(() -> record.findViewById(R.id.voip_record_free).getVisibility() == View.VISIBLE);
		// The free-call panel becomes visible only after the number is known to be a user's, which
		// the wait above covers.
		record.findViewById(R.id.voip_free_phone).performClick();
		Intent call = shadowOf(record).getNextStartedActivity();
		assertEquals(VoipCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800000002", call.getStringExtra("called_num"));
	}
}
