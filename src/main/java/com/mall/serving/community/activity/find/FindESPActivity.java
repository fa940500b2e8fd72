/*
 * Shows the people who share one hobby or specialty, whose title arrives in the "tag" extra.
 * onCreate sets the title, attaches the list adapter and empty view, and requests the users by tag
 * with the stored user's credentials. A reply with code "200" and a non-empty list replaces the
 * list's contents; otherwise any message is shown. After every request the no-data empty view is
 * set.
 */
package com.mall.serving.community.activity.find;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.FindSwipeListViewAdapter;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.util.UserData;
import com.mall.view.R;

/** The people with one hobby / specialty ("tag" extra, a tag title), under a header to add it to or remove it from one's own. */
@ContentView(R.layout.community_find_listview2)
public class FindESPActivity extends BaseActivity {

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.listview)
	private ListView listview;
	/**
	 * The adapter is given this same list instance, so the callback must change it in place and
	 * not replace it.
	 */
	private List<NearbyInfo> list = new ArrayList<NearbyInfo>();
	private FindSwipeListViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		// The same tag serves as the title, the adapter's argument and the request key.
		String tag = getIntent().getStringExtra("tag");
		top_left.setVisibility(View.VISIBLE);
		top_center.setText(tag);
		adapter = new FindSwipeListViewAdapter(context, list, 1, tag);
		listview.setAdapter(adapter);
		AnimeUtil.setAnimationEmptyView(context, listview, true);
		((CustomFloatUpView) Util.getIdView(R.id.floatUpView, context)).setListView(listview);
		// Requires a stored user; with none, UserData.getUser() is null and this line throws.
		NewWebAPI.getNewInstance().getUserInfoDataByUserTag(tag, UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						super.success(result);
						// The reply text is turned into a map of strings, and the list arrives as
						// a JSON string under "list".
						Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
						// Both conditions must hold; a "200" reply with an empty list leaves the
						// old contents and shows no message.
						if ("200".equals(map.get("code")) && !TextUtils.isEmpty(map.get("list"))) {
							list.clear();
							// The anonymous TypeToken subclass keeps the element type NearbyInfo
							// for the parser.
							list.addAll(JsonUtil.getPersons(map.get("list"), new TypeToken<List<NearbyInfo>>() {
							}));
							adapter.notifyDataSetChanged();
						} else if (!TextUtils.isEmpty(map.get("message"))) {
							Util.show(map.get("message"));
						}
					}

					@Override
					public void requestEnd() {
						super.requestEnd();
						AnimeUtil.setNoDataEmptyView("列表为空...", R.drawable.community_dynamic_empty, context, listview, true, null);
					}
				});
	}
}
