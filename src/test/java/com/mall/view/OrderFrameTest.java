/*
 * Drives the order screen of a logged-in test01 against the server data. Each test opens a
 * second-level order's dialog through dialogOf, presses one of its buttons, and reads that order's
 * stored status back through status. The first test cancels the unpaid order and confirms receipt
 * of the sent one. The second submits a payment, which is refused until the test marks the order
 * paid in the server's row.
 */
package com.mall.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.mall.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

public class OrderFrameTest extends ServerTestBase {

	/** The unpaid order is cancelled and the sent one's receipt confirmed, through a second-level order's dialog. */
	@Test
	public void cancelAndConfirmAreStored() throws Exception {
		login("test01");
		OrderFrame frame = Robolectric.buildActivity(OrderFrame.class).setup().get();
		ExpandableListView list = (ExpandableListView) frame.getOrderList();
		// test01 has three first-level orders in the server data, shown as three groups.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());

		// Group 0's first child is the unpaid second-level order E1003, and the neutral button
		// cancels it.
		dialogOf(list, 0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // 取消订单
		// The condition needs both the stored 已取消 and a started activity, because the next line
		// reads the started intent: OrderFrame restarting itself.
		waitFor(() -> "已取消".equals(status("E1003")) && shadowOf(frame).peekNextStartedActivity() != null);
		assertEquals(OrderFrame.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());

		// Group 1's first child is the sent order E1002, whose positive button must read 确认收货.
		AlertDialog dialog = dialogOf(list, 1);
		assertEquals("确认收货", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "交易成功".equals(status("E1002")));
	}

	/** Paying the unpaid order opens its payment, which the server refuses until the payment has arrived. */
	@Test
	public void payIsRefusedUntilPaid() throws Exception {
		login("test01");
		OrderFrame frame = Robolectric.buildActivity(OrderFrame.class).setup().get();
		dialogOf((ExpandableListView) frame.getOrderList(), 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the tasks the click posted to the main looper, so the payment screen's intent has
		// been started before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent pay = shadowOf(frame).getNextStartedActivity();
		// The intent carries the first-level order id D1003 under "tid", not the second-level
		// E1003.
		assertEquals("D1003", pay.getStringExtra("tid"));
		PayMoneyFrame payFrame = Robolectric.buildActivity(PayMoneyFrame.class, pay).setup().get();
		payFrame.findViewById(R.id.pay_money_submit).performClick();
		// The first submit is refused with this toast, and the status stays 等待付款.
		waitFor(() -> "未收到付款，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("等待付款", status("E1003"));

		// Marks the stored order as paid, so the same submit now succeeds and moves E1003 to 等待发货.
		server().find("orders", "orderId", "D1003").addProperty("paid", "true");
		payFrame.findViewById(R.id.pay_money_submit).performClick();
		waitFor(() -> "等待发货".equals(status("E1003")));
	}

	/** Opens the order's row and taps its second-level order: the dialog with its products. */
	private AlertDialog dialogOf(ExpandableListView list, int group) throws Exception {
		list.expandGroup(group);
		// A view built with a null convertView is a fresh row, and clicking it starts the load of
		// the products dialog.
		list.getExpandableListAdapter().getChildView(group, 0, true, null, list).performClick();
		// The dialog shown before the click is kept so that an older dialog is not taken for the
		// new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String status(String secondOrderId) {
		// Scans every item in every stored order's orderList and returns the orderStatus of the
		// first item whose secondOrderId matches, or null if no item matches.
		for (com.google.gson.JsonObject order : server().rows("orders"))
			for (com.google.gson.JsonElement item : order.getAsJsonArray("orderList"))
				if (secondOrderId.equals(MallServer.str(item.getAsJsonObject(), "secondOrderId")))
					return MallServer.str(item.getAsJsonObject(), "orderStatus");
		return null;
	}
}
