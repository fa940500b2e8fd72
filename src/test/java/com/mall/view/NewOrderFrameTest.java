/*
 * Tests the order list screen: paging, the expanding order rows, the end-of-list message and the
 * tabs. Extra orders are added on the server before login, and paging is driven by reading
 * AbsListView's private scroll listener through reflection and calling it as scrolling would.
 * Clicking a row's top part toggles its detail part, and a row rebound to another order shows it
 * closed. The last test checks that a tab highlights only itself and that the back button opens
 * the user centre.
 */
package com.mall.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.mall.ServerTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewOrderFrameTest extends ServerTestBase {

	/** 25 orders: the first page shows 20, newest first; stopping at the end loads the other 5; a row opens. */
	@Test
	public void pagesOfOrdersAndARowOpens() throws Exception {
		// i from 10 to 31 adds 22 orders, D2010 to D2031, each on day i / 2 (5 to 15); with the 3
		// orders test01 already has, that makes 25.
		for (int i = 10; i < 32; i++)
			server().add("orders", null, JsonParser.parseString("{\"orderId\":\"D20" + i + "\",\"userId\":\"test01\",\"status\":\"交易成功\","
					+ "\"cost\":\"10\",\"date\":\"2026-11-" + i / 2 + "\",\"paytype\":\"充值账户\",\"orderList\":[]}").getAsJsonObject());
		login("test01");
		NewOrderFrame frame = Robolectric.buildActivity(NewOrderFrame.class).setup().get();
		final ListView list = (ListView) frame.findViewById(R.id.orderListView);
		waitFor(() -> list.getAdapter().getCount() == 20);
		View row = list.getAdapter().getView(0, null, list);
		// D1003 is one of the orders test01 already had, not one of those added.
		assertEquals("D1003", ((TextView) row.findViewById(R.id.one_dingdan)).getText().toString());
		assertEquals("￥258.00", ((TextView) row.findViewById(R.id.all_jine)).getText().toString());

		// The listener is private in AbsListView, so reflection reads it to drive paging without
		// real scrolling.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
		// First visible 14 plus 6 visible reaches item 20 of 20, the end of the first page.
		scroll.onScroll(list, 14, 6, 20);
		// Going idle at the end loads the next page, the remaining 5 orders.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 25);

		// row is the view built for position 0 earlier; two clicks on its top part open and then
		// close the detail part.
		row.findViewById(R.id.lin_one).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.lin_two).getVisibility());
		row.findViewById(R.id.lin_one).performClick();
		assertEquals(View.GONE, row.findViewById(R.id.lin_two).getVisibility());
	}

	/** A row opened and then bound to another order shows it closed; the end of the list says nothing of no orders. */
	@Test
	public void recycledRowIsClosedAndTheEndShowsNoEmptyMessage() throws Exception {
		login("test01");
		NewOrderFrame frame = Robolectric.buildActivity(NewOrderFrame.class).setup().get();
		final ListView list = (ListView) frame.findViewById(R.id.orderListView);
		waitFor(() -> list.getAdapter().getCount() == 3);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.lin_one).performClick();
		// Rebinding the opened view to position 1, as a list does when it reuses rows, must close
		// its detail part.
		list.getAdapter().getView(1, row, list);
		assertEquals(View.GONE, row.findViewById(R.id.lin_two).getVisibility());

		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
		// 0 + 3 visible of 3 total puts the list at its end.
		scroll.onScroll(list, 0, 3, 3);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The progress dialog closes when the load ends; the toast then reports the count, 3.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("当前个数3", ShadowToast.getTextOfLatestToast());
	}

	/** A tab highlights itself alone. */
	@Test
	public void tabHighlights() {
		login("test01");
		NewOrderFrame frame = Robolectric.buildActivity(NewOrderFrame.class).setup().get();
		frame.findViewById(R.id.fi3).performClick();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.lin_shouhuo).getVisibility());
		assertEquals(View.INVISIBLE, frame.findViewById(R.id.lin_fukuan).getVisibility());
		// The chosen tab's text takes the headertop colour while the other tab's marker is
		// INVISIBLE.
		assertEquals(frame.getResources().getColor(R.color.headertop),
				((TextView) frame.findViewById(R.id.shouhuo)).getCurrentTextColor());
		frame.findViewById(R.id.top_left).performClick();
		assertEquals(UserCenterFrame.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
	}
}
