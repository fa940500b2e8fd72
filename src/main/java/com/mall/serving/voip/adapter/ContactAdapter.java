/*
 * Feeds the contact list and builds the alphabet index used by a QuickAlphabeticBar. The index is
 * built lazily on the first getView after construction, or after notifyDataSetChanged clears it.
 * It maps the uppercase first letter of each contact's sort key, or "#", to the first list
 * position with that letter. Row 0 is always drawn as a fixed service entry, and other rows show a
 * letter header when their letter differs from the row above. Tapping a row opens contact details,
 * tapping the badge places a call, and a long press opens VoipContactDialog with this adapter and
 * the list.
 */
package com.mall.serving.voip.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.acticity.contact.VoipContactDetailsActivity;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.serving.voip.view.popupwindow.VoipContactDialog;
import com.mall.util.Util;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactAdapter extends NewBaseAdapter<ContactData> {
	// 用来控制CheckBox的选中状况
	private Map<Integer, Boolean> hashMap;

	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private QuickAlphabeticBar alpha;

	public ContactAdapter(Context context, List<ContactData> list, QuickAlphabeticBar alpha) {
		super(context, list);
		this.alpha=alpha;
		
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[list.size()];
		hashMap = new HashMap<Integer, Boolean>(list.size());
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// An empty indexer means either the first draw or cleared data, so the rebuild runs once
		// per data change rather than once per row.
		if(alphaIndexer.size()==0){
			alphaIndexer.clear();
			hashMap.clear();
			sections=new String[list.size()];
			for (int k = 0; k < list.size(); k++) {
				hashMap.put(k, false);
			}
			for (int i = 0; i < list.size(); i++) {
				String name = getAlpha(list.get(i).getSort_Key());

				// Only the first position for each letter is kept, so the list must already be
				// ordered by sort key; for example, keys "ann", "bob", "amy" give A→0 and B→1.
				if (!alphaIndexer.containsKey(name)) {
					alphaIndexer.put(name, i);
				}
			}
			Set<String> sectionLetters = alphaIndexer.keySet();
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			// The sections are sorted, and "#" sorts before the uppercase letters.
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
			alpha.setAlphaIndexer(alphaIndexer);
		}
		ViewCache cache;
		if (v == null) {
			cache = new ViewCache();
			v = inflater.inflate(R.layout.voip_contact_item, null);
			cache.iv_contact_head = (ImageView) v.findViewById(R.id.iv_contact_head);
			cache.tv_contact_name = (TextView) v.findViewById(R.id.tv_contact_name);
			cache.tv_contact_yda = (TextView) v.findViewById(R.id.tv_contact_yda);
			cache.sort_key= (TextView) v.findViewById(R.id.alpha);
			cache.voip_contact_item=v.findViewById(R.id.voip_contact_item);
			v.setTag(cache);
		}else {
			cache = (ViewCache) v.getTag();
		}
		 final ContactData info = list.get(position);
		// Rows are recycled, so visibility is reset on every bind before the row-specific branches
		// below.
		cache.voip_contact_item.setVisibility(View.VISIBLE);
		cache.sort_key.setVisibility(View.VISIBLE);
		cache.tv_contact_name.setText(info.getName());
		// Position 0 always gets the fixed label, no header and a visible badge, whatever its data
		// is.
		if (position == 0) {
			cache.tv_contact_name.setText("示例客服");
			cache.sort_key.setVisibility(View.GONE);
			cache.tv_contact_yda.setVisibility(View.VISIBLE);
		} else {
			final String currentStr = getAlpha(list.get(position).getSort_Key());
			String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getSort_Key()) : " ";
			if (!previewStr.equals(currentStr)) {
				cache.sort_key.setVisibility(View.VISIBLE);
				cache.sort_key.setText(currentStr);
			} else {
				cache.sort_key.setVisibility(View.GONE);
			}
			// Row 1 always shows its header, because row 0 hides its own header even when the two
			// rows share a letter.
			if(position==1){
				cache.sort_key.setVisibility(View.VISIBLE);
				cache.sort_key.setText(currentStr);
			}
			if (!info.isUser()) {
				cache.tv_contact_yda.setVisibility(View.GONE);
			} else {
				cache.tv_contact_yda.setVisibility(View.VISIBLE);
			}
		}
		AnimeUtil.getImageLoad().displayImage(info.getFace(), cache.iv_contact_head, AnimeUtil.getImageRectOption());
		cache.tv_contact_yda.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ids containing the marker go to the ordinary dialer; all others get a
				// PhoneRecordInfo marked as a user for the VoIP call.
				if(info.getUserId().contains("远大商城")){
					Util.doPhone(info.getPhoneNumber(), context);
				}else{
					PhoneRecordInfo recordInfo=new PhoneRecordInfo();
					recordInfo.setFace(info.getFace());
					recordInfo.setName(info.getName());
					recordInfo.setUser(true);
					recordInfo.setPhoneNumber(info.getPhoneNumber());
					 recordInfo.setUserId(info.getUserId());
					VoipCommStaticFunction.callPhone(context, recordInfo, false, false);
				}
			}
		});
		cache.voip_contact_item.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, VoipContactDetailsActivity.class);
				intent.putExtra("info", info);
				intent.putExtra("from", 0);
				context.startActivity(intent);
			}
		});
		cache.voip_contact_item.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new VoipContactDialog(context, info, ContactAdapter.this, list).show();
				return true;
			}
		});

		return v;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing the indexer makes the next getView rebuild the index and the flags for the new
		// data.
		if (alphaIndexer != null) {
			alphaIndexer.clear();
		}
		super.notifyDataSetChanged();
	}

	/**
	 * 获取首字母，英文字母转为大写，其他字符返回"#"
	 * 
	 * @param zhongwen
	 * @return
	 */
	private String getAlpha(String zhongwen) {
		String letter ="#";
		if(zhongwen==null){
			return letter;
		}
		if(zhongwen.trim().length()==0){
			return letter;
		}
		// Only the first trimmed character counts: " bob" gives "B", while a digit or CJK first
		// character gives "#".
		char first = zhongwen.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(first + "").matches()) {
			letter=(first + "").toUpperCase();
			return letter;
		}
		return letter;
	}

	/**
	 * ListView的点击事件
	 */
	public void setSelectedPosition(int position) {
		// 如果Hashmap中的是true则变为false;如果是false则变为true
		hashMap.put(position, !hashMap.get(position));
	}


	/**
	 * Stores the row's subviews in the view tag so recycled rows skip findViewById.
	 */
	class ViewCache {
		ImageView iv_contact_head;
		TextView tv_contact_name;
		TextView sort_key;
		View voip_contact_item;
		TextView tv_contact_yda;
	}
}
