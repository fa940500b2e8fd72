/*
 * Shows the signed-in user's orders as an expandable list under four status tabs. onCreate injects
 * the views, builds the tab arrays and calls init, which attaches an OrderAdapter, loads the first
 * page and installs a scroll listener. That listener calls getOrders again whenever scrolling
 * stops at the last row. Each page is fetched off the UI thread and appended to the adapter, and
 * currentPageShop counts the pages received so far. The Back key and the top-bar button both open
 * UserCenterFrame.
 */
package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.Order;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewOrderFrame extends Activity {

	@ViewInject(R.id.orderListView)
	private ListView orderList;
	@ViewInject(R.id.fukuan)
	private TextView fukuan;
	@ViewInject(R.id.fahuo)
	private TextView fahuo;
	@ViewInject(R.id.shouhuo)
	private TextView shouhuo;
	@ViewInject(R.id.chenggong)
	private TextView chenggong;
	@ViewInject(R.id.lin_chenggong)
	private LinearLayout lin_chenggong;
	@ViewInject(R.id.lin_fukuan)
	private LinearLayout lin_fukuan;
	@ViewInject(R.id.lin_fahuo)
	private LinearLayout lin_fahuo;
	@ViewInject(R.id.lin_shouhuo)
	private LinearLayout lin_shouhuo;
	private TextView[] allTextViews;
	private LinearLayout[] allLinearLayouts;
	private int currentPageShop = 0;
	private OrderAdapter orderAdapter;
	/**
	 * Refers to the holder of whichever row getView bound most recently, so any click handler must
	 * keep its own copy.
	 */
	Holder holder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order);
		ViewUtils.inject(this);
		// Built after ViewUtils.inject so the injected fields are no longer null; the same index
		// in both arrays pairs a tab label with its panel.
		allTextViews = new TextView[] { fukuan, fahuo, shouhuo, chenggong };
		allLinearLayouts = new LinearLayout[] { lin_fukuan, lin_fahuo,
				lin_shouhuo, lin_chenggong };
		init();
	}

	@Override
	public void onStart() {
		super.onStart();
		
	}

	@OnClick({ R.id.fi1, R.id.fi2, R.id.fi3, R.id.fi4 })
	public void onclick(View view) {
		// Each button fi1 to fi4 selects the tab with index 0 to 3.
		switch (view.getId()) {
		case R.id.fi1:
			change(0);
			break;
		case R.id.fi2:
			change(1);
			break;
		case R.id.fi3:
			change(2);
			break;
		case R.id.fi4:
			change(3);
			break;

		default:
			break;
		}
	}

	/**
	 * Resets all four tabs, then highlights one; state must be 0 to 3 or the array access throws.
	 * For example, change(2) shows lin_shouhuo and highlights shouhuo.
	 */
	public void change(int state) {
		for (int i = 0; i < 4; i++) {
			allTextViews[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
			allLinearLayouts[i].setVisibility(View.INVISIBLE);
			allTextViews[i].setTextColor(getResources().getColor(R.color.bg));
		}
		/**
		 * 这里是所有控件清除状态之后设置当前控件....
		 */
		allTextViews[state] .setTextColor(getResources().getColor(R.color.headertop));
		allTextViews[state].setBackgroundColor(getResources().getColor(
				R.color.bg));
		allLinearLayouts[state].setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is taken over, to open UserCenterFrame, and returning true
		// stops the activity from closing by default; repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			Util.showIntent(this, UserCenterFrame.class);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void firstpageshop() {
		getOrders();
	}

	public void scrollPageshop() {
		orderList.setOnScrollListener(new AbsListView.OnScrollListener()

		{
			// Holds one past the last visible position, from the latest onScroll call.
			int lastItem;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// If 12 is the first visible row and 8 rows are visible, lastItem is 20, which
				// reaches a count of 20, so the next page loads. With no rows, 0 >= 0, so any stop
				// triggers a fetch.
				if (lastItem >= orderAdapter.getCount()) {
					// Load the next page once scrolling stops at the end of the list
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						getOrders();
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Does nothing without a signed-in user. The page counter is raised when a page arrives, so
	 * the first call asks for page 1, and a page that comes back empty is asked for again.
	 */
	public void getOrders() {
		if (UserData.getUser() == null)
			return;
		Util.asynTask(this, "正在获取您的订单信息...", new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				HashMap<Integer, List<Order>> map = (HashMap<Integer, List<Order>>) runData;
				int index = 0;
				// Reads key 0, the only key run puts into the map.
				List<Order> result = map.get(index++);
				// A null or empty page leaves the existing rows untouched, and shows a message only when no rows exist.
				if (result != null && result.size() != 0) {
					Toast.makeText(NewOrderFrame.this,
							"当前个数" + String.valueOf(result.size()),
							Toast.LENGTH_SHORT).show();
					// Raised only after a non-empty page, so the next request asks for the
					// following page.
					currentPageShop++;
					// setList appends, so earlier pages stay in the list.
					orderAdapter.setList(result);
				} else if (orderAdapter.getCount() == 0) {
					Util.show("您还没有订单信息...", NewOrderFrame.this);
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public Serializable run() {
				final int TREND_TAG = Web.issueNumber;
				String userId = UserData.getUser().getUserId();
				String md5Pwd = UserData.getUser().getMd5Pwd();
				// Requests 20 orders per page. The page number is one past the count of pages
				// already received, read when run executes.
				String params = "userId=" + userId + "&md5Pwd=" + md5Pwd
						+ "&pageSize=20" + "&page=" + (currentPageShop + 1);
				Web web = new Web("/getAllOrder", params);
				List<Order> resultOne = web.getList(Order.class);
				HashMap<Integer, List<Order>> map = new HashMap<Integer, List<Order>>();
				int index = 0;
				map.put(index++, resultOne);
				return map;
			}
		});
	}

	public void init() {
		Util.initTop(this, "订单管理", Integer.MIN_VALUE, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.showIntent(NewOrderFrame.this, UserCenterFrame.class);
			}
		}, null);

		// The adapter is created only once, and it must exist before the scroll listener fires,
		// because that listener reads its count.
		if (orderAdapter == null) {
			orderAdapter = new OrderAdapter();
			orderList.setAdapter(orderAdapter);
		}
		// The first fetch is started before the scroll listener is installed.
		firstpageshop();
		scrollPageshop();
	}

	/**
	 * Keeps every loaded order in one growing list and binds each to a collapsible row.
	 */
	private class OrderAdapter extends BaseAdapter {
		private List<Order> list = new ArrayList<Order>();
		private LayoutInflater inflater;

		public OrderAdapter() {
			inflater = LayoutInflater.from(NewOrderFrame.this);
		}

		/**
		 * Keeps the given list itself, so later setList calls add to that list.
		 */
		public OrderAdapter(List<Order> list) {
			this.list = list;
			inflater = LayoutInflater.from(NewOrderFrame.this);
		}

		public int getCount() {
			return list.size();
		}

		/**
		 * Appends rather than replaces, then redraws the list.
		 */
		public void setList(List<Order> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row's cached Holder when convertView is recycled and only looks the views up
		 * for a new row. It fills the cost, order id and date, and collapses the detail part.
		 */
		public View getView(final int position, View convertView, ViewGroup arg2) {

			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(R.layout.new_order_item, null);
				holder.one_dingdan = (TextView) convertView
						.findViewById(R.id.one_dingdan);
				holder.two_dingdan = (TextView) convertView
						.findViewById(R.id.two_dingdan);
				holder.all_jine = (TextView) convertView
						.findViewById(R.id.all_jine);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.chanpin_count = (TextView) convertView
						.findViewById(R.id.chanpin_count);
				holder.two_all_jine = (TextView) convertView
						.findViewById(R.id.two_all_jine);
				holder.order_acount = (TextView) convertView
						.findViewById(R.id.order_acount);
				holder.order_state = (TextView) convertView
						.findViewById(R.id.order_state);
				holder.order_acount = (TextView) convertView
						.findViewById(R.id.order_acount);
				holder.two_time = (TextView) convertView
						.findViewById(R.id.two_time);
				holder.xian = (LinearLayout) convertView.findViewById(R.id.xian);
				holder.lin_two = (LinearLayout) convertView.findViewById(R.id.lin_two);
				holder.lin_one = (LinearLayout) convertView.findViewById(R.id.lin_one);
				convertView.setTag(holder);
			} else {
			holder = (Holder) convertView.getTag();
			}
			holder.all_jine.setText("￥"+list.get(position).getCost());
			holder.one_dingdan.setText(list.get(position).getOrderId());
			holder.time.setText(list.get(position).getDate());
			// Tag "1" marks a collapsed row and "2" an expanded one. Each bind resets the tag to
			// collapsed, so expansion does not survive recycling.
			holder.lin_one.setTag("1");
			holder.xian.setVisibility(View.GONE);
			holder.lin_two.setVisibility(View.GONE);
			// Keep this row's holder; the shared field moves on as other rows bind
			final Holder itemHolder = holder;
			// Replaces any listener from the row's earlier binding; each click toggles the divider
			// and the detail layout together.
			itemHolder.lin_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (itemHolder.lin_one.getTag().toString().equals("1")) {
						itemHolder.xian.setVisibility(View.VISIBLE);
						itemHolder.lin_two.setVisibility(View.VISIBLE);
						itemHolder.lin_one.setTag("2");
					}else {
						itemHolder.xian.setVisibility(View.GONE);
						itemHolder.lin_two.setVisibility(View.GONE);
						itemHolder.lin_one.setTag("1");
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches the views of one order row in its tag, so a recycled row can be filled without
	 * calling findViewById again.
	 */
	private class Holder {
		TextView one_dingdan;
		TextView two_dingdan;
		TextView all_jine;
		TextView time;
		TextView two_all_jine;
		TextView order_acount;
		TextView order_state;
		TextView chanpin_count;
		TextView two_time;
		LinearLayout xian;
		LinearLayout lin_two;
		LinearLayout lin_one;

	}
}
