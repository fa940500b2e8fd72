/*
 * Shows the logged-in user's orders in an expandable list; with no user it redirects to LoginFrame
 * before any adapter exists. At creation, fillTwoOrder copies each order's items into the
 * adapter's child lists before the adapter is attached. When scrolling stops on the last row,
 * nextPage has the adapter fetch a page in the background. It then refills the children on the UI
 * thread and calls loadEnd. The loading flag keeps loads from overlapping.
 */
package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.mall.model.Order;
import com.mall.model.OrderItem;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;
import java.util.List;

/**
 * The user's orders, 8 a page: each order opens to its second-level orders, whose dialog pays,
 * cancels or confirms receipt (ExpandableListAdapter). The next page loads when scrolling stops at
 * the end.
 */
public class OrderFrame extends Activity {

	private ExpandableListView orderList;
	private ExpandableListAdapter adapter;
	/**
	 * True while a page is loading, and stays true after a page that adds no orders, so later
	 * scrolls request nothing more.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_frame);
		Util.initTop(this, "我的订单", Integer.MIN_VALUE, null);
		orderList = (ExpandableListView) findViewById(R.id.order_frame_list);
		if (UserData.getUser() == null) {
			Util.showIntent("您还没登录，请先登录", this, LoginFrame.class);
			return;
		}
		adapter = new ExpandableListAdapter(this);
		fillTwoOrder();
		orderList.setAdapter(adapter);
		orderList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The count is of the list's rows, so a load starts only when the very last row is
				// visible and scrolling has stopped.
				if (scrollState == SCROLL_STATE_IDLE && !loading
						&& view.getLastVisiblePosition() == view.getCount() - 1)
					nextPage();
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public View getOrderList() {
		return orderList;
	}

	private void nextPage() {
		loading = true;
		// The group count before the request, compared afterwards to see whether the page added
		// any orders.
		final int before = adapter.getGroupCount();
		Util.asynTask(this, "正在获取您的订单信息...", new IAsynTask() {
			@Override
			public Serializable run() {
				adapter.nextPage();
				return null;
			}

			@Override
			public void updateUI(Serializable runData) {
				fillTwoOrder();
				adapter.loadEnd();
				// For example, 8 groups before and 16 after sets loading to false; 16 before and
				// 16 after leaves it true.
				loading = adapter.getGroupCount() == before; // no more pages: stop
			}
		});
	}

	/** Gives each order's empty child list its second-level orders. */
	private void fillTwoOrder() {
		// Assumes getTwoOrder holds one list per group at the same index. Only empty lists are
		// filled, so a call after each page fills new orders and leaves earlier ones as they are;
		// an order whose items are null stays empty.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			List<OrderItem> items = ((Order) adapter.getGroup(i)).getOrderList();
			List<OrderItem> two = adapter.getTwoOrder().get(i);
			if (two.isEmpty() && items != null)
				two.addAll(items);
		}
	}
}
