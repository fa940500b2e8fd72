/*
 * Follows a friend request from both sides. test01 opens test02's profile, taps 加为好友 and confirms,
 * and the server gets a request row. test02 then logs in, opens the requests row at the top of the
 * friends tab, accepts the request in RecordApplyActivity and goes back. Last, test01's profile
 * seen by test02 offers 立即聊天. The profile helper builds a profile screen from any NearbyInfo and
 * waits for the given name, so the data has loaded before the caller reads other fields.
 */
package com.mall.serving.community.activity.record;

import static com.mall.serving.community.activity.IndexActivityTest.idle;
import static com.mall.serving.community.activity.IndexActivityTest.list;
import static com.mall.serving.community.activity.IndexActivityTest.locate;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.home;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.test02;
import static com.mall.serving.community.activity.friends.FriendChatActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mall.ServerTestBase;
import com.mall.serving.community.activity.IndexActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RecordApplyActivityTest extends ServerTestBase {

	@After
	public void leaveVoiceService() {
		CCPHelper.getInstance().release();
	}

	static FriendsInformationActivity profile(NearbyInfo info, String name) throws Exception {
		FriendsInformationActivity profile = Robolectric
				.buildActivity(FriendsInformationActivity.class, new Intent().putExtra("info", info)).setup().get();
		waitFor(() -> name.equals(text(profile, R.id.tv_name)));
		return profile;
	}

	@Test
	public void addFriendAndAcceptAsTheOtherUser() throws Exception {
		login("test01");
		locate(30.67, 104.06, "成都市");
		FriendsInformationActivity profile = profile(test02(), "小李");
		assertEquals("加为好友", text(profile, R.id.tv_addfriend));
		profile.findViewById(R.id.ll_addfriend).performClick();
		// Confirming the alert sends the request; the toast that follows shows the send finished.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "申请已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The request is stored on the server under the receiving user's id.
		assertNotNull(server().find("friendRequests", "friendUserId", "test02"));

		// test02: the friends tab's requests row opens the received requests
		login("test02");
		IndexActivity index = home().get();
		index.findViewById(R.id.rb_friends).performClick();
		idle(100);
		// Reads the session list from the third child of the content container, shown after the
		// friends tab is tapped.
		ListView sessions = list(((ViewGroup) index.findViewById(R.id.content_fragment)).getChildAt(2));
		// the requests row, always online, comes first once the online states are in
		waitFor(() -> "1".equals(((NearbyInfo) sessions.getAdapter().getItem(0)).getUserId()));
		// The row is built from the adapter with no view to reuse, and its ll_item child is
		// clicked to open the request records.
		sessions.getAdapter().getView(0, null, sessions).findViewById(R.id.ll_item).performClick();
		Intent records = shadowOf(index).getNextStartedActivity();
		assertEquals(RecordApplyActivity.class.getName(), records.getComponent().getClassName());
		RecordApplyActivity apply = Robolectric.buildActivity(RecordApplyActivity.class, records).setup().get();
		assertEquals("好友申请记录", text(apply, R.id.top_center));
		// The received list lives in the pager's first fragment, found by the tag
		// FragmentPagerAdapter gives it: android:switcher:, the pager id, then position 0.
		ListView received = (ListView) apply.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.record_pager + ":0").getView().findViewById(R.id.listview);
		waitFor(() -> received.getAdapter().getCount() == 1);
		View request = received.getAdapter().getView(0, null, received);
		assertEquals("小张", text(request, R.id.tv_message_name));
		request.performClick();
		Dialog choice = ShadowDialog.getLatestDialog();
		ListView items = (ListView) ((ViewGroup) choice.findViewById(R.id.ll_dialog_list)).getChildAt(0);
		// performItemClick with position 1 and id 1 picks the second entry of the dialog's list.
		items.performItemClick(null, 1, 1); // 同意申请
		// An accepted request leaves the received list, so its count falls from 1 to 0.
		waitFor(() -> received.getAdapter().getCount() == 0);
		apply.findViewById(R.id.top_left).performClick(); // back
		assertTrue(apply.isFinishing());

		// now friends: test01's profile offers the chat
		NearbyInfo test01 = new NearbyInfo();
		test01.setUserId("test01");
		test01.setVoipAccount("800010001");
		FriendsInformationActivity other = profile(test01, "小张");
		waitFor(() -> "立即聊天".equals(text(other, R.id.tv_addfriend)));
	}
}
