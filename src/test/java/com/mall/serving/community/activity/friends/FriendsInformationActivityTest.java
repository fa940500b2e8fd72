/*
 * Opens test02's profile as test01 after the two are made friends. It checks the loaded name, the
 * gender and the 立即聊天 label, then deletes the friend from the top-right popup menu. Finally it
 * checks the success toast and that the server's friends table is empty.
 */
package com.mall.serving.community.activity.friends;

import static com.mall.serving.community.activity.IndexActivityTest.locate;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.test02;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mall.ServerTestBase;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FriendsInformationActivityTest extends ServerTestBase {

	/** A friend's profile: its menu deletes the friend. */
	@Test
	public void deleteAFriendFromTheProfileMenu() throws Exception {
		login("test01");
		FriendChatActivityTest.friends(server(), "test01", "test02");
		// Fixes the location before the profile is built, as the other profile tests do.
		locate(30.67, 104.06, "成都市");
		FriendsInformationActivity profile = Robolectric
				.buildActivity(FriendsInformationActivity.class, new Intent().putExtra("info", test02())).setup().get();
		// Waits for both texts together, since they are shown only after the profile's data loads.
		waitFor(() -> "立即聊天".equals(text(profile, R.id.tv_addfriend)) && "小李".equals(text(profile, R.id.tv_name)));
		assertEquals("女", text(profile, R.id.tv_gender));

		profile.findViewById(R.id.top_right).performClick();
		// The menu is a PopupWindow, so it is read from the application shadow rather than from
		// the activity.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ViewGroup) menu.getContentView()).getChildAt(1).performClick(); // 删除好友
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting the only friendship leaves no rows in the server's friends table.
		assertEquals(0, server().rows("friends").size());
	}
}
