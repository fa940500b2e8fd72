/*
 * Shows a randomly ordered, paged list of other users to call, in either a list or a four-column
 * grid that share one backing list, and filters it by the gender, city, role and layout choices
 * stored in shared preferences. On creation, on pull-down, on the empty-view tap and on the
 * random-change broadcast, a new seed in the range 100000 to 199999 is drawn and page 1 is
 * fetched. On pull-up, the same seed is kept and the next page is fetched, so later pages continue
 * the same ordering. Each request callback fills or clears the shared list, then settles the
 * refresh widgets and rolls back the page number if nothing arrived.
 */
package com.mall.serving.community.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.adapter.FindSwipeListViewAdapter;
import com.mall.serving.community.adapter.NearbyGridViewAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.SharedPreferencesUtils;
import com.mall.serving.community.util.SoundUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.FiltratePopupWindow;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.serving.community.view.gridview.GridViewWithHeaderAndFooter;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshGridViewHeader;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.community_refresh_listview)
public class FindRandomActivity extends BaseActivity {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	private FiltratePopupWindow popupwindow;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.refreshGridView)
	private PullToRefreshGridViewHeader refreshGridView;
	private ListView listview;
	private GridViewWithHeaderAndFooter gridview;
	/**
	 * Shared by both adapters, so one clear or addAll updates the list view and the grid view
	 * together.
	 */
	private List list;
	private FindSwipeListViewAdapter adapter;
	private NearbyGridViewAdapter gAdapter;
	/**
	 * Picks the branch in fragementOnResume: true starts over at page 1 with a new seed, and false
	 * fetches the next page. It starts true, so the first call from onCreate resets.
	 */
	private boolean mIsStart = true; 
	private int mCurIndex = 0; 
	private int page = 1;
	private int random;
	/**
	 * Only passed to the sound played when a page adds items; it becomes true after the first pull
	 * in either direction and is never reset.
	 */
	boolean isrefresh = false;//是否刷新
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		// Math.random() is in [0,1), so the seed falls in 100000..199999; for example, 0.5 gives
		// 150000.
		random = (int) (Math.random()*100000)+100000;
		setView();
		listview = refreshListView.getRefreshableView(); 
		listview.setDividerHeight(0);
		refreshListView.setTimeId(102);
		refreshListView.setPullLoadEnabled(true);
		
		gridview = refreshGridView.getRefreshableView();  
		gridview.setNumColumns(4); 
		gridview.setHorizontalSpacing(Util.dpToPx(5));
		gridview.setVerticalSpacing(Util.dpToPx(5));
		list = new ArrayList();
		adapter = new FindSwipeListViewAdapter(context,
				list,4,null);
		listview.setAdapter(adapter);
		gAdapter = new NearbyGridViewAdapter(context, list);
		gridview.setAdapter(gAdapter);
		
		AnimeUtil.setAnimationEmptyView(context, listview, true);
		AnimeUtil.setAnimationEmptyView(context, gridview, true);
		((CustomFloatUpView)Util.getIdView(R.id.floatUpView, context)).setListView(listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent,
					final View view, int position, long id) {
				// Uses the position as an index into the shared list, so the list must still match
				// what the adapter shows. Opens the profile with "canCall" set to 2.
				Util.showIntent(context, FriendsInformationActivity.class, new String[]{"info","canCall"}, new Serializable[]{(NearbyInfo) list.get(position), 2});
			}
			
		});
		setListener();
		fragementOnResume();
		
		registerReceiverAtBase(new String[]{"com.yda.action.random.change"});
	}

	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_center.setText("立即电话");
		top_right.setText("筛选");
		top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.community_trigon, 0);
	}

	private void setListener() {
		// Both the list and the grid use one listener, so pulling either one drives the same
		// paging state.
		PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mIsStart = true;
				isrefresh = true;
				fragementOnResume();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mIsStart = false;
				isrefresh = true;
				fragementOnResume();
			}

		};
		refreshListView.setOnRefreshListener(refreshListener);
		refreshGridView.setOnRefreshListener(refreshListener);
	}

	public void fragementOnResume() {
		if (mIsStart) { 
			random = (int) (Math.random()*100000)+100000;
			page = 1;
		} else {
			// The page is advanced before the request; requestEnd takes it back if that request
			// adds nothing.
			page++;
		}
		getRandomPhone(false);
	}

	@OnClick({ R.id.top_right})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			openMenu();
			break;

		default:
			break;
		}
	}
	/**
	 * The isRefresh argument only decides whether the centre loading image starts; it is unrelated
	 * to the isrefresh field.
	 */
	private void getRandomPhone(final boolean isRefresh){
		String sex = "全部";
		String city = "全部";
		String role = "全部会员";
		int isGender = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isGenderRandom);
		int isCity = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCityRandom);
		int isList = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isListRandom);
		int isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRoleRandom);
		// A stored role index outside the table keeps the default "all members" role.
		if(isRole<Configs.roles.length)
			role = Configs.roles[isRole];
		if(isGender==1){
			sex = "男" ;
		}else if(isGender==2){
			sex = "女" ;
		}
		if(isCity==1){
			city = Configs.city ;
		} 

		// A stored layout value of 1 shows the grid; any other value, including unset, shows the
		// list.
		if (isList == 1) {
			refreshListView.setVisibility(View.GONE);
			refreshGridView.setVisibility(View.VISIBLE);
		}else{
			refreshListView.setVisibility(View.VISIBLE);
			refreshGridView.setVisibility(View.GONE);
		}
		if(isRefresh){
			AnimeUtil.startImageAnimation(iv_center);
		}
		// Asks for 40 rows per page; the seed is sent with each page so the server can keep one
		// ordering across pages.
		NewWebAPI.getNewInstance().getRandomPhone(UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), page+"", "40", sex, city, role, random+"", new WebRequestCallBack(){
			// Both flags belong to this one request, because a new callback is built for every
			// fetch.
			private boolean loaded = false;
			private boolean noMoreData = false;
			@Override
			public void success(Object result) {
				super.success(result);
				Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
				String message = map.get("message");
				if (map.get("code").equals("200")) {
					// A first page replaces the old content, so the list is cleared only once the
					// server answers with code 200.
					if (page == 1) {
						list.clear();
						adapter.notifyDataSetChanged();
						gAdapter.notifyDataSetChanged();
					}
					String lists = map.get("list");
					// An empty "list" field changes nothing, so the more-data state stays as it
					// was. Only a list that parses to no items marks the end.
					if (!TextUtils.isEmpty(lists)) {
						List<NearbyInfo> mlist = JsonUtil.getPersons(lists, new TypeToken<List<NearbyInfo>>() {});
						if (mlist != null && mlist.size() > 0) {
							list.addAll(mlist);
							loaded = true;
							adapter.notifyDataSetChanged();
							gAdapter.notifyDataSetChanged();
							refreshListView.setPullLoadEnabled(true);
							refreshGridView.setPullLoadEnabled(true);
							SoundUtil.playDynamicSound(isrefresh);
						} else {
							noMoreData = true;
							refreshListView.setHasMoreData(false);
							refreshListView.setPullLoadEnabled(false);
							refreshGridView.setHasMoreData(false);
							refreshGridView.setPullLoadEnabled(false);
						}
					}
				}else{
					if (!TextUtils.isEmpty(message)) {
						Util.show(message);
					}
				}
			}
			@Override
			public void requestEnd() {
				super.requestEnd();
				// Undoes the page++ of a pull-up that added nothing: for example, page 3 becomes
				// 4, the request returns no items, and the page goes back to 3. Page 1 is never
				// lowered.
				if (!loaded && page > 1) {
					page--;
				}
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				refreshListView.setHasMoreData(!noMoreData);
				refreshGridView.onPullDownRefreshComplete();
				refreshGridView.onPullUpRefreshComplete();
				refreshGridView.setHasMoreData(!noMoreData);
				iv_center.setVisibility(View.GONE);
				// The tag on the title works as a once-only flag, so the empty view and its click
				// handler are set up on the first finished request only.
				if(top_center.getTag()==null){
					top_center.setTag("");
					AnimeUtil.setNoDataEmptyView("随机列表为空，点击刷新",R.drawable.community_dynamic_empty, context, listview,true,new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							AnimeUtil.startAnimation(context, v, R.anim.small_2_big,new AnimeUtil.OnAnimEnd(){
								@Override
								public void start() {
								}
								@Override
								public void repeat() {
								}
								@Override
								public void end() {
									AnimeUtil.startImageAnimation(iv_center);
									// Fetches again with the current page and seed; these are not
									// reset here.
									getRandomPhone(true);
								}
						});
						}
					});
				}
			}
		});
	}
	private void openMenu() {
		if (Configs.isFilter) {
			DialogUtil.showSetInforDialog(context);
		} else {
			// The popup is built lazily, and the dismiss listener sets the field back to null, so
			// each opening after a dismissal builds a new popup.
			if(popupwindow == null){
				popupwindow = new FiltratePopupWindow(
						context, top_right,1);
			}
			popupwindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupwindow = null;
						}
					});
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				popupwindow.show();
			}
		}
	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Resets the page and seed directly and fetches with the loading image, without going
		// through mIsStart.
		if ("com.yda.action.random.change".equals(intent.getAction())) {
			page = 1;
			random = (int) (Math.random()*100000)+100000;
			getRandomPhone(true);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// On key-down, the menu key opens the filter menu and returns false instead of passing
			// the key on; every other key and action goes to the base class.
			case KeyEvent.KEYCODE_MENU:
				openMenu();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
			}	
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
