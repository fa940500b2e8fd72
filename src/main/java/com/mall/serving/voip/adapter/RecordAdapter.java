/*
 * Lists the individual calls behind one call-log entry. Each row shows direction, date, a fixed
 * "本地" label, duration and charge on alternating backgrounds. Tapping a row asks for confirmation
 * through VoipPhoneUtils.showIntent. Confirming deletes the call with CallLogUtil.deleteCallLog,
 * removes it from the backing list and redraws.
 */
package com.mall.serving.voip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.serving.voip.acticity.phone.VoipPhoneRecordActivity;
import com.mall.serving.voip.model.CallPhoneRecordInfo;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.CallLogUtil;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.view.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends NewBaseAdapter<CallPhoneRecordInfo> {

	private PhoneRecordInfo info;
	
	public RecordAdapter(Context context, List<CallPhoneRecordInfo> list,PhoneRecordInfo info) {
		super(context, list);
		this.info = info;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			ViewCache cache = new ViewCache();
			v	= LayoutInflater.from(context).inflate(R.layout.voip_phone_record_item, null);
			cache.tv_record_type = (TextView) v.findViewById(R.id.tv_record_type);
			cache.tv_record_phone_type = (TextView) v.findViewById(R.id.tv_record_phone_type);
			cache.tv_record_date = (TextView) v.findViewById(R.id.tv_record_date);
			cache.tv_record_duration = (TextView) v.findViewById(R.id.tv_record_duration);
			cache.tv_record_money = (TextView) v.findViewById(R.id.tv_record_money);
			cache.iv_record_type = (ImageView) v.findViewById(R.id.iv_record_type);
			v.setTag(cache);
		}
	   	ViewCache cache = (ViewCache) v.getTag();
		
		final CallPhoneRecordInfo data = list.get(position);
		// Only type "2" is shown as outgoing ("呼出"); every other value is shown as incoming
		// ("来电").
		if (data.getType().equals("2")) {//2主叫
			cache.iv_record_type.setImageResource(R.drawable.voip_phone_go);
			cache.tv_record_type.setText("呼出");
		}else {
			cache.iv_record_type.setImageResource(R.drawable.voip_phone_come);
			cache.tv_record_type.setText("来电");
		}
		
		// Start times are read as "yyyy-MM-dd HH:mm:ss". Calls from today show HH:mm; earlier ones
		// show MM-dd HH:mm.
		String date = VoipPhoneUtils.formatDateTime("yyyy-MM-dd HH:mm:ss", "MM-dd HH:mm", data.getStartTime());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String toDay = sdf.format(new Date());
		if (data.getStartTime().startsWith(toDay)) {
			date = VoipPhoneUtils.formatDateTime("yyyy-MM-dd HH:mm:ss", "HH:mm", data.getStartTime());
		}
		cache.tv_record_date.setText(date);
		cache.tv_record_phone_type.setText("本地");
		cache.tv_record_duration.setText(data.getCallTime());
		cache.tv_record_money.setText(data.getCallMoney());
		
		// Set on every bind because rows are recycled: even positions are white and odd ones use
		// voip_bg.
		if (position % 2 == 0) {
			v.setBackgroundResource(R.color.white);
		}else {
			v.setBackgroundResource(R.color.voip_bg);
		}
		
		// Captured so the confirmation names the same time text the row shows.
		final String hintTime = date;
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				VoipPhoneUtils.showIntent("是否删除"+hintTime+"的通话记录？", context, "确定", "取消", new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// Requires the adapter's context to be a VoipPhoneRecordActivity, or this
						// cast throws ClassCastException.
						VoipPhoneRecordActivity context2 = (VoipPhoneRecordActivity) context;
						// The stored log is deleted first, then the in-memory entry is removed and
						// the list redrawn so the row disappears.
						CallLogUtil.deleteCallLog(data); 
						list.remove(data);
						notifyDataSetChanged();
					}
				},null);
			}
		});
		
		return v;
	}

	class ViewCache{
		TextView tv_record_type ;
		TextView tv_record_phone_type ;
		TextView tv_record_date ;
		TextView tv_record_duration ;
		TextView tv_record_money ;
		ImageView iv_record_type ;
	}
}
