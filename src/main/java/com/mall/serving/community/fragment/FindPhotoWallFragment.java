/*
 * Shows a four-column, pull-to-refresh photo grid of album entries fetched 40 per page from a web
 * API. fragementOnResume runs the base hook and then getAllPhotoWallData, which picks the page
 * from mIsStart, requests it, and replaces (page 1) or appends items in the list the adapter
 * reads. requestEnd steps the page back when nothing was added, ends both refresh directions, and
 * installs a tap-to-reload empty view once. A broadcast with the photo-wall action repeats the
 * load.
 */
package com.mall.serving.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.adapter.FindPhotoWallAdapter;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.SoundUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshGridView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广场照片墙
 * 
 */
public class FindPhotoWallFragment extends BaseReceiverFragment {
	private GridView gridview;
	@ViewInject(R.id.refreshGridView)
	private PullToRefreshGridView refreshGridView;// 刷新
	private FindPhotoWallAdapter adapter;
	/**
	 * Raw list holding AlbumsInfo rows; the same instance is given to the adapter.
	 */
	private List list;
	private int page = 1;// 当前页面页码
	private int size = 40;// 每页大小
	private boolean mIsStart = true;
	/**
	 * Limits the first load and empty-view setup to the first view creation.
	 */
	private boolean isFirst = true;
	boolean isrefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so loaded photos survive the view being inflated again.
		list = new ArrayList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_find_photowall_fragment, container, false);
		ViewUtils.inject(this, v);
		gridview = refreshGridView.getRefreshableView();
		refreshGridView.setPullLoadEnabled(true);
		refreshGridView.setTimeId(104);
		gridview.setNumColumns(4);
		gridview.setPadding(5, 5, 5, 5);
		gridview.setHorizontalSpacing(Util.dpToPx(5.0f));
		gridview.setVerticalSpacing(Util.dpToPx(5.0f));// 垂直间距
		gridview.setVerticalScrollBarEnabled(false);
		adapter = new FindPhotoWallAdapter(context, list, 0);
		gridview.setAdapter(adapter);
		CustomFloatUpView floatUpView = (CustomFloatUpView) Util.getIdView(
				R.id.floatUpView, v);
		floatUpView.setListView(gridview);
		if (isFirst) {
			AnimeUtil.setAnimationEmptyView(context, gridview, true);
			this.fragementOnResume();
			// Inside this branch it always becomes false.
			isFirst = !isFirst;
		}
		setListener();
		return v;
	}

	/**
	 * 事件监听
	 */
	private void setListener() {
		PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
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
		};
		refreshGridView.setOnRefreshListener(refreshListener);
	}

	@Override
	public void fragementOnResume() {
		super.fragementOnResume();
		getAllPhotoWallData();
	}

	/**
	 * 请求广场照片墙数据
	 */
	private void getAllPhotoWallData() {
		// The page is chosen here, so every trigger follows the last mIsStart: after a pull-up, a
		// broadcast or an empty-view tap fetches the next page, not page 1.
		if (mIsStart)
			page = 1;
		else
			page += 1;
		NewWebAPI.getNewInstance().getAllPhotoWallData("" + page, "" + size,
				UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(),
				new WebRequestCallBack() {
					// True only when this page returned at least one item.
					private boolean loaded = false;
					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil
								.getNewApiJson(result.toString());// 新基础数据请求提交的返回值是json
						String message = map.get("message");
						if (map.get("code").equals("200")) {// 获取成功
							String lists = map.get("list");
							if (!TextUtils.isEmpty(lists)) {
								List<AlbumsInfo> mlist = JsonUtil
										.getPersons(lists,
												new TypeToken<List<AlbumsInfo>>() {
												});
								if (mlist.size() > 0) {
									// Page 1 replaces the grid contents; later pages append.
									if (page == 1)
										list.clear();
									list.addAll(mlist);
									loaded = true;
									adapter.notifyDataSetChanged();
									refreshGridView.setHasMoreData(true);
									refreshGridView.setPullLoadEnabled(true);
									SoundUtil.playDynamicSound(isrefresh);
								} else {// 无数据了
									// An empty page stops further pull-up loading.
									refreshGridView.setHasMoreData(false);
									refreshGridView.setPullLoadEnabled(false);
								}
							}
						} else if (!TextUtils.isEmpty(message)) {
							Util.show(message);
						}
					}

					@Override
					public void requestEnd() {
						super.requestEnd();
						// For example, if page 4 adds nothing, page returns to 3 so the next
						// pull-up asks for 4 again.
						if (!loaded && page > 1)
							page--;
						refreshGridView.onPullDownRefreshComplete();// 通知刷新组件刷新结束
						refreshGridView.onPullUpRefreshComplete();
						// The grid view's tag marks that the empty view is installed, so this runs
						// for the first finished request only.
						if (gridview.getTag() == null) {// 初始化
							gridview.setTag("");
							AnimeUtil.setNoDataEmptyView("照片墙为空，点击刷新",R.drawable.community_dynamic_empty, context, gridview, true,new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									AnimeUtil.startAnimation(context, v,R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
										@Override
										public void start() {}

										@Override
										public void repeat() {}

										@Override
										public void end() {
											fragementOnResume();
										}
									});
								}
							});
						}
					}
				});
	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Reloads using the current mIsStart, as in getAllPhotoWallData.
		if (intent.getAction().equals("com.yda.action.photowall"))
			fragementOnResume();
	}
}
