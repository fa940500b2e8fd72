/*
 * Binds NearbyInfo users into the find and friends lists, with behaviour chosen by a fixed type.
 * Types 2 and 5 show one friend row per item. Type 3 adds a banner row at position 0, which shows
 * the waiting count and opens the random-call screen, followed by rows ranked with cup
 * backgrounds. Each data row fills in name, login time, avatar, city, flowers, signature, gender,
 * birthday-derived age, zodiac and constellation, and tags. Click handling differs: type 3 opens
 * the profile and shows a dialog on long press, type 2 opens chat and an animated profile, and
 * type 5 attaches none. For any other type the inflated view is returned unbound.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.serving.community.activity.find.FindRandomActivity;
import com.mall.serving.community.activity.friends.FriendChatActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.ConstellationUtil;
import com.mall.serving.community.util.TagUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomFriendDialog;
import com.mall.serving.community.view.dialog.CustomNearbyDialog;
import com.mall.view.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class FindListViewAdapter extends NewBaseAdapter {
	/**
	 * Count shown inside the type-3 banner text; the caller sets it before the list refreshes.
	 */
	private String randomPerson = "";
	/**
	 * Layout mode for the whole adapter; only 2, 3 and 5 are bound in getView.
	 */
	private int type;

	public FindListViewAdapter(Context c, List list, int type) {
		super(c, list);
		this.type = type;
	}

	public String getRandomPerson() {
		return randomPerson;
	}

	public void setRandomPerson(String randomPerson) {
		this.randomPerson = randomPerson;
	}

	@Override
	public int getCount() {
		// A null or empty list gives 0 rows even for type 3, so the banner only appears once there
		// is data.
		if (list == null || list.size() == 0) {
			return 0;
		} else {
			switch (type) {
			case 3:
				// Type 3 has one extra leading row for the banner; 4 items give 5 rows.
				return list.size() + 1;
			default:
				return list.size();
			}
		}
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {

		// Child views are looked up once per inflated view and then reused through the tag.
		if (v == null) {
			ViewCache cache = new ViewCache();
			v = inflater.inflate(R.layout.community_find_list_item, null);
			cache.nearby_random = v.findViewById(R.id.nearby_random);
			cache.tv_find_randdom = (TextView) v
					.findViewById(R.id.tv_find_randdom);
			cache.esp_item = v.findViewById(R.id.esp_item);
			cache.friends_item = v.findViewById(R.id.friends_item);
			cache.tv_name = (TextView) v.findViewById(R.id.tv_name);
			cache.lv_head = (ImageView) v.findViewById(R.id.lv_head);
			cache.tv_zodiak = (TextView) v.findViewById(R.id.tv_zodiak);
			cache.iv_gender = (ImageView) v.findViewById(R.id.iv_gender);
			cache.tv_constellation = (TextView) v
					.findViewById(R.id.tv_constellation);
			cache.tv_age = (TextView) v.findViewById(R.id.tv_age);

			cache.tv_city = (TextView) v.findViewById(R.id.tv_city);
			cache.tv_flower_sum = (TextView) v.findViewById(R.id.tv_flower_sum);

			cache.tv_time = (TextView) v.findViewById(R.id.tv_time);
			cache.tv_signature = (TextView) v.findViewById(R.id.tv_signature);

			cache.ll_tags = (LinearLayout) v.findViewById(R.id.ll_tags);

			cache.tv_rankList = (TextView) v.findViewById(R.id.tv_rankList);

			v.setTag(cache);
		}

		ViewCache cache = (ViewCache) v.getTag();
		// This first switch only picks which of the three sub-layouts is visible; the second
		// switch binds the data.
		switch (type) {
		case 2:
		case 5:
			cache.nearby_random.setVisibility(View.GONE);
			cache.esp_item.setVisibility(View.GONE);
			cache.friends_item.setVisibility(View.VISIBLE);
			break;
		case 3:
			cache.esp_item.setVisibility(View.GONE);
			if (position == 0) {
				cache.nearby_random.setVisibility(View.VISIBLE);
				cache.friends_item.setVisibility(View.GONE);
				cache.tv_find_randdom.setText("有" + randomPerson
						+ "个人在等你，你想和谁通话呢？ ");
			} else {
				cache.nearby_random.setVisibility(View.GONE);
				cache.friends_item.setVisibility(View.VISIBLE);
				cache.tv_time.setVisibility(View.GONE);
				// The rank equals the position because position 0 is the banner. Position 1 shows
				// "1" on a gold cup, 2 on silver, 3 on copper, and 4 or higher on the generic cup.
				cache.tv_rankList.setText(position + "");

				switch (position) {
				case 1:
					cache.tv_rankList
							.setBackgroundResource(R.drawable.community_cup_gold);
					break;
				case 2:
					cache.tv_rankList
							.setBackgroundResource(R.drawable.community_cup_silver);
					break;
				case 3:
					cache.tv_rankList
							.setBackgroundResource(R.drawable.community_cup_copper);
					break;
				default:
					cache.tv_rankList
							.setBackgroundResource(R.drawable.community_cup_other);
					break;
				}
			}
			// The listener is attached on every type-3 row, but the banner is visible only at
			// position 0.
			cache.nearby_random.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.showIntent(context, FindRandomActivity.class);
				}
			});
			break;
		default:
			break;
		}

		switch (type) {
		case 3:
		case 5:
		case 2:
			int p = 0;
			// with type 3 the first row is the random-call entry, so data starts at position 1
			if(type == 3){
				// Position 3 maps to item 2. Position 0, the banner, also maps to item 0, so its
				// hidden friend section is filled from the first item.
				p = position > 0 ? position - 1 : 0;
			}
			if(type == 2 || type ==5){
				p = position;
			}
			// Final so the click listeners below capture this row's item rather than whatever the
			// recycled view shows later.
			final NearbyInfo info = (NearbyInfo) list.get(p);
			View.OnClickListener infoclick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.showIntent(context, FriendsInformationActivity.class,
							new String[] { "info" },
							new Serializable[] { info });
				}
			};
			// Plays the small_2_big animation on the tapped view and opens the profile only when
			// it ends, passing canCall 1 and from 2 along with the info.
			View.OnClickListener infoclick1 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AnimeUtil.startAnimation(context, v,
							R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
								@Override
								public void start() {
								}

								@Override
								public void repeat() {
								}

								@Override
								public void end() {
									Util.showIntent(context,
											FriendsInformationActivity.class,
											new String[] { "info", "canCall",
													"from" },
											new Serializable[] { info, 1, 2 });
								}
							});
				}
			};
			View.OnClickListener chatclick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.showIntent(context, FriendChatActivity.class,
							new String[] { "info" },
							new Serializable[] { info });
				}
			};
			// Type 5 rows get no click handlers here. Long clicks return true, so the press is
			// consumed.
			if (type == 3) {
				cache.friends_item
						.setOnClickListener(infoclick);
				cache.friends_item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new CustomNearbyDialog(context, info, type).show();
						return true;
					}
				});
			} else if (type == 2 ) {
				// In type 2, tapping the avatar opens the animated profile and tapping anywhere
				// else on the row opens the chat.
				cache.lv_head.setOnClickListener(infoclick1);
				cache.friends_item.setOnClickListener(chatclick);
				cache.friends_item.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new CustomFriendDialog(context, info)
								.show();
						return true;
					}
				});
			}

			// The display name falls back from remark to nickname to user id; the chosen value
			// goes through Util.getNo_pUserId when set on the view.
			String name = info.getUserRemark();
			if (Util.isNull(name)) {
				name = info.getNickName();
				if (Util.isNull(name)) {
					name = Util.getNo_pUserId(info.getUserId());
				} else {
					name = Util.getNo_pUserId(name);
				}
			}
			cache.tv_name.setText(Util.getNo_pUserId(name));
			String time = info.getLoginTime();
			String time2 = "";
			// An empty login time leaves time2 as an empty string, which is still passed to
			// getRecentTime.
			if (!TextUtils.isEmpty(time)) {
				time2 = Util.formatDateTime("yyyy/MM/dd HH:mm:ss",
						"yyyy-MM-dd HH:mm:ss", time);
			}
			cache.tv_time.setText(Util.getRecentTime(time2));
			AnimeUtil.getImageLoad().displayImage(info.getUserFace(),
					cache.lv_head, AnimeUtil.getImageRectOption());
			// The avatar filter is applied only for type 2: online users get 1.0f and offline
			// users 0f.
			if (type == 2) {
				if (info.isOnline()) {
					AnimeUtil.setImageViewGray(cache.lv_head, 1.0f);
				} else {
					AnimeUtil.setImageViewGray(cache.lv_head, 0f);
				}
			}
			// A literal "null" string counts as a missing city, just like an empty one, and both
			// get the default label.
			if (TextUtils.isEmpty(info.getCity()) || info.getCity().equals("null")) {
				cache.tv_city.setText("互动社区");
			} else {
				cache.tv_city.setText(info.getCity());
			}
			// Missing flowers show "0" and a missing signature shows a default line, so recycled
			// rows never keep old text.
			if (!TextUtils.isEmpty(info.getFlowers())) {
				cache.tv_flower_sum.setText(info.getFlowers());
			} else {
				cache.tv_flower_sum.setText("0");
			}
			if (!TextUtils.isEmpty(info.getSignature())) {
				cache.tv_signature.setText(info.getSignature());
			} else {
				cache.tv_signature.setText("遇见阳光灿烂的自己！");
			}
			// Only a sex string containing 男 gets the boy icon and blue age badge; anything else,
			// including empty, gets the girl icon and pink badge.
			if (!TextUtils.isEmpty(info.getSex())
					&& info.getSex().contains("男")) {
				cache.iv_gender.setImageResource(R.drawable.community_boy);
				cache.tv_age.setBackgroundResource(R.drawable.community_blue_round_shape);
			} else {
				cache.iv_gender.setImageResource(R.drawable.community_girl);
				cache.tv_age.setBackgroundResource(R.drawable.community_pink_round_shape);
			}
			// Date.getYear counts from 1900 and getMonth from 0. For example, 1990-05-12 gives
			// year 1990, month 5, day 12. If the birthday is empty or fails to parse, age, zodiac
			// and constellation are left blank.
			cache.tv_age.setText("");
			cache.tv_zodiak.setText("");
			cache.tv_constellation.setText("");
			// The three fields are cleared first, so a recycled row never keeps the previous
			// user's age, zodiac or constellation when the birthday is missing or fails to parse.
			try {
				if (!TextUtils.isEmpty(info.getBirthday())) {
					Date date = Configs.sdfFrom2.parse(info.getBirthday());
					// Age and zodiac depend only on the year; month and day are used only for the
					// constellation.
					int year = date.getYear() + 1900;
					cache.tv_age.setText(ConstellationUtil.date2age(year) + "");
					cache.tv_zodiak.setText(ConstellationUtil.date2Zodica(year));
					cache.tv_constellation
							.setText(ConstellationUtil.date2Constellation(
									date.getMonth() + 1, date.getDate()));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Tags are rebuilt into ll_tags on every bind from this item's tag value.
			TagUtil.initTag(context, cache.ll_tags, info.getTag());
			break;
		default:
			break;
		}

		return v;
	}

	/**
	 * Holder for one row's child views, stored as the row view's tag.
	 */
	class ViewCache {
		private View nearby_random;
		private View esp_item;
		private View friends_item;
		private TextView tv_find_randdom;
		private ImageView lv_head;
		private TextView tv_zodiak;
		private TextView tv_constellation;
		private TextView tv_age;
		private TextView tv_name;
		private TextView tv_city;
		private TextView tv_time;
		private TextView tv_flower_sum;
		private TextView tv_signature;
		private ImageView iv_gender;
		private LinearLayout ll_tags;
		private TextView tv_rankList;
	}
}
