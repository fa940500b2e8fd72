/*
 * Lists contacts that match a search and highlights the first matching run in blue. In numeric
 * mode the run is found in the phone number; otherwise it is found in the letters of the sort key,
 * which then replace the number in the second text view. The setters only change fields read in
 * getView, so they take effect on the next bind. In contact mode the whole row opens
 * VoipContactDetailsActivity. Otherwise the row body dials the contact and the side icon opens the
 * details.
 */
package com.mall.serving.voip.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.acticity.contact.VoipContactDetailsActivity;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.view.R;

import java.util.List;

public class PhoneFilterAdapter extends NewBaseAdapter<ContactData>{

	private boolean isContact = true, isNumeric = false;//是否是联系人,是否是数字键盘
	
	private String filterString = "";//过滤出来的字段
	
	public PhoneFilterAdapter(Context context,List<ContactData> list) {
		super(context, list);
	}

	/**
	 * 设置是否是数字键盘
	 * @param isNumeric
	 */
	public void setNumeric(boolean isNumeric) {
		this.isNumeric = isNumeric;
	}
	
	/**
	 * 设置过滤的字段
	 * @param filterString
	 */
	public void setFilterString(String filterString) {
		this.filterString = filterString;
	}
	
	/**
	 * 设置是否是联系人
	 * @param isContact
	 */
	public void setContact(boolean isContact) {
		this.isContact = isContact;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		if (v == null) {
			ViewCache cache = new ViewCache();
			v	= LayoutInflater.from(context).inflate(R.layout.voip_filter_item, null);
			cache.ll_filter_item = v.findViewById(R.id.ll_filter_item);
			cache.iv_filter_item = v.findViewById(R.id.iv_filter_item);
			cache.tv_filter_name = (TextView) v.findViewById(R.id.tv_filter_name);
			cache.tv_filter_phoneNumber = (TextView) v.findViewById(R.id.tv_filter_phoneNumber);
			cache.iv_filter_head = (ImageView) v.findViewById(R.id.iv_filter_head);
			v.setTag(cache);
		}
		ViewCache cache = (ViewCache) v.getTag();
		
		final ContactData info = list.get(position);
		final String name = info.getName();
		final String phoneNumber = info.getPhoneNumber() ;
		
		// Sends the whole contact to the details screen under the key "info".
		View.OnClickListener listener1 = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, VoipContactDetailsActivity.class);
				intent.putExtra("info", info);
				context.startActivity(intent);
			}
		};
		
		// Dialling goes through a fresh PhoneRecordInfo that carries only the name and number.
		View.OnClickListener listener2 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneRecordInfo recordInfo = new PhoneRecordInfo();
				recordInfo.setName(name);
				recordInfo.setPhoneNumber(phoneNumber);
				VoipCommStaticFunction.callPhone(context, recordInfo,false,false);
			}
		};
			
		if (isContact) {
			v.setOnClickListener(listener1);	
		}else {
			cache.ll_filter_item.setOnClickListener(listener2);
			cache.iv_filter_item.setOnClickListener(listener1);
		}
		
		cache.tv_filter_name.setText(name);
		
		if (isNumeric) {
			// Only the first occurrence is coloured: number "13800138000" with filter "800" gives
			// indexOf 2 and a span from 2 to 5.
			if (!filterString.equals("") && phoneNumber.contains(filterString)) {
				SpannableStringBuilder builder = new SpannableStringBuilder(phoneNumber);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.voip_blue_top));
				int indexOf = phoneNumber.indexOf(filterString);
				builder.setSpan(redSpan, indexOf, indexOf + filterString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				cache.tv_filter_phoneNumber.setText(builder);	
			}else {
				cache.tv_filter_phoneNumber.setText(phoneNumber);	
			}
		}else {
			// Matching is case-insensitive on letters only: sort key "Zhang San" becomes
			// "zhangsan", and filter "San" matches at 5, coloured from 5 to 8.
			String sortToString = sortToString(info.getSort_Key()).toLowerCase();
		    String toLowerCase = filterString.toLowerCase();
			if (!filterString.equals("") && sortToString.contains(toLowerCase)) {
							
				SpannableStringBuilder builder = new SpannableStringBuilder(sortToString);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.voip_blue_top));
				int indexOf = sortToString.indexOf(toLowerCase);
				builder.setSpan(redSpan, indexOf, indexOf + filterString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				cache.tv_filter_phoneNumber.setText(builder);	
			}else {
				cache.tv_filter_phoneNumber.setText(sortToString);	
			}
		}
		
		AnimeUtil.getImageLoad().displayImage(info.getFace(), cache.iv_filter_head, AnimeUtil.getImageRectOption());
		
		return v;
	}
	
	
	/**
	 * Keeps only the ASCII letters A to Z and a to z, dropping spaces, digits and other
	 * characters, so "zhang3 san" becomes "zhangsan". A null sort key throws NullPointerException
	 * at toCharArray.
	 */
	public String sortToString(String sort_Key){
		String string = "";
		for (char charAt : sort_Key.toCharArray()) {
			if (charAt >= 65 && charAt <= 90 || charAt >= 97 && charAt <= 122) {//A = 65,a = 97; Z = 90,z = 122;
				string = string + charAt;
			}
		}
		return string;
	}
	
	
	
	class ViewCache{
		View ll_filter_item,iv_filter_item ;
		TextView tv_filter_name ;
		TextView tv_filter_phoneNumber ;
		ImageView iv_filter_head ;
	}
	
}
