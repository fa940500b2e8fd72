/*
 * Shows the comments or the likes of one message-board post in a pinned-header list. Which kind
 * the list holds is set by isPraise, and it decides how each item is cast and bound. There is only
 * one section, which starts at row 0, so only the first row shows the header with the comment and
 * like counts and the two tab buttons. Tapping a tab calls back into the owning activity, which
 * rebuilds the list and the tab drawables. An empty list still produces one placeholder row, and
 * isLoad decides whether that row shows a loading view or the empty text.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mall.serving.community.activity.find.FindDynamicDetailActivity;
import com.mall.serving.community.model.MessageBoardCommentModel;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.model.UserMessageBoardPraise;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.listview.PinnedHeaderListView;
import com.mall.serving.community.view.smilies.SmiliesUtilities;
import com.mall.view.R;

import java.util.List;

public class FindDynamicCommentAdapter extends NewBaseAdapter implements
		SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	/**
	 * Position whose pinned header is reported as hidden, or -1 for none; getPinnedHeaderState
	 * resets it to -1 once a position passes its check.
	 */
	private int mLocationPosition = -1;
	private FindDynamicDetailActivity activity;
	private UserMessageBoard info;
	/**
	 * Must match the element type in list: true expects UserMessageBoardPraise, false expects
	 * MessageBoardCommentModel, otherwise the casts in getView throw ClassCastException.
	 */
	private boolean isPraise = false;

	/**
	 * Consulted only when the list is empty: true shows the loading view, false shows the empty
	 * text. It starts true, so the first empty display shows loading.
	 */
	private boolean isLoad = true;
	
	public FindDynamicCommentAdapter(Context c, List list,UserMessageBoard info,FindDynamicDetailActivity activity) {
		super(c, list);
		this.info = info;
		this.activity = activity;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isPraise() {
		return isPraise;
	}
	
	

	public boolean isLoad() {
		return isLoad;
	}

	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	@Override
	public int getCount() {
		// An empty list still yields one row so the header tabs and placeholder stay on screen; 0
		// items gives 1 row, 5 items give 5.
		return list.size()==0?1:list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {

		// With one section this is 0 for every position below getCount() and -1 for anything else.
		final int section = getSectionForPosition(position);

		// Children are looked up once per inflated view and kept in the tag, so recycled views
		// skip findViewById.
		if (v == null) {
			ViewCache cache = new ViewCache();
			v = inflater.inflate(R.layout.community_find_dynamic_comment_item,
					null);
			cache.head = v.findViewById(R.id.comment_head);
			cache.tv_comment = (TextView) v.findViewById(R.id.tv_comment);
			cache.tv_praise = (TextView) v.findViewById(R.id.tv_praise);
			cache.comment_title = (TextView) v.findViewById(R.id.comment_title);
			cache.comment_time = (TextView) v.findViewById(R.id.comment_time);
			cache.comment_detail = (TextView) v.findViewById(R.id.comment_detail);
			cache.comment_exp = (TextView) v.findViewById(R.id.comment_exp);
			cache.message_board_user_face = (ImageView) v.findViewById(R.id.message_board_user_face);
			cache.ll_loading = v.findViewById(R.id.ll_loading);
			cache.message_board_list_item = v.findViewById(R.id.message_board_list_item);
			cache.tv_empty = (TextView) v.findViewById(R.id.tv_empty);
			v.setTag(cache);
		}

		ViewCache cache = (ViewCache) v.getTag();
		// All three visibilities are set on every bind because a recycled view keeps whatever
		// state its previous row left.
		if(list.size()==0){
			if(isLoad){
				cache.message_board_list_item.setVisibility(View.GONE);
				cache.ll_loading.setVisibility(View.VISIBLE);
				cache.tv_empty.setVisibility(View.GONE);
			}else{
				cache.message_board_list_item.setVisibility(View.GONE);
				cache.ll_loading.setVisibility(View.GONE);
				cache.tv_empty.setVisibility(View.VISIBLE);
			}
		}else{
			cache.message_board_list_item.setVisibility(View.VISIBLE);
			cache.ll_loading.setVisibility(View.GONE);
			cache.tv_empty.setVisibility(View.GONE);
		}
		
		// The arrow drawable sits under the active tab and is cleared from the other, marking
		// which list is shown.
		if(isPraise){
			cache.tv_praise.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.drawable.community_detail_comment_arrow);
			cache.tv_comment.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			cache.tv_empty.setText("暂无他人点赞...");
		}else{
			cache.tv_comment.setCompoundDrawablesWithIntrinsicBounds(0,0,0, R.drawable.community_detail_comment_arrow);
			cache.tv_praise.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			cache.tv_empty.setText("暂无他人评论...");
		}

		// One listener serves both tabs and dispatches on view id; the activity rebuilds the list
		// first and then updates the tab drawables.
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.tv_comment:
					activity.buildCommentList();
					activity.setCommentDrawables();
					break;
				case R.id.tv_praise:
					activity.buildPraiseList();
					activity.setPraiseDrawables();
					break;

				default:
					break;
				}
			}
		};

		// getPositionForSection(0) is 0, so only row 0 shows the header. For example, position 0
		// shows the counts and tabs, while position 3 hides the header.
		if (getPositionForSection(section) == position) {
			cache.head.setVisibility(View.VISIBLE);
			cache.tv_comment.setText(info.getComments()+"评论");
			cache.tv_praise.setText(info.getPraise()+"赞");
			cache.tv_praise.setOnClickListener(clickListener);
			cache.tv_comment.setOnClickListener(clickListener);
		} else {
			cache.head.setVisibility(View.GONE);
		}
		
		// The placeholder row of an empty list has no item behind it, and list.get(0) would throw.
		if(list.size()>0){
			if (isPraise) {
				UserMessageBoardPraise praise = (UserMessageBoardPraise) list
						.get(position);
				cache.comment_title.setText(Util.getNo_pUserId(praise.getUserId()));
				cache.comment_time.setText(praise.getCreateTime());
				cache.comment_detail.setText(praise.getUserId()+"为其点了个赞");
				// Like rows hide the extra line while comment rows show it, so its visibility is
				// set in both branches for recycled views.
				cache.comment_exp.setVisibility(View.GONE);
				AnimeUtil.getImageLoad().displayImage(praise.getUserFace(),
						cache.message_board_user_face,
						AnimeUtil.getImageRoundOption());
			} else {
				MessageBoardCommentModel data = (MessageBoardCommentModel) list
						.get(position);
				cache.comment_title.setText(Util.getNo_pUserId(data.getUserId()));
				cache.comment_time.setText(Util.friendly_time(data.getCreateTime()));
				// The message goes through SmiliesUtilities.replace before display, while like
				// rows use a fixed text built from the user id.
				cache.comment_detail.setText(SmiliesUtilities.getInstance()
						.replace(data.getMessage()));
				cache.comment_exp.setVisibility(View.VISIBLE);
				cache.comment_exp.setText(data.getExp2());
				AnimeUtil.getImageLoad().displayImage(data.getUserFace(),
						cache.message_board_user_face,
						AnimeUtil.getImageRoundOption());
			}
		}

		return v;
	}

	/**
	 * Holder for one row's child views, stored as the row view's tag.
	 */
	class ViewCache {
		private TextView comment_title;
		private TextView comment_time;
		private TextView comment_detail;
		private TextView comment_exp;
		private ImageView message_board_user_face;
		private View head;
		private TextView tv_comment;
		private TextView tv_praise;
		private View ll_loading;
		private View message_board_list_item;
		private TextView tv_empty;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the first visible row on so the pinned list can position or hide its floating
		// header.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	// 0: header hidden, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {

		int realPosition = position;
		// A negative position, or the remembered mLocationPosition, hides the header (state 0).
		if (realPosition < 0
				|| (mLocationPosition != -1 && mLocationPosition == realPosition)) {
			return 0;
		}

		mLocationPosition = -1;
		int section = getSectionForPosition(realPosition);
		// Only section 0 exists, so getPositionForSection(1) is -1 and state 2 is never returned.
		// Any position of 0 or more that is not remembered gets state 1.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {

	}

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section 0 is the only valid section and starts at row 0; every other section gives -1.
		if (section < 0 || section >= 1) {
			return -1;
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position in [0, getCount()) falls in section 0.
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		return 0;
	}

}
