/*
 * Shows nearby users either as a swipe list or as a four-column grid with a header, both backed by
 * one shared list. buildList reads the saved filter settings (gender, city, role, layout) and the
 * current location, requests nearby users, and on success sorts them by distance and places the
 * signed-in user first. A bound LocationService supplies the city and coordinates; its connection
 * triggers another load. Pull-to-refresh, the filter popup and a change broadcast also call
 * buildList, and requestEnd always closes the refresh indicators and may install a retry empty
 * view.
 */
package com.mall.serving.community.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.find.FindRandomActivity;
import com.mall.serving.community.adapter.FindSwipeListViewAdapter;
import com.mall.serving.community.adapter.NearbyGridViewAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.CommunityUserInfo;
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
import com.mall.serving.community.view.randomview.RandomView;
import com.mall.util.UserData;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;
import com.mall.view.service.LocationService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 附近
 */
public class NearbyFragment extends BaseReceiverFragment {

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top)
	private View top;
	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.refreshGridView)
	private PullToRefreshGridViewHeader refreshGridView;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	private ListView listview;
	private GridViewWithHeaderAndFooter gridview;

	private FindSwipeListViewAdapter adapter;
	private NearbyGridViewAdapter gAdapter;
	/**
	 * Shared by both adapters, so every change to it must be followed by notifying adapter and
	 * gAdapter or one view shows stale rows.
	 */
	private List list;
	/**
	 * True for a pull-down or initial load and false after a pull-up; buildList uses it to reset
	 * or advance page.
	 */
	private boolean mIsStart = true;
	private int mCurIndex = 0;
	/**
	 * One-based page counter derived in buildList: a pull-down sets it to 1, and each pull-up adds
	 * one, e.g. 1 then 2 then 3.
	 */
	private int page = 1;
	private FiltratePopupWindow popupwindow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	//随机人
	private TextView tvRandom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_refresh_listview, container,
				false);
		ViewUtils.inject(this, v);
		setView();
		// The list view only refreshes by pulling down; the grid keeps pull-up enabled, so only
		// the grid can advance page.
		refreshListView.setPullLoadEnabled(false);
		refreshListView.setScrollLoadEnabled(false);
		refreshListView.setTimeId(100);
		refreshGridView.setTimeId(101);
		listview = refreshListView.getRefreshableView();
		listview.setDividerHeight(0);
		/* 设置获取的控件 */
		gridview = refreshGridView.getRefreshableView();
		gridview.setNumColumns(4);
		gridview.setHorizontalSpacing(Util.dpToPx(5));
		gridview.setVerticalSpacing(Util.dpToPx(5));

		/* 实例化list */
		list = new ArrayList();
		adapter = new FindSwipeListViewAdapter(context, list, 0, null);
		listview.setAdapter(adapter);
		// Must run before buildList, because the success callback writes to tvRandom and notifies
		// gAdapter, both created here.
		setGridView();
		AnimeUtil.setAnimationEmptyView(context, listview, true);
		AnimeUtil.setAnimationEmptyView(context, gridview, true);

		listview.setFocusable(true);
		listview.setFocusableInTouchMode(true);
		((CustomFloatUpView) Util.getIdView(R.id.floatUpView, v))
				.setListView(listview);

		((RandomView)Util.getIdView(R.id.randomview, v)).setVisibility(View.VISIBLE);
		setListener();
		buildList(false);
		// The binding goes through the application context and is released in onDestroyView.
		// Connecting triggers a second load with the located city.
		context.getApplicationContext().bindService(new Intent(context, LocationService.class), locationServiceConnection, context.BIND_AUTO_CREATE);
		return v;
	}

	@Override
	public void onDestroyView() {
		// Pairs with the bind in onCreateView on the same application context; unbinding a
		// connection that was never bound would throw.
		context.getApplicationContext().unbindService(locationServiceConnection);
		super.onDestroyView();
	}

	private LocationService locationService;
	private ServiceConnection locationServiceConnection = new ServiceConnection(){

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.e("MapLMSJFrame", "bind服务成功！");
			LocationService.LocationBinder locationBinder = (LocationService.LocationBinder)service;
			locationService = locationBinder.getService();
			// Fallback city used when the service reports none by Util.isNull; the result goes
			// into Configs.city, which buildList reads when the city filter is on.
			String city = "成都市";
			if (!Util.isNull(LocationService.getCity())) {
				city = LocationService.getCity();
			}
			Configs.city = city;
			Configs.locationLatLng = LocationService.getLocationLatlng();
			buildList(false);
		}
	};
	private void setView() {
		top.setVisibility(View.GONE);
		top_center.setText("附近");
		top_right.setVisibility(View.VISIBLE);
		top_left.setVisibility(View.VISIBLE);
		top_right.setText("筛选");
		top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.community_trigon, 0);

	}
	private void setListener() {
		PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Both refresh directions pass false, so the centre image animation is not started
				// here; isrefresh instead tells the success handler to play the refresh sound.
				mIsStart = true;
				isrefresh = true;

				buildList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mIsStart = false;
				isrefresh = true;

				buildList(false);
			}
		};
		refreshListView.setOnRefreshListener(refreshListener);
		refreshGridView.setOnRefreshListener(refreshListener);
	}

	@OnClick({ R.id.top_left, R.id.top_right })
	public void click(View v) {
		switch (v.getId()) {

		case R.id.top_left:
			// Raises the notify flag in Configs before opening the main frame, so that screen can
			// react to it.
			Configs.isNotify = true;
			Util.showIntent(context, Lin_MainFrame.class);
			break;
		case R.id.top_right:
			openMenu();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开菜单
	 */
	private void openMenu() {
		// When filtering is not enabled, an info dialog is shown instead of the filter popup.
		if (!Configs.isFilter) {
			DialogUtil.showSetInforDialog(context);
		} else {
			// The popup is created lazily, and its dismiss listener clears the field, so each open
			// after a dismissal builds a fresh popup anchored to top_right.
			if (popupwindow == null)
				popupwindow = new FiltratePopupWindow(context, top_right, 0);
			popupwindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popupwindow = null;
						}
					});
			// The same menu action toggles the popup: a second tap while it is showing dismisses
			// it.
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				popupwindow.show();

			}
		}
	}
	@Override
	public void onMenuClick() {
		// Opens the filter menu before the base class handles the menu key.
		openMenu();
		super.onMenuClick();
	}
	/**
	 * Set by the pull-to-refresh listener and cleared in requestEnd; it is distinct from the
	 * isRefresh parameter, which only controls the centre image animation.
	 */
	boolean isrefresh = false;
	private void buildList(final  boolean isRefresh) {
		String sex = "全部";
		String city = "全部";
		String role = "全部会员";

		// Stored filter indices: gender 1 means male and 2 female, with any other value leaving
		// "全部". City 1 uses Configs.city, and list 1 selects the grid layout.
		int isGender = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isGender);
		int isCity = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCity);
		int isList = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isList);
		int isRole = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isRole);
		// An index past the end of Configs.roles keeps the default "全部会员"; e.g. with three roles a
		// stored 5 falls back.
		if (isRole < Configs.roles.length) {
			role = Configs.roles[isRole];
		}
		if (isGender == 1) {
			sex = "男";
		} else if (isGender == 2) {
			sex = "女";
		}

		if (isCity == 1)
			city = Configs.city;
		// Only one of the two pull views is visible at a time; both still receive every data
		// update through the shared list.
		if (isList == 1) {
			refreshListView.setVisibility(View.GONE);
			refreshGridView.setVisibility(View.VISIBLE);

		} else {

			refreshListView.setVisibility(View.VISIBLE);
			refreshGridView.setVisibility(View.GONE);

		}
		if (mIsStart) {
			page = 1;
		} else {
			page++;
		}
		// Fallback coordinates used until LocationService has a position; the location is read
		// again on every call rather than cached.
		String lat = "30.67";
		String lon = "104.06";
		LatLng locationLatLng = LocationService.getLocationLatlng();
		if(locationLatLng!=null){
			lat = locationLatLng.latitude +"";
			lon = locationLatLng.longitude + "";
		}
		final Calendar c = Calendar.getInstance();

		if(isRefresh){
			AnimeUtil.startImageAnimation(iv_center);
		}
        NewWebAPI.getNewInstance().getAllNearbyUser(lat, lon, "3000",
				sex, city, role, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(),
				new WebRequestCallBack() {
					@Override
					public void success(Object result) {
                       super.success(result);
					   Calendar c1 =Calendar.getInstance();
						long l1 = c1.getTimeInMillis();
						long l2 = c.getTimeInMillis();
						System.out.println("网络耗时："+(l1-l2)/1000);
						// A non-null tag marks that a response reached success; requestEnd
						// installs the failure view only while the tag is still null, and nothing
						// here resets it to null.
						top_center.setTag("");// 失败的时候，此tag 为空
							Map jsonMap = JsonUtil.getNewApiJson(result
									.toString());
							if (jsonMap != null) {
								String message = (String) jsonMap.get("message");
								String code = (String) jsonMap.get("code");
								if (code.equals("200")) {
									String nearbyInfo = (String) jsonMap
											.get("list");
									if (nearbyInfo != null
											&& !TextUtils.isEmpty(nearbyInfo) && !TextUtils.isEmpty(nearbyInfo)) {
										List<NearbyInfo> mlist = JsonUtil
												.getPersons(
														nearbyInfo,
														new TypeToken<List<NearbyInfo>>() {
														});
										// A missing or empty list from the server leaves the
										// current rows untouched rather than clearing them.
										if (mlist != null&&mlist.size()>0) {
											list.clear();
											if (mlist.size() >= 2) {
												// Orders users by ascending distance parsed with
												// Util.getDouble, e.g. "1.5" sorts before "3".
												Collections.sort(mlist, new Comparator<NearbyInfo>(){

													@Override
													public int compare(
															NearbyInfo info1,
															NearbyInfo info2) {
														String distance1 = info1.getDistance();
														String distance2 = info2.getDistance();
														double dis1 = Util.getDouble(distance1);
														double dis2 = Util.getDouble(distance2);
														return Double.compare(dis1, dis2);
													}

												});
											}
											// Finds the signed-in user's own entry by the
											// unencoded user id, removes it so it is not listed
											// among others, and stops at the first match because
											// the list is being modified.
											NearbyInfo myinfo = null;
											for (int i = 0; i < mlist.size(); i++) {
												NearbyInfo info = mlist.get(i);
												if(UserData.getUser()!=null&&info.getUserId().equals(UserData.getUser().getUserIdNoEncodByUTF8())){
                                                   mlist.remove(info);
													myinfo = info;
													break;
												}
											}
												list.addAll(mlist);
											Calendar c2 =Calendar.getInstance();
											long l3 = c2.getTimeInMillis();
											System.out.println("排序耗时："+(l3-l1)/1000);
											// The server's message field holds the count of people
											// shown in the random-call header and stored in
											// Configs.randomSum.
											adapter.setRandomPerson(message);
											tvRandom.setText("有"+message+"个人在等你，你想和谁通话呢？ ");
											Configs.randomSum = message;
											adapter.notifyDataSetChanged();
											gAdapter.notifyDataSetChanged();
											SoundUtil.playDynamicSound(isrefresh);
											// The user's own entry is put back at index 0 after
											// sorting. If the response had none, the profile is
											// fetched separately and inserted with distance "0".
											if(myinfo!=null){
												list.add(0, myinfo);
											}else{
												getUserInfoDataByUserId();
											}
										}
									}
								}
						    }
						}

					@Override
					public void requestEnd() {
						super.requestEnd();
						// Runs after success or error, so the refresh state, spinner and both pull
						// views are always reset, and further pull-up loading is marked as having
						// no more data.
						isrefresh = false;
						iv_center.setVisibility(View.GONE);
						// 刷新完成（success！=requestError！=requestEnd）
						refreshGridView.onPullDownRefreshComplete();
						refreshGridView.onPullUpRefreshComplete();
						refreshGridView.setHasMoreData(false);
						
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setHasMoreData(false);

						adapter.notifyDataSetChanged();
						gAdapter.notifyDataSetChanged();
						// 如果数据加载失败：1、断网，2、无数据（客户端无法查看）
						if (top_center.getTag() == null) {
							top_center.setTag("");
							AnimeUtil.setNoDataEmptyView(
									"获取数据失败，点击刷新", R.drawable.community_dynamic_empty,
									context, listview, true,
									new View.OnClickListener() {
										public void onClick(View v) {
											AnimeUtil
													.startAnimation(
															context,
															v,
															R.anim.small_2_big,
															new AnimeUtil.OnAnimEnd() {

																@Override
																public void start() {

																}

																@Override
																public void end() {
																	AnimeUtil
																			.startImageAnimation(iv_center);
																	buildList(true);

																}

																@Override
																public void repeat() {

																}
															});
										}
									});
						}

					}
				});

	}


	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Only the nearby-change action reloads, and it passes true so the centre image animates
		// during the request.
		if(intent!=null){
			String action = intent.getAction();
			if("com.yda.action.nearby.change".equals(action)){
				buildList(true);
			}
		}
	}

	/**
	 * Builds the grid header that shows the random-call count and opens FindRandomActivity on tap;
	 * the grid adapter shares the same list as the list adapter.
	 */
	private void setGridView() {
		View inflate = LayoutInflater.from(context).inflate(R.layout.community_nearby_random_item, null);
		tvRandom = (TextView) inflate.findViewById(R.id.tv_find_randdom);
		tvRandom.setText("有个人在等你，你想和谁通话呢？ ");
		inflate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Util.showIntent(context, FindRandomActivity.class);
			}
		});
		gridview.addHeaderView(inflate);
		gAdapter = new NearbyGridViewAdapter(context, list);
		gridview.setAdapter(gAdapter);
	}

	/**
	 * Requests the signed-in user's profile and converts it into a NearbyInfo with distance "0",
	 * an empty latitude and the current login time. Because two loads can overlap (the initial one
	 * and the one after the service connects), it first scans the list and inserts at index 0 only
	 * if the user's id is not already present, then notifies both adapters.
	 */
	private void getUserInfoDataByUserId() {
         NewWebAPI.getNewInstance().getUserInfoDataByUserId(UserData.getUser().getUserId(), UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack(){
			 @Override
			 public void success(Object result) {
				 super.success(result);

				 CommunityUserInfo person = JsonUtil.getPerson(result.toString(), CommunityUserInfo.class);
				 if(person!=null){
					 String code = person.getCode();
					 String msg = person.getMessage();
					 // Only a code of "200" builds the entry; any other code leaves the list
					 // unchanged.
					 if(code.equals("200")){
					 String birthday = person.getBirthday();
					 String city = person.getCity();
					 String constellation = person.getConstellation();
					 String doing = person.getDoing();
					 String emotion = person.getEmotion();
					 String hasResources = person.getHasResources();
					 String needResources = person.getNeedResources();
					 String nickName = person.getNickName();
					 String userRemark = person.getUserRemark();
					 String sex = person.getSex();
					 String sexuality = person.getSexuality();
					 String signature = person.getSignature();
					 String userFace = person.getUserFace();
					 String zodiac = person.getZodiac();
					 String userId = person.getUserId();
					 String attentionNums = person.getFlowers();
					 String userNo = person.getUserNo();
					 String userLevel = person.getUserLevel();
					 String showLevel = person.getShowLevel();
					 String tag = person.getTag();
					 NearbyInfo info = new NearbyInfo();
					 info.setBirthday(birthday);
					 info.setCity(city);
					 info.setDistance("0");
					 info.setFlowers(attentionNums);
					 info.setLat("");
					 info.setLoginTime(Configs.getNowTime());
					 info.setNickName(nickName);
					 info.setSex(sex);
					 info.setTag(tag);
					 info.setUserFace(userFace);
					 info.setUserId(userId);
					 info.setSignature(signature);
						 boolean isContain=false;
					 for(int i=0;i<list.size();i++){
						 NearbyInfo info1 =(NearbyInfo) list.get(i);

						 if(info1.getUserId().equals(UserData.getUser().getUserIdNoEncodByUTF8())){
							 isContain = true;
							 break;
						 }
					 }
					 if(!isContain){
						 list.add(0, info);
						 adapter.notifyDataSetChanged();
						 gAdapter.notifyDataSetChanged();
					 }
					 }
				 }
			 }
		 });
	}
}
