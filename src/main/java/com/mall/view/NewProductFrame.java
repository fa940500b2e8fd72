/*
 * Lists products page by page from /getPY, filtered by category and by the intent's "type" value.
 * onCreate starts the first page with category "-1" and fetches the top-level categories in
 * parallel. If the intent's "name" matches a category, it is selected as if tapped. Choosing a
 * category clears the adapter, resets page to 1 and reloads. A reply for a category that is no
 * longer chosen is ignored. Reaching the bottom of the list while idle loads the next page.
 */
package com.mall.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.Category;
import com.mall.model.MainProduct;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewProductFrame extends Activity {

	@ViewInject(R.id.pl_frame_remen)
	private RadioButton hot;
	@ViewInject(R.id.pl_frame_fenlei)
	private RadioButton fenlei;
	@ViewInject(R.id.pl_frame_jiage)
	private RadioButton jia;

	@ViewInject(R.id.pl_selected_line)
	private ScrollView dataLine;
	@ViewInject(R.id.pl_selected_dataLine)
	private LinearLayout dataLineList;

	@ViewInject(R.id.prodShow)
	private ListView listView;
	private String queryType = "hot";
	private NewProductListAdapter adapter;
	/**
	 * The next page number to request; it is raised only when a non-empty page arrives.
	 */
	private int page = 1;
	/**
	 * True while the last row is on screen, as set in onScroll.
	 */
	private boolean isFoot = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_list_frame);

		ViewUtils.inject(this);
		// Overwrites the default. Only "tj" switches the title to new arrivals, and any other
		// value, including a missing extra, keeps the hot-sale title.
		queryType = getIntent().getStringExtra("type");
		String showTitle = "热卖商品";
		if ("tj".equals(queryType)) {
			showTitle = "新品上架";
		}
		Util.initTop(this, showTitle, Integer.MIN_VALUE, null);
		page();
		Util.asynTask(new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				HashMap<String, List<Category>> map = (HashMap<String, List<Category>>) runData;
				// A synthetic "all categories" entry with id "-1" is put first, and that id is
				// also the starting value of cid.
				rootCate = map.get("list");
				Category ca = new Category();
				ca.setCategoryId("-1");
				ca.setCategoryName("全部分类");
				ca.setCategoryParentID("-1");
				rootCate.add(0, ca);
				String cName = getIntent().getStringExtra("name");
				if (!Util.isNull(cName)) {
					for (Category cate : rootCate) {
						if (cate.getCategoryName().equals(cName)) {
							cid = cate.getCategoryId();
							dataLine.setVisibility(View.GONE);
							fenlei.setText(cate.getCategoryName());
							fenlei.setBackgroundColor(Color.WHITE);
							// Category ids must be numeric here, or parseInt throws.
							backCateId = Integer.parseInt(cid);
							if (null != adapter) {
								adapter.clearData();
							}
							page = 1;
							page();
							break;
						}
					}
				}
			}

			@Override
			public Serializable run() {
				Web web = new Web("/getAllClass", "parentID=-1");
				HashMap<String, List<Category>> map = new HashMap<String, List<Category>>();
				map.put("list", web.getList(Category.class));
				return map;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& isFoot) {
					// Loads only when scrolling stops and the final row is visible; for example,
					// with 11 rows, the last visible position must be 10.
					if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
						page();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					isFoot = true;
				} else {
					isFoot = false;
				}
			}
		});
	}

	private void page() {
		// Captured so that updateUI can tell whether the category changed while the request was
		// running. For example, a reply for "3" that arrives after "5" was picked is dropped.
		final String askedCid = cid;
		Util.asynTask(this, "正在加载数据...", new IAsynTask() {
			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				if (!askedCid.equals(cid)) // a page of a category no longer chosen
					return;
				HashMap<String, List<?>> map = (HashMap<String, List<?>>) runData;
				List<MainProduct> list = (List<MainProduct>) map.get("list");

				// An empty page shows a message and leaves page unchanged, so the same page is
				// asked for again next time.
				if (list == null || list.size() == 0) {
					Util.show("没有找到您要的商品...", NewProductFrame.this);
					return;
				}
				// Raised before the overlap check below, so a page that is dropped as overlapping
				// still moves the counter on.
				page++;

				// If any returned id is already in the adapter, the whole page is dropped. This
				// compares every pair of ids.
				boolean idBreak = false;

				if (null != adapter) {
					for (MainProduct mp : adapter.getData()) {

						for (MainProduct mp1 : list) {
							if (mp.getId().equals(mp1.getId())) {
								idBreak = true;
								break;
							}
						}

						if (idBreak)
							break;
					}
				}
				if (idBreak)
					return;
				for (MainProduct p : list) {
					String imageUrl = p.getImage();
					// Replaces the first occurrence of that host in each image URL with
					// Web.imgServer.
					imageUrl = imageUrl.replaceFirst("img.shop.example",
							Web.imgServer);
					p.setImage(imageUrl);
				}
				// The first page creates and attaches the adapter; later pages are appended to it.
				if (null != adapter) {
					adapter.add(list);
					adapter.notifyDataSetChanged();
				} else {
					adapter = new NewProductListAdapter(NewProductFrame.this,
							list);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public Serializable run() {
				// Requests 11 products per page. Category, type and page number are read when run
				// executes.
				Web web = new Web("/getPY", "cateId=" + cid + "&tuijian="
						+ queryType + "&size=" + 11 + "&page=" + page);
				List<MainProduct> list = web.getList(MainProduct.class);
				HashMap<String, List<MainProduct>> map = new HashMap<String, List<MainProduct>>();
				map.put("list", list);
				return map;
			}
		});
	}

	/**
	 * Empty until the category fetch completes, so opening the category panel before then shows no
	 * entries.
	 */
	private List<Category> rootCate = new ArrayList<Category>();
	String cid = "-1";
	/**
	 * The chosen category id as a number; it is used to colour the current entry in the panel.
	 */
	int backCateId = -1;
	private String ascOrDesc = "";

	/**
	 * The background of tabs that are not selected.
	 */
	private int defaultColor = Color.parseColor("#cccccc");

	private void clearStyle() {
		fenlei.setBackgroundColor(defaultColor);
		jia.setBackgroundColor(defaultColor);
		hot.setBackgroundColor(defaultColor);

	}

	@OnClick(R.id.pl_frame_jiage)
	public void jiaClick(View v) {
	}

	@OnClick(R.id.pl_frame_remen)
	public void hotClick(View v) {

		// Clears the tab colours, collapses the category panel and marks the hot tab as selected.
		clearStyle();

		dataLine.setVisibility(View.GONE);
		dataLineList.setVisibility(View.GONE);
		hot.setBackgroundColor(Color.WHITE);

		Util.asynTask(this, "正在获取热卖商品...", new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {

			}

			@Override
			public Serializable run() {

				return null;
			}
		});
	}

	@OnClick(R.id.pl_frame_fenlei)
	public void gwjfenleiClick(View v) {
		clearStyle();
		// A second tap closes the panel without rebuilding it; otherwise the panel is rebuilt from
		// rootCate.
		if (dataLine.getVisibility() == View.VISIBLE) {
			dataLine.setVisibility(View.GONE);
			dataLineList.setVisibility(View.GONE);
			return;
		} else {
			dataLine.setVisibility(View.VISIBLE);
			dataLineList.setVisibility(View.VISIBLE);

			fenlei.setBackgroundColor(Color.WHITE);

		}
		dataLineList.removeAllViews();
		dataLineList.removeAllViewsInLayout();
		// Used for margins and padding, converted from 5dp to pixels for this screen.
		int _5dp = Util.dpToPx(this, 5);
		for (Category cate : rootCate) {
			TextView text = new TextView(this);
			text.setText(cate.getCategoryName());
			// The tag carries the category id, which the click handler reads back.
			text.setTag(cate.getCategoryId());
			text.setTextColor(Color.parseColor("#535353"));
			// The entry whose id equals backCateId is drawn in the accent colour; at the start, -1
			// matches the "all categories" entry.
			if (new StringBuilder(String.valueOf(backCateId)).toString()
					.equals(cate.getCategoryId())) {
				text.setTextColor(Color.parseColor("#2ae0c8"));
			}

			text.setTextSize(16);
			text.setBackgroundResource(R.drawable.liner2_border_eeeeee);
			// Sets MATCH_PARENT width and WRAP_CONTENT height, so each entry fills the panel
			// width.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(-1, -2);
			ll.setMargins(_5dp, _5dp, _5dp, _5dp);
			text.setPadding(_5dp, _5dp, _5dp, _5dp);
			text.setLayoutParams(ll);
			text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hides only the outer scroll view, which the next panel tap checks; it then
					// restarts paging from page 1 for the new category.
					cid = v.getTag() + "";
					dataLine.setVisibility(View.GONE);
					TextView view = (TextView) v;
					fenlei.setText(view.getText());
					backCateId = Integer.parseInt(cid);
					if (null != adapter) {
						adapter.clearData();
					}
					page = 1;
					page();

				}
			});
			text.setGravity(Gravity.CENTER);
			dataLineList.addView(text);
		}
	}
}
