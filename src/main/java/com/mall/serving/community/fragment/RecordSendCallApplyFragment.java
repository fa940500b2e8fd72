/*
 * Lists the current user's locally stored RecordInfo rows whose recordStatus is 2, through
 * RecordDetailAdapter in mode 1. The query runs once from onCreateView. The class does not
 * override fragementOnResume, so it has no reload path of its own.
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
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.util.UserData;
import com.mall.view.App;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发出家客邀请碎片
 */
public class RecordSendCallApplyFragment extends BaseReceiverFragment {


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
		// buildList runs after the adapter is attached, since it fills list and notifies the
		// adapter.
		buildList();
		return v;
	}
	
	
	
	
	/**
	 * 初始化适配器
	 */
	private void buildList() {
		try {
			List<RecordInfo> findAll = DbUtils.create(App.getContext())
					.findAll(Selector.from(RecordInfo.class)
							.where("myUserId", "=", UserData.getUser().getUserId())
							.and("recordStatus", "=", 2));
			// Rows are replaced only when the query returns at least one; a null or empty result
			// keeps whatever list holds, which on the first load is the new empty list.
			if (findAll != null&&findAll.size() > 0) {
				list.clear();
				list.addAll(findAll);
			}
			// notifyDataSetChanged runs in both cases, but is skipped when the query throws.
			adapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	
	

	
	
	
	

}
