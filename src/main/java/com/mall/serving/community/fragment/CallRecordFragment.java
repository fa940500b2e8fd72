/*
 * Shows the user's call records in a pull-to-refresh list, fetched from the web API in pages of
 * 50. Pull-down reloads from page 1 and pull-up asks for the next page; both go through
 * fragementOnResume, which sets page from mIsStart and calls buildList. The success callback
 * clears the list when page 1 returns, appends the parsed records, and turns pull-up loading on or
 * off depending on whether records came back. requestEnd rolls page back when nothing loaded and
 * ends both refresh animations, and a broadcast under TAG reloads from page 1.
 */
package com.mall.serving.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.adapter.CallRecordAdapter;
import com.mall.serving.community.model.CallRecordInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.SoundUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 通话记录界面
 * 
 */
public class CallRecordFragment extends BaseFragment {
	/**
	 * Serves as the broadcast action registered in onCreate and as the action CallFragment sends
	 * after clearing records.
	 */
	public static String TAG = "com.mall.serving.community.fragment.CallRecordFragment";
	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.top)
	private View top;
	private ListView listview;
	private CallRecordAdapter adapter;
	/**
	 * Same instance the adapter holds, so in-place clear and addAll followed by
	 * notifyDataSetChanged update the display.
	 */
	private List list;
	/**
	 * Page numbers start at 1. Example: after two pull-ups that both return data, page is 3.
	 */
	private int page = 1;
	private int size = 50;
	/**
	 * Makes the first automatic load run only once for this fragment instance.
	 */
	private boolean isFirst = true;
	/**
	 * True means reload from page 1; false means advance to the next page.
	 */
	private boolean mIsStart = true;
	/**
	 * Stays false until the user first pulls, so SoundUtil can tell the initial load apart from
	 * later refreshes.
	 */
	boolean isrefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(new String[]{TAG});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_refresh_listview, container, false);
		ViewUtils.inject(this, v);
		top.setVisibility(View.GONE);// 不需要顶部
		listview = refreshListView.getRefreshableView();
		refreshListView.setTimeId(114);
		listview.setDividerHeight(0);
		list = new ArrayList();
		adapter = new CallRecordAdapter(context, list);
		listview.setAdapter(adapter);
		((CustomFloatUpView) Util.getIdView(R.id.floatUpView, v)).setListView(listview);
		setListener();
		if (isFirst) {
			fragementOnResume();
			AnimeUtil.setAnimationEmptyView(context, listview, true);
			isFirst = !isFirst;
		}
		return v;
	}

	private void setListener() {
		PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

				isrefresh = true;
				mIsStart = true;
				fragementOnResume();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isrefresh = true;
				mIsStart = false;
				fragementOnResume();
			}
		};
		refreshListView.setOnRefreshListener(refreshListener);
	}

	@Override
	public void fragementOnResume() {
		super.fragementOnResume();
		if (mIsStart) {
			page = 1;
		} else {
			page++;
		}
		buildList();
	}

	/**
	 * 填充数据
	 */
	private void buildList() {
		NewWebAPI.getNewInstance().getMyCallInfo(page+"", size+"", UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			// Each request builds its own callback, so this flag reflects only that request.
			private boolean loaded = false;
			@Override
			public void success(Object result) {
				super.success(result);
				// This runs on any success reply for page 1, before the code is checked, so a
				// page-1 reply without code 200 still empties the list.
				if (page == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				if (map.get("code").equals("200")) {
					String lists = map.get("list");
					if (!TextUtils.isEmpty(lists)) {
						List<CallRecordInfo> mlist=JsonUtil.getPersons(lists,new TypeToken<List<CallRecordInfo>>() {
						});
						if (mlist != null && mlist.size() > 0) {
							list.addAll(mlist);
							loaded = true;
							refreshListView.setPullLoadEnabled(true);
							refreshListView.setHasMoreData(true);
							adapter.notifyDataSetChanged();
							SoundUtil.playDynamicSound(isrefresh);
						} else {
							refreshListView.setHasMoreData(false);
							refreshListView.setPullLoadEnabled(false);
						}
					}
				}
			}

			@Override
			public void requestEnd() {
				super.requestEnd();
				// A page that failed or came back empty is asked for again on the next pull-up.
				if (!loaded && page > 1) {
					// Example: a pull-up moves page from 2 to 3; if that request yields no
					// records, page returns to 2, so the next pull-up asks for 3 again.
					page--;
				}
				// Both completions are called because the same callback serves pull-down, pull-up
				// and broadcast reloads.
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				AnimeUtil.setNoDataEmptyView("通话记录为空", R.drawable.community_dynamic_empty, context, listview, true, null);
			}
		});
	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Sets page directly instead of going through fragementOnResume, so mIsStart keeps
		// whatever value the last pull left.
		page = 1;
		buildList();
	}

}
