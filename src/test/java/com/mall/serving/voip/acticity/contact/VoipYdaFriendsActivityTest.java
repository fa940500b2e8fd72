/*
 * Tests the screen that lists the app's users among the phone's contacts, together with its
 * search. One test types a search before the list has loaded and expects the filter list to appear
 * anyway. The other seeds three contacts, checks that the contact tab marks app users, then opens
 * the friends screen from the home screen and checks its order and a pinyin-initial search. name
 * reads a row's contact name through the adapter.
 */
package com.mall.serving.voip.acticity.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class VoipYdaFriendsActivityTest extends ServerTestBase {

	/**
	 * Passing a null convertView makes the adapter inflate a fresh row on each call.
	 */
	private static String name(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_contact_name)).getText().toString();
	}

	/** Typed before the list has loaded: the search does not wait for the list. */
	@Test
	public void searchTypedBeforeTheListLoads() throws Exception {
		PhoneProvider.setup();
		login("test01");
		// Only create runs here, so the search text is set before start and resume trigger any
		// loading.
		ActivityController<VoipYdaFriendsActivity> controller = Robolectric.buildActivity(VoipYdaFriendsActivity.class).create();
		((EditText) controller.get().findViewById(R.id.et_voip_search)).setText("zs");
		controller.start().postCreate(null).resume().visible();
		final ListView filter = (ListView) controller.get().findViewById(R.id.lv_voip_filter);
		// Passes once the filter list has an adapter, even though the search was typed before the
		// list existed.
		waitFor(() -> filter.getAdapter() != null);
	}

	@Test
	public void theAppsUsersAmongTheContactsAndTheirSearch() throws Exception {
		PhoneProvider.setup();
		PhoneProvider.contact("张三", "13800000001");
		PhoneProvider.contact("李四", "13800000002");
		PhoneProvider.contact("王五", "13900000003");
		login("test01");
		// the contact tab marks the app's users among the phone's contacts
		VoipIndexActivity index = Robolectric.buildActivity(VoipIndexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		index.findViewById(R.id.rb_voip_contact_person).performClick();
		final ListView contacts = (ListView) index.findViewById(R.id.lv_voip_contact);
		// Four rows are the service plus the three seeded contacts; row 3 must show the app-user
		// marker, 0 being View.VISIBLE.
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 4
				&& contacts.getAdapter().getView(3, null, contacts).findViewById(R.id.tv_contact_yda).getVisibility() == 0);
		index.findViewById(R.id.voip_rb_yda).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		final VoipYdaFriendsActivity friends = Robolectric.buildActivity(VoipYdaFriendsActivity.class, intent).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.lv_voip_contact);
		// the service first, as the contact tab shows it, then each app user under its own name
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("示例客服", name(list, 0));
		assertEquals("李四", name(list, 1));
		assertEquals("张三", name(list, 2));

		// "zs": the letters of 张三 (ZHANGSAN) in order
		((EditText) friends.findViewById(R.id.et_voip_search)).setText("zs");
		final ListView filter = (ListView) friends.findViewById(R.id.lv_voip_filter);
		// One match for "zs".
		waitFor(() -> filter.getAdapter().getCount() == 1);
		assertEquals("张三", ((TextView) filter.getAdapter().getView(0, null, filter).findViewById(R.id.tv_filter_name)).getText().toString());
	}
}
