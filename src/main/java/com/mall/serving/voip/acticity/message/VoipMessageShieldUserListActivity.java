/*
 * Shows the current user's message blacklist with a live search box. onCreate binds a
 * ShieldAdapter to the activity's own list before any data arrives, so the fetch only has to
 * append to that list and notify the adapter. Typing filters through the adapter's filter with
 * spaces stripped, and clearing the text restores the full list through refreshView. The fetch
 * runs on a background task using the logged-in user's id and MD5 password, and it drops duplicate
 * blocked users before display.
 */
package com.mall.serving.voip.acticity.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.voip.adapter.ShieldAdapter;
import com.mall.serving.voip.model.ShieldUserListInfo;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@ContentView(R.layout.voip_message_fragment)
public class VoipMessageShieldUserListActivity extends Activity {
	
	@ViewInject(R.id.lv_message) private ListView lv_message;	
	@ViewInject(R.id.top_left)private TextView top_left;
	@ViewInject(R.id.top_center)private TextView top_center;
	@ViewInject(R.id.top_right)private TextView top_right;
	@ViewInject(R.id.voip_no_network)private View voip_no_network;
	@ViewInject(R.id.message_empty) private TextView message_empty;
	@ViewInject(R.id.et_voip_search) private EditText et_voip_search;
	@ViewInject(R.id.tv_voip_search)private TextView tv_voip_search;
	@ViewInject(R.id.iv_voip_search_fork)private ImageView iv_voip_search_fork;

	/**
	 * Holds the full fetched blacklist. The adapter is built over this same object, and the search
	 * box restores the display from it.
	 */
	private List<ShieldUserListInfo> list;
	private ShieldAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
		list = new ArrayList<ShieldUserListInfo>();
		adapter = new ShieldAdapter(this, list);
		message_empty.setText("信息黑名单为空！");
		// The empty view shows its message whenever the list has no rows, including before the
		// fetch completes.
		lv_message.setEmptyView(message_empty);
		lv_message.setAdapter(adapter);
		setListener();
		getShieldUserList();
	}
	
	private void setView(){
		top_center.setText("信息黑名单");
		top_left.setVisibility(View.VISIBLE);
	}
	
	
	@OnClick(R.id.iv_voip_search_fork)
	public void SearchFork(View v){
		// Clearing the text fires onTextChanged with an empty string, which restores the full
		// list.
		et_voip_search.setText("");
	}
	
	
	private void setListener(){
		TextWatcher filterTextWatcher = new TextWatcher() {  
			public void afterTextChanged(Editable s) {}  
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Spaces are removed anywhere in the text, so input made only of spaces counts as
				// empty and shows the whole list.
				String txt = s.toString().replace(" ", "");
				if (!txt.equals("")) {
					tv_voip_search.setVisibility(View.GONE);
					iv_voip_search_fork.setVisibility(View.VISIBLE);
					adapter.getFilter().filter(txt);
				} else {
					tv_voip_search.setVisibility(View.VISIBLE);
					iv_voip_search_fork.setVisibility(View.GONE);
					adapter.refreshView(list);
				}
			}
		};
		et_voip_search.addTextChangedListener(filterTextWatcher);
	}
	
	
	private void getShieldUserList(){
		if(!Util.isNetworkConnected(this))
			Util.show("没有检测到网络，请检查您的网络连接...",this);
		else
			Util.asynTask(this,"正在获取屏蔽列表...",new IAsynTask() {
				@Override
				public Serializable run() {
					// The user id and MD5 password go in the query string, so UserData.getUser()
					// must return a logged-in user here.
					Web web = new Web(Web.getShieldUserList, "userId="+UserData.getUser().getUserId()+"&pwd="+UserData.getUser().getMd5Pwd());
					List<ShieldUserListInfo> list = web.getList(ShieldUserListInfo.class);
					HashMap<String, List<ShieldUserListInfo>> map = new HashMap<String, List<ShieldUserListInfo>>();
					map.put("list", list);
					return map;
				}

				@Override
				public void updateUI(Serializable runData) {
					HashMap<String, List<ShieldUserListInfo>> map = (HashMap<String, List<ShieldUserListInfo>>) runData;
					List<ShieldUserListInfo> mlist = map.get("list");
					if(mlist != null){
						//移除相同的好友
						Set<String> set = new HashSet<String>();
						List<ShieldUserListInfo> newList = new ArrayList<ShieldUserListInfo>();
						// Walking from the end keeps the last entry for each shieldUser and
						// reverses the order. For example, the server list [A1, B, A2] yields [A2,
						// B], because A1 fails set.add.
						for(int i=mlist.size()-1;i>=0;i--){
							final ShieldUserListInfo info = mlist.get(i);
							if(set.add(info.getShieldUser()))
								newList.add(info);
						}
						// Appending to the list the adapter already holds and then notifying it
						// updates the rows without creating a new adapter.
						VoipMessageShieldUserListActivity.this.list.addAll(newList);
						adapter.notifyDataSetChanged();
					}
				}
			});
	}

}
