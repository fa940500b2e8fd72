/*
 * Binds call-log entries to rows showing a direction icon, a name or number with a location
 * fallback, a call count and a date. Tapping the record icon opens VoipPhoneRecordActivity with
 * the entry. Tapping elsewhere places a call through VoipCommStaticFunction.callPhone. A long
 * press opens a VoipPhoneDialog that is given this adapter and the backing list.
 */
package com.mall.serving.voip.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.serving.voip.acticity.phone.VoipPhoneRecordActivity;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.popupwindow.VoipPhoneDialog;
import com.mall.util.Util;
import com.mall.view.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PhoneAdapter extends NewBaseAdapter<PhoneRecordInfo>{
	public PhoneAdapter(Context context,List<PhoneRecordInfo> list) {
		super(context,list);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// An out-of-range position returns the recycled view unchanged, which may be null; the
		// check is repeated under the adapter's monitor.
		if(list.size()==0||position>=list.size()){
			return v;
		}
		synchronized (this) {
			if(list.size()==0||position>=list.size()){
				return v;
			}
		}
		
		if (v == null) {
			ViewCache cache = new ViewCache();
			v	= LayoutInflater.from(context).inflate(R.layout.voip_phone_item, null);
			cache.iv_phone_type = (ImageView) v.findViewById(R.id.iv_phone_type);
			cache.tv_phone_name = (TextView) v.findViewById(R.id.tv_phone_name);
			cache.tv_phone_count = (TextView) v.findViewById(R.id.tv_phone_count);
			cache.tv_phone_phoneNumber = (TextView) v.findViewById(R.id.tv_phone_phoneNumber);
			cache.tv_phone_date = (TextView) v.findViewById(R.id.tv_phone_date);
			cache.iv_phone_record = v.findViewById(R.id.iv_phone_record);
			cache.ll_item = v.findViewById(R.id.voip_ll_item);
			
			v.setTag(cache);
		}
		final ViewCache cache = (ViewCache) v.getTag();
		final PhoneRecordInfo info = list.get(position);
		// Types 1, 2 and 3 pick the incoming, outgoing and missed icons; any other type leaves a
		// recycled row's old icon in place.
		if (info.getType() == 1) {
			cache.iv_phone_type.setImageResource(R.drawable.voip_phone_come);
		}else if (info.getType() == 2) {
			cache.iv_phone_type.setImageResource(R.drawable.voip_phone_go);
		}else if (info.getType() == 3) {
			cache.iv_phone_type.setImageResource(R.drawable.voip_phone_missed);
		}
		String name = info.getName();
		String phoneNumber = info.getPhoneNumber();
		// With a name, the name sits above the number. Without one, the number takes the name
		// slot, with "-1" shown as "未知". The slot below then shows the findLocalName lookup for
		// that number, or "未知" when the lookup is empty.
		if(!Util.isNull(name)){
			cache.tv_phone_name.setText(name);
			cache.tv_phone_phoneNumber.setText(phoneNumber);
		}else {
			if (phoneNumber.equals("-1")) {
				phoneNumber = "未知";
			}
			cache.tv_phone_name.setText(phoneNumber);
			String findLocalName = VoipPhoneUtils.findLocalName(phoneNumber,false,context);
			if(Util.isNull(findLocalName)){
				findLocalName = "未知";
			}
			cache.tv_phone_phoneNumber.setText(findLocalName);
		}
		
		cache.tv_phone_count.setText("("+info.getNumber()+")");
		String date = info.getDate();
		
		
		// Stored dates are read as "yyyy-MM-dd HH:mm:ss". A date whose prefix equals today's
		// "yyyy-MM-dd" shows only HH:mm; older ones show month and day.
		date = VoipPhoneUtils.formatDateTime("yyyy-MM-dd HH:mm:ss", "MM月dd日", date);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String toDay = sdf.format(new Date());
		if (info.getDate().startsWith(toDay)) {
			date = VoipPhoneUtils.formatDateTime("yyyy-MM-dd HH:mm:ss", "HH:mm", info.getDate());
		}
		
		cache.tv_phone_date.setText(date);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// One listener serves both views and tells them apart by identity, so any view
				// other than the record icon dials.
				if (view == cache.iv_phone_record) {
					Intent intent = new Intent(context, VoipPhoneRecordActivity.class);
					intent.putExtra("info", info);
					context.startActivity(intent);
				}else {
					VoipCommStaticFunction.callPhone(context, info,false,false);
				}
			}
		}; 
		
		cache.iv_phone_record.setOnClickListener(listener);
		v.setOnClickListener(listener);
		
		v.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new VoipPhoneDialog(context, info, PhoneAdapter.this, list).show();
				// Returning true consumes the long press, so the row's click listener does not
				// also fire.
				return true;
			}
		});
		
		
		return v;
	}
	

	
	class ViewCache{
		TextView tv_phone_name ;
		TextView tv_phone_count ;
		TextView tv_phone_phoneNumber ;
		TextView tv_phone_date ;
		ImageView iv_phone_type ;
		View iv_phone_record, ll_item ;
	}
}
