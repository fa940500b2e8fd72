/*
 * Shows a pull-to-refresh list of user message-board posts, fetched page by page from
 * "/getAllUserMessageBoard", with the user's locally stored post that is still sending or has
 * failed shown at the top. Loading goes fragementOnResume → getAllDynamic: run() picks the page
 * from mIsStart, and updateUI merges the result into the shared list, then calls
 * getSendingDynamic(false) to place the local post. Publishing goes send → optional image upload →
 * addDynamic, which posts to the server, writes the outcome to the user's DynamicInfo row and
 * reloads page one. Scrolling slides the publish text out, and it slides back in when scrolling
 * stops.
 */
package com.mall.serving.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.serving.community.activity.find.FindFriendDynamicActivity;
import com.mall.serving.community.adapter.FindDynamicAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.DynamicInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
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
import java.util.HashMap;
import java.util.List;

/**
 * 发现--动态
 *
 */
public class FindDynamicFragment extends BaseReceiverFragment {

	@ViewInject(R.id.refreshListView)
	private PullToRefreshListView refreshListView;
	@ViewInject(R.id.top)
	private View top;
	@ViewInject(R.id.floatUpView)
	private CustomFloatUpView floatUpView;
	@ViewInject(R.id.tv_friend_dynamic)
	private TextView tv_friend_dynamic;
	/**
	 * Backing list shared with the adapter; it holds server posts and possibly, at index 0, a
	 * placeholder built from the local DynamicInfo row.
	 */
	private List<UserMessageBoard> list;
	private FindDynamicAdapter adapter;
	private ListView listview;
	/**
	 * Cleared after the first load, so a recreated view shows the list already held instead of
	 * requesting it again.
	 */
	private boolean isFirst = true;
	/**
	 * One-based page of the last request: reset to 1 on pull-down, incremented on pull-up, and
	 * stepped back when a later page comes back empty.
	 */
	private int page = 1;
	private int size = 30;
	private Animation mHiddenAction;
	private Animation mShowAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ArrayList<UserMessageBoard>();
		// Both animations are created once; the scroll listener replaces their listeners on each
		// state change.
		mHiddenAction = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
		mShowAction = AnimationUtils.loadAnimation(context, R.anim.slide_right_in);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_refresh_listview, container, false);
		ViewUtils.inject(this, v);
		top.setVisibility(View.GONE);
		tv_friend_dynamic.setVisibility(View.VISIBLE);
		tv_friend_dynamic.startAnimation(mShowAction);
		listview = refreshListView.getRefreshableView();
		refreshListView.setTimeId(105);
		refreshListView.setBackgroundResource(R.color.main_deep_bg);
		listview.setDividerHeight(0);
		refreshListView.setPullLoadEnabled(true);
		adapter = new FindDynamicAdapter(context, list, true, null, this);
		AnimeUtil.setAnimationAdapter(adapter, listview, AnimeUtil.AnimationAdapterType.BottomIn);
		CustomFloatUpView floatUpView = (CustomFloatUpView) Util.getIdView(R.id.floatUpView, v);
		floatUpView.setListView(listview);
		setListener();
		if (isFirst) {
			fragementOnResume();
			AnimeUtil.setAnimationEmptyView(context, listview, true);
			isFirst = isFirst ? false : true;
		}
		return v;
	}

	@OnClick(R.id.friend_dynamic_publish)
	public void click(View v) {
		// The friend-dynamic screen opens only when the grow animation ends, so the press effect
		// finishes first.
		AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {

			@Override
			public void start() {

			}

			@Override
			public void repeat() {

			}

			@Override
			public void end() {
				Util.showIntent(context, FindFriendDynamicActivity.class);
			}
		});
	}

	PullToRefreshBase.OnRefreshListener<ListView> refreshListener;
	/**
	 * Set by either pull gesture and passed to playDynamicSound; nothing here sets it back to
	 * false.
	 */
	boolean isrefresh = false;

	private void setListener() {
		floatUpView.setClick(listview);
		refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With mIsStart true, run() resets page to 1 and updateUI replaces the list.
				mIsStart = true;
				isrefresh = true;
				fragementOnResume();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// With mIsStart false, run() increments page and updateUI appends to the list.
				mIsStart = false;
				isrefresh = true;
				fragementOnResume();
			}
		};
		refreshListView.setOnRefreshListener(refreshListener);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int _end_index;
			private int _start_index;
			// isEnd is false while the show animation runs; isHidening marks that the hide
			// animation already started during the current scroll.
			boolean isEnd = true;
			boolean isHidening = false;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 滚动停止了
					// Starting the show animation clears isHidening, so the next scroll can hide
					// the text again.
					mShowAction.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							isEnd = false;
							isHidening = false;
							tv_friend_dynamic.setVisibility(View.VISIBLE);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							isEnd = true;
						}
					});
					// Skips restarting the show animation while it is still running.
					if (isEnd) {
						tv_friend_dynamic.startAnimation(mShowAction);
					}
				} else {// 正在滚动中
					// The hide runs once per scroll, because isHidening stays true until the show
					// animation starts.
					if (!isHidening) {
						mHiddenAction.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								tv_friend_dynamic.setVisibility(View.GONE);
								isEnd = true;
							}
						});
						tv_friend_dynamic.startAnimation(mHiddenAction);
						isHidening = true;
					}
				}
				// The float-up button appears only when the first visible row is past index 0,
				// using the position recorded by onScroll.
				if (_start_index > 0) {
					floatUpView.setVisibility(View.VISIBLE);
				} else {
					floatUpView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				_start_index = firstVisibleItem;
				_end_index = firstVisibleItem + visibleItemCount;
				// Clamps to the last index, e.g. first 25, visible 6, total 30 gives 31, clamped
				// to 29.
				_end_index = _end_index >= totalItemCount ? totalItemCount - 1 : _end_index;
			}
		});
	}

	@Override
	public void fragementOnResume() {
		getAllDynamic();
	}

	/**
	 * True makes the next load start at page 1; the default makes the first load page 1.
	 */
	boolean mIsStart = true;

	private void getAllDynamic() {
		Util.asynTask(new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				// Both completion calls are made because either gesture may have started the
				// request.
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				refreshListView.setHasMoreData(true);
				final HashMap<String, List<UserMessageBoard>> map = (HashMap<String, List<UserMessageBoard>>) runData;
				List<UserMessageBoard> mlist = map.get("list");
				// A non-empty page replaces the list if it is page 1, else appends. An empty page
				// disables pull-up and steps page back, e.g. 3 → 2, so the next pull-up asks for
				// page 3 again. A null list changes nothing.
				if (mlist != null && mlist.size() > 0) {
					if (page == 1)
						list.clear();
					if (listview.getTag() != null) {
						SoundUtil.messageSound(false);
						listview.setTag("true");
					}
					list.addAll(mlist);
					adapter.notifyDataSetChanged();
					refreshListView.setPullLoadEnabled(true);
					SoundUtil.playDynamicSound(isrefresh);
				} else if (mlist != null && mlist.size() == 0) {
					refreshListView.setPullLoadEnabled(false);
					if (page > 1)
						page--;
				}
				// Runs after every response, so a pending or failed local post reappears after
				// page 1 clears the list.
				getSendingDynamic(false);
			}

			@Override
			public Serializable run() {
				// page is changed here, before the request, and updateUI reads the new value.
				if (mIsStart) {
					page = 1;
				} else {
					page++;
				}
				String userId = UserData.getUser().getUserId();
				final Web web = new Web("/getAllUserMessageBoard", "userId=" + userId + "&page=" + page + "&size=" + size + "&loginUser=");
				List<UserMessageBoard> list = web.getList(UserMessageBoard.class);

				// Wrapped in a HashMap under "list" to pass through as Serializable; updateUI
				// reads the same key.
				final HashMap<String, List<UserMessageBoard>> map = new HashMap<String, List<UserMessageBoard>>();
				map.put("list", list);
				return map;

			}
		});

	}

	/**
	 * 获得正在发送或发送失败的消息
	 */
	private void getSendingDynamic(boolean isSend) {
		// Reads the current user's first DynamicInfo row; it is acted on only when send_type is
		// above 1, the sending or failed states of the doc comment.
		DynamicInfo board;
		try {
			board = DbUtils.create(context).findFirst(
					Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
			if (board != null && board.getSend_type() > 1) {

				// true, from the broadcast, resends the stored post; false only displays it.
				if (isSend) { // 发布动态
					send(board);
				} else {

					// If the top item is already a placeholder (send_type above 1), only its state
					// is updated; otherwise a copy of the row is inserted at index 0.
					if (list.size() > 0 && list.get(0).getSend_type() > 1) {
						UserMessageBoard messageBoard = list.get(0);
						messageBoard.setSend_type(board.getSend_type());
					} else {
						UserMessageBoard newMessage = new UserMessageBoard();
						newMessage.setCity(board.getCity());
						newMessage.setContent(board.getContent());
						newMessage.setFiles(board.getFiles());
						newMessage.setUserFace(board.getUserFace());
						newMessage.setUserId(board.getUserId());
						newMessage.setCreateTime(board.getCreateTime());
						newMessage.setSend_type(board.getSend_type());
						list.add(0, newMessage);
					}
				}
				adapter.notifyDataSetChanged();

			}
		} catch (DbException e) {
			// Database errors are printed and swallowed; the list is left as it was.
			e.printStackTrace();
		}
	}

	/**
	 * 发送动态
	 * 
	 * @param board
	 */
	@Override
	public void send(final DynamicInfo board) {
		// The placeholder is inserted at the top before any upload, so it shows while sending.
		super.send(board);
		UserMessageBoard newMessage = new UserMessageBoard();
		newMessage.setCity(board.getCity());
		newMessage.setContent(board.getContent());
		newMessage.setFiles(board.getFiles());
		newMessage.setUserFace(board.getUserFace());
		newMessage.setUserId(board.getUserId());
		newMessage.setCreateTime(board.getCreateTime());
		newMessage.setSend_type(board.getSend_type());
		list.add(0, newMessage);

		// Only type_sending posts are uploaded and published; other types just get the
		// placeholder.
		if (board.getSend_type() == UserMessageBoard.type_sending) {
			// 上传图片
			String files = board.getFiles();
			if (!TextUtils.isEmpty(files)) {
				// Strips the "file:/" prefix and splits on "|,|", e.g. "file:/x|,|file:/y" gives
				// ["x", "y"].
				files = files.replace("file:/", "");
				String[] strs = files.split("\\|,\\|");
				UpLoadPicUtil.uploadImageFromLocalFiles(strs, new UpLoadPicUtil.UpLoadPicCallBack() {

					@Override
					public void success(String result) {
						// The upload result string is sent as the files parameter of the post.
						addDynamic(board.getContent(), result);
					}

					@Override
					public void fail() {
						try {
							// On upload failure the row is marked type_fail and saved, then
							// redisplayed so the placeholder shows the failure.
							DynamicInfo board = DbUtils.create(context).findFirst(
									Selector.from(DynamicInfo.class).where("userId", "=",
											UserData.getUser().getUserIdNoEncodByUTF8()));
							if (board != null) {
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
				// Without images the text is posted with an empty files value.
				addDynamic(board.getContent(), "");
			}
		}
	}

	@Override
	public void onReceiveBroadcast(Intent intent) {
		super.onReceiveBroadcast(intent);
		// Only the wait action triggers a resend; other broadcasts go to the base class only.
		if (intent != null && "com.yda.action.dynamic.wait".equals(intent.getAction())) {
			getSendingDynamic(true);
		}
	}

	/**
	 * 发布动态
	 */
	private void addDynamic(final String text, final String filespath) {
		Util.asynTask(new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				String result;
				try {
					final DynamicInfo board = DbUtils.create(context).findFirst(
							Selector.from(DynamicInfo.class).where("userId", "=",
									UserData.getUser().getUserIdNoEncodByUTF8()));
					// The row is marked failed by default, and only a response containing
					// "success" raises it to type_finish. Other non-empty text is shown as is; a
					// null runData becomes "null" and is shown too.
					if (board != null) {
						board.setSend_type(UserMessageBoard.type_fail);
					}
					if (!TextUtils.isEmpty(("" + runData))) {
						result = "" + runData;
						if (result.contains("success")) {
							Util.show("发布成功");
							if (board != null) {
								board.setSend_type(UserMessageBoard.type_finish);
								// Reloads from page 1 so the server copy of the new post appears.
								page = 1;
								mIsStart = true;
								fragementOnResume();
							}
						} else {
							Util.show(result);
						}
					}
					// Saves the final state and resyncs the top placeholder with it.
					if (board != null) {
						DbUtils.create(context).update(board);
						getSendingDynamic(false);
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

			}

			@Override
			public Serializable run() {
				String province = "";
				// The city is sent only when Configs.isDisplayCity is set, as province and city
				// joined with no separator; otherwise it is empty.
				if (Configs.isDisplayCity) {
					province = Configs.province + "" + Configs.city;
				}
				Web web = new Web("/addUserMessageBoard", "userId=" + UserData.getUser().getUserId() + "&message=" + Util.get(text)
						+ "&files=" + filespath + "&forward=-1&userPaw=" + UserData.getUser().getMd5Pwd() + "&city="
						+ province);

				// The server reply is returned unchanged and read as text in updateUI.
				return web.getPlan();
			}
		});
	}

}
