/*
 * Shows one user's albums as a list and reloads them from the server every time the screen
 * resumes. onCreate works out whose albums they are. A missing, empty or own "userId" extra means
 * the logged-in user, who also gets the 新建 button. Any other id starts a friendship check, and its
 * answer goes to the adapter. getAlbums refills the list in place, so the adapter built over that
 * same list shows the new rows after notifyDataSetChanged. The loading image started in getAlbums
 * is hidden in requestEnd.
 */
package com.mall.serving.community.activity.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.AlbumsAdapter;
import com.mall.serving.community.model.AlbumsInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的相册: a user's albums. Without extras the logged-in user's own (新建 opens SetNewPhotoActivity);
 * with "userId" and "nickName" another user's.
 */
@ContentView(R.layout.community_set_photo_activity)
public class SetPhotoActivity extends BaseActivity {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.tv_empty)
	private TextView tv_empty;

	/**
	 * The adapter keeps this same list object, so the list is cleared and refilled here and never
	 * replaced.
	 */
	private List<AlbumsInfo> list = new ArrayList<AlbumsInfo>();
	private AlbumsAdapter adapter;
	/**
	 * After onCreate this always holds the id whose albums are shown: the user's own id when the
	 * extra was missing, empty or equal to it.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		User user = UserData.getUser();
		userId = getIntent().getStringExtra("userId");
		// Compares with the unencoded id. For example, extra "123" when the own id is "123" counts
		// as myself: the title is "我的相册" and no friendship request is sent.
		boolean isMyself = TextUtils.isEmpty(userId) || userId.equals(user.getUserIdNoEncodByUTF8());
		if (isMyself)
			userId = user.getUserIdNoEncodByUTF8();
		top_left.setVisibility(View.VISIBLE);
		top_center.setText(isMyself ? "我的相册" : getIntent().getStringExtra("nickName") + "的相册");
		adapter = new AlbumsAdapter(context, list);
		adapter.setMyself(isMyself);
		listview.setAdapter(adapter);
		if (isMyself) {
			top_right.setVisibility(View.VISIBLE);
			top_right.setText("新建");
		} else {
			// Albums seen by friends only open when the viewer is a friend (message "0": not one).
			NewWebAPI.getNewInstance().isMyFriend(userId, user.getUserId(), user.getMd5Pwd(), new WebRequestCallBack() {
				@Override
				public void success(Object result) {
					super.success(result);
					Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
					// Any other code, including a failed call, leaves the adapter treating the
					// viewer as a non-friend.
					adapter.setMyFriend("200".equals(map.get("code")) && !"0".equals(map.get("message")));
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, so a new or edited album shows.
		getAlbums();
	}

	@OnClick(R.id.top_right)
	public void click(View v) {
		// The 新建 button is visible only on the user's own albums, and a created album appears when
		// onResume reloads.
		Util.showIntent(context, SetNewPhotoActivity.class);
	}

	/**
	 * Asks for userId's albums and sends the logged-in user's id and md5Pwd along.
	 */
	private void getAlbums() {
		AnimeUtil.startImageAnimation(iv_center);
		User user = UserData.getUser();
		NewWebAPI.getNewInstance().getAlbums(userId, user.getUserId(), user.getMd5Pwd(), new WebRequestCallBack() {
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				if ("200".equals(map.get("code"))) {
					// The list is cleared only on code "200", so a failed reload keeps the rows
					// already shown.
					list.clear();
					List<AlbumsInfo> mlist = JsonUtil.getPersons(map.get("list"), new TypeToken<List<AlbumsInfo>>() {
					});
					// A null parse leaves the list empty, and then tv_empty is shown.
					if (mlist != null)
						list.addAll(mlist);
					adapter.notifyDataSetChanged();
					tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
				} else if (!TextUtils.isEmpty(map.get("message"))) {
					Util.show(map.get("message"));
				}
			}

			@Override
			public void requestEnd() {
				super.requestEnd();
				// Hides the loading image started at the top of getAlbums.
				iv_center.setVisibility(View.GONE);
			}
		});
	}
}
