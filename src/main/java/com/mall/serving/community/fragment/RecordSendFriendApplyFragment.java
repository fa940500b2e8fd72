/*
 * Lists the current user's locally stored RecordInfo rows whose recordStatus is 0, through
 * RecordDetailAdapter in mode 1. It shows an animated empty view before the first load and a
 * no-data text after each load. onCreateView sets up the adapter and, while the view tag is unset,
 * runs the first load through fragementOnResume. Later resumes run buildList again.
 */
package com.mall.serving.community.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.serving.community.adapter.RecordDetailAdapter;
import com.mall.serving.community.model.RecordInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发出好友申请碎片
 */
public class RecordSendFriendApplyFragment extends BaseReceiverFragment {


	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.top)
	private View top;
	private RecordDetailAdapter adapter;
	private List<RecordInfo> list;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_find_listview2, container, false);
		ViewUtils.inject(this, v);
		top.setVisibility(View.GONE);
		list=new ArrayList<RecordInfo>();
		adapter=new RecordDetailAdapter(context, list,1,this);
		listview.setAdapter(adapter);
		CustomFloatUpView floatUpView=(CustomFloatUpView) Util.getIdView(R.id.floatUpView, v);
		floatUpView.setListView(listview);
		// The tag set below marks that the first load has run for this view.
		if(v.getTag()==null){
			AnimeUtil.setAnimationEmptyView(context, listview, false);
			fragementOnResume();
			v.setTag("");
		}
		return v;
	}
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
			// Clearing before the query means a null or empty result empties the list instead of
			// keeping old rows.
			list.clear();
			List<RecordInfo> findAll = DbUtils.create(App.getContext())
					.findAll(Selector.from(RecordInfo.class)
							.where("myUserId", "=", UserData.getUser().getUserId())
							.and("recordStatus", "=", 0));
			if (findAll != null&&findAll.size() > 0) {
				list.addAll(findAll);
			}
			adapter.notifyDataSetChanged();
			// The no-data view is set after every query that does not throw, whether rows were
			// found or not.
			AnimeUtil.setNoDataEmptyView("暂未发出好友申请...",R.drawable.community_dynamic_empty , context, listview, true,null);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	

	
	
	
	

}
