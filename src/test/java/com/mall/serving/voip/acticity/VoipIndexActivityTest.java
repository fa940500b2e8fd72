/*
 * Tests the VoIP home screen: its dial pad, contacts tab, call log, digit filter, long-press menus
 * and more tab. Before each test the phone gets four contacts from PhoneProvider and test01 is
 * logged in. call() adds call-log rows, and these must be added before open(), which builds the
 * screen and runs the main looper's queued work. Most checks wait, because lists, tones and
 * balances appear asynchronously.
 */
package com.mall.serving.voip.acticity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.ContentValues;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.acticity.contact.VoipCallActivity;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.serving.voip.view.popupwindow.VoipContactDialog;
import com.mall.serving.voip.view.popupwindow.VoipPhoneDialog;
import com.mall.util.UserData;
import com.mall.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

public class VoipIndexActivityTest extends ServerTestBase {

	/**
	 * Set by open(); each test must call it before using the field.
	 */
	private VoipIndexActivity activity;

	@Before
	public void phone() {
		PhoneProvider.setup();
		// Name and number pairs, added in order, so the contact ids are 1 for 王五 through 4 for 张三.
		String[] contacts = { "王五", "13900000003", "李四", "13800000002", "Alice", "13700000000", "张三", "13800000001" };
		for (int i = 0; i < contacts.length; i += 2)
			PhoneProvider.contact(contacts[i], contacts[i + 1]);
		login("test01");
	}

	/** A call of the call log: _id, number, name, type, date, duration. */
	private static void call(Object... values) {
		// Values are stored as strings, and null stays null. Each call must pass all six values.
		String[] keys = { "_id", "number", "name", "type", "date", "duration" };
		ContentValues row = new ContentValues();
		for (int i = 0; i < keys.length; i++)
			row.put(keys[i], values[i] == null ? null : String.valueOf(values[i]));
		PhoneProvider.calls.add(row);
	}

	private void open() {
		activity = Robolectric.buildActivity(VoipIndexActivity.class).setup().get();
		// Runs the work posted during setup before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void dial(String digits) {
		for (char c : digits.toCharArray())
			activity.findViewById(activity.getResources().getIdentifier("voip_number_" + c, "id", "com.mall.view")).performClick();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void dialFromPadReachesCallScreen() throws Exception {
		open();
		// no number yet: refused
		activity.findViewById(R.id.iv_keyboard_call).performClick();
		assertEquals("请输入要拨打的号码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Twelve digits, then the back key removes the last one: "138000000021" becomes
		// "13800000002".
		dial("138000000021");
		activity.findViewById(R.id.iv_voip_keyboard_back).performClick();
		assertEquals("13800000002", ((EditText) activity.findViewById(R.id.et_voip_keyboard_number)).getText().toString());
		activity.findViewById(R.id.iv_keyboard_call).performClick();
		// A hint dialog comes first, and the call starts only after voip_hint_sure.
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_hint_sure).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(VoipCallActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800000002", call.getStringExtra("called_num"));
		assertEquals("13800000002", ((PhoneRecordInfo) call.getSerializableExtra("info")).getPhoneNumber());
	}

	@Test
	public void zeroKeyPlaysTheZeroTone() throws Exception {
		open();
		dial("0");
		// The tone is played asynchronously, so the test waits for it.
		waitFor(() -> !ShadowToneGenerator.getPlayedTones().isEmpty());
		assertEquals(ToneGenerator.TONE_DTMF_0, ShadowToneGenerator.getPlayedTones().get(0).type());
	}

	@Test
	public void contactsAtoZWithTheAppsUsersMarked() throws Exception {
		open();
		final ListView list = (ListView) activity.findViewById(R.id.lv_voip_contact);
		// Five rows: 示例客服 first, then the four contacts.
		waitFor(() -> list.getAdapter().getCount() == 5);
		activity.findViewById(R.id.rb_voip_contact_person).performClick();
		final ListAdapter adapter = list.getAdapter();
		// The markers for app users arrive later than the names, so the test waits for rows 2 and
		// 4 to show them.
		waitFor(() -> adapter.getView(4, null, list).findViewById(R.id.tv_contact_yda).getVisibility() == View.VISIBLE
				&& adapter.getView(2, null, list).findViewById(R.id.tv_contact_yda).getVisibility() == View.VISIBLE);
		// Contacts sort by initial letter, with Chinese names taken by their pinyin: Alice A, 李四
		// L, 王五 W, 张三 Z. The first row's letter is not checked.
		String[] names = { "示例客服", "Alice", "李四", "王五", "张三" }, letters = { "", "A", "L", "W", "Z" };
		boolean[] users = { true, false, true, false, true };
		for (int i = 0; i < 5; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(names[i], text(row, R.id.tv_contact_name));
			if (i > 0)
				assertEquals(letters[i], text(row, R.id.alpha));
			assertEquals(users[i], row.findViewById(R.id.tv_contact_yda).getVisibility() == View.VISIBLE);
		}
		// The search box and the filter list are in the contacts tab, two levels above the list.
		View tab = (View) list.getParent().getParent();
		((EditText) tab.findViewById(R.id.et_voip_search)).setText("zhang");
		final ListView found = (ListView) tab.findViewById(R.id.lv_voip_filter);
		// "zhang" matches only 张三, and the row shows the pinyin "zhangsan".
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("zhangsan", text(found.getAdapter().getView(0, null, found), R.id.tv_filter_phoneNumber));
	}

	@Test
	public void callLogThenFilteredByDigits() throws Exception {
		long now = System.currentTimeMillis();
		// Two calls with 张三 and one with an unnamed number, each dated a few seconds before now.
		call(3, "13800000001", "张三", 2, now - 1000, 30);
		call(2, "10086", null, 3, now - 5000, 0);
		call(1, "13800000001", "张三", 2, now - 9000, 60);
		open();
		final ListView log = ((PullToRefreshListView) activity.findViewById(R.id.refreshListView)).getRefreshableView();
		// 张三's two calls merge into one row counted "(2)", and the unnamed call shows its number
		// as the name.
		waitFor(() -> log.getAdapter().getCount() == 2);
		View first = log.getAdapter().getView(0, null, log);
		assertEquals("张三", text(first, R.id.tv_phone_name));
		assertEquals("(2)", text(first, R.id.tv_phone_count));
		assertEquals("10086", text(log.getAdapter().getView(1, null, log), R.id.tv_phone_name));
		final ListView filter = (ListView) activity.findViewById(R.id.lv_voip_filter);
		dial("8"); // one digit: one query (each digit typed starts its own)
		// Two rows: of the four contacts' numbers, only 13800000002 and 13800000001 contain an 8.
		waitFor(() -> filter.getAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, filter.getVisibility());
		assertEquals("13800000002", text(filter.getAdapter().getView(0, null, filter), R.id.tv_filter_phoneNumber));
		assertEquals("13800000001", text(filter.getAdapter().getView(1, null, filter), R.id.tv_filter_phoneNumber));
	}

	private void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		// Finger down, one second of looper time so the long press fires, then up at the same
		// point and the queue flushed.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressOnlyOpensTheRowsMenu() throws Exception {
		// Sets the isHint preference to 1 before the screen opens.
		SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isHint, 1);
		call(1, "10086", null, 3, 0, 0);
		open();
		final ListView log = ((PullToRefreshListView) activity.findViewById(R.id.refreshListView)).getRefreshableView();
		// The row must be laid out for touch events to reach it.
		waitFor(() -> log.getChildCount() == 1);
		longPress(log.getChildAt(0));
		assertTrue(ShadowDialog.getLatestDialog() instanceof VoipPhoneDialog);
		// The log row's menu opened and no activity started, so the release was not also taken as
		// a click.
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.rb_voip_contact_person).performClick();
		final ListView contacts = (ListView) activity.findViewById(R.id.lv_voip_contact);
		waitFor(() -> contacts.getChildCount() > 1);
		// Child 1 is a contact row; the press goes to its voip_contact_item view.
		longPress(contacts.getChildAt(1).findViewById(R.id.voip_contact_item));
		assertTrue(ShadowDialog.getLatestDialog() instanceof VoipContactDialog);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void moreTabShowsTheServersBalance() throws Exception {
		// The balance is changed on the server before opening, and the tab shows it as
		// "话费余额：33.30元".
		server().find("phoneAccounts", "userId", "test01").addProperty("balance", "33.30");
		open();
		activity.findViewById(R.id.rb_voip_more).performClick();
		final TextView money = (TextView) activity.findViewById(R.id.tv_voip_user_money);
		waitFor(() -> money.getText().toString().equals("话费余额：33.30元"));
		assertEquals("张三", ((TextView) activity.findViewById(R.id.tv_voip_user_name)).getText().toString());
	}

	@Test
	public void moreTabHidesTheUsersEntriesWhenLoggedOut() throws Exception {
		// Clears the user that @Before logged in, so the screen opens logged out.
		UserData.setUser(null);
		open();
		activity.findViewById(R.id.rb_voip_more).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.voip_more_invitation).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.voip_more_share).getVisibility());
	}
}
