/*
 * Exercises daily sign-in: the first tap records the day on the server, credits the reward to the
 * phone balance, shows a dialog and marks today on the calendar drawn on screen. A second visit
 * must find the day already signed and add no record. A user without a mobile number is sent to
 * the basic-info screen and nothing is recorded. The helpers read a TextView's text, render the
 * CalendarView into a bitmap to sample today's cell, and search a view tree for the calendar.
 */
package com.mall.serving.voip.acticity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.view.calendar.CalendarView;
import com.mall.view.R;
import com.mall.view.UpdateBasicUserInfoFrame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Native graphics make calendar.draw write real pixels into the bitmap, which today() reads back
 * with getPixel.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VoipMoreSignInActivityTest extends ServerTestBase {

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** The colour drawn at the middle of today's cell of the calendar. */
	private static int today(CalendarView calendar) {
		// The exact width of 700 goes with the sampling below, which takes each of the seven
		// columns to be 100 pixels wide.
		calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		calendar.layout(0, 0, 700, 600);
		Bitmap bitmap = Bitmap.createBitmap(700, 600, Bitmap.Config.ARGB_8888);
		calendar.draw(new Canvas(bitmap));
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		c.set(Calendar.DAY_OF_MONTH, 1);
		// i counts today's cell from the first cell of the grid, with the 1st's weekday giving the
		// leading blanks. For a month starting on Wednesday (DAY_OF_WEEK 4), day 10 gives i = 4 -
		// 1 + 10 - 1 = 12, column 5, row 1, so the sample is taken at (550, 180).
		int i = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		return bitmap.getPixel(i % 7 * 100 + 50, i / 7 * 100 + 80);
	}

	@Test
	public void signInTodayAndSeeTheDayMarked() throws Exception {
		login("test01");
		final VoipMoreSignInActivity activity = Robolectric.buildActivity(VoipMoreSignInActivity.class).setup().get();
		final View button = activity.findViewById(R.id.tv_voip_sign_in);
		assertEquals("签到", text(button));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(activity.findViewById(R.id.time)));
		button.performClick();
		// The sign-in reply arrives asynchronously, so the test waits for both the relabelled
		// button and the dialog.
		waitFor(() -> text(button).equals("已签到") && ShadowDialog.getLatestDialog() != null);
		assertEquals("签到成功，获取签到奖励0.1元！", text(ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_message)));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, server().find("registrations", "userId", "test01").get("date").getAsString());
		// 12.60 is the balance after the 0.1 reward named in the dialog.
		assertEquals("12.60", server().find("phoneAccounts", "userId", "test01").get("balance").getAsString());
		final android.view.ViewGroup calendarBox = (android.view.ViewGroup) activity.findViewById(R.id.layout_calender);
		// The mark may be drawn after the dialog appears, so the pixel is polled until today's
		// cell shows the opaque colour 0xffff6600.
		waitFor(() -> today(find(calendarBox)) == 0xffff6600);

		// signed in already: a new visit shows it, the button does nothing more
		VoipMoreSignInActivity again = Robolectric.buildActivity(VoipMoreSignInActivity.class).setup().get();
		final View button2 = again.findViewById(R.id.tv_voip_sign_in);
		waitFor(() -> text(button2).equals("已签到"));
		// Still one registration row: the second visit added nothing.
		assertEquals(1, server().rows("registrations").size());
	}

	@Test
	public void noMobileAsksForTheBasicInfo() throws Exception {
		// Only the mobile number is blanked; the rest of test02's record stays as seeded.
		server().find("users", "userId", "test02").addProperty("mobilePhone", "");
		login("test02");
		VoipMoreSignInActivity activity = Robolectric.buildActivity(VoipMoreSignInActivity.class).setup().get();
		activity.findViewById(R.id.tv_voip_sign_in).performClick();
		// Confirming the dialog is what starts the basic-info screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_sure).performClick();
		assertEquals(UpdateBasicUserInfoFrame.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// The refused sign-in leaves the registrations table empty.
		assertEquals(0, server().rows("registrations").size());
	}

	/**
	 * Depth-first search of the view tree returning the first CalendarView found, or null when
	 * there is none.
	 */
	private static CalendarView find(View v) {
		if (v instanceof CalendarView)
			return (CalendarView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				CalendarView found = find(((android.view.ViewGroup) v).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
