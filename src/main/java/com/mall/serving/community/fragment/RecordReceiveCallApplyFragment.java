/*
 * Loads the current user's friend verification records from the server once, when the view is
 * created, and shows them through RecordDetailAdapter in mode 0. buildList sends the user id and
 * MD5 password to getVerificationFriend. The success callback parses the reply into a map and, for
 * code "200" with a non-empty list, replaces the rows in place. The class does not override
 * fragementOnResume, so it has no reload path of its own.
 */
package com.mall.serving.community.fragment;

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
import com.mall.serving.community.adapter.RecordDetailAdapter;
import com.mall.serving.community.model.RecordReceiveInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接收家客邀请碎片
 */
public class RecordReceiveCallApplyFragment extends BaseReceiverFragment {

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.top)
	private View top;
	
	private RecordDetailAdapter adapter;
	private List<RecordReceiveInfo> list;
	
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
		list=new ArrayList<RecordReceiveInfo>();
		// The adapter gets this fragment as well as the shared list, which buildList later clears
		// and refills.
		adapter=new RecordDetailAdapter(context, list,0,this);
		listview.setAdapter(adapter);
		CustomFloatUpView floatUpView=(CustomFloatUpView) Util.getIdView(R.id.floatUpView, v);
		floatUpView.setListView(listview);
		buildList();
		return v;
	}
	
	
	
	
	private void buildList() {
		NewWebAPI.getNewInstance()
		.getVerificationFriend(UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd()
				,new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map=JsonUtil.getNewApiJson(result.toString());
				// Only code "200" is handled; any other code, and a "200" reply with an empty
				// list, leaves the current rows and shows no message.
				if(map.get("code").equals("200")){
					String message=map.get("message");
					String lists=map.get("list");
					if(!TextUtils.isEmpty(lists)){
						// The server message is shown only together with a non-empty list.
						if(!TextUtils.isEmpty(message)){
							Util.show(message);
						}
						if(!TextUtils.isEmpty(lists)){
							List<RecordReceiveInfo> mlist=JsonUtil.getPersons(lists, new TypeToken<List<RecordReceiveInfo>>(){});
							// A null parse result keeps the previous rows.
							if(mlist!=null){
								list.clear();
								list.addAll(mlist);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		});
	}
	
	
	

	
	

	

}
