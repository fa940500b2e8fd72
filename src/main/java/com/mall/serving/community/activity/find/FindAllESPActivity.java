/*
 * Shows a list of people, fetched either by a search or by the current user's tags, depending on
 * the launching intent. A "search" extra together with "friend" runs a friend search. A "search"
 * extra alone runs a phone search and switches the adapter to type 4. With no "search" extra, the
 * tag-based list is loaded. Each request's callback checks the response code, replaces the
 * contents of the shared list and refreshes the adapter, and requestEnd then installs the no-data
 * empty view.
 */
package com.mall.serving.community.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.FindSwipeListViewAdapter;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.community_find_listview2)
public class FindAllESPActivity extends BaseActivity {

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.listview)
	private ListView listview;
	/**
	 * Backing list shared with the adapter; the callbacks clear and refill this same object
	 * instead of replacing it, so the adapter keeps reading the current rows.
	 */
	private List list;
	private FindSwipeListViewAdapter adapter;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		setView();
		// Sets an initial empty view on the list; each request's requestEnd later replaces it with
		// the no-data view.
		AnimeUtil.setAnimationEmptyView(context, listview, true);
		((CustomFloatUpView)Util.getIdView(R.id.floatUpView, context)).setListView(listview);
		getIntentData();
	}
	
	private void setView() {
		top_left.setVisibility(View.VISIBLE);
	}
	
	private void getIntentData() {
		// list type passed to the adapter: 6 for hobby/specialty, 4 for phone search
		int type = 6;
		Intent intent = getIntent();
		// A search extra selects a search request; with a friend extra as well it searches
		// friends, otherwise it searches by phone and the adapter type becomes 4.
		if (intent.hasExtra("search")) {
			String search = intent.getStringExtra("search");
			if (intent.hasExtra("friend")) {
				getSearchList(search);
			} else {
				getSearchRandomPhone(search);
				type = 4;
			}
			top_center.setText("搜索列表");
		} else {
			getUserInfoDataByUserTag();
			top_center.setText("爱好特长");
		}
				
		// The list and adapter are built after the request has been started, and the callbacks
		// write their results into this same list.
		list = new ArrayList<NearbyInfo>();
		adapter = new FindSwipeListViewAdapter(context, list, type, null);
		listview.setAdapter(adapter);
	}
	
	@OnClick(R.id.top_right)
	public void click(View v) {
		switch (v.getId()) {
		default:
			return;
		}
	}
	
	private void  getUserInfoDataByUserTag() {
		NewWebAPI.getNewInstance().getUserInfoDataByUserTag("",
				UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			
					@Override
					public void success(Object result) {
						super.success(result);
						// The response is parsed into a string map; code "200" means success, and
						// its list field holds a JSON array of NearbyInfo.
						Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
						String message = map.get("message");
						if (map.get("code").equals("200")) {
							String lists = map.get("list");
							// An empty list field leaves the current rows untouched; otherwise the
							// rows are replaced, not appended.
							if (!TextUtils.isEmpty(lists)) {
								List<NearbyInfo> mlist = JsonUtil.getPersons(lists, new TypeToken<List<NearbyInfo>>() {
								});
								FindAllESPActivity.this.list.clear();
								FindAllESPActivity.this.list.addAll(mlist);
								adapter.notifyDataSetChanged();
							}
						} else {
							// On any code other than "200", the server message is shown only when
							// it is non-empty.
							if (!TextUtils.isEmpty(message))
								Util.show(message);
						}
					}
					
					@Override
					public void requestEnd() {
						super.requestEnd();
						// Runs after every request whether it succeeded or not, so the no-data
						// view is in place whenever the list ends up empty.
						AnimeUtil.setNoDataEmptyView("列表为空...", R.drawable.community_dynamic_empty, context, listview, true, null);
					}
				});
	}
	
	private void getSearchList(String search) {
		// Same response handling as the tag request, applied to friends matching the search text.
		NewWebAPI.getNewInstance().searchFriend(search,UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			
					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
						String message = map.get("message");
						if (map.get("code").equals("200")) {
							String lists = map.get("list");
							if (!TextUtils.isEmpty(lists)) {
								if (!TextUtils.isEmpty(lists)) {
									System.out.println(lists);
									List<NearbyInfo> mlist = JsonUtil.getPersons(lists, new TypeToken<List<NearbyInfo>>() {
									});
									FindAllESPActivity.this.list.clear();
									FindAllESPActivity.this.list.addAll(mlist);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							if (!TextUtils.isEmpty(message))
								Util.show(message);
						}
					}
					
					@Override
					public void requestEnd() {
						super.requestEnd();
						AnimeUtil.setNoDataEmptyView("列表为空...", R.drawable.community_dynamic_empty, context, listview, true, null);
					}
				});
	}
	
	private void getSearchRandomPhone(String phone) {
		// Phone-number search; its rows are drawn by the adapter with the type 4 chosen in
		// getIntentData.
		NewWebAPI.getNewInstance().getSearchRandomPhone(phone,UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			
					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
						String message = map.get("message");
						if (map.get("code").equals("200")) {
							String lists = map.get("list");
							if (!TextUtils.isEmpty(lists)) {
								if (!TextUtils.isEmpty(lists)) {
									System.out.println(lists);
									List<NearbyInfo> mlist = JsonUtil.getPersons(lists, new TypeToken<List<NearbyInfo>>() {
									});
									FindAllESPActivity.this.list.clear();
									FindAllESPActivity.this.list.addAll(mlist);
									adapter.notifyDataSetChanged();
								}
							}
						} else {
							if (!TextUtils.isEmpty(message))
								Util.show(message);
						}
					}
					
					@Override
					public void requestEnd() {
						super.requestEnd();
						AnimeUtil.setNoDataEmptyView("列表为空...", R.drawable.community_dynamic_empty, context, listview, true, null);
					}
				});
	}
}
