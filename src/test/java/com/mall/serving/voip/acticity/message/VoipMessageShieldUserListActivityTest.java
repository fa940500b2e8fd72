/*
 * Blocks the service from the message tab and unblocks it from the black list. A long press on the
 * service's row and the third dialog option block it permanently, which the test server stores as
 * a shieldUsers row of type 永久. The test then walks settings, the message filter and the black
 * list using next. Confirming the unblock dialog empties the list, removes the server row and
 * shows the empty view.
 */
package com.mall.serving.voip.acticity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.serving.voip.acticity.more.VoipMoreSetActivity;
import com.mall.serving.voip.acticity.more.VoipSetMessageActivity;
import com.mall.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VoipMessageShieldUserListActivityTest extends ServerTestBase {

	@Before
	public void phone() {
		PhoneProvider.setup();
		login("test01");
	}

	/** The screen that the activity's last start opens. */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void shieldAndUnshieldAUser() throws Exception {
		// the message tab: a long press on the service's row blocks it for ever
		VoipIndexActivity index = Robolectric.buildActivity(VoipIndexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		index.findViewById(R.id.rb_voip_message).performClick();
		final ListView messages = (ListView) index.findViewById(R.id.lv_message);
		waitFor(() -> messages.getAdapter().getCount() == 1);
		// The long-click listener is called directly with the row view, position 0 and id 0.
		messages.getOnItemLongClickListener().onItemLongClick(messages, messages.getAdapter().getView(0, null, messages), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_voip_dialog_3).performClick();
		waitFor(() -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
		// The block is stored under the user's id with type 永久.
		assertEquals("永久", server().find("shieldUsers", "userId", "test01").get("type").getAsString());

		// settings, message filter, the black list
		VoipMoreSetActivity set = Robolectric.buildActivity(VoipMoreSetActivity.class).setup().get();
		set.findViewById(R.id.tv_set_message).performClick();
		// next checks that the started intent names the expected class before building the screen
		// from it.
		VoipSetMessageActivity filter = next(set, VoipSetMessageActivity.class);
		filter.findViewById(R.id.tv_set_shield_list).performClick();
		VoipMessageShieldUserListActivity blackList = next(filter, VoipMessageShieldUserListActivity.class);
		final ListView list = (ListView) blackList.findViewById(R.id.lv_message);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("示例客服", ((TextView) row.findViewById(R.id.tv_shield_name)).getText().toString());
		// The row shows the stored type 永久 as 永久屏蔽.
		assertEquals("永久屏蔽", ((TextView) row.findViewById(R.id.tv_shield_type)).getText().toString());

		row.performClick();
		// The confirmation message names the blocked service.
		assertEquals("是否取消对示例客服的信息屏蔽？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_message)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_sure).performClick();
		// After confirming, the list empties, the server row is gone and the empty view is shown.
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("解除屏蔽成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server().rows("shieldUsers").size());
		assertEquals(View.VISIBLE, blackList.findViewById(R.id.message_empty).getVisibility());
	}
}
