/*
 * Lists cities with section headers. A type 0 row is the GPS-located city, type 1 rows are hot
 * cities, and type 2 rows are grouped by the first letter of their pinyin. The constructor maps
 * each letter, or "#" for other rows and non-letter pinyin, to the first list position holding it,
 * and gives that map to the QuickAlphabeticBar. getView shows a header only on the first row of a
 * group. Tapping a city returns its name to the hosting Activity and finishes it.
 */
package com.mall.serving.community.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mall.serving.community.model.CityInfo;
import com.mall.serving.voip.adapter.NewBaseAdapter;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class LocationCityAdapter extends NewBaseAdapter<CityInfo> {
	
	private String [] sections;
	private QuickAlphabeticBar alpha;
	private Map<Integer,Boolean> hashMap ;
	private HashMap<String, Integer> alphaIndexer;//存放存在的汉语拼音首字母和与之对应的列表位置

	/**
	 * 构造函数
	 * @param c
	 * @param list
	 * @param alpha
	 */
	public LocationCityAdapter(Context c,List<CityInfo> list,QuickAlphabeticBar alpha) {
		super(c,list);
		this.alpha = alpha;
		alphaIndexer = new HashMap<String, Integer>();  
		sections = new String[list.size()];
		hashMap = new HashMap<Integer, Boolean>(list.size());
		alphaIndexer.clear();  
		hashMap.clear();
		 sections = new String[list.size()];
		 
		 for (int k = 0; k < list.size(); k++) { 
			 //先初始化hashmap 值全部为false	
			 hashMap.put(k, false);
		 }
		 for (int i = 0; i < list.size(); i++) { 
			 CityInfo info = list.get(i);
			 // Every non-type-2 row shares the "#" key, which keeps the first such position.
			 if (info.getCity_type()==2) {
				 //获取字母
				 String name = getAlpha(list.get(i).getPinyin());
				 if (!alphaIndexer.containsKey(name)) {
					 //取字母汉字首拼
					 alphaIndexer.put(name, i);
				 }
			 }else {
				 if (!alphaIndexer.containsKey("#")) {
					 alphaIndexer.put("#", i);
				 }
			 }
		 }
		 Set<String> sectionLetters = alphaIndexer.keySet();  
		 // 将list转为数组  
		 ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);  
		 // Natural string order puts "#" before the letters.
		 Collections.sort(sectionList);  
		 sections = new String[sectionList.size()];  
		 sectionList.toArray(sections);
		 alpha.setAlphaIndexer(alphaIndexer);
	}
	
	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewCache cache;
		if (v==null) {
			cache = new ViewCache();
			v = inflater.inflate(R.layout.community_location_city_item, null);
			cache.tv_city = (TextView)v.findViewById(R.id.tv_city);
			cache.sort_key = (TextView)v.findViewById(R.id.alpha);
			v.setTag(cache);
		}
		cache = (ViewCache) v.getTag();
		
		final CityInfo info = list.get(position);
		switch (info.getCity_type()) {
		case 0 :
			cache.sort_key.setVisibility(View.VISIBLE);
			cache.sort_key.setText("GPS定位城市");
			break;
		case 1:
			// The "热门城市" header shows only on a hot city whose previous row is not also a hot
			// city.
			CityInfo cityInfo =  list.get(position-1);
			if (cityInfo.getCity_type()!=1) {
				cache.sort_key.setVisibility(View.VISIBLE);
				cache.sort_key.setText("热门城市");
			}else {
				cache.sort_key.setVisibility(View.GONE);
			}
			break;
		case 2:
			String currentStr=getAlpha(list.get(position).getPinyin());
			String previewStr;
			if (position - 1 >= 0) {
				previewStr = getAlpha(list.get(position - 1).getPinyin());
			} else {
				// The first row is compared against a space, so it always shows its letter header.
				previewStr = " ";
			}
			if (!previewStr.equals(currentStr)) {
				cache.sort_key.setVisibility(View.VISIBLE);
				cache.sort_key.setText(currentStr);
			} else {
				cache.sort_key.setVisibility(View.GONE);
			}
			break;
		}
		
		cache.tv_city.setText(info.getAreaName());
		cache.tv_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The context must be the Activity that started this list. It receives result code
				// 0 with the chosen name under "city".
				Activity ac =(Activity) context;
				Intent in = new Intent();
				in.putExtra("city",  info.getAreaName());
				ac.setResult(0, in);
				ac.finish();
			}
		});
		
		
		return v;
	}
	
	 private String getAlpha(String zhongwen){
		 String s="#";
		 if (zhongwen==null) {
			 s = "#";
		 }else if (zhongwen.trim().length()==0) {
			 s ="#";
		 }else {
			 // Only the first non-blank character counts: "beijing" gives "B", while "1abc" or an
			 // empty string gives "#".
			 char c = zhongwen.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			s= pattern.matcher(c+"").matches()?(c+"").toUpperCase():"#";
		} 
		 return s;
	 }
	/**
	 * 改变选择状态
	 * @param position
	 */
	public void setSelectedPosition(int position) { 
		// Toggles the flag stored for position, which starts false for positions 0 to size-1.
		hashMap.put(position, !hashMap.get(position));
	}
	/*
	 * viewHolder
	 * */
    class ViewCache{
    	/**城市名称*/
		TextView tv_city;
		/**字母*/
		TextView sort_key;
	}
	
}
