/*
 * Lists blocked users in a ListView, one row per ShieldUserListInfo, and lets the user unblock
 * someone by tapping their row. Each tap checks the network, asks for confirmation, then calls
 * NewWebAPI.quitShieldUser. On a "200" code the entry is removed from the adapter's list and the
 * view is refreshed. getFilter returns a ListFilter, created on first use, that matches on name or
 * type and passes the matches to refreshView.
 */
package com.mall.serving.voip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.model.User;
import com.mall.net.NewWebAPI;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.model.ShieldUserListInfo;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * Title: ShieldAdapter
 * @Package com.mall.serving.voip.adapter
 * Description:屏蔽用户列表的Adapter
 */
public class ShieldAdapter extends NewBaseAdapter<ShieldUserListInfo> implements Filterable{
	
	public ShieldAdapter(Context context, List<ShieldUserListInfo> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the row's cached child views through the view tag, so findViewById runs only when
		// a row is first inflated.
		ViewCache cache;
		if(convertView == null){
			cache = new ViewCache();
			convertView = LayoutInflater.from(context).inflate(R.layout.voip_message_shielduser_item,null);
			
			cache.lv_shield = (ImageView)convertView.findViewById(R.id.lv_shield);
			cache.tv_shield_name = (TextView)convertView.findViewById(R.id.tv_shield_name);
			cache.tv_shield_type = (TextView)convertView.findViewById(R.id.tv_shield_type);
			cache.tv_shield_time = (TextView)convertView.findViewById(R.id.tv_shield_time);
			convertView.setTag(cache);
		}else{
			cache = (ViewCache)convertView.getTag();
		}
		final ShieldUserListInfo info = list.get(position);
		String face = info.getFace();
		// A shielded user ending with the customer-service identifier gets a fixed drawable face
		// instead of the face sent by the server.
		if(info.getShieldUser().endsWith("远大商城")){
			face = "drawable://2130839573";
		}
		AnimeUtil.getImageLoad().displayImage(face, cache.lv_shield, AnimeUtil.getImageRectOption());
		String shieldUser = info.getShieldUser();
		String name = info.getName();
		// With no display name the raw shielded-user id is shown, and the bare customer-service id
		// is then swapped for a fixed label.
		if(Util.isNull(name)){
			name = shieldUser;
		}
		if(name.equals("远大商城")){
			name = "示例客服";
		}
		// A final copy of the shown name, so the click listener can build its confirmation prompt.
		final String hint = name;
		cache.tv_shield_name.setText(name);
		String type = info.getType();
		String time = info.getStartTime();
		String endTime = info.getEndTime();
		// Dates are cut to the part before the first space only when both values contain a space;
		// for example, start "D1 T1" and end "D2 T2" become "D1" and "D2".
		if(time.contains(" ")){
			if(endTime.contains(" ")){
				time = time.split(" ")[0];
				endTime = endTime.split(" ")[0];
			}
		}
		
		// Equal start and end show as one value; otherwise they are joined as a range, for example
		// "D1至D2".
		if(!time.equals(endTime)){
			time += "至"+endTime; 
		}
		
		// The type follows the block word, except for the permanent type, which goes before it.
		String shield = "屏蔽"+type;
		if(type.equals("永久"))
			shield = type+"屏蔽";
		cache.tv_shield_type.setText(shield);
		cache.tv_shield_time.setText(time);
		
		// The listener is replaced on every bind, so a recycled row always acts on the info it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!Util.isNetworkConnected(context)){
					Util.show("没有检测到网络，请检查您的网络连接...", context);
				}else{
					String msg = "是否取消对"+hint+"的信息屏蔽？";
					VoipPhoneUtils.showIntent(msg, context, "确定", "取消", new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							User user = UserData.getUser();
							// Sends the logged-in user's id and MD5 password value together with
							// the shielded user's id.
							NewWebAPI.getNewInstance().quitShieldUser(user.getUserId(), user.getMd5Pwd(), 
									info.getShieldUser(), new WebRequestCallBack() {
								@Override
								public void success(Object result) {
									super.success(result);
									System.out.println(result.toString());
									// A null parse result counts as failure; only code "200"
									// removes the entry, and any other response shows the server
									// message if there is one.
									Map<String, String> map = VoipPhoneUtils.getNewApiJson(result.toString());
									if(map==null){
										Util.show("解除屏蔽失败！", context);
									}else{
										String code = map.get("code");
										String message = map.get("message");
										if(!Util.isNull(code)&&code.equals("200")){
											Util.show("解除屏蔽成功！", context);
											// 删除这个对象

											list.remove(info);
											notifyDataSetChanged();
										}else if(!Util.isNull(message)){
											Util.show(message, context);
										}
									}
									
								}
							});
						}
					}, null);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds one row's child views and is stored as that row's tag.
	 */
	class ViewCache{
		ImageView lv_shield;
		TextView tv_shield_name;
		TextView tv_shield_type;
		TextView tv_shield_time;
	}
	
	/**
	 * Created on the first getFilter call and reused after that.
	 */
	private ListFilter filter;
	@Override
	public android.widget.Filter getFilter() {
		if (filter == null) {
			filter = new ListFilter(list);
		}
		return filter;
	}
	
	class ListFilter extends Filter{
		/**
		 * Keeps the list reference given at creation rather than a copy.
		 */
		private List<ShieldUserListInfo> original;
		public ListFilter(List<ShieldUserListInfo> list) {
			original = list;
		}
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null or empty constraint returns the whole original list.
			if (constraint==null||constraint.length() == 0) {
				results.values = original;
				results.count = original.size();
			} else {
				List<ShieldUserListInfo> mList = new ArrayList<ShieldUserListInfo>();
				for(ShieldUserListInfo shieldInfo : original){
					// The name match is case-sensitive and skips null names; the type match
					// ignores case by upper-casing both sides.
					if ((shieldInfo.getName() != null && shieldInfo.getName().contains(constraint.toString()))||
							shieldInfo.getType().toUpperCase().contains(constraint.toString().toUpperCase()))
					{
						mList.add(shieldInfo);
					}
				}
				results.values = mList;
				results.count = mList.size();
			}
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// publishResults runs on the UI thread, so refreshView can update the views here.
			List<ShieldUserListInfo> mlist = (List<ShieldUserListInfo>) results.values;
			refreshView(mlist);
		}
		
	}
}
