/*
 * Shows the current user's locally stored NearbyInfo rows as a pull-to-refresh list, then regroups
 * them by an online check that runs off the UI thread. onCreateView wires the views, adapter and
 * refresh listener, then calls fragementOnResume. That path makes sure a row with userId "1"
 * exists before reloading, and pulls in either direction take the same path. refreshAdapter shows
 * the rows newest loginTime first at once, checks each row's online state in the background, and
 * then moves online rows ahead of offline ones. Matching broadcasts call refreshAdapter directly.
 */
package com.mall.serving.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.adapter.RecordAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 记录的fragment
 */
public class RecordFragment extends BaseReceiverFragment {

	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top)
	private View top;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;
	/**
	 * Inner ListView of refreshListView, taken in onCreateView; the adapter and the float-up view
	 * both attach to it.
	 */
	private ListView listview;

	private RecordAdapter adapter;
	/**
	 * Backing list handed to the adapter; reloads clear and refill it in place so the adapter,
	 * which holds this object, sees each change.
	 */
	private List<NearbyInfo> list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_refresh_listview, container, false);
		ViewUtils.inject(this, v);
		listview=refreshListView.getRefreshableView();
		refreshListView.setTimeId(110);
		listview.setDividerHeight(0);
		setView();
		list=new ArrayList<NearbyInfo>();
		adapter=new RecordAdapter(context, list);
		listview.setAdapter(adapter);
		CustomFloatUpView floatUpView=(CustomFloatUpView) Util.getIdView(R.id.floatUpView, v);
		floatUpView.setListView(listview);
		setListener();
		
		// The first load runs only after list, adapter and listener are set, because buildList and
		// refreshAdapter write into them.
		fragementOnResume();
		return v;
	}


	private void setListener() {
		// Pull-down and pull-up both rerun the full fragementOnResume path, so a pull can also
		// re-create the userId "1" row if it is missing.
		PullToRefreshBase.OnRefreshListener refreshListener=new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				isrefresh=true;
				fragementOnResume();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				isrefresh=true;
				fragementOnResume();
			}
		};
		refreshListView.setOnRefreshListener(refreshListener);
	}

	private void setView() {
		top_center.setText("记录");
		top_left.setVisibility(View.VISIBLE);
		top.setVisibility(View.GONE);
	}

	/**
	 * The left header button opens Lin_MainFrame with Configs.isNotify set to true; the right
	 * button has no action.
	 */
	@OnClick({R.id.top_left,R.id.top_right})
	public void click(View v){
		switch(v.getId()){
		case R.id.top_left:
			Configs.isNotify=true;
			Util.showIntent(context, Lin_MainFrame.class);
			break;
		case R.id.top_right:
			break;
		}
	}
	
	boolean isrefresh=false;
	@Override
	public void fragementOnResume() {
		super.fragementOnResume();
		buildList();
	}


	/**
	 * 初始化适配器
	 */
	private void buildList() {
		try {
			// Looks up the current user's row with userId "1"; when none exists, one is built with
			// fixed texts, marked online, stamped with the current time and saved, so the query in
			// refreshAdapter finds it.
			NearbyInfo info=DbUtils.create(App.getContext())
					.findFirst(Selector.from(NearbyInfo.class)
							.where("myUserId", "=", UserData.getUser().getUserId())
							.and("userId", "=",1+""));
			if(info==null){
				info=new NearbyInfo();
				info.setNickName("申请好友记录");
				info.setUserFace("drawable://2130837994");
				info.setUserId(1+"");
				info.setOnline(true);
				info.setMessage("此处可查看好友的申请记录");
				info.setLoginTime(Configs.getNowTime());
				DbUtils.create(App.getContext()).saveBindingId(info);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// refreshAdapter runs even when the lookup or save threw, so the list still reloads.
		refreshAdapter();
	}
	
	private void refreshAdapter() {
		try {
			// orderBy with true sorts loginTime descending, so the newest rows come first; the
			// online sort later keeps this order inside each group.
			List<NearbyInfo> mlist=DbUtils.create(App.getContext())
					.findAll(Selector.from(NearbyInfo.class)
							.where("myUserId", "=", UserData.getUser().getUserId())
							.orderBy("loginTime",true));
			// When findAll returns null, nothing is touched: the list, the adapter and the pull
			// indicators stay as they were.
			if(mlist!=null){
				list.clear();
				list.addAll(mlist);
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				refreshListView.setHasMoreData(false);
				adapter.notifyDataSetChanged();
				// The background task works on a copy plus a parallel boolean array, with
				// states[i] holding the result for snapshot.get(i), so run does not read list
				// while the UI thread may clear and refill it.
				final List<NearbyInfo> snapshot=new ArrayList<NearbyInfo>(list);
				final boolean[] states=new boolean[snapshot.size()];
				Util.asynTask(new IAsynTask() {
					
					@Override
					public void updateUI(Serializable runData) {
						// Skip the result when a later reload has already replaced the rows.
						if(list.size()!=snapshot.size()||!list.containsAll(snapshot)){
							return;
						}
						// Results are applied here on the UI callback rather than in run, so the
						// objects the adapter shows change only on this thread.
						for(int i=0;i<snapshot.size();i++){
							snapshot.get(i).setOnline(states[i]);
						}
						// Collections.sort is stable, so rows keep their loginTime order within
						// each group. Example: lhs online and rhs offline gives 0 - 1 = -1, so lhs
						// goes first; two rows with the same state give 0.
						Collections.sort(snapshot, new Comparator<NearbyInfo>() {
							@Override
							public int compare(NearbyInfo lhs, NearbyInfo rhs) {
								boolean o1 = lhs.isOnline(), o2 = rhs.isOnline();
								return (o1 ? 0 : 1) - (o2 ? 0 : 1);
							}
						});
						list.clear();
						list.addAll(snapshot);
						adapter.notifyDataSetChanged();
					}
					
					@Override
					public Serializable run() {
						for(int i=0;i<snapshot.size();i++){
							NearbyInfo nInfo=snapshot.get(i);
							boolean online;
							// The userId "1" row skips the network check and is marked online;
							// every other row asks AnimeUtil.checkUserOnline with its voip
							// account.
							if(nInfo.getUserId().equals(1+"")){
								online=true;
							}else{
							online=AnimeUtil.checkUserOnline(nInfo.getVoipAccount());
							}
							states[i]=online;
						}
						// run returns null; updateUI reads states instead of runData.
						return null;
					}
				});
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// A null intent is ignored after the base class has handled it.
		if(intent==null){
			return ;
		}
		// These actions reload (the senders use "com.yda.intent.im.recive"), and they do not re-create the userId "1" row.
		if("com.yda.intent.im.recive.record".equals(intent.getAction())||"com.yda.intent.im.recive".equals(intent.getAction())){
			refreshAdapter();
		}
	}


}
