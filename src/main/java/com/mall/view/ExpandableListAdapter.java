/*
 * Backs an expandable order list for OrderFrame. Groups are first-level orders fetched eight per
 * page from /getAllOrder, and each group gets an entry in twoOrder, keyed by its index, which
 * holds its second-level child rows. The constructor loads page 1; nextPage appends the next page,
 * and callers then call loadEnd to refresh the list. Group and child views are built fresh from
 * the stored Order and OrderItem objects. Tapping a child calls showDialog, which fetches that
 * second-level order's products and offers actions chosen by its status; each action posts to the
 * server and reopens OrderFrame on success.
 */
package com.mall.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mall.model.Order;
import com.mall.model.OrderItem;
import com.mall.model.TwoOrderProduct;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Number of the last page appended. The constructor requests page 1, and nextPage advances it
	 * only when a page comes back non-empty.
	 */
	private int page = 1;
	/**
	 * The hosting activity, used as the Context for views, toasts, dialogs and Util.asynTask
	 * calls.
	 */
	private OrderFrame order;
	/**
	 * Group data in display order; a group position is an index into this list.
	 */
	private List<Order> oneOrder = new ArrayList<Order>();
	/**
	 * Child rows per group, keyed by the same index as oneOrder. Each index added to oneOrder also
	 * gets a list here, so getChildrenCount and getChild can look it up directly.
	 */
	private Map<Integer, List<OrderItem>> twoOrder = new HashMap<Integer, List<OrderItem>>();

	/**
	 * Loads the first page during construction and needs a logged-in user, since
	 * UserData.getUser() is dereferenced to build the query. A null or empty result shows a toast
	 * and leaves the adapter with zero groups. An exception is only printed.
	 */
	@SuppressWarnings("unchecked")
	public ExpandableListAdapter(final OrderFrame order) {
		this.order = order;
		Web web = new Web("/getAllOrder", "userId="
				+ UserData.getUser().getUserId() + "&md5Pwd="
				+ UserData.getUser().getMd5Pwd() + "&pageSize=8&page=" + page);
		try {
			List<Order> resultOne = web
					.getList(Order.class);
			if (resultOne == null || resultOne.size() == 0) {
				Toast.makeText(order, "您还没有订单信息", Toast.LENGTH_LONG).show();
				return;
			}
			// Keys start at 0 because nothing has been loaded yet.
			int i = 0;
			for (Order o : resultOne) {
				oneOrder.add(o);
				twoOrder.put(i++, new ArrayList<OrderItem>());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public int getPage() {
		return page;
	}

	public Map<Integer, List<OrderItem>> getTwoOrder() {
		return twoOrder;
	}

	/**
	 * Requests page + 1 without changing page first, so an empty result or an exception leaves
	 * page and both collections unchanged. The next call then asks for the same page again. This
	 * method does not notify the list; call loadEnd afterwards.
	 */
	@SuppressWarnings("unchecked")
	public void nextPage() {
		Web web = new Web("/getAllOrder", "userId="
				+ UserData.getUser().getUserId() + "&md5Pwd="
				+ UserData.getUser().getMd5Pwd() + "&pageSize=8&page=" + (page + 1));
		try {
			List<Order> resultOne = web
					.getList(Order.class);
			if (resultOne == null || resultOne.size() == 0) {
				return;
			}
			page++;
			// New keys continue after the existing groups so they stay aligned with oneOrder. For
			// example, with 8 groups loaded, the next page's orders get keys 8 to 15.
			int i = getGroupCount();
			for (Order o : resultOne) {
				oneOrder.add(o);
				twoOrder.put(i++, new ArrayList<OrderItem>());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Refreshes the list after nextPage has changed the data. As with any adapter change
	 * notification, call it on the UI thread.
	 */
	public void loadEnd() {
		notifyDataSetChanged();
	}

	/**
	 * Row style for group views, with padding derived from 15dp. Where 15dp is 30px, the left
	 * inset is 84px (30 × 2.8, truncated) and the top and bottom are 10px each.
	 */
	TextView getTextView() {
		int size = Util.dpToPx(order, 15);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(order);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding((int) (size * 2.8), size / 3, 0,
				size / 3);
		textView.setTextSize(15);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	/**
	 * Row style for child views, using fixed pixel padding and the given context; getChildView
	 * overrides the padding to 10, 3, 0, 2 on every row.
	 */
	TextView getTextView(Context context) {

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(60, 3, 0, 2);
		textView.setTextSize(15);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	@Override
	public int getGroupCount() {
		return oneOrder.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return oneOrder.get(groupPosition);
	}

	/**
	 * The id is the Order's hashCode. Because hasStableIds returns true, the list treats equal ids
	 * as the same group across refreshes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return oneOrder.get(groupPosition).hashCode();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return twoOrder.get(groupPosition).size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return twoOrder.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child's id is just its position within the group.
		return (long) childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Builds three stacked rows: the order id, the status, and the cost with the date.
		LinearLayout ll = new LinearLayout(order);
		ll.setOrientation(LinearLayout.VERTICAL);

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);

		TextView textView = getTextView();
		// Sets the first row to the width of the activity's order list.
		textView.setWidth(order.getOrderList().getWidth());
		textView.setTextColor(Color.BLACK);
		Order order2 = (Order) getGroup(groupPosition);
		textView.setText("一级订单：" + order2.getOrderId());
		ll.addView(textView);

		textView = getTextView();
		textView.setText("状态：" + oneOrder.get(groupPosition).getStatus());
		ll.addView(textView);

		textView = getTextView();
		String cost = oneOrder.get(groupPosition).getCost();
		// A numeric cost is parsed and passed to Util.getDouble with 2 as the precision argument;
		// any other value is shown as received.
		if (Util.isDouble(cost)) {
			cost = "" + Util.getDouble(Double.parseDouble(cost), 2);
		}

		textView.setText("总金额：" + cost + "\t时间：" + oneOrder.get(groupPosition).getDate());

		textView.setTextColor(Color.RED);
		ll.addView(textView);

		return ll;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		LinearLayout ll = new LinearLayout(order);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(lp);
		ll.setOrientation(LinearLayout.VERTICAL);
		// This local order shadows the field, so in this method order means the group's Order.
		// That is why the views take their Context from ll instead.
		final Order order = (Order) getGroup(groupPosition);
		final OrderItem item = (OrderItem) getChild(groupPosition,
				childPosition);

		TextView textView = getTextView(ll.getContext());
		textView.setText("二级订单：" + item.getId());
		textView.setPadding(10, 3, 0, 2);
		ll.addView(textView);

		textView = getTextView(ll.getContext());
		textView.setText("包含产品：" + item.getNum());
		textView.setPadding(10, 3, 0, 2);
		ll.addView(textView);

		textView = getTextView(ll.getContext());
		textView.setText("支付账户：" + order.getPaytype());
		textView.setPadding(10, 3, 0, 2);
		ll.addView(textView);

		textView = getTextView(ll.getContext());
		textView.setText("订单状态：" + item.getOrderStatus());
		textView.setPadding(10, 3, 0, 2);
		ll.addView(textView);

		textView = getTextView(ll.getContext());
		textView.setText("购买时间：" + item.getDate());
		textView.setPadding(10, 3, 0, 2);
		ll.addView(textView);

		textView = getTextView(ll.getContext());
		if (Util.isDouble(item.getCost())) {
			textView.setText("订单金额：" + Util.getDouble(Double.parseDouble(item.getCost()), 2));
		} else {
			textView.setText("订单金额：" + item.getCost());
		}
		textView.setPadding(10, 3, 0, 2);
		ll.addView(textView);

		// The group's id is read again at click time and passed as gid, together with the item's
		// second-order id as tid.
		ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(item.getSecondOrderId(), item.getOrderStatus(), v,
						((Order) getGroup(groupPosition)).getOrderId());
			}

		});

		return ll;
	}

	/**
	 * tid is a second-level order id, status is its status text and gid is the first-level order
	 * id. A progress message shows while run() fetches the products of tid, and updateUI then
	 * builds the dialog from them.
	 */
	private void showDialog(final String tid, final String status, final View v,
			final String gid) {

		Util.asynTask(order, "正在获取该订单信息...", new IAsynTask() {

			@SuppressWarnings("unchecked")

			@Override
			public void updateUI(Serializable runData) {
				// Unwraps the map returned by run(); a null list shows no dialog at all.
				HashMap<String, List<TwoOrderProduct>> map = (HashMap<String, List<TwoOrderProduct>>) runData;
				List<TwoOrderProduct> list = map.get("result");
				// 5dp converted to pixels, used for the margins and, multiplied, for the thumbnail
				// size.
				int size = Util.dpToPx(order, 5);
				if (list != null) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							order);
					LinearLayout root = new LinearLayout(order);
					LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.FILL_PARENT);
					root.setLayoutParams(fill);
					ScrollView scroll = new ScrollView(order);
					scroll.setLayoutParams(fill);
					scroll.setFillViewport(true);
					LinearLayout scrollLine = new LinearLayout(order);
					scrollLine.setOrientation(LinearLayout.VERTICAL);
					scrollLine.setLayoutParams(fill);
					
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(size, size, size, size);
					// Builds one horizontal row per product: a thumbnail, then four single-line
					// marquee texts.
					for (TwoOrderProduct top : list) {
						LinearLayout item = new LinearLayout(order);
						item.setOrientation(LinearLayout.HORIZONTAL);
						item.setLayoutParams(lp);
						ImageView img = new ImageView(order);
						// The thumbnail is 12 × 14 units of 5dp; where 5dp is 10px, it is 120 ×
						// 140 px.
						img.setLayoutParams(new LinearLayout.LayoutParams(
								size * 12, size * 14));
						// Replaces the first match of the host text in the image URL with
						// Web.imgServer before downloading.
						Util.asynDownLoadImage(
								top.getImg().replaceFirst("img.store.example",
										Web.imgServer), img);
						item.addView(img);
						LinearLayout infoLine = new LinearLayout(order);
						infoLine.setOrientation(LinearLayout.VERTICAL);
						infoLine.setLayoutParams(lp);
						TextView pName = new TextView(order);
						pName.setText("商品名称：" + top.getName());
						pName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						pName.setSingleLine(true);
						TextView pAmount = new TextView(order);
						pAmount.setText("购买数量：" + top.getAmount() + top.getUnit());
						pAmount.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						pAmount.setSingleLine(true);
						TextView pMoney = new TextView(order);
						pMoney.setText("商品单价：" + top.getPrice());
						pMoney.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						pMoney.setSingleLine(true);
						TextView pMessage = new TextView(order);
						pMessage.setText("购买留言：" + top.getMessage());
						pMessage.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						pMessage.setSingleLine(true);
						infoLine.addView(pName);
						infoLine.addView(pAmount);
						infoLine.addView(pMoney);
						infoLine.addView(pMessage);
						item.addView(infoLine);
						scrollLine.addView(item);
					}
					scroll.addView(scrollLine);
					root.addView(scroll);
					dialog.setView(root);
					dialog.setTitle(tid);
					// An exact match on the awaiting-payment status adds Pay and Cancel buttons.
					// Otherwise, a status that contains the confirm-receipt text adds a Confirm
					// Receipt button. Any other status gets only Close.
					if ("等待付款".equals(status)) {
						dialog.setPositiveButton("一级订单付款",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Paying needs a logged-in user; without one, the user is
										// sent to LoginFrame. Payment is made on the first-level
										// order, gid.
										if (UserData.getUser() == null) {
											Util.showIntent("您还没登录，请先登录",
													order, LoginFrame.class);
										} else {
											Util.showIntent(order,
													PayMoneyFrame.class,
													new String[] { "tid" },
													new String[] { gid });
										}
									}

								});
						dialog.setNeutralButton("取消订单",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancels the second-level order tid through /quitOrder. A
										// "success" reply reopens OrderFrame to show the new
										// state; any other reply is shown as a message.
										Util.asynTask(order, "正在取消订单。\n请稍等...",
												new IAsynTask() {

													@Override
													public void updateUI(
															Serializable runData) {
														// Concatenating with "" turns a null result into
														// "null", which goes to the message branch instead
														// of throwing.
														if ("success"
																.equals(""
																		+ runData)) {
															Util.showIntent(
																	order,
																	OrderFrame.class);
														} else {
															Util.show(""
																	+ runData,
																	order);
														}

													}

													@Override
													public Serializable run() {
														Web web = new Web(
																"/quitOrder",
																"userId="
																		+ UserData
																				.getUser()
																				.getUserId()
																		+ "&md5Pwd="
																		+ UserData
																				.getUser()
																				.getMd5Pwd()
																		+ "&tid="
																		+ tid);
														return web.getPlan();

													}
												});
									}
								});
					} else if (status.contains("确认收货")) {
						dialog.setPositiveButton("确认收货",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (UserData.getUser() == null) {
											Util.showIntent("您还没登录，请先登录",
													order, LoginFrame.class);
										} else {
											// Confirms receipt through /endOrder, sending the
											// first-level id as oid and the second-level id as
											// tid. On success, it reopens OrderFrame with a
											// notice.
											Util.asynTask(order,
													"正在收货，请稍等...",
													new IAsynTask() {

														@Override
														public void updateUI(
																Serializable runData) {
															if ("success"
																	.equals(""
																			+ runData)) {
																Util.showIntent(
																		"收货成功！",
																		order,
																		OrderFrame.class);
															} else {
																Util.show(""
																		+ runData,
																		order);
															}

														}

														@Override
														public Serializable run() {
															Web web = new Web(
																	"/endOrder",
																	"userId="
																			+ UserData
																					.getUser()
																					.getUserId()
																			+ "&md5Pwd="
																			+ UserData
																					.getUser()
																					.getMd5Pwd()
																			+ "&oid="
																			+ gid
																			+ "&tid="
																			+ tid);
															return web.getPlan();
														}
													});
										}
									}

								});
					}
					// Close needs no action, because an AlertDialog dismisses itself when any of
					// its buttons is pressed.
					dialog.setNegativeButton("关闭",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					dialog.setIcon(android.R.drawable.ic_dialog_dialer);
					dialog.create().show();
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public Serializable run() {
				// Fetches the products of the second-level order tid. This also reads
				// UserData.getUser(), so a user must be logged in.
				Web web = new Web("/getTwoOrderProduct", "userId="
						+ UserData.getUser().getUserId() + "&md5Pwd="
						+ UserData.getUser().getMd5Pwd() + "&ids=" + tid);
				// The list is wrapped in a HashMap because run() must return a Serializable;
				// updateUI reads it back under the same "result" key.
				HashMap<String, List<TwoOrderProduct>> map = new HashMap<String, List<TwoOrderProduct>>();
				map.put("result",
						web
								.getList(TwoOrderProduct.class));
				return map;
			}
		});

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
