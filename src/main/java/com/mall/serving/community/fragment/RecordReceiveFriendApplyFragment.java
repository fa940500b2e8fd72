/*
 * Shows incoming friend applications fetched from the server, with an animated empty view before
 * the first load and a no-data view once a request ends. onCreateView builds the list and adapter
 * and, while the view tag is unset, starts the animation and calls fragementOnResume. Every later
 * resume also goes through fragementOnResume and fetches again through getVerificationFriend. A
 * "200" reply with a non-empty list replaces the rows; any other code shows the server message.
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
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 接收好友申请碎片
 */
public class RecordReceiveFriendApplyFragment extends BaseReceiverFragment {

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
		adapter=new RecordDetailAdapter(context, list,0,this);
		listview.setAdapter(adapter);
		CustomFloatUpView floatUpView=(CustomFloatUpView) Util.getIdView(R.id.floatUpView, v);
		floatUpView.setListView(listview);
		// The view tag marks that the first load has started; while it is null the empty-view
		// animation and the load run, and then it is set to an empty string.
		if(v.getTag()==null){
			AnimeUtil.setAnimationEmptyView(context, listview, true);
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
	
	private void buildList() {
		NewWebAPI.getNewInstance()
		.getVerificationFriend(UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd()
				,new WebRequestCallBack() {
					@Override
					public void success(Object result) {
				super.success(result);
				Map<String, String> map=JsonUtil.getNewApiJson(result.toString());
				// message is read before the code check because it is shown only on the non-200
				// branch.
				String message=map.get("message");
				// A "200" reply with an empty or missing list keeps the current rows unchanged.
				if(map.get("code").equals("200")){
					String lists=map.get("list");
					if(!TextUtils.isEmpty(lists)){
						if(!TextUtils.isEmpty(lists)){
							List<RecordReceiveInfo> mlist=JsonUtil.getPersons(lists, new TypeToken<List<RecordReceiveInfo>>(){});
							if(mlist!=null){
								list.clear();
								list.addAll(mlist);
								adapter.notifyDataSetChanged();
							}
						}
					}
				}else{
					if(!TextUtils.isEmpty(message)){
						Util.show(message);
					}
				}
			}
					
					@Override
					public void requestEnd() {
						super.requestEnd();
						AnimeUtil.setNoDataEmptyView("暂无好友申请...",R.drawable.community_dynamic_empty , context, listview, true,null);
					}
		});
	}
	
	
	

	
	

	

}
