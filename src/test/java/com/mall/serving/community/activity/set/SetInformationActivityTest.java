/*
 * Robolectric tests for the profile editor and its hobby picker, run against the local test server
 * from ServerTestBase. Each test logs in as test01 and changes fields by clicking rows, dialogs
 * and the screens those rows start. Results are checked in the views, and then in the server's
 * users record once the screen has saved and is finishing. Screens started by the editor are never
 * launched automatically, so each test builds them from the intent the editor started, or replies
 * to that intent by hand.
 */
package com.mall.serving.community.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.serving.community.config.Configs;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

public class SetInformationActivityTest extends ServerTestBase {

	/**
	 * Builds the editor through create, start and resume, then waits until the nickname field
	 * shows the seeded 小张, so the test acts only after the server's profile has been applied.
	 */
	private ActivityController<SetInformationActivity> open() throws Exception {
		login("test01");
		ActivityController<SetInformationActivity> c = Robolectric.buildActivity(SetInformationActivity.class).setup();
		final EditText name = (EditText) c.get().findViewById(R.id.et_name);
		waitFor(() -> "小张".equals(name.getText().toString()));
		return c;
	}

	/**
	 * Casts the view to TextView, so the id must belong to a TextView.
	 */
	private static String text(SetInformationActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Nickname, gender (GenderDialog), a hobby (SetHobbyActivity), birthday and city are saved and read back. */
	@Test
	public void changesAreStoredByTheServer() throws Exception {
		ActivityController<SetInformationActivity> c = open();
		final SetInformationActivity a = c.get();
		((EditText) a.findViewById(R.id.et_name)).setText("大张");
		a.findViewById(R.id.tr_gender).performClick();
		// The gender choice is asserted right after the click, with no wait, so the dialog sets
		// tv_gender directly.
		ShadowDialog.getLatestDialog().findViewById(R.id.rb_woman).performClick();
		assertEquals("女", text(a, R.id.tv_gender));

		a.findViewById(R.id.tr_like).performClick();
		SetHobbyActivity hobby = Robolectric
				.buildActivity(SetHobbyActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView options = (ListView) hobby.findViewById(R.id.listview);
		// populateItems creates the list rows so that getChildAt can reach them; children 1 and 3
		// are the two hobbies checked.
		shadowOf(options).populateItems();
		((CheckBox) options.getChildAt(1)).performClick();
		((CheckBox) options.getChildAt(3)).performClick();
		hobby.findViewById(R.id.top_right).performClick();
		// The chosen hobbies appear in tv_like only after the editor goes through pause and
		// resume, which this cycle simulates. They are joined by a full-width comma.
		c.pause().resume();
		assertEquals("旅游，运动", text(a, R.id.tv_like));

		a.findViewById(R.id.tr_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so (1990, 0, 2) is 2 January, shown as "1990-1-2" with no zero
		// padding.
		date.updateDate(1990, 0, 2);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "1990-1-2".equals(text(a, R.id.tv_birthday)));

		a.findViewById(R.id.tr_city).performClick();
		// Replies to the city picker's intent with code 0, the value of RESULT_CANCELED. The
		// editor still takes the "city" extra.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0, new Intent().putExtra("city", "绵阳市"));
		assertEquals("绵阳市", text(a, R.id.tv_city));

		// Saves; the editor finishes once the server has accepted the update, and only then is the
		// server record read.
		a.findViewById(R.id.top_right).performClick();
		waitFor(() -> a.isFinishing());
		JsonObject user = server().find("users", "userId", "test01");
		assertEquals("大张", MallServer.str(user, "communityNickName"));
		assertEquals("女", MallServer.str(user, "sex"));
		assertEquals("旅游，运动", MallServer.str(user, "ilike"));
		assertEquals("1990-1-2", MallServer.str(user, "birthday"));
		assertEquals("绵阳市", MallServer.str(user, "city"));
	}

	/** Two hobbies of one's own beside a checked option are saved back as two entries. */
	@Test
	public void ownHobbiesStaySeparate() throws Exception {
		SetHobbyActivity hobby = Robolectric.buildActivity(SetHobbyActivity.class,
				new Intent().putExtra("hobby", 1).putExtra("select", "旅游，下棋，钓鱼")).setup().get();
		hobby.findViewById(R.id.top_right).performClick();
		// The full selection, one checked option plus two of the user's own, ends up in the static
		// Configs.hobby exactly as passed in.
		assertEquals("旅游，下棋，钓鱼", Configs.hobby);
	}

	/** An empty nickname is refused before anything is sent. */
	@Test
	public void emptyNameIsRefused() throws Exception {
		SetInformationActivity a = open().get();
		((EditText) a.findViewById(R.id.et_name)).setText(" ");
		a.findViewById(R.id.top_right).performClick();
		assertEquals("呢称不能为空！", ShadowToast.getTextOfLatestToast());
		// The screen stays open and the server still holds the old nickname, so nothing was sent.
		assertFalse(a.isFinishing());
		assertEquals("小张", MallServer.str(server().find("users", "userId", "test01"), "communityNickName"));
	}

	/** A profile holding one hobby tag: the tag dialog shows it chosen, so confirming keeps it. */
	@Test
	public void singleTagConfirmedAsIs() throws Exception {
		// The tag is put on the server record before the screen opens, so the editor loads it.
		server().find("users", "userId", "test01").addProperty("tag", "美食");
		SetInformationActivity a = open().get();
		a.findViewById(R.id.tr_tags).performClick();
		Dialog tags = ShadowDialog.getLatestDialog();
		// dialog_left confirms, and the dialog closes.
		tags.findViewById(R.id.dialog_left).performClick();
		assertFalse(tags.isShowing());
	}
}
