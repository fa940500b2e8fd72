/*
 * Shows the rank list, loaded page by page through fragementOnResume, the single loader. mIsStart
 * chooses page 1 (first show, pull-down or a tap on the empty view) or the next page (pull-up).
 * page only advances after an answer with code "200". A page-1 answer replaces the shared list in
 * place, and later pages append to it; the same answer's message goes to the adapter through
 * setRandomPerson. requestEnd closes both pull indicators and sets the empty view.
 */
package com.mall.serving.community.fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
import com.mall.serving.community.adapter.FindListViewAdapter;
import com.mall.serving.community.model.NearbyInfo;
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

/**
 * 榜单: the users with the most flowers, a random-call entry on top.
 */
public class FindRankListFragment extends BaseReceiverFragment {
	/**
	 * Hidden in onCreateView.
	 */
	@ViewInject(R.id.top)
	private View top;
	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;
	private ListView listview;
	private FindListViewAdapter adapter;
	/**
	 * Created in onCreate, before onCreateView builds the adapter over it, and kept when the view
	 * is rebuilt.
	 */
	private List list;
	/**
	 * The last page that loaded successfully.
	 */
	private int page = 1;
	/**
	 * Rows asked for per page.
	 */
	private int size = 20;
	/**
	 * True: the next load asks for page 1; false: it asks for the page after page.
	 */
	private boolean mIsStart = true;
	/**
	 * Only the first onCreateView triggers a load; later view rebuilds keep the rows already held.
	 */
	private boolean isFirst = true;
	/**
	 * Set true by either pull and passed to SoundUtil.playDynamicSound.
	 */
	boolean isrefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_refresh_listview, container, false);
		ViewUtils.inject(this, v);
		top.setVisibility(View.GONE);
		listview = refreshListView.getRefreshableView();
		refreshListView.setTimeId(103);
		// Allows pulling up to load the next page.
		refreshListView.setPullLoadEnabled(true);
		listview.setDividerHeight(0);
		adapter = new FindListViewAdapter(context, list, 3);
		listview.setAdapter(adapter);
		((CustomFloatUpView) Util.getIdView(R.id.floatUpView, v)).setListView(listview);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mIsStart = true;
				isrefresh = true;
				fragementOnResume();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mIsStart = false;
				isrefresh = true;
				fragementOnResume();
			}
		});
		if (isFirst) {
			AnimeUtil.setAnimationEmptyView(context, listview, true);
			fragementOnResume();
			isFirst = false;
		}
		return v;
	}

	@Override
	public void fragementOnResume() {
		super.fragementOnResume();
		final int reqPage;
		// For example, after pages 1 and 2 have loaded, page is 2; a pull-up asks for 3 and a
		// pull-down asks for 1.
		if (mIsStart)
			reqPage = 1;
		else
			reqPage = page + 1;
		NewWebAPI.getNewInstance().getRankList(reqPage + "", size + "", UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
						String message = map.get("message");
						if ("200".equals(map.get("code"))) {
							// Advances only on success, so a failed pull-up asks for the same page
							// again.
							page = reqPage;
							List<NearbyInfo> mlist = JsonUtil.getPersons(map.get("list"), new TypeToken<List<NearbyInfo>>() {
							});
							// Cleared only once page 1 has answered, so the old rows stay visible
							// while it loads and if it fails.
							if (page == 1)
								list.clear();
							// An empty page keeps the existing rows and marks that no more data
							// follows.
							if (mlist != null && mlist.size() > 0) {
								list.addAll(mlist);
								refreshListView.setHasMoreData(true);
								SoundUtil.playDynamicSound(isrefresh);
							} else {
								refreshListView.setHasMoreData(false);
							}
							// Called on every successful page with that page's message text.
							adapter.setRandomPerson(message);
							adapter.notifyDataSetChanged();
						} else if (!TextUtils.isEmpty(message)) {
							Util.show(message);
						}
					}

					@Override
					public void requestEnd() {
						super.requestEnd();
						// Both are completed because the callback does not record which pull
						// started the load.
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						// Set after each request; a tap on it reloads from page 1.
						AnimeUtil.setNoDataEmptyView("榜单为空，点击刷新", R.drawable.community_dynamic_empty, context, listview, true,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mIsStart = true;
										fragementOnResume();
									}
								});
					}
				});
	}
}
