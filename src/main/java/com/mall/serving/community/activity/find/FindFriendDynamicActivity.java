/*
 * Shows a paged, pull-to-refresh list of friends' posts fetched from a web API, and merges in a
 * post draft stored locally for the current user. onCreate wires the views and refresh listener,
 * then fragementOnResume picks the page and calls getMyFriendDynamic, whose callback replaces or
 * appends rows and turns pull-up loading on or off. getSendingDynamic reads the user's DynamicInfo
 * row from the local database. It either shows that draft's send state at the top of the list or,
 * when the registered broadcast arrives, hands it to send, which uploads any images and then posts
 * through addDynamic. The page, mIsStart, isrefresh and hasMoreData fields are shared between
 * these steps and the network callbacks.
 */
package com.mall.serving.community.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.FindDynamicAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.DynamicInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.SoundUtil;
import com.mall.serving.community.util.UpLoadPicUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.floatup.CustomFloatUpView;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshBase;
import com.mall.serving.community.view.pulltorefresh.PullToRefreshListView;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.community_refresh_listview)
public class FindFriendDynamicActivity extends BaseActivity {
	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	private FindDynamicAdapter adapter;
	private List<UserMessageBoard> list;
	/**
	 * One-based page number sent with each request; fragementOnResume resets or advances it, and a
	 * failed request steps it back.
	 */
	private int page = 1;
	private int size = 30;
	/**
	 * True makes the next load restart at page 1; false makes it fetch the following page.
	 */
	private boolean mIsStart = true;
	private ListView listview;
	/**
	 * Passed to SoundUtil.playDynamicSound; it stays false for the first load and becomes true
	 * after any pull.
	 */
	boolean isrefresh=false;
	/**
	 * Kept so requestEnd can report the last known more-data state to the list footer after every
	 * request.
	 */
	private boolean hasMoreData = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<UserMessageBoard>();
		// Injection must run before setView, which writes to the injected title views.
		ViewUtils.inject(this);
		setView();
		listview = refreshListView.getRefreshableView();
		refreshListView.setTimeId(107);
		refreshListView.setBackgroundResource(R.color.main_deep_bg);
		listview.setDividerHeight(0);
		refreshListView.setPullLoadEnabled(true);
		// The adapter is built on this same list instance, so every later change to list followed
		// by notifyDataSetChanged shows up in the view.
		adapter = new FindDynamicAdapter(context, list, true,null,null);
		AnimeUtil.setAnimationAdapter(adapter, listview,
				AnimeUtil.AnimationAdapterType.BottomIn);
		setListener();
		// mIsStart is still true here, so the first load asks for page 1.
		fragementOnResume();
		AnimeUtil.setAnimationEmptyView(context, listview, true);
		CustomFloatUpView floatUpView=(CustomFloatUpView) Util.getIdView(R.id.floatUpView, context);
		floatUpView.setListView(listview);
		registerReceiverAtBase(new String[]{"com.yda.action.dynamic.wait_2"});
	}
	private void setView(){
		top_center.setText("好友动态");
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_right.setText("+动态");
	}
	@OnClick(R.id.top_right)
	public void click(View view) {
		// Opens the add-post screen with a "friend" extra set to true.
		Util.showIntent(context, FindDynamicAddActivity.class, new String[]{"friend"}, new Serializable[]{true});
	}

	private void setListener() {
		PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = true;
				fragementOnResume();
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mIsStart = false;
				isrefresh = true;
				fragementOnResume();
			}

		};
		refreshListView.setOnRefreshListener(refreshListener);
	}

	/**
	 * Pull-down sets page to 1 and pull-up advances it, so from page 3 a pull-up asks for 4 and a
	 * pull-down asks for 1.
	 */
	public void fragementOnResume() {
		if (mIsStart) {
			page = 1;
		} else {
			page++;
		}
		getMyFriendDynamic();
	}

	private void getMyFriendDynamic() {
		NewWebAPI.getNewInstance().getMyFriendDynamic(page + "", size + "",
				UserData.getUser().getUserId(),
				UserData.getUser().getMd5Pwd(), new WebRequestCallBack() {
					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil
								.getNewApiJson(result.toString());
						String message = map.get("message");
						if (map.get("code").equals("200")) {
							String lists = map.get("list");
							// An empty "list" value changes nothing and skips the draft merge
							// below.
							if (!TextUtils.isEmpty(lists)) {
								List<UserMessageBoard> mlist = JsonUtil
										.getPersons(
												lists,
												new TypeToken<List<UserMessageBoard>>() {
												});
								if (mlist != null && mlist.size() > 0) {
									// On page 1 the old rows are cleared first, so a refresh
									// replaces the list instead of appending to it.
									if (page == 1) {
										list.clear();
									}
									if(listview.getTag()!=null){
										SoundUtil.messageSound(false);
										listview.setTag("true");
									}
									list.addAll(mlist);
									adapter.notifyDataSetChanged();
									refreshListView.setPullLoadEnabled(true);
									hasMoreData = true;
									SoundUtil.playDynamicSound(isrefresh);
								} else {
									refreshListView.setHasMoreData(false);
									refreshListView.setPullLoadEnabled(false);
									hasMoreData = false;
								}
								// Clearing on page 1 drops any draft row that was at the top, so
								// the stored draft is merged back in after each non-empty
								// response.
								getSendingDynamic(false);
								adapter.notifyDataSetChanged();
							}
						} else if (!TextUtils.isEmpty(message)) {
							Util.show(message);
						}
					}

					@Override
					public void fail(Throwable e) {
						super.fail(e);
						// The page that failed is asked for again on the next pull-up.
						if (page > 1) {
							page--;
						}
					}

					@Override
					public void requestEnd() {
						super.requestEnd();
						// Both indicators are completed whichever pull started the request.
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setHasMoreData(hasMoreData);
						// The tag is null only on the first call, and setting it to "" means the
						// empty view is installed just once.
						if (refreshListView.getTag() == null) {
						refreshListView.setTag("");
						AnimeUtil.setNoDataEmptyView("暂无好友动态，点击刷新", R.drawable.community_dynamic_empty,context,listview,true,new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									AnimeUtil.startAnimation(context,
											v, R.anim.small_2_big,
											new AnimeUtil.OnAnimEnd() {
												@Override
												public void start() {
												}

												@Override
												public void repeat() {
												}

												@Override
												public void end() {
													// Reloads through fragementOnResume, which uses
													// whatever mIsStart the last pull left.
													fragementOnResume();
												}
											});
								}
							});
							getSendingDynamic(false);
						}
					}
				});
	}
	/**
	 * Only a stored draft whose send_type is above 1 is used. With isSend false, a row already at
	 * index 0 whose send_type is above 1 just takes the stored state. For example, a state-2 row
	 * becomes state 3, with no duplicate added. Otherwise a copy of the draft is inserted at index
	 * 0.
	 */
	private void getSendingDynamic(boolean isSend){
		try {
			DynamicInfo board=DbUtils.create(context).findFirst(Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
			if(board!=null&&board.getSend_type()>1){
				if(isSend){
					send(board);
				}else{
					if(list.size()>0&&list.get(0).getSend_type()>1){
						UserMessageBoard messageBoard = list.get(0);
						messageBoard.setSend_type(board.getSend_type());
					}else{
						UserMessageBoard messageBoard =new UserMessageBoard();
						messageBoard.setCity(board.getCity());
						messageBoard.setContent(board.getContent());
						messageBoard.setFiles(board.getFiles());
						messageBoard.setUserFace(board.getUserFace());
						messageBoard.setUserId(board.getUserId());
						messageBoard.setCreateTime(board.getCreateTime());
						messageBoard.setSend_type(board.getSend_type());
						list.add(0, messageBoard);
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Always inserts a copy of the draft at the top, but only a draft in type_sending state is
	 * actually uploaded and posted.
	 */
	public void send(final DynamicInfo board){
		UserMessageBoard messageBoard =new UserMessageBoard();
		messageBoard.setCity(board.getCity());
		messageBoard.setContent(board.getContent());
		messageBoard.setFiles(board.getFiles());
		messageBoard.setUserFace(board.getUserFace());
		messageBoard.setUserId(board.getUserId());
		messageBoard.setCreateTime(board.getCreateTime());
		messageBoard.setSend_type(board.getSend_type());
		list.add(0, messageBoard);
		if (board.getSend_type()==UserMessageBoard.type_sending) {
			String files = board.getFiles();
			if (!TextUtils.isEmpty(files)) {
				// stored paths are joined with "|,|"
				String[] strs = files.replace("file:/", "").split("\\|,\\|");
				UpLoadPicUtil.uploadImageFromLocalFiles(strs,
						new UpLoadPicUtil.UpLoadPicCallBack() {
							@Override
							public void success(String result) {
								// The upload result string is sent as the post's files value.
								addDynamic(board.getContent(),result);
							}
							@Override
							public void fail() {
								// On upload failure the stored draft is marked type_fail, saved,
								// and merged back so the top row shows the failure.
								try {
									DynamicInfo board=DbUtils.create(context).findFirst(Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
									if(board!=null){
										board.setSend_type(UserMessageBoard.type_fail);
										DbUtils.create(context).update(board);
										getSendingDynamic(false);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						});
			} else {
				addDynamic(board.getContent(),"");
			}
		}
	}
	private void addDynamic(final String text,final String filespath){
			// run builds and sends the request in the background, and updateUI receives its result
			// as runData.
			Util.asynTask(new IAsynTask() {
				@Override
				public void updateUI(Serializable runData) {
					try {
						DynamicInfo board=DbUtils.create(context).findFirst(Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
						if(board!=null){
							// The state defaults to type_fail, and only a response containing
							// "success" raises it to type_finish.
							board.setSend_type(UserMessageBoard.type_fail);
						}
						// runData+"" is never empty, since a null result becomes the text "null".
						// So any response without "success", including null, is shown as a
						// message.
						if (!TextUtils.isEmpty(runData+"")) {
							if((runData+"").contains("success")){
								Util.show("发布成功");
								if(board!=null){
									board.setSend_type(UserMessageBoard.type_finish);
									// After a successful post the first page is fetched again so
									// the new post comes from the server.
									page=1;
									getMyFriendDynamic();
								}
							}else{
								Util.show(runData+"");
							}
						}
						if(board!=null){
							// The new state is saved whether the post worked or not, and the list
							// row is then updated to match.
							DbUtils.create(context).update(board);
							getSendingDynamic(false);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}

				}

				@Override
				public Serializable run() {
					String city="";
					// City stays empty unless Configs.isDisplayCity is set, in which case province
					// and city are joined without a separator.
					if (Configs.isDisplayCity) {
						city=Configs.province+Configs.city;		
					}
					Web web = new Web("/addUserMessageBoard",
							"userId=" + UserData.getUser().getUserId()+ "&message=" + Util.get(text) + "&files="+ filespath+"&forward=-1" + "&userPaw=" + UserData.getUser().getMd5Pwd()+"&city="+city);
					return web.getPlan();
				}
			});
	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// The registered action starts the actual upload of the stored draft.
		if ("com.yda.action.dynamic.wait_2".equals(intent.getAction()))
			getSendingDynamic(true);
	}
}
