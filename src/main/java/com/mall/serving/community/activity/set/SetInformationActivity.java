/*
 * Shows and edits the signed-in user's community profile, then saves it to the server. onCreate
 * fills the form from a CommunityUserInfo passed as the "info" extra, or fetches one when the
 * extra is absent. Row clicks open dialogs or child screens. Child screens return values either
 * through onActivityResult (city, signature) or through the static Configs.hobby_type and
 * Configs.hobby, which onResume reads. The userInfo snapshot serves as the baseline for change
 * detection, so that leaving prompts only when something differs. Saving sends up to three
 * requests: signature, tags and the main profile update.
 */
package com.mall.serving.community.activity.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseUpImageActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.customdatapicker.CustomDatePickerDialog;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.dialog.CustomListDialog;
import com.mall.serving.community.view.dialog.GenderDialog;
import com.mall.serving.community.view.dialog.TagDialog;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@ContentView(R.layout.community_set_information_activity)
public class SetInformationActivity extends BaseUpImageActivity {

	@ViewInject(R.id.tr_gender)
	private TableRow tr_gender;
	@ViewInject(R.id.tv_gender)
	private TextView tv_gender;
	@ViewInject(R.id.tr_birthday)
	private TableRow tr_birthday;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.tr_city)
	private TableRow tr_city;
	@ViewInject(R.id.tv_city)
	private TextView tv_city;
	@ViewInject(R.id.tv_sexual)
	private TextView tv_sexual;
	@ViewInject(R.id.tv_feelings)
	private TextView tv_feelings;
	@ViewInject(R.id.tv_dosomething)
	private TextView tv_dosomething;
	@ViewInject(R.id.tv_have)
	private TextView tv_have;
	@ViewInject(R.id.tv_need)
	private TextView tv_need;
	@ViewInject(R.id.tv_like)
	private TextView tv_like;
	@ViewInject(R.id.tv_hate)
	private TextView tv_hate;
	@ViewInject(R.id.tv_sign)
	private TextView tv_sign;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.tr_head)
	private TableRow tr_head;
	@ViewInject(R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	@ViewInject(R.id.tr_sign)
	private View tr_sign;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.tr_tags)
	private TableRow tr_tags;

	@ViewInject(R.id.ll_tags)
	private LinearLayout ll_tags;

	/**
	 * Selected tag titles, each followed by "|_|", e.g. "A|_|B|_|". It starts as the server string
	 * and is rebuilt by the tag dialog; it is compared with userInfo.getTag() to decide whether
	 * tags must be re-sent.
	 */
	private String tagS = "";

	/**
	 * Request codes that let onActivityResult tell the city picker's result from the signature
	 * editor's.
	 */
	private final int FROM_CITY = 257;

	private final int FROM_SIGN = 258;

	/**
	 * Server copy of the profile. It stays null until the extra or the fetch supplies it, and
	 * while it is null every edit counts as a change.
	 */
	private CommunityUserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before setView, because setView dereferences the injected views.
		ViewUtils.inject(context);
		setView();
		getIntentData();
		// isHead is a flag inherited from BaseUpImageActivity and is set once the view is ready.
		isHead = true;
		// Clears any hobby result left in the static Configs by an earlier screen, so the first
		// onResume does not overwrite fields.
		Configs.hobby_type = -1;
	}

	private void setView() {
		top_center.setText("编辑资料");
		top_right.setVisibility(View.VISIBLE);
		top_left.setVisibility(View.VISIBLE);
		top_right.setText("保存");
		User user = UserData.getUser();
		// The avatar comes from the cached login user, not from userInfo, so it shows even before
		// the profile loads.
		AnimeUtil.getImageLoad().displayImage(user.getUserFace(), iv_head,
				AnimeUtil.getImageRectOption());
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// With no "info" extra the form stays empty until getUserInfoDataByUserId's callback calls
		// initView.
		if (intent.hasExtra("info")) {
			userInfo = (CommunityUserInfo) intent.getSerializableExtra("info");
			initView();
		} else {
			getUserInfoDataByUserId();
		}
	}

	/**
	 * Copies every userInfo field into its view and redraws the tag icons. It does nothing when
	 * userInfo is null.
	 */
	private void initView() {
		if (userInfo != null) {
			tv_gender.setText(userInfo.getSex());
			tv_birthday.setText(userInfo.getBirthday());
			et_name.setText(userInfo.getNickName());
			tv_sexual.setText(userInfo.getSexuality());
			tv_city.setText(userInfo.getCity());
			tv_feelings.setText(userInfo.getEmotion());
			tv_dosomething.setText(userInfo.getDoing());
			tv_have.setText(userInfo.getHasResources());
			tv_need.setText(userInfo.getNeedResources());
			tv_sign.setText(userInfo.getSignature());
			tv_like.setText(userInfo.getIlike());
			tv_hate.setText(userInfo.getIhate());
			// tagS must match the server value exactly here, otherwise isNoChange would report a
			// change at once.
			tagS = userInfo.getTag();
			if (!TextUtils.isEmpty(userInfo.getTag())) {
				ll_tags.removeAllViews();
				// Commas are stripped and the string is split on the literal "|_|"; split drops
				// trailing empties, so "A|_|B|_|" yields ["A","B"].
				String[] split = userInfo.getTag().replace(",", "").split("\\|_\\|");
				for (int i = 0; i < split.length; i++) {
					// A piece that contains no known title falls back to icon index 0. Otherwise
					// the first title found inside the piece picks the icon.
					int tagNum = 0;
					for (int j = 0; j < Configs.tagTitle.length; j++) {
						if (split[i].contains(Configs.tagTitle[j])) {
							tagNum = j;
							break;
						}
					}
					ImageView itag = new ImageView(context);
					itag.setImageResource(Configs.tag[tagNum]);
					ll_tags.addView(itag,i);
				}
			}
		}
	}

	/**
	 * One xUtils click handler for every editable row and for both title-bar buttons.
	 */
	@OnClick( { R.id.top_right, R.id.top_left, R.id.tr_gender, R.id.tr_city,
			R.id.tr_birthday, R.id.tr_sexual, R.id.tr_feeling,
			R.id.tr_dosomething, R.id.tr_head, R.id.tr_have, R.id.tr_need,
			R.id.tr_like, R.id.tr_hate, R.id.tr_sign, R.id.tr_tags })
	public void click(View v) {
		String feel;
		switch (v.getId()) {
		case R.id.tr_tags:
			// The dialog gets the current tagS and, on finish, returns the chosen indexes into
			// Configs.tag and Configs.tagTitle. Icons and tagS are rebuilt from that set in
			// iteration order.
			new TagDialog(context, tagS, new TagDialog.ChangeListener() {
				@Override
				public void finish(Set<Integer> list) {
					String tagstr = "";
					ll_tags.removeAllViews();
					for (Iterator iterator = list.iterator(); iterator
							.hasNext();) {
						Integer next = (Integer) iterator.next();
						ImageView iv = new ImageView(context);
						iv.setImageResource(Configs.tag[next]);
						ll_tags.addView(iv);
						tagstr += Configs.tagTitle[next] + "|_|";
						System.out.println(Configs.tagTitle[next] + list.size());
					}
					tagS = tagstr;
				}
			}).show();
			break;
		case R.id.top_right:
			// updateMyData only queues requests and returns; the screen closes later in its
			// success callback.
			updateMyData();
			AnimeUtil.reDoLogin();
			break;
		case R.id.top_left:
			isFinish();
			break;
		case R.id.tr_sexual:
			new CustomListDialog(context, "请选择性取向",
					Configs.sexual_preference, new CustomListDialog.OnItemClick() {
						@Override
						public void itemClick(AdapterView<?> parent,
								View view, int position, long id) {
							tv_sexual.setText(Configs.sexual_preference[position]);
						}
					}).show();
			break;
		case R.id.tr_like:
			// Each hobby-style row resets the shared result, then launches SetHobbyActivity with a
			// type code (0 feelings, 1 like, 2 hate, 3 doing, 4 have, 5 need) and the current
			// text. onResume uses the same codes to route the result back.
			Configs.hobby_type = -1;
			Configs.hobby = "";
			String like = tv_like.getText().toString();
			Util.showIntent(context, SetHobbyActivity.class, new String[] {
					"hobby", "select" }, new Serializable[] { 1, like });
			break;
		case R.id.tr_hate:
			Configs.hobby_type = -1;
			Configs.hobby = "";
			String hate = tv_hate.getText().toString();
			Util.showIntent(context, SetHobbyActivity.class, new String[] {
					"hobby", "select" }, new Serializable[] { 2, hate });
			break;
		case R.id.tr_dosomething:
			Configs.hobby_type = -1;
			Configs.hobby = "";
			String dosomething = tv_dosomething.getText().toString();
			Util.showIntent(context, SetHobbyActivity.class, new String[] {
					"hobby", "select" }, new Serializable[] { 3, dosomething });
			break;
		case R.id.tr_have:
			Configs.hobby_type = -1;
			Configs.hobby = "";
			String have = tv_have.getText().toString();
			Util.showIntent(context, SetHobbyActivity.class, new String[] {
					"hobby", "select" }, new Serializable[] { 4, have });
			break;
		case R.id.tr_need:
			Configs.hobby_type = -1;
			Configs.hobby = "";
			String need = tv_need.getText().toString();
			Util.showIntent(context, SetHobbyActivity.class, new String[] {
					"hobby", "select" }, new Serializable[] { 5, need });
			break;
		case R.id.tr_head:
			showOptionsDialog();
			break;
		case R.id.tr_gender:
			// Any label other than "男" preselects index 1 in the dialog, empty text included.
			int i = 0;
			if (tv_gender.getText().toString().equals("男")) {
				i = 0;
			} else {
				i = 1;
			}
			new GenderDialog(context, i, new GenderDialog.ChangeListener() {
				@Override
				public void finish(int num) {
					// The dialog result maps back to labels: 0 gives "男", 1 gives "女", and any
					// other value leaves the text as it was.
					switch (num) {
					case 0:
						tv_gender.setText("男");
						break;
					case 1:
						tv_gender.setText("女");
						break;
					default:
						break;
					}
				}
			}).show();
			break;
		case R.id.tr_city:
			Intent intent = new Intent(context, SetLocationCityActivity.class);
			startActivityForResult(intent, FROM_CITY);
			break;
		case R.id.tr_birthday:
			buildDatePicker();
			break;
		case R.id.tr_sign:
			String sign = tv_sign.getText().toString();
			Intent intentSign = new Intent(context, SetSignActivity.class);
			// The "isNoSend" extra is passed along with the current signature; the edited text
			// comes back under the "sign" extra, and updateMyData uploads it.
			intentSign.putExtra("isNoSend", true);
			intentSign.putExtra("sign", sign);
			startActivityForResult(intentSign, FROM_SIGN);
			break;
		case R.id.tr_feeling:
			Configs.hobby_type = -1;
			Configs.hobby = "";
			feel = tv_feelings.getText().toString();
			Util.showIntent(context, SetHobbyActivity.class, new String[] {
					"hobby", "select" }, new Serializable[] { 0, feel });
			break;
		default:
			break;
		}
	}

	@Override
	public void startUpPic() {
		super.startUpPic();
		AnimeUtil.startImageAnimation(iv_center);
	}

	@Override
	public void endUpPic() {
		super.endUpPic();
		iv_center.setVisibility(View.GONE);
		AnimeUtil.getImageLoad().displayImage(UserData.getUser().getUserFace(),
				iv_head, AnimeUtil.getImageRectOption());
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent (cancelled child) or a missing extra leaves the field unchanged.
		if (requestCode == FROM_CITY && data != null) {
			if (data.hasExtra("city")) {
				String city = data.getStringExtra("city");
				tv_city.setText(city);
			}
		}
		if (requestCode == FROM_SIGN && data != null) {
			if (data.hasExtra("sign")) {
				String sign = data.getStringExtra("sign");
				tv_sign.setText(sign);
			}
		}
	}

	/**
	 * Opens the date picker at the shown birthday, or at today when the field is empty or fails to
	 * parse with Configs.sdfFrom2.
	 */
	private void buildDatePicker() {
		String text = tv_birthday.getText().toString();
		Calendar c = Calendar.getInstance();
		try {
			if (!TextUtils.isEmpty(text)) {
				Date date = Configs.sdfFrom2.parse(text);
				// Date.getYear counts from 1900 and getMonth is zero-based like Calendar.MONTH, so
				// only the year needs shifting.
				c.set(date.getYear() + 1900, date.getMonth(), date.getDate());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		CustomDatePickerDialog dialog = new CustomDatePickerDialog(context, c);
		dialog.addDateListener(new CustomDatePickerDialog.onDateListener() {
			@Override
			public void dateFinish(Calendar mCalendar) {
				// The month is stored zero-based, hence +1. Fields are not zero-padded, so 5 March
				// 2000 becomes "2000-3-5".
				String string = mCalendar.get(Calendar.YEAR) + "-"
						+ (mCalendar.get(Calendar.MONTH) + 1) + "-"
						+ mCalendar.get(Calendar.DAY_OF_MONTH);
				tv_birthday.setText(string);
			}
		});
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown;
		// Back is consumed here and sent through the unsaved-changes check instead of closing the
		// activity directly.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			isFinish();
			onKeyDown = true;
		} else {
			onKeyDown = super.onKeyDown(keyCode, event);
		}
		return onKeyDown;
	}

	private void isFinish() {
		// Closes at once when nothing differs from userInfo. Otherwise a confirm dialog appears
		// whose second button finishes the activity.
		if (isNoChange()) {
			finish();
		} else {
			new CustomDialog(null, "是否放弃修改！", context, "取消", "确定", null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					}).show();
		}
	}

	/**
	 * Checks the required fields in order (nickname, city, gender, birthday) and shows the first
	 * one that is empty. Only when all are filled does it send any request.
	 */
	private void updateMyData() {
		User user = UserData.getUser();
		if (user != null) {
			final String nickName = et_name.getText().toString().trim();
			String city = tv_city.getText().toString();
			String sex = tv_gender.getText().toString();
			String birthday = tv_birthday.getText().toString();
			if (TextUtils.isEmpty(nickName)) {
				Util.show("呢称不能为空！");
			} else if (TextUtils.isEmpty(city)) {
				Util.show("城市不能为空！");
			} else if (TextUtils.isEmpty(sex)) {
				Util.show("性别不能为空！");
			} else if (TextUtils.isEmpty(birthday)) {
				Util.show("生日不能为空！");
			} else {
				String sign = tv_sign.getText().toString();
				// The signature has its own endpoint and is posted only when it differs from the
				// loaded value, or when no profile was loaded. Its errors are shown as toasts
				// without blocking the main update.
				if (userInfo == null || !sign.equals(userInfo.getSignature())) {
					NewWebAPI.getNewInstance().publishSignature(user.getUserId(),
							user.getMd5Pwd(), sign, new WebRequestCallBack() {
								@Override
								public void success(Object result) {
									super.success(result);
									Map<String, String> map = JsonUtil
											.getNewApiJson(result.toString());
									String code = map.get("code");
									String message = map.get("message");
									if (!code.equals("200")) {
										if (!TextUtils.isEmpty(message)) {
											Util.show(message);
										}
									}
								}
							});
				}
				// Tags are re-sent under the same rule, via addTags.
				if (userInfo == null || !userInfo.getTag().equals(tagS)) {
					addTags(tagS);
				}
				String sexuality = tv_sexual.getText().toString();
				String emotion = tv_feelings.getText().toString();
				String doing = tv_dosomething.getText().toString();
				String hasResources = tv_have.getText().toString();
				String needResources = tv_need.getText().toString();
				String like = tv_like.getText().toString();
				String hate = tv_hate.getText().toString();
				// The spinner stays visible until requestEnd of the main update hides it.
				AnimeUtil.startImageAnimation(iv_center);
				NewWebAPI.getNewInstance().updateMyData(sex, birthday, emotion,
						nickName, sexuality, city, doing, hasResources,
						needResources, like, hate,
						UserData.getUser().getUserId(),
						UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
							@Override
							public void success(Object result) {
								super.success(result);
								Map<String, String> map = JsonUtil
										.getNewApiJson(result.toString());
								String message = map.get("message");
								// Only a "200" code closes the screen, after showing the server
								// message. Other codes show the message if it is non-empty and
								// keep the form open for another try.
								if (map.get("code").equals("200")) {
									Util.show(message);
									finish();
								} else {
									if (!TextUtils.isEmpty(message))
										Util.show(message);
								}
							}

							@Override
							public void requestEnd() {
								super.requestEnd();
								iv_center.setVisibility(View.GONE);
								// requestEnd runs after the request whatever its outcome, so the
								// spinner is cleared and Configs.isFilter is reset even on
								// failure.
								Configs.isFilter = false;
							}

						});
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (Configs.hobby_type) {
		case 0:
			tv_feelings.setText(Configs.hobby);
			break;
		case 1:
			tv_like.setText(Configs.hobby);
			break;
		case 2:
			tv_hate.setText(Configs.hobby);
			break;
		case 3:
			tv_dosomething.setText(Configs.hobby);
			break;
		case 4:
			tv_have.setText(Configs.hobby);
			break;
		case 5:
			tv_need.setText(Configs.hobby);
			break;

		default:
			break;
		}
	}

	/**
	 * True only when a profile is loaded and all twelve text fields plus tagS equal its values;
	 * with no profile, leaving always asks.
	 */
	private boolean isNoChange() {
		String sex = tv_gender.getText().toString();
		String birthday = tv_birthday.getText().toString();
		String nickName = et_name.getText().toString();
		String sexuality = tv_sexual.getText().toString();
		String city = tv_city.getText().toString();
		String emotion = tv_feelings.getText().toString();
		String doing = tv_dosomething.getText().toString();
		String hasResources = tv_have.getText().toString();
		String needResources = tv_need.getText().toString();
		String like = tv_like.getText().toString();
		String hate = tv_hate.getText().toString();
		String sign = tv_sign.getText().toString();
		return userInfo != null && sex.equals(userInfo.getSex())
				&& birthday.equals(userInfo.getBirthday())
				&& nickName.equals(userInfo.getNickName())
				&& sexuality.equals(userInfo.getSexuality())
				&& city.equals(userInfo.getCity())
				&& emotion.equals(userInfo.getEmotion())
				&& doing.equals(userInfo.getDoing())
				&& hasResources.equals(userInfo.getHasResources())
				&& needResources.equals(userInfo.getNeedResources())
				&& like.equals(userInfo.getIlike())
				&& hate.equals(userInfo.getIhate())
				&& sign.equals(userInfo.getSignature())
				&& tagS.equals(userInfo.getTag());
	}

	/**
	 * Posts the "|_|"-joined tag string for the current user, passing the user id both as the
	 * target and as the credential id. A non-"200" reply shows the server message when there is
	 * one.
	 */
	private void addTags(String tagstr) {
		NewWebAPI.getNewInstance().addTag(UserData.getUser().getUserId(),
				tagstr, UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						Map<String, String> map = JsonUtil
								.getNewApiJson(result.toString());
						String message = map.get("message");
						if (!map.get("code").equals("200")) {
							if (!TextUtils.isEmpty(message))
								Util.show(message);
						}
					}
				});
	}

	/**
	 * Loads the user's own profile when no "info" extra was supplied. Only a "200" code stores it
	 * in userInfo and fills the form; any other code leaves userInfo null.
	 */
	private void getUserInfoDataByUserId() {
		NewWebAPI.getNewInstance().getUserInfoDataByUserId(
				UserData.getUser().getUserId(), UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						super.success(result);
						CommunityUserInfo info = JsonUtil.getPerson(
								result.toString(), CommunityUserInfo.class);
						String code = info.getCode();
						info.getMessage();
						if (code.equals("200")) {
							userInfo = info;
							initView();
						}
					}
				});
	}

}
