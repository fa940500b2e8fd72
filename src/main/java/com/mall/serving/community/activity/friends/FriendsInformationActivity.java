/*
 * Shows a community user's profile, either the signed-in user's own (from == 1) or another user's,
 * passed in as a NearbyInfo extra. onCreate reads the intent, sets up the header, checks
 * friendship when info is present, and loads up to four album photos and two message board posts
 * once. onResume reloads the full profile from the server on every return to fill the detail
 * fields, the completeness percentage and a "hot" score. The fields from, userId, info, userInfo
 * and isFriend are shared by the click handler, the menu and the server callbacks. Those callbacks
 * can rewrite from and userId, so later clicks may route differently from the first ones.
 */
package com.mall.serving.community.activity.friends;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.activity.find.FindDynamicUserActivity;
import com.mall.serving.community.activity.set.SetInformationActivity;
import com.mall.serving.community.activity.set.SetPhotoActivity;
import com.mall.serving.community.adapter.FindInforDynamicAdapter;
import com.mall.serving.community.adapter.FindPhotoWallAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.ConstellationUtil;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.TagUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.InformPopupwindow;
import com.mall.serving.community.view.picviewpager.PicViewpagerPopup;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友信息界面
 */
@ContentView(R.layout.community_friends_information_activity)
public class FriendsInformationActivity extends BaseActivity {

	@ViewInject(R.id.tv_constellation)
	private TextView tv_constellation;
	@ViewInject(R.id.tv_age)
	private TextView tv_age;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_gender)
	private ImageView iv_gender;
	@ViewInject(R.id.tv_flower)
	private TextView tv_flower;
	@ViewInject(R.id.ll_askcall)
	private View ll_askcall;
	@ViewInject(R.id.ll_addfriend)
	private View ll_addfriend;
	@ViewInject(R.id.tv_askcall)
	private TextView tv_askcall;
	@ViewInject(R.id.tv_addfriend)
	private TextView tv_addfriend;
	@ViewInject(R.id.tv_usernumber)
	private TextView tv_usernumber;
	@ViewInject(R.id.tv_role)
	private TextView tv_role;
	@ViewInject(R.id.gridview1)
	private GridView gridview1;
	@ViewInject(R.id.ll_tags)
	private LinearLayout ll_tags;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tr_dosomething)
	private View tr_dosomething;
	@ViewInject(R.id.tr_feelings)
	private View tr_feelings;
	@ViewInject(R.id.tr_sex)
	private View tr_sex;
	@ViewInject(R.id.tr_have)
	private View tr_have;
	@ViewInject(R.id.tr_need)
	private View tr_need;
	@ViewInject(R.id.ll_bottom)
	private View ll_bottom;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.tv_sex)
	private TextView tv_sex;
	@ViewInject(R.id.tv_feelings)
	private TextView tv_feelings;
	@ViewInject(R.id.tv_dosomething)
	private TextView tv_dosomething;
	@ViewInject(R.id.tv_need)
	private TextView tv_need;
	@ViewInject(R.id.tv_have)
	private TextView tv_have;
	@ViewInject(R.id.ll_gender)
	private LinearLayout ll_gender;
	@ViewInject(R.id.tv_gender)
	private TextView tv_gender;
	@ViewInject(R.id.iv_QRCode)
	private ImageView iv_QRCode;
	@ViewInject(R.id.tv_supplement)
	private TextView tv_supplement;
	@ViewInject(R.id.tv_hot)
	private TextView tv_hot;
	@ViewInject(R.id.tv_duration)
	private TextView tv_duration;
	@ViewInject(R.id.tv_like)
	private TextView tv_like;
	@ViewInject(R.id.tv_hate)
	private TextView tv_hate;

	@ViewInject(R.id.tv_photo_empty)
	private TextView tv_photo_empty;
	@ViewInject(R.id.tv_dynamic_empty)
	private TextView tv_dynamic_empty;

	/**
	 * Mode flag. 1 means the signed-in user's own profile and 2 means a confirmed friend; any
	 * other value is treated as another user's profile. It comes from the intent and is changed by
	 * the friendship callback (to 2) and by the profile load (to 1).
	 */
	private int from;
	/**
	 * Viewed user from the "info" extra. The branches for from != 1 in getIntentData, setView and
	 * click read it without a null check.
	 */
	private NearbyInfo info;
	/**
	 * Last profile returned by getUserInfoDataByUserId. It is null until the first successful
	 * load, so the edit screen and the head preview must cope with null.
	 */
	private CommunityUserInfo userInfo;

	/**
	 * Id whose profile, albums and posts are requested. It is reassigned in getIntentData, in the
	 * profile callback and by the dynamic click.
	 */
	private String userId = "";
	private String nickName = "";
	/**
	 * Cached menu. The dismiss listener clears it so the next openMenu builds a new one with the
	 * current isFriend value.
	 */
	private InformPopupwindow popupwindow;
	private boolean isFriend = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, because getIntentData and setView write to the injected
		// views.
		ViewUtils.inject(context);

		// getIntentData sets from, info and userId, which setView and the loaders below depend on.
		getIntentData();
		setView();
		if (info != null) {
			isFriend();
		}

		// Albums and posts load only once, using the userId known at creation. The profile reloads
		// in onResume, so edits made in SetInformationActivity show on return.
		getAlbums();
		getDynamic();

	}

	@Override
	protected void onResume() {
		super.onResume();
		getUserInfoDataByUserId();
	}

	private void setView() {
		if (top_left != null && top_right != null) {
			top_left.setVisibility(View.VISIBLE);
			top_right.setVisibility(View.VISIBLE);
		}
		// Own profile: the title is fixed, the right button becomes a plain edit button, and the
		// bottom call and add-friend bar is hidden.
		if (from == 1) {
			top_center.setText("我的");
			top_right.setText("修改");
			top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			ll_bottom.setVisibility(View.GONE);

			User user = UserData.getUser();
			if (user != null) {
				AnimeUtil.getImageLoad().displayImage(
						UserData.getUser().getUserFace(), iv_head,
						AnimeUtil.getImageRectOption());
				nickName = UserData.getUser().getNickName();
				if (TextUtils.isEmpty(nickName)) {
					// A blank nickname falls back to the id formatted by Util.getNo_pUserId.
					nickName = Util.getNo_pUserId(UserData.getUser()
							.getUserIdNoEncodByUTF8());
				}
				tv_name.setText(nickName);
			}
		} else {
			// Other user: the right button shows a menu icon and the name comes from info, which
			// this branch expects to be set.
			top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.community_find_menu, 0);
			nickName = info.getNickName();
			if (TextUtils.isEmpty(nickName)) {
				nickName = Util.getNo_pUserId(info.getUserId());
			}
		}

		// Runs in both modes. On the own profile the head is replaced by info's face when an info
		// extra was also passed, until the profile load sets it again.
		if (info != null) {
			AnimeUtil.getImageLoad().displayImage(info.getUserFace(), iv_head,
					AnimeUtil.getImageRectOption());
		}
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Without the extra, from stays 0 and the screen is treated as another user's profile.
		if (intent.hasExtra("from")) {
			from = intent.getIntExtra("from", 0);
		}
		if (intent.hasExtra("info")) {
			info = (NearbyInfo) intent.getSerializableExtra("info");
			userId = info.getUserId();
		}

		// Overrides the id taken from info just above: the own profile uses the signed-in user's
		// id, otherwise info's id.
		if (from == 1) {
			userId = UserData.getUser().getUserId();
		} else {
			userId = info.getUserId();
		}

		// A non-null tag on a button means "act directly" rather than "apply first". canCall 1
		// makes both call and chat direct, and 2 makes only the call direct. Any other value shows
		// the call row, but both buttons still open the apply dialog.
		if (intent.hasExtra("canCall")) {
			int canCall = intent.getIntExtra("canCall", 0);
			tv_askcall.setText("立即通话");
			ll_askcall.setVisibility(View.VISIBLE);
			if (canCall == 1) {
				tv_addfriend.setText("立即聊天");
				tv_askcall.setTag(" ");
				tv_addfriend.setTag(" ");
			} else if (canCall == 2) {
				tv_askcall.setTag(" ");
			}
		}
	}

	@OnClick({ R.id.top_right, R.id.iv_head, R.id.ll_askcall, R.id.ll_addfriend,
			R.id.tr_dynamic, R.id.tr_photo })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			// On the own profile the right button edits the profile, passing userInfo even if it
			// has not loaded yet. On any other profile it toggles the menu.
			if (from == 1) {
				Util.showIntent(context, SetInformationActivity.class,
						new String[] { "info" }, new Serializable[] { userInfo });
			} else {
				openMenu();
			}
			break;
		case R.id.iv_head:
			ArrayList<String> arrayList = new ArrayList<String>();
			if (userInfo != null) {
				String userFace2 = userInfo.getUserFace();
				if (!TextUtils.isEmpty(userFace2)) {
					// Strips the "_97" marker from the face URL, for example ".../a_97.jpg"
					// becomes ".../a.jpg". The preview opens only when a face URL exists.
					userFace2 = userFace2.replace("_97", ""); // 头像放大查看
					System.out.println(userFace2);
					arrayList.add(userFace2);
					new PicViewpagerPopup(context, arrayList, 0, true, null);
				}
			}

			break;
		case R.id.ll_askcall: // 立即通话
			// No tag means the users are not yet cleared for calling, so an apply dialog (call
			// variant) is shown. A tag set by canCall or by the friendship check calls directly.
			if (tv_askcall.getTag() == null) {
				DialogUtil.showApplyDialog(context, true, info);
			} else {
				AnimeUtil.CCPCall(context, info, false);
			}
			break;
		case R.id.ll_addfriend: // 添加好友或立即聊天
			// Same tag rule: no tag opens the add-friend apply dialog, and a tag opens the chat
			// screen with info.
			if (tv_addfriend.getTag() == null) {
				DialogUtil.showApplyDialog(context, false, info);
			} else {
				Util.showIntent(context, FriendChatActivity.class,
						new String[] { "info" }, new Serializable[] { info });
			}

			break;
		case R.id.tr_dynamic: // 进入动态界面
			String userFace = null;
			// Overwrites the shared userId. On the own profile it uses the UTF-8-unencoded id, and
			// later album clicks and menu builds see this value.
			if (from == 1) {
				userId = UserData.getUser().getUserIdNoEncodByUTF8();
				userFace = UserData.getUser().getUserFace();
			} else {
				userId = info.getUserId();
				userFace = info.getUserFace();
			}

			UserMessageBoard message = new UserMessageBoard();
			message.setUserId(userId);
			message.setUserFace(userFace);
			// Remark and nickname are added only after the profile has loaded.
			if (userInfo != null) {
				message.setUserRemark(userInfo.getUserRemark());
				message.setNickName(userInfo.getNickName());
			}
			Util.showIntent(context, FindDynamicUserActivity.class,
					new String[] { "info" },
					new Serializable[] { message });
			break;
		case R.id.tr_photo: // 进入相册查看
			Util.showIntent(context, SetPhotoActivity.class, new String[] {
					"userId", "nickName" }, new String[] { userId, nickName });
			break;
		default:
			break;
		}
	}

	/**
	 * 打开菜单
	 */
	private void openMenu() {

		// Built only once per show cycle. A from value of 2 (friendship confirmed) forces the
		// friend variant of the menu.
		if (popupwindow == null) {
			if (from == 2) {
				isFriend = true;
			}
			popupwindow = new InformPopupwindow(context, top_right, userId,
					isFriend);
		}
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupwindow = null;
			}

		});

		// Acts as a toggle: a second press while the menu is visible closes it.
		if (popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			popupwindow.show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware menu key opens the same menu without checking from, so it also works on the
		// own profile. Returning false leaves the key event unconsumed by this method.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			openMenu();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void isFriend() {
		NewWebAPI newInstance = NewWebAPI.getNewInstance();
		// Asks whether the viewed user is a friend of the signed-in user, using the signed-in
		// credentials.
		newInstance.isMyFriend(info.getUserId(), UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {

					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil.getNewApiJson(result
								.toString());
						// Friendship is confirmed only when code is "200" and message is anything
						// but "0". The buttons then become direct call and chat, from becomes 2
						// for the menu, and the photo adapter is told.
						if (map.get("code").equals("200")
								&& !map.get("message").equals("0")) {
							ll_askcall.setVisibility(View.VISIBLE);
							tv_askcall.setText("立即通话");
							tv_addfriend.setText("立即聊天");
							tv_askcall.setTag(" ");
							tv_addfriend.setTag(" ");
							isFriend = true;
							from = 2;
							// The callback may arrive before getAlbums has created the adapter, so
							// it is checked for null.
							if (padapter != null) {
								padapter.setMyFriend(isFriend);
							}
						}
					}
				});

	}

	/**
	 * 获取好友信息
	 */
	private void getUserInfoDataByUserId() {
		NewWebAPI newInstance = NewWebAPI.getNewInstance();
		newInstance.getUserInfoDataByUserId(userId, UserData.getUser()
				.getUserId(), UserData.getUser().getMd5Pwd(),
				new WebRequestCallBack() {

					@Override
					public void success(Object result) {
						super.success(result);
						// If parsing fails but info is known, a placeholder with only the id and
						// nickname is kept. It carries no "200" code, so it falls to the else
						// branch and fills no fields, but later clicks can still use it.
						userInfo = JsonUtil.getPerson(result.toString(),
								CommunityUserInfo.class);

						if (userInfo == null) {
							if (info != null) {
								userInfo = new CommunityUserInfo();
								userInfo.setUserId(info.getUserId());
								userInfo.setNickName(info.getNickName());
							}
						}
						if (userInfo == null) {
							return;
						}

						String code = userInfo.getCode();
						String message = userInfo.getMessage();
						if ("200".equals(code)) {
							String birthday = userInfo.getBirthday();
							String city = userInfo.getCity();
							String constellation = userInfo.getConstellation();
							String doing = userInfo.getDoing();
							String emotion = userInfo.getEmotion();
							String hasResources = userInfo.getHasResources();
							String needResources = userInfo.getNeedResources();
							String nickName = userInfo.getNickName();
							String remark = userInfo.getUserRemark();
							String sex = userInfo.getSex();
							String sexuality = userInfo.getSexuality();
							String signature = userInfo.getSignature();
							String userFace = userInfo.getUserFace();
							String zodiac = userInfo.getZodiac();
							// The server's id replaces userId, and the own-profile check below
							// uses it.
							userId = userInfo.getUserId();
							String flowers = userInfo.getFlowers(); // 鲜花数
							String userNo = userInfo.getUserNo(); // 会员号
							String userLevel = userInfo.getUserLevel(); // 用户等级
							String showLevel = userInfo.getShowLevel(); // 系统角色
							String tag = userInfo.getTag(); // 标签
							String ihate = userInfo.getIhate(); // 悔恨的事
							String ilike = userInfo.getIlike(); // 感恩的事
							String callTime = userInfo.getCallTime(); // 通话时长
							if (TextUtils.isEmpty(ilike)) {
								ilike = "不公开";
							}
							if (TextUtils.isEmpty(ihate)) {
								ihate = "不公开";
							}
							tv_like.setText(ilike);
							tv_hate.setText(ihate);

							// If the loaded profile turns out to be the signed-in user's, the
							// screen switches to own-profile mode and setView runs again.
							if (userId.equals(UserData.getUser()
									.getUserIdNoEncodByUTF8())) {
								from = 1;
								setView();
							}

							// Display name priority is remark, then nickname, then the id.
							// Whichever wins goes through Util.getNo_pUserId for both the name
							// field and the title.
							if (TextUtils.isEmpty(remark)) {
								remark = nickName;
								if (TextUtils.isEmpty(remark)) {
									remark = Util.getNo_pUserId(userId);
								}
							}
							tv_name.setText(Util.getNo_pUserId(remark));
							top_center.setText(Util.getNo_pUserId(remark));

							// A literal "null" string from the server is treated the same as an
							// empty city.
							if (!TextUtils.isEmpty(city)
									&& !city.equals("null")) {
								tv_city.setText(city);
							}
							if (!TextUtils.isEmpty(signature)) {
								tv_sign.setText(signature);
							}
							if (!TextUtils.isEmpty(sexuality)) {
								tv_sex.setText(sexuality);
							}
							if (!TextUtils.isEmpty(birthday)) {
								tv_birthday.setText(birthday);

								Date date;
								try {
									// Date.getYear counts from 1900 and getMonth starts at 0,
									// hence the +1900 and +1. For example, a birthday in March
									// 1990 gives year 1990 and month 3. If parsing fails, the
									// birthday text stays shown but age and constellation keep
									// their previous text.
									date = Configs.sdfFrom2.parse(birthday);
									int year = date.getYear() + 1900;
									tv_age.setText(ConstellationUtil
											.date2age(year) + "");

									String constellationStr = ConstellationUtil
											.date2Constellation(
													date.getMonth() + 1, date.getDate());
									tv_constellation.setText(ConstellationUtil
											.date2Zodica(year)
											+ "  "
											+ constellationStr);

								} catch (ParseException e) {
									e.printStackTrace();
								}


							}

							if (!TextUtils.isEmpty(sex)) {
								tv_gender.setText(sex);
								// Only "女" gets the pink female style; every other non-empty value
								// gets the blue male style.
								if (sex.equals("女")) {
									iv_gender
											.setImageResource(R.drawable.community_girl_white);
									ll_gender
											.setBackgroundResource(R.drawable.community_pink_round_shape);
								} else {
									iv_gender
											.setImageResource(R.drawable.community_boy_white);
									ll_gender
											.setBackgroundResource(R.drawable.community_blue_round_shape);
								}
							}
							if (TextUtils.isEmpty(emotion)) {
								tv_feelings.setText("不公开");
							} else {
								tv_feelings.setText(emotion);
							}
							if (TextUtils.isEmpty(doing)) {
								tv_dosomething.setText("不公开");
							} else {
								tv_dosomething.setText(doing);
							}
							if (TextUtils.isEmpty(needResources)) {
								tv_need.setText("不公开");
							} else {
								tv_need.setText(needResources);
							}
							if (TextUtils.isEmpty(hasResources)) {
								tv_have.setText("不公开");
							} else {
								tv_have.setText(hasResources);

							}

							if (!TextUtils.isEmpty(userNo)) {
								tv_usernumber.setText("会员号：" + userNo);
							}
							if (!TextUtils.isEmpty(showLevel)) {
								tv_role.setText("系统角色：" + showLevel);
							}
							tv_flower.setText(flowers);
							TagUtil.initTag(context, ll_tags, tag);
							AnimeUtil.getImageLoad().displayImage(userFace,
									iv_head, AnimeUtil.getImageRectOption());

							//完整度
							if (TextUtils.isEmpty(callTime)) {
								callTime = "0"; //通话时长 表示未通话
							}
							// The displayed call duration is callTime divided by 60 using integer
							// division, so "150" gives 2 and "59" gives 0.
							int iCall = Util.getInt(callTime) / 60;
							int supplement = computeSupplement(userInfo);
							// Turns the 0..14 field count into a percentage with truncation. For
							// example, 7 filled fields give 0.5 × 100 = 50, and 13 give 92.
							supplement = (int) ((supplement / 14.0) * 100);
							tv_supplement.setText("完整度：" + supplement + "%");
							// Example: callTime "150", flowers "3" and 7 filled fields give 2×10 +
							// 3×10 + 50 = 100.
							int hot = (iCall * 10 )
									+ (Util.getInt(flowers) * 10) + supplement;
							tv_hot.setText(hot + "");
							tv_duration.setText(iCall + "");
						} else {
							// A non-200 reply shows the server message, if it has one, and leaves
							// the fields unchanged.
							if (!TextUtils.isEmpty(message)) {
								Util.show(message);
							}
						}
					}
				});
	}

	/**
	 * 计算完成度（已填写的资料项数，共14项）
	 */
	private int computeSupplement(CommunityUserInfo info) {

		// Counts only the 14 non-empty checks below, so the result ranges from 0 to 14. This
		// matches the 14.0 divisor used by the caller.
		int compute = 0;
		String birthday = info.getBirthday();
		String city = info.getCity();
		String constellation = info.getConstellation();
		String doing = info.getDoing();
		String emotion = info.getEmotion();
		String hasResources = info.getHasResources();
		String needResources = info.getNeedResources();
		String nickName = info.getNickName();
		String remark = info.getUserRemark();
		String sex = info.getSex();
		String sexuality = info.getSexuality();
		String signature = info.getSignature();
		String userFace = info.getUserFace();
		String zodiac = info.getZodiac();
		String flowers = info.getFlowers(); // 鲜花数
		String userNo = info.getUserNo(); // 会员号
		String userLevel = info.getUserLevel(); // 用户等级
		String showLevel = info.getShowLevel(); // 系统角色
		String tag = info.getTag(); // 标签
		String ihate = info.getIhate(); // 悔恨的事
		String ilike = info.getIlike(); // 感恩的事

		if (!TextUtils.isEmpty(birthday)) { // 生日
			compute += 1;
		}
		if (!TextUtils.isEmpty(city)) { // 城市
			compute += 1;
		}
		if (!TextUtils.isEmpty(doing)) { // 在做的事
			compute += 1;
		}
		if (!TextUtils.isEmpty(emotion)) { // 情感
			compute += 1;
		}
		if (!TextUtils.isEmpty(hasResources)) { // 拥有资源
			compute += 1;
		}
		if (!TextUtils.isEmpty(needResources)) { // 需要资源
			compute += 1;
		}
		if (!TextUtils.isEmpty(nickName)) { // 昵称
			compute += 1;
		}
		if (!TextUtils.isEmpty(sex)) { // 性别
			compute += 1;
		}
		if (!TextUtils.isEmpty(sexuality)) { // 取向
			compute += 1;
		}
		if (!TextUtils.isEmpty(signature)) { // 签名（格言）
			compute += 1;
		}
		if (!TextUtils.isEmpty(userFace)) { // 头像
			compute += 1;
		}
		if (!TextUtils.isEmpty(tag)) { // 标签（个性标签）
			compute += 1;
		}
		if (!TextUtils.isEmpty(ihate)) { // 悔恨
			compute += 1;
		}
		if (!TextUtils.isEmpty(ilike)) { // 感恩
			compute += 1;
		}
		return compute;
	}

	/**
	 * Kept as a field so the friendship callback can update the photo adapter's friend flag after
	 * it has been created.
	 */
	FindPhotoWallAdapter padapter;

	/**
	 * 获取相册
	 */
	private void getAlbums() {
		// The adapter and the callback share this same list, so filling it and calling
		// notifyDataSetChanged refreshes the grid.
		final List gridList1 = new ArrayList();
		padapter = new FindPhotoWallAdapter(
				context,
				gridList1, 1);
		// isFriend is usually still false at this point; the friendship callback updates it later.
		padapter.setMyFriend(isFriend);
		gridview1.setAdapter(padapter);

		NewWebAPI newInstance = NewWebAPI.getNewInstance();
		newInstance.getAlbums(userId, UserData.getUser().getUserId(), UserData
				.getUser().getMd5Pwd(), new WebRequestCallBack() {
			@Override
			public void success(
					Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result
						.toString());
				String message = map.get("message");
				// The grid changes only for code "200" with a non-empty list. On any other reply
				// the empty hint stays visible.
				if (map.get("code").equals("200")) {
					String lists = map.get("list");
					if (!TextUtils.isEmpty(lists)) {
						List<AlbumsInfo> mlist = JsonUtil
								.getPersons(
										lists,
										new TypeToken<List<AlbumsInfo>>() {
										});

						if (mlist != null && mlist.size() > 0) {
							// Keeps at most the first four albums. For example, a list of 6 keeps
							// indices 0 to 3.
							gridList1.clear();
							// 最多显示4张
							if (mlist.size() > 4) {
								for (int i = 0; i < 4; i++) {
									AlbumsInfo albumsInfo = mlist
											.get(i);
									gridList1.add(albumsInfo);
								}
							} else {
								gridList1.addAll(mlist);
							}

							padapter.notifyDataSetChanged();
							// The grid appears, and the empty hint hides, only when at least one
							// album arrived.
							gridview1.setVisibility(View.VISIBLE);
							tv_photo_empty.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void requestEnd() {
				super.requestEnd();
			}
		});

	}

	/**
	 * 获取动态
	 */
	private void getDynamic() {
		// The adapter and updateUI share this same list.
		final List gridList = new ArrayList();
		final User user = UserData.getUser();
		final FindInforDynamicAdapter adapter = new FindInforDynamicAdapter(
				context, gridList);
		listview.setDividerHeight(Util.dpToPx(0.5f));
		listview.setAdapter(adapter);

		Util.asynTask(new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				// runData is the HashMap built in run, so this cast matches what run returns.
				if (runData != null) {
					HashMap<String, List<UserMessageBoard>> hashMap = (HashMap<String, List<UserMessageBoard>>) runData;
					List<UserMessageBoard> mlist = hashMap.get("list");

					// Posts are appended, and the list replaces the empty hint only when at least
					// one post came back.
					if (mlist != null && mlist.size() > 0) {
						gridList.addAll(mlist);
						adapter.notifyDataSetChanged();
						listview.setVisibility(View.VISIBLE);
						tv_dynamic_empty.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public Serializable run() {
				// loginUser is sent as an empty value when no user is signed in.
				String loginUser = "";
				if (user != null) {
					loginUser = user.getUserId();
				}
				// Requests only the first page of two posts for userId, whatever userId holds when
				// run executes.
				Web web = new Web("/getUserMessageBoard", "userId=" + userId
						+ "&page=1&size=2&loginUser=" + loginUser);
				List<UserMessageBoard> list = web
						.getList(UserMessageBoard.class);
				HashMap<String, List<UserMessageBoard>> map = new HashMap<String, List<UserMessageBoard>>();
				map.put("list", list);
				return map;
			}
		});

	}

}
