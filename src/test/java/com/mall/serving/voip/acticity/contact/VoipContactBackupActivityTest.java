/*
 * Tests backing contacts up to the server, restoring them and clearing them through
 * VoipContactBackupActivity, with two phone contacts seeded before each test. Every action goes
 * through a confirmation dialog whose sure button the test clicks. Both count labels load
 * asynchronously, so open returns a screen only after the local and network counts show the
 * expected texts.
 */
package com.mall.serving.voip.acticity.contact;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VoipContactBackupActivityTest extends ServerTestBase {

	@Before
	public void phone() {
		PhoneProvider.setup();
		PhoneProvider.contact("张三", "13800000001");
		PhoneProvider.contact("Alice", "13700000000");
		login("test01");
	}

	/**
	 * Waits until both labels match at the same time, so a screen is never used while one count is
	 * still loading.
	 */
	private VoipContactBackupActivity open(final String local, final String net) throws Exception {
		final VoipContactBackupActivity activity = Robolectric.buildActivity(VoipContactBackupActivity.class).setup().get();
		waitFor(() -> text(activity, R.id.tv_backup_location).equals(local) && text(activity, R.id.tv_backup_net).equals(net));
		return activity;
	}

	private static String text(VoipContactBackupActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void backUpContactsAndRestoreThem() throws Exception {
		VoipContactBackupActivity activity = open("本地通讯录：2人", "网络通讯录：0人");
		activity.findViewById(R.id.voip_backupContacts).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_sure).performClick();
		// Backup writes one contactBackups row per contact: 2 contacts give 2 rows, and the
		// network label updates to 2.
		waitFor(() -> server().rows("contactBackups").size() == 2 && text(activity, R.id.tv_backup_net).equals("网络通讯录：2人"));
		assertEquals("Alice", server().find("contactBackups", "phone", "13700000000").get("name").getAsString());

		// the phone loses Alice; restoring brings her back from the server
		PhoneProvider.contacts.remove(1);
		final VoipContactBackupActivity again = open("本地通讯录：1人", "网络通讯录：2人");
		// Restoring adds back only what is missing. The contact count ends at 2 with Alice at
		// index 1, so the contact still on the phone was not duplicated.
		again.findViewById(R.id.voip_revertContacts).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_sure).performClick();
		waitFor(() -> "还原成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, PhoneProvider.contacts.size());
		assertEquals("Alice", PhoneProvider.contacts.get(1).getAsString("display_name"));
		assertEquals("13700000000", PhoneProvider.contacts.get(1).getAsString("data1"));
		waitFor(() -> text(again, R.id.tv_backup_location).equals("本地通讯录：2人"));
	}

	@Test
	public void clearEmptiesTheServersContacts() throws Exception {
		VoipContactBackupActivity activity = open("本地通讯录：2人", "网络通讯录：0人");
		activity.findViewById(R.id.voip_backupContacts).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_sure).performClick();
		waitFor(() -> text(activity, R.id.tv_backup_net).equals("网络通讯录：2人"));
		// Clearing removes every server row; the label drops back to 0 and a toast confirms.
		activity.findViewById(R.id.voip_clearContacts).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_sure).performClick();
		waitFor(() -> text(activity, R.id.tv_backup_net).equals("网络通讯录：0人"));
		assertEquals(0, server().rows("contactBackups").size());
		assertEquals("清空成功！", ShadowToast.getTextOfLatestToast());
	}
}
