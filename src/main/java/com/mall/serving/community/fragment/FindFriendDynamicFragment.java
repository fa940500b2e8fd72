/*
 * Shows a paginated, pull-to-refresh list of friends' posts from a web API, and keeps the current
 * user's locally stored pending post (a DynamicInfo database row) pinned at the top while it is
 * being sent. Loading: fragementOnResume picks the page, getMyFriendDynamic requests it, and the
 * callback replaces or appends entries; requestEnd rolls the page back when nothing was added.
 * Sending: a broadcast makes getSendingDynamic(true) pass the stored post to send, which inserts a
 * placeholder row, uploads any images, then has addDynamic post the text in the background and
 * write the outcome back to the database. All these paths mutate the one list the adapter reads,
 * so each change is followed by notifyDataSetChanged.
 */
package com.mall.serving.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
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

/**
 * 广场好友动态
 * 
 */
public class FindFriendDynamicFragment extends BaseReceiverFragment {

	@ViewInject(R.id.floatUpView)
	private CustomFloatUpView floatUpView;// 返回顶部

	@ViewInject(R.id.top)
	private View top;
	/**
	 * The same instance is handed to the adapter, so it is only ever changed in place and never
	 * reassigned after onCreate.
	 */
	private List<UserMessageBoard> list;
	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;// 刷新
	private FindDynamicAdapter adapter;
	private ListView listview;
	/**
	 * Guards the first load and empty-view setup so they run on the first view creation only.
	 */
	private boolean isFirst = true;
	/**
	 * 1-based; requestEnd steps it back if a later page adds nothing.
	 */
	private int page = 1;// 当前页面页码
	private int size = 10;// 每页大小
	/**
	 * True makes the next fragementOnResume reload from page 1; false makes it fetch the following
	 * page.
	 */
	private boolean mIsStart = true;
	/**
	 * Set by the success callback and pushed to the refresh view in requestEnd.
	 */
	private boolean hasMoreData = true;
	// 动态提示音是否可以播放
	boolean isrefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than in onCreateView so loaded rows survive the view being inflated
		// again.
		list = new ArrayList<UserMessageBoard>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.community_refresh_listview, container, false);
		ViewUtils.inject(this, v);
		top.setVisibility(View.GONE);
		listview = refreshListView.getRefreshableView();
		refreshListView.setTimeId(107);
		refreshListView.setBackgroundResource(R.color.main_deep_bg);
		listview.setDividerHeight(0);
		refreshListView.setPullLoadEnabled(true);
		adapter = new FindDynamicAdapter(context, list, true, null, this);
		AnimeUtil.setAnimationAdapter(adapter, listview,
				AnimeUtil.AnimationAdapterType.BottomIn);
		setListener();
		// Inside this branch the toggle below always sets isFirst to false.
		if (isFirst) {
			fragementOnResume();
			AnimeUtil.setAnimationEmptyView(context, listview, true);
			isFirst = isFirst ? false : true;
		}
		floatUpView.setClick(listview);
		return v;
	}

	/**
	 * 事件监听
	 */
	private void setListener() {
		PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mIsStart = true;
				fragementOnResume();
				isrefresh = true;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mIsStart = false;
				isrefresh = true;
				fragementOnResume();
			}
		};
		refreshListView.setOnRefreshListener(refreshListener);
		// Records the first visible index while scrolling; the float-up button is shown or hidden
		// only when the scroll state changes.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			int _start_index;
			int lastItem;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 显示返回顶部按钮
				if (_start_index > 0) {
					// For example, firstVisibleItem 3 shows the button; 0 hides it.
					floatUpView.setVisibility(View.VISIBLE);
				} else {
					floatUpView.setVisibility(View.GONE);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
				_start_index = firstVisibleItem;
			}
		});
	}

	@Override
	public void fragementOnResume() {
		// For example, page 2 becomes 3 after a pull-up, and 1 after a pull-down.
		if (mIsStart)
			page = 1;
		else
			page += 1;
		getMyFriendDynamic();
	}

	/**
	 * 好友动态
	 */
	private void getMyFriendDynamic() {
		NewWebAPI.getNewInstance().getMyFriendDynamic("" + page, "" + size,
				UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(),
				new WebRequestCallBack() {
					// One flag per request; true only when this page returned at least one row.
					private boolean loaded = false;
					@Override
					public void success(Object result) {
						super.success(result);
						Map<String, String> map = JsonUtil
								.getNewApiJson(result.toString());// 新基础数据请求提交的返回值是json
						String message = map.get("message");
						if (map.get("code").equals("200")) {// 获取成功
							String lists = map.get("list");
							if (!TextUtils.isEmpty(lists)) {
								List<UserMessageBoard> mlist = JsonUtil
										.getPersons(lists,
												new TypeToken<List<UserMessageBoard>>() {
												});
								if (mlist.size() > 0) {
									// Page 1 replaces the list; later pages append to it.
									if (page == 1)
										list.clear();
									if (listview.getTag() != null) {
										SoundUtil.messageSound(false);
										listview.setTag("true");
									}
									list.addAll(mlist);
									loaded = true;
									adapter.notifyDataSetChanged();
									refreshListView
											.setPullLoadEnabled(true);
									hasMoreData = true;
									SoundUtil.playDynamicSound(isrefresh);
								} else {// 没有数据了
									hasMoreData = false;
									refreshListView
											.setPullLoadEnabled(false);
								}
								// A page-1 reload clears the list, so the pending post has to be
								// put back at the top afterwards.
								getSendingDynamic(false);
								adapter.notifyDataSetChanged();
							}
						} else if (!TextUtils.isEmpty(message)) {
							Util.show(message);
						}
					}

					@Override
					public void requestEnd() {
						super.requestEnd();
						// For example, if page 3 returns nothing or fails, page falls back to 2,
						// so the next pull-up asks for page 3 again.
						if (!loaded && page > 1)
							page--;
						// Both directions are completed because either one may have started this
						// request.
						refreshListView.onPullDownRefreshComplete();// 通知刷新组件刷新结束
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setHasMoreData(hasMoreData);
						// The refresh view's tag marks that the tap-to-reload empty view is
						// already installed, so this block runs for the first finished request
						// only.
						if (refreshListView.getTag() == null) {// 初始化
							refreshListView.setTag("");
							AnimeUtil.setNoDataEmptyView("暂无好友动态，点击刷新", R.drawable.community_dynamic_empty,
									context, listview, true,
									new View.OnClickListener() {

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
															fragementOnResume();
														}
													});
										}
									});
							// Restores the pending post even when the first request added nothing.
							getSendingDynamic(false);
						}
					}
				});
	}

	/**
	 * 动态判断 更改发送状态
	 * 
	 * @param isSend
	 */
	private void getSendingDynamic(boolean isSend) {
		try {
			// Reads the first stored post of the current user; only rows whose send_type is above
			// 1 are acted on.
			DynamicInfo board = DbUtils.create(context).findFirst(
					Selector.from(DynamicInfo.class).where("userId","=", UserData.getUser().getUserIdNoEncodByUTF8()));
			if (board != null && board.getSend_type() > 1) {// 有发送中的消息
				// True (from the broadcast) actually sends; false only syncs the list row with the
				// stored status.
				if (isSend) {
					send(board);
				} else {
					// A head row with send_type above 1 is taken as the placeholder and only its
					// status is updated, which avoids inserting a second copy.
					if (list.size() > 0 && list.get(0).getSend_type() > 1) {
						UserMessageBoard messageBoard = list.get(0);
						messageBoard.setSend_type(board.getSend_type());
					} else {
						UserMessageBoard board3 = new UserMessageBoard();
						board3.setCity(board.getCity());
						board3.setContent(board.getContent());
						board3.setFiles(board.getFiles());
						board3.setUserFace(board.getUserFace());
						board3.setUserId(board.getUserId());
						board3.setCreateTime(board.getCreateTime());
						board3.setSend_type(board.getSend_type());
						list.add(0, board3);
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发动态
	 */
	@Override
	public void send(final DynamicInfo board) {
		// Copies the stored post into a list row and puts it first, so it shows before any upload
		// or post finishes.
		super.send(board);
		UserMessageBoard board3 = new UserMessageBoard();
		board3.setCity(board.getCity());
		board3.setContent(board.getContent());
		board3.setFiles(board.getFiles());
		board3.setUserFace(board.getUserFace());
		board3.setUserId(board.getUserId());
		board3.setCreateTime(board.getCreateTime());
		board3.setSend_type(board.getSend_type());

		list.add(0, board3);// 增加一条待发条目
		// Only the sending status starts the upload and post; any other status just shows the row.
		if (board.getSend_type() == UserMessageBoard.type_sending) {// 发送中进行发送
			String files = board.getFiles();
			if (!TextUtils.isEmpty(files)) {// 发送动态有图片
				// Paths are stored joined by "|,|" with a "file:/" prefix; for example
				// "file:/a.jpg|,|file:/b.jpg" becomes ["a.jpg", "b.jpg"].
				files = files.replace("file:/", "");
				String[] strs = files.split("\\|,\\|");
				UpLoadPicUtil.uploadImageFromLocalFiles(strs,
						new UpLoadPicUtil.UpLoadPicCallBack() {
							@Override
							public void success(String result) {
								// The upload result is sent as the files value of the post.
								addDynamic(board.getContent(), result);
							}

							@Override
							public void fail() {// 图片上传失败
								// Marks the stored post failed and re-syncs the placeholder so the
								// list shows the failed status.
								try {
									DynamicInfo board = DbUtils.create(context)
											.findFirst(
													Selector.from(
															DynamicInfo.class)
															.where("userId","=",UserData.getUser().getUserIdNoEncodByUTF8()));
									if (board != null) {
										board.setSend_type(UserMessageBoard.type_fail);
										// 将发送中的消息更改为失败状态
										DbUtils.create(context).update(board);
										getSendingDynamic(false);
									}
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						});
			} else {// 没有图片的时候直接提交动态到广场
				addDynamic(board.getContent(), "");
			}
		}
	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		if (intent != null) {
			if ("com.yda.action.dynamic.wait".equals(intent.getAction())) {// 发送动态
				getSendingDynamic(true);
			}
		}
	}

	/**
	 * 保存动态到web
	 * 
	 * @param text
	 * @param filespath
	 */
	private void addDynamic(final String text, final String filespath) {
		// run performs the request in the background; updateUI receives its result.
		Util.asynTask(new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				DynamicInfo board;
				try {
					board = DbUtils.create(context).findFirst(
							Selector.from(DynamicInfo.class).where("userId","=",UserData.getUser().getUserIdNoEncodByUTF8()));
					// The status defaults to failed and is raised to finished only when the
					// response contains "success".
					if (board != null) {
						board.setSend_type(UserMessageBoard.type_fail);
					}
					if (!TextUtils.isEmpty(runData + "")) {
						if ((runData + "").contains("success")) {
							Util.show("发布成功");
							if (board != null) {
								board.setSend_type(UserMessageBoard.type_finish);
								// Calls getMyFriendDynamic directly, so mIsStart is left as it
								// was.
								page = 1;
								getMyFriendDynamic();
							}
						} else {
							Util.show(runData + "");
						}
					}
					// Saving first lets getSendingDynamic read the new status and apply it to the
					// placeholder if send_type is still above 1.
					if (board != null) {
						// 保存发送结果状态
						DbUtils.create(context).update(board);
						getSendingDynamic(false);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}

			@Override
			public Serializable run() {
				String tempPath;
				// Province and city are joined with no separator, and only when city display is
				// on.
				if (Configs.isDisplayCity) {
					tempPath = Configs.province + Configs.city;
				} else {
					tempPath = "";
				}
				// Returns the body from getPlan, which updateUI receives as runData.
				Web web = new Web("/addUserMessageBoard", "userId="
						+ UserData.getUser().getUserId() + "&message=" + Util.get(text)
						+ "&files=" + filespath + "&forward=-1&userPaw="
						+ UserData.getUser().getMd5Pwd() + "&city=" + tempPath);
				return web.getPlan();
			}
		});
	}
}
