/*
 * An adapter that lists express companies under alphabetical section headers keyed by the first
 * letter of each company's no. The constructor hands Util.asynTask a task that fills alphaIndexer
 * with the first index for each letter and builds a sorted sections array. The task's updateUI
 * callback then passes the indexer to the QuickAlphabeticBar. Tapping a row stores that company in
 * the database with type 1 if no such row exists, then returns it to the calling Activity and
 * closes it. Headers appear wherever the letter changes, so the list must be grouped by letter to
 * show one header per letter.
 */
package com.mall.serving.query.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.Util;
import com.mall.serving.query.model.ExpressageCompanyInfo;
import com.mall.serving.voip.adapter.NewBaseAdapter;
import com.mall.serving.voip.view.alphabeticbar.QuickAlphabeticBar;
import com.mall.view.App;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ExpressageComAdapter extends NewBaseAdapter<ExpressageCompanyInfo> {

	private Map<Integer, Boolean> hashMap;
	private String[] sections;
	private HashMap<String, Integer> alphaIndexer;
	private QuickAlphabeticBar alpha;

	@SuppressWarnings("unchecked")
	public ExpressageComAdapter(final Context c, final List<ExpressageCompanyInfo> list, final QuickAlphabeticBar alpha) {
		super(c, list);
		this.alpha = alpha;
		alphaIndexer = new HashMap<String, Integer>();
		sections = new String[list.size()];
		hashMap = new HashMap<Integer, Boolean>(list.size());
		alphaIndexer.clear();
		hashMap.clear();
		sections = new String[list.size()];
		Util.asynTask(new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				alpha.setAlphaIndexer(alphaIndexer);
			}

			@Override
			public Serializable run() {
				// Every position starts as false in hashMap, and setSelectedPosition later toggles
				// these flags.
				for (int k = 0; k < list.size(); k++) {
					hashMap.put(k, false);
				}
				for (int i = 0; i < list.size(); i++) {
					ExpressageCompanyInfo info = list.get(i);
					String name = getAlpha(info.getNo());
					// Only the first index seen for each letter is kept. For nos "sf", "sto",
					// "yt", the indexer holds S→0 and Y→2.
					if (!alphaIndexer.containsKey(name)) {
						alphaIndexer.put(name, i);
					}
				}
				Set<String> sectionLetters = alphaIndexer.keySet();

				ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
				// The sort puts "#" before the letters, because '#' comes before 'A' in character
				// order.
				Collections.sort(sectionList);
				sections = new String[sectionList.size()];
				sectionList.toArray(sections);

				return null;
			}
		});

	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewCache cache = null;
		// New rows inflate the layout and store their TextViews in a ViewCache tag. Recycled rows
		// reuse that tag.
		if (v == null) {
			cache = new ViewCache();
			v = inflater.inflate(R.layout.community_location_city_item, null);
			cache.tv_city = (TextView) v.findViewById(R.id.tv_city);
			cache.sort_key = (TextView) v.findViewById(R.id.alpha);
			v.setTag(cache);
		}
		cache = (ViewCache) v.getTag();
		final ExpressageCompanyInfo info = list.get(position);

		// 首字母与上一项不同时显示分组字母
		String currentStr = getAlpha(list.get(position).getNo());
		// Row 0 compares against " ", which getAlpha never returns, so the first row always shows
		// its header.
		String previewStr = (position - 1) >= 0 ? getAlpha(list.get(position - 1).getNo()) : " ";
		if (!previewStr.equals(currentStr)) {
			cache.sort_key.setVisibility(View.VISIBLE);
			cache.sort_key.setText(currentStr);
		} else {
			cache.sort_key.setVisibility(View.GONE);
		}
		cache.tv_city.setText(info.getCom());
		cache.tv_city.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The company is saved only when no type-1 row with the same no already
					// exists, so repeated taps store it once. A DbException is printed, and the
					// result is still returned.
					ExpressageCompanyInfo ttinfo = DbUtils.create(App.getContext()).findFirst(Selector.from(ExpressageCompanyInfo.class).where("type", "=", 1).and("no", "=", info.getNo()));
					if (ttinfo == null) {
						info.setType(1);
						DbUtils.create(App.getContext()).saveBindingId(info);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
				// The context must be an Activity, because the result is sent back with code 100
				// under the extra "info".
				Activity ac = (Activity) context;
				Intent intent = new Intent();
				intent.putExtra("info", info);
				ac.setResult(100, intent);
				ac.finish();
			}
		});
		return v;
	}

	/**
	 * Returns the uppercased first character of the trimmed string when it is an ASCII letter, and
	 * "#" otherwise. A null or blank input also gives "#". For example, " yto" gives "Y" and "3x"
	 * gives "#".
	 */
	private String getAlpha(String zhongwen) {

		String s = null;
		if (zhongwen == null) {
			s = "#";
		} else if (zhongwen.trim().length() == 0) {
			s = "#";
		} else {
			char c = zhongwen.trim().substring(0, 1).charAt(0);
			// 正则表达式，判断首字母是否是英文字母
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				s = (c + "").toUpperCase();
			} else {
				s = "#";
			}
		}

		return s;
	}

	/**
	 * Flips the stored flag for the given position between true and false.
	 */
	public void setSelectedPosition(int position) {
		hashMap.put(position, hashMap.get(position) ? false : true);
	}

	/**
	 * Holds the header and name TextViews of one row so that recycled views skip findViewById.
	 */
	class ViewCache {

		TextView sort_key;
		TextView tv_city;

	}

}
