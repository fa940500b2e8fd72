/*
 * Builds the rows of a swipeable list of nearby users, and the mode passed in as type decides how
 * each row looks. Modes 0 and 1 put a header row at position 0 (a random-call banner, or a
 * hobby-tag card) and shift data indexes by one, while modes 4 and 6 map positions straight to
 * list entries. generateView inflates a row, sets its swipe edge and sizes its rear panel.
 * fillValues caches the row's views, binds one NearbyInfo and wires its tap, long-click,
 * double-tap and swipe-button actions. In mode 1, getUserInfoDataByUserId and addTag share the
 * tagStr field to keep the current user's latest tag string while the header toggles the adapter's
 * tag on or off.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SwipeLayout.DoubleClickListener;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.find.FindDynamicUserActivity;
import com.mall.serving.community.activity.find.FindRandomActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.AnimeUtil.OnAnimEnd;
import com.mall.serving.community.util.ConstellationUtil;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.TagUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomNearbyDialog;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FindSwipeListViewAdapter extends BaseSwipeAdapter {


	private Context context;
	private List list;
	/**
	 * Row mode: 0 and 1 add a header row, while 4 and 6 do not. For any other value, fillValues
	 * sets no sections and returns before binding data.
	 */
	private int type;
	/**
	 * Hobby tag title used by the mode-1 header. It is looked up in Configs.tagTitle to pick the
	 * message and background, and it is the segment added to or removed from the user's tags.
	 */
	private String tag;
	/**
	 * Rewritten on each fillValues call; false only for a header row, which gets no details
	 * dialog.
	 */
	private boolean longclick = false;
	
	/**
	 * Count text for the mode-0 banner; setting it changes the banner only when position 0 is next
	 * bound.
	 */
	private String randomPerson="";
	
	/**
	 * 构造函数
	 * @param c
	 * @param list
	 * @param type
	 * @param tag
	 */
	public FindSwipeListViewAdapter(Context c, List list,int type,String tag) {
		context = c;
		this.list = list;
		this.type =type;
		this.tag=tag;
	}
	
	
	public String getRandomPerson() {
		return randomPerson;
	}


	public void setRandomPerson(String randomPerson) {
		this.randomPerson = randomPerson;
	}



	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		System.out.println("generateView");
		View v = LayoutInflater.from(context).inflate(R.layout.community_find_swipe_list_item, null);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
		swipeLayout.setDragEdge(SwipeLayout.DragEdge.Left);
		View ll_bottom3 = v.findViewById(R.id.ll_bottom3);
		// The rear panel is the screen width minus 80dp converted to pixels, so a strip of the
		// front view stays visible when the row is swiped open.
		ll_bottom3.setLayoutParams(new FrameLayout.LayoutParams(Util.getScreenWidth()-Util.dpToPx(80f), FrameLayout.LayoutParams.MATCH_PARENT));
		// When swiping is off, fillValues attaches taps and long clicks to friends_item instead of
		// the whole row.
		if (Configs.version>14) {
			swipeLayout.setSwipeEnabled(true);
		}else {
			swipeLayout.setSwipeEnabled(false);
		}
		return v;
	}

	@Override
	public void fillValues(final int position, final View v) {
		// A view has no tag only on its first bind, so the lookups run once per inflated view and
		// later binds reuse the cache.
		if (v.getTag()==null)
		{
			ViewCache cache = new ViewCache();
			cache.swipeLayout = (SwipeLayout)v.findViewById(getSwipeLayoutResourceId(position));
			cache.tv_find_randdom=(TextView) v.findViewById(R.id.tv_find_randdom);
			cache.nearby_random = v.findViewById(R.id.nearby_random);
			cache.esp_item = v.findViewById(R.id.esp_item);
			cache.friends_item = v.findViewById(R.id.friends_item);
			cache.tv_name = (TextView) v.findViewById(R.id.tv_name);
			cache.lv_head = (ImageView) v.findViewById(R.id.lv_head);
			cache.tv_zodiak = (TextView) v.findViewById(R.id.tv_zodiak);
			cache.tv_constellation = (TextView) v.findViewById(R.id.tv_constellation);
			cache.iv_gender = (ImageView) v.findViewById(R.id.iv_gender);
			cache.tv_age = (TextView) v.findViewById(R.id.tv_age);
			cache.tv_city = (TextView)v.findViewById(R.id.tv_city);
			cache.tv_flower_sum = (TextView)v.findViewById(R.id.tv_flower_sum);
			cache.tv_time = (TextView)v.findViewById(R.id.tv_time);
			cache.tv_signature = (TextView)v.findViewById(R.id.tv_signature);
			cache.ll_tags =(LinearLayout)v.findViewById(R.id.ll_tags);
			cache.tv_rankList = (TextView) v.findViewById(R.id.tv_rankList);
			cache.iv_swipe_call = (ImageView) v.findViewById(R.id.iv_swipe_call);
			cache.iv_swipe_friend = (ImageView) v.findViewById(R.id.iv_swipe_friend);
			cache.iv_swipe_dynamic = (ImageView) v.findViewById(R.id.iv_swipe_dynamic);
			cache.iv_swipe_info = (ImageView) v.findViewById(R.id.iv_swipe_info);
			cache.ll_swipe_call =  v.findViewById(R.id.ll_swipe_call);
			
			cache.tv_addtag = (TextView) v.findViewById(R.id.tv_addtag);
			cache.tv_tagMessage = (TextView) v.findViewById(R.id.tv_tagMessage);
			cache.tv_tagTitle = (TextView) v.findViewById(R.id.tv_tagTitle);
			cache.iv_tag = (ImageView) v.findViewById(R.id.iv_tag);
			v.setTag(cache);
			
		}  
		
		ViewCache cache = (ViewCache) v.getTag();
		// Chooses which of the three sections is visible: the random banner, the tag card or the
		// user row.
		switch (type) {
		case 0:
			cache.esp_item.setVisibility(View.GONE);
			if (position==0) {
				cache.nearby_random.setVisibility(View.VISIBLE);
				cache.friends_item.setVisibility(View.GONE);
				cache.tv_find_randdom.setText("有"+randomPerson+"个人在等你，你想和谁通话呢？ ");
			}else {
				cache.nearby_random.setVisibility(View.GONE);
				cache.friends_item.setVisibility(View.VISIBLE);
			}
			cache.nearby_random.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Util.showIntent(context,FindRandomActivity.class);
					
				}
			});
			
			break;
		case 1:
			
			cache.nearby_random.setVisibility(View.GONE);
			if (position==0) {
				cache.esp_item.setVisibility(View.VISIBLE);
				cache.friends_item.setVisibility(View.GONE);
			}else {
				cache.esp_item.setVisibility(View.GONE);
				cache.friends_item.setVisibility(View.VISIBLE);
			}
			// If tag matches no entry in Configs.tagTitle, m stays 0 and the first entry's
			// message, title and background are shown.
			int m=0;
			//获取图片资源id
			for (int i = 0; i < Configs.tagTitle.length; i++) {
				if (tag.equals(Configs.tagTitle[i])) {
					m=i;
					break;
				}
			}
			
			cache.tv_tagMessage.setText(Configs.tagMessage[m]);
			cache.tv_tagTitle.setText(Configs.tagTitle[m]);
			// On OutOfMemoryError the trace is printed and the card keeps its old background; any
			// other exception is ignored.
			try {
				cache.esp_item.setBackgroundResource(Configs.tag_bg[m]);
			} catch (OutOfMemoryError  e) {
				e.printStackTrace();
			}catch (Exception e) {
			}
			// Runs on every mode-1 bind, not only the header, and each response rewrites tagStr
			// and that row's add button.
			getUserInfoDataByUserId(cache);
			
			cache.esp_item.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
				}
			});
			break;
		case 4:
			cache.nearby_random.setVisibility(View.GONE);
			cache.esp_item.setVisibility(View.GONE);
			cache.friends_item.setVisibility(View.VISIBLE);
			break;
		case 6:
			cache.esp_item.setVisibility(View.GONE);
			cache.nearby_random.setVisibility(View.GONE);
			cache.friends_item.setVisibility(View.VISIBLE);
		// Case 6 falls through to default, which only leaves the switch.
		default:
			break;
		}
		
		// Maps the row position to a list index. For example, in mode 0 position 3 shows list
		// entry 2. Position 0 uses p = 0 with longclick false, so the header still binds entry 0
		// into its hidden friends_item.
		int p  = 0; 
		switch (type) {
		case 0:
		case 1:
			if (position>0) {
				p =position-1;
				longclick = true;
			}else {
				longclick = false;
			}
			break;
		case 6:
		case 4:
			p =position;
			longclick = true;
			break;
		default:
			return;
		}

		final NearbyInfo info = (NearbyInfo) list.get(p);
		// Listeners read this final copy because the longclick field is overwritten by the next
		// row's bind.
		final boolean rowLongclick = longclick;
		cache.swipeLayout.setLongClickable(true);
		cache.swipeLayout.setOnDoubleClickListener( new DoubleClickListener() {
			
			@Override
			public void onDoubleClick(SwipeLayout layout, boolean surface) {
				if (rowLongclick) {
					new CustomNearbyDialog(context, info,type).show();	
				}
			}
		});
		
		// The nickname is used, or the user id when it is empty; the result goes through
		// Util.getNo_pUserId here and once more when it is set.
		String name = info.getNickName();
		if (TextUtils.isEmpty(name)) {
			name = Util.getNo_pUserId(info.getUserId());
		}else {
			name = Util.getNo_pUserId(name);
		}
		cache.tv_name.setText(Util.getNo_pUserId(name));


		String distance = info.getDistance();
		String time = info.getLoginTime();
		String time2 = "";
		if (!TextUtils.isEmpty(time)) {
			// Converts the login time between the two patterns before getRecentTime; if there is
			// no time, time2 stays empty.
			time2 = Util.formatDateTime("yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", time);
		}
		cache.tv_time.setText(Util.getRecentTime(time2));
		//有距离时在时间前显示距离
		if (!TextUtils.isEmpty(distance)) {
			// The distance is divided by 1000 and shown to two decimals with a km label: "1534"
			// gives "1.53km|" followed by the recent-time text.
			double dis = Util.getDouble(distance)/1000;
			String disString =String.format("%.2f" ,dis);
			cache.tv_time.setText(disString+"km|"+Util.getRecentTime(time2));
		}
		
		AnimeUtil.getImageLoad().displayImage(info.getUserFace(), cache.lv_head,AnimeUtil.getImageRectOption());
		
		// The literal string "null" counts as missing, so the community label is shown.
		if (TextUtils.isEmpty(info.getCity())||info.getCity().equals("null")) {
			cache.tv_city.setText("互动社区");
		}else {
			cache.tv_city.setText(info.getCity());
		}
		if (!TextUtils.isEmpty(info.getFlowers())) {
			cache.tv_flower_sum.setText(info.getFlowers());
		}else {
			cache.tv_flower_sum.setText("0");
		}
		if (!TextUtils.isEmpty(info.getSignature())) {
			cache.tv_signature.setText(info.getSignature());
		}else {
			cache.tv_signature.setText("遇见阳光灿烂的自己！");
		}
		
		// Any sex text containing 男 gets the boy icon and blue age badge; everything else,
		// including empty, gets the girl icon and pink badge.
		if (!TextUtils.isEmpty(info.getSex())&&info.getSex().contains("男")) {//男
			cache.iv_gender.setImageResource(R.drawable.community_boy);
			cache.tv_age.setBackgroundResource(R.drawable.community_blue_round_shape);
		}else {
			cache.iv_gender.setImageResource(R.drawable.community_girl);
			cache.tv_age.setBackgroundResource(R.drawable.community_pink_round_shape);
		}
		//生成您的星座
		cache.tv_age.setText("");
		// These are cleared first because views are reused; without that, a user with no birthday
		// would keep the previous row's age and signs.
		cache.tv_zodiak.setText("");
		cache.tv_constellation.setText("");
		try {
			if (!TextUtils.isEmpty(info.getBirthday())) {
				// Date.getYear counts from 1900 and getMonth starts at 0, hence the +1900 and +1.
				// On a parse failure, the age and signs stay empty.
				Date date = Configs.sdfFrom2.parse(info.getBirthday());
				int year = date.getYear()+1900;
				// The age is derived from the birth year alone.
				cache.tv_age.setText(ConstellationUtil.date2age(year)+"");
				
				cache.tv_zodiak.setText(ConstellationUtil.date2Zodica(year));
				
				cache.tv_constellation.setText(ConstellationUtil.date2Constellation((date.getMonth()+1), date.getDate()));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		TagUtil.initTag(context,cache.ll_tags,info.getTag());
		
		// One listener serves all four swipe buttons. It plays small_2_big and acts only in end(),
		// choosing the action by the tapped view's id.
		OnClickListener swipeclick = new OnClickListener() {
			
			@Override
			public void onClick(final View view) {
				
				AnimeUtil.startAnimation(context, view,R.anim.small_2_big,new OnAnimEnd() {
					
					@Override
					public void start() {
						
					}
					
					@Override
					public void repeat() {
						
					}
					
					@Override
					public void end() {
						switch (view.getId()) {
						case R.id.iv_swipe_call:
							AnimeUtil.CCPCall(context, info,false);
							break;

						case R.id.iv_swipe_friend:
							DialogUtil.showApplyDialog(context,false ,info);
							break;
						case R.id.iv_swipe_dynamic:
							UserMessageBoard board  = new UserMessageBoard();
							board.setUserId(info.getUserId());
							board.setUserFace(info.getUserFace());
							board.setUserRemark(info.getUserRemark());
							board.setNickName(info.getNickName());
							Util.showIntent(context, FindDynamicUserActivity.class, new String[]{"info"},new Serializable[]{board});
							break;
						case R.id.iv_swipe_info:
							if (type==4) {
								// Only mode 4 passes canCall = 2 to the details screen; the same
								// split is used by the row tap below.
								Util.showIntent(context, FriendsInformationActivity.class, new String[]{"info","canCall"},new Serializable[]{info,2});
							}else {
								Util.showIntent(context, FriendsInformationActivity.class, new String[]{"info"},new Serializable[]{info});
							}
							break;
						}
					}
				});
					
			}
		};
		cache.iv_swipe_call.setOnClickListener(swipeclick);
		cache.iv_swipe_dynamic.setOnClickListener(swipeclick);
		cache.iv_swipe_friend.setOnClickListener(swipeclick);
		cache.iv_swipe_info.setOnClickListener(swipeclick);
		//类型4时显示打电话
		if (type == 4) {
			cache.ll_swipe_call.setVisibility(View.VISIBLE);
		}else {
			cache.ll_swipe_call.setVisibility(View.GONE);
		}
		
		//点击进入详情 
		View item1 ;
		View swipeLayout1;
		// With swiping on, a tap anywhere on the row opens details and the SwipeLayout takes long
		// clicks. Otherwise friends_item takes both.
		if (cache.swipeLayout.isSwipeEnabled()) {
			item1 =v;
			swipeLayout1 = cache.swipeLayout;
			
		}else {
			item1=cache.friends_item;
			swipeLayout1=cache.friends_item;
		}
		OnClickListener infoclick = new OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				if (type==4) {
					Util.showIntent(context, FriendsInformationActivity.class, new String[]{"info","canCall"},new Serializable[]{info,2});
				}else {
					Util.showIntent(context, FriendsInformationActivity.class, new String[]{"info"},new Serializable[]{info});
				}
			}
		};
		item1.setOnClickListener(infoclick);
		swipeLayout1.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				if (rowLongclick) {
					new CustomNearbyDialog(context, info,type).show();
				}
				// Reports the long click as consumed when the dialog is shown.
				return rowLongclick;
			}
		});
				
	}



	@Override
	public int getCount() {
		// A null or empty list gives 0 rows even in modes 0 and 1, so no header shows without
		// data. Otherwise those modes add one: 5 users give 6 rows.
		int i;
		if (list == null || list.size()==0) {
			i=0;
		}else {
			switch (type) {
			case 0:
			case 1:
				i=list.size()+1;
				break;
			default:
				i=list.size();
				break;
			}
		}
		return i;
		
	}
	@Override
	public Object getItem(int position) {
		// Indexes the list directly, while fillValues subtracts one in modes 0 and 1.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * ViewHolder
	 * */
	class ViewCache {
		private SwipeLayout swipeLayout;
		private ImageView iv_swipe_friend,iv_tag,iv_swipe_dynamic,iv_swipe_call,iv_swipe_info;
		private ImageView  lv_head,iv_gender;
		private TextView tv_name,tv_zodiak,tv_constellation,tv_age,tv_city,tv_flower_sum,tv_time,tv_signature,tv_rankList;
		private View nearby_random,esp_item,friends_item, ll_swipe_call;
		private TextView tv_addtag,tv_tagMessage,tv_tagTitle;
		private TextView tv_find_randdom;
		private LinearLayout ll_tags;

	}

	private String tagStr;
	/**
	 * Fetches the signed-in user's own profile, passing the user id twice with the password hash.
	 * On success it stores the tag string and sets the header button to add or delete.
	 */
	private void getUserInfoDataByUserId(final ViewCache cache) {
		NewWebAPI.getNewInstance().getUserInfoDataByUserId(UserData.getUser().getUserId(), UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(),
				new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				CommunityUserInfo info = JsonUtil.getPerson(result.toString()
						, CommunityUserInfo.class);
				tagStr=info.getTag();
				// Matches the tag only as a whole "|_|"-separated segment.
				if (("|_|"+tagStr).contains("|_|"+tag+"|_|")) {
					cache.tv_addtag.setText("删除爱好特长");
					// The button's view tag is the state flag: "" means the tag is present and the
					// next tap deletes it; null means absent and the next tap adds it.
					cache.tv_addtag.setTag("");
				}else {
					cache.tv_addtag.setText("添加爱好特长");
					cache.tv_addtag.setTag(null);
				}
				cache.tv_addtag.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(final View v) {
						AnimeUtil.startAnimation(context, v,R.anim.small_2_big,new OnAnimEnd() {

							@Override
							public void start() {

							}

							@Override
							public void repeat() {

							}

							@Override
							public void end() {
								if (cache.tv_addtag.getTag()==null) {
									// A non-empty tag string with no "|_|" separator makes the add
									// tap do nothing.
									if (!TextUtils.isEmpty(tagStr)&&!tagStr.contains("|_|")) {
										return;
									}
									// String.split drops trailing empty parts, so "a|_|b|_|"
									// counts as 2 tags; at 7 or more, adding is refused.
									String[] tags = tagStr.split("\\|_\\|");
									if (tags.length>=7) {
										Util.show("爱好特长最多7个");
									}else {
										// Appends the tag plus separator, so "a|_|" with tag b
										// becomes "a|_|b|_|".
										addTag(tagStr+tag+"|_|",cache.tv_addtag);
									}
								}else {
									// The removal works by example: "a|_|b|_|" without b gets a
									// leading separator, giving "|_|a|_|b|_|". Replacing "|_|b|_|"
									// with "|_|" gives "|_|a|_|", and substring(3) strips the
									// added prefix to leave "a|_|".
									addTag(("|_|"+tagStr).replace("|_|"+tag+"|_|", "|_|").substring(3),cache.tv_addtag);
								}

							}
						});

					}

				});

			}
		});
	}
	//更新爱好特长标签
	private void addTag(final String tagstr, final TextView vw) {
		// Sends the whole new tag string. On code "200" it stores that string in tagStr and flips
		// the button's flag and text; otherwise it shows the server message, if there is one.
		NewWebAPI.getNewInstance().addTag(UserData.getUser().getUserId(), tagstr, 
				UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				Map<String,String> map = JsonUtil.getNewApiJson(result.toString());
				String message = map.get("message");
				String code  = map.get("code");
				if (code.equals("200")) {
					tagStr = tagstr;
					if (vw.getTag()==null) {
						vw.setTag("");
						vw.setText("删除爱好特长");
					}else {
						vw.setTag(null);
						vw.setText("添加爱好特长");
					}
				}else {
					if (!TextUtils.isEmpty(message)) {
						Util.show(message);
					}
				}
			}
		});
	}
	
}
