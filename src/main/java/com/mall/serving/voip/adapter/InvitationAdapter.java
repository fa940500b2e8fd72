/*
 * Binds contacts to rows of an invitation list, each with a section letter, name, number, head
 * image and a check mark. The constructor maps each initial letter to the first position where it
 * appears and hands that map to the alphabetic bar. getView ticks a row when its toString matches
 * an entry of the shared selectList. A row click adds or removes the contact in that list and then
 * calls setTitleText on the hosting activity. isChecked from setChecked only decides the tick when
 * selectList is empty.
 */
package com.mall.serving.voip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.acticity.more.VoipMoreInvitationActivity;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class InvitationAdapter extends NewBaseAdapter<ContactData> {

	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private boolean isChecked = false;
	
	private String[] sections;// 存放存在的汉语拼音首字母
	
	/**
	 * Holds one entry per position, all false at construction; setSelectedPosition flips them.
	 */
	public Map<Integer, Boolean> hashMap;
	List<ContactData> selectList ;
	public InvitationAdapter(Context context, List<ContactData> list,List<ContactData> selectList,QuickAlphabeticBar alpha) {
		super(context, list);
	  this.selectList = selectList;
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[list.size()];
        // Sized from the list as it is now, so positions added to the list later get no entry.
        hashMap = new HashMap<Integer, Boolean>(list.size());
        for(int k=0;k<list.size();k++){  
        	hashMap.put(k, false);
        } 
		
		// Records the first position of each initial, taken from the sort key, as are the row
		// headers in getView.
		for (int i = 0; i < list.size(); i++) { // 开始的字母
			// 当前汉语拼音首字母
			String currentStr = getAlpha(list.get(i).getSort_Key());
			// 只记录每个首字母第一次出现的位置
			if (!alphaIndexer.containsKey(currentStr)) {
				// Only the first occurrence is kept, so the bar jumps to the earliest row with
				// that letter.
				alphaIndexer.put(currentStr, i);
			}
		}

		Set<String> sectionLetters = alphaIndexer.keySet();

		// sectionList集合专门用于存放现有存在的首字母，对已存放的首字母进行排序
		ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
		// Letters sort by char code, so "#" (35) comes before A to Z; for example keys "wang",
		// "li" and "3k" give ["#", "L", "W"].
		Collections.sort(sectionList);
		sections = new String[sectionList.size()];
		sectionList.toArray(sections);
		// The bar gets the unsorted letter-to-position map, not the sorted sections array.
		alpha.setAlphaIndexer(alphaIndexer);

	}
	
	
	

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		
		if (v == null) {
			ViewCache cache = new ViewCache();

			v	= LayoutInflater.from(context).inflate(R.layout.voip_more_invitation_item, null);
			cache.tv_voip_invitation_name = (TextView) v.findViewById(R.id.tv_voip_invitation_name);
			cache.tv_voip_invitation_phonenumber = (TextView) v.findViewById(R.id.tv_voip_invitation_phonenumber);
			cache.cb_voip_invitation = (CheckBox) v.findViewById(R.id.cb_voip_invitation);
			cache.iv_voip_invitation = (ImageView) v.findViewById(R.id.iv_voip_invitation);
			cache.iv_contact_head = (ImageView) v.findViewById(R.id.iv_contact_head);
			cache.sort_key = (TextView) v.findViewById(R.id.alpha);
			cache.voip_invitation_item = v.findViewById(R.id.voip_invitation_item);
			v.setTag(cache);
		}
		final ContactData data = list.get(position);
		final ViewCache cache = (ViewCache) v.getTag();
		cache.tv_voip_invitation_name.setText(data.getName());
		cache.tv_voip_invitation_phonenumber.setText(data.getPhoneNumber());
		// This default only stands when selectList is empty; any entry there makes the loop below
		// set the tick itself.
		cache.cb_voip_invitation.setChecked(isChecked);
          
		if(isChecked){
			cache.iv_voip_invitation.setImageResource(R.drawable.checkbox_save_on);
		}else{
			cache.iv_voip_invitation.setImageResource(R.drawable.checkbox_save_off);
		}
		// Matches by toString and stops at the first hit; with no hit, the last pass leaves the
		// row unticked.
		for (int i = 0; i < selectList.size(); i++) {
			ContactData showData = selectList.get(i);
			if(data.toString().equals(showData.toString())){
				cache.cb_voip_invitation.setChecked(true);
				cache.iv_voip_invitation.setImageResource(R.drawable.checkbox_save_on);
				break;
			}else{
				cache.cb_voip_invitation.setChecked(false);
				cache.iv_voip_invitation.setImageResource(R.drawable.checkbox_save_off);
			}	
		}
		
		// 当前汉语拼音首字母
		String currentStr = getAlpha(list.get(position).getSort_Key());
		
		// 上一个汉语拼音首字母，如果不存在为“ ”
		String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getSort_Key()) : " ";
		
		// Row 0 is compared with " ", which getAlpha never returns, so the first row always shows
		// its letter. Later rows show one only when their letter differs from the row above.
		if (!previewStr.equals(currentStr)) {
			cache.sort_key.setVisibility(View.VISIBLE);
			cache.sort_key.setText(currentStr);
		} else {
			cache.sort_key.setVisibility(View.GONE);
		}
		AnimeUtil.getImageLoad().displayImage(data.getFace(), cache.iv_contact_head, AnimeUtil.getImageRectOption());
		// A new listener is set on every bind because rows are recycled and must capture the
		// current contact and cache.
		cache.voip_invitation_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			    if (cache.cb_voip_invitation.isChecked()) {
				    cache.cb_voip_invitation.setChecked(false);
				    cache.iv_voip_invitation.setImageResource(R.drawable.checkbox_save_off);
			    	selectList.remove(data);
				} else {
				    cache.cb_voip_invitation.setChecked(true);
				    cache.iv_voip_invitation.setImageResource(R.drawable.checkbox_save_on);
				    selectList.add(data);
				}
				 // Requires the adapter's context to be a VoipMoreInvitationActivity, or this cast
				 // throws ClassCastException.
				 VoipMoreInvitationActivity activity = (VoipMoreInvitationActivity)context;
				 activity.setTitleText();
			}
		});
		
		return v;
	}
	
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * 提取英文的首字母，非英文字母用#代替。
	 * 
	 */
	private String getAlpha(String zhongwen) {

		// Null or blank keys give "#". Otherwise the first character after trimming is tested: "
		// wang" gives "W", "3x" gives "#", and a Chinese character gives "#".
		String str = "";
		if (zhongwen == null) {
			return "#";
		}

		if (zhongwen.trim().length() == 0) {
			return "#";
		}

		char c = zhongwen.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			str = (c + "").toUpperCase();
		} else {
			str = "#";
		}

		return str;
	}
	
	class ViewCache{
		TextView tv_voip_invitation_name ;
		TextView tv_voip_invitation_phonenumber ;
		CheckBox cb_voip_invitation ;
		ImageView iv_voip_invitation ;
		ImageView iv_contact_head ;
		TextView sort_key ;
		View voip_invitation_item ;
	}


	public void setSelectedPosition(int position) {
		// The position must have an entry in hashMap; a missing one returns null and unboxing it
		// throws NullPointerException.
		hashMap.put(position,hashMap.get(position) ? false : true);  
		
	}
}
