/*
 * Drives the add-friend flow from the home screen. A logged-in test01 finds the 添加好友 button among
 * the home entries, and the intent it starts is replayed into a FriendsAddActivity. The test then
 * checks the prompt for an empty name and the search intent built from a typed name.
 */
package com.mall.serving.community.activity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.mall.ServerTestBase;
import com.mall.serving.community.activity.find.FindAllESPActivity;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FriendsAddActivityTest extends ServerTestBase {

	/** From the home's 添加好友 entry: a name is needed, then the search opens in add-friend mode. */
	@Test
	public void searchForFriends() throws Exception {
		login("test01");
		Lin_MainFrame home = Robolectric.buildActivity(Lin_MainFrame.class).setup().get();
		ViewGroup entries = (ViewGroup) home.findViewById(R.id.main_entries);
		// Scans every child of the entries group and clicks the one whose label matches; each
		// child is cast to Button.
		for (int i = 0; i < entries.getChildCount(); i++)
			if ("添加好友".equals(((Button) entries.getChildAt(i)).getText().toString()))
				entries.getChildAt(i).performClick();
		// Under Robolectric the home only records the intent it started, so building the activity
		// from that intent gives the add screen the extras the click produced.
		FriendsAddActivity add = Robolectric.buildActivity(FriendsAddActivity.class, shadowOf(home).getNextStartedActivity())
				.setup().get();
		assertEquals("添加好友", FriendChatActivityTest.text(add, R.id.top_center));
		add.findViewById(R.id.top_right).performClick();
		// With the name field still empty, the search button gives this prompt toast; the next
		// started activity is read only after a name is typed.
		assertEquals("请输入用户名或昵称或手机号", ShadowToast.getTextOfLatestToast());

		((EditText) add.findViewById(R.id.et_user)).setText("小李");
		add.findViewById(R.id.top_right).performClick();
		Intent search = shadowOf(add).getNextStartedActivity();
		// The search intent carries the typed text as "search" and a "friend" flag; the false
		// default makes the check fail if the flag is absent.
		assertEquals(FindAllESPActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("小李", search.getStringExtra("search"));
		assertTrue(search.getBooleanExtra("friend", false));
	}
}
