/*
 * Binds a list of message-board posts (UserMessageBoard) to feed rows, either posts from all users
 * or one user's posts under a header row. getView maps a row position to a list entry, fills the
 * text, image grid and praise state, and starts background loads for the header and for the praise
 * avatars. Clicks on a row's controls go through one shared listener that plays a scale animation
 * before it acts. Deleting, resending and praising change the shared list or the entry itself and
 * then redraw through notifyDataSetChanged or by updating the row's views directly. The isAll
 * flag, set once in the constructor, decides how rows map to entries everywhere.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.find.FindDynamicDetailActivity;
import com.mall.serving.community.activity.find.FindDynamicUserActivity;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.fragment.BaseReceiverFragment;
import com.mall.serving.community.model.CommunityUserInfo;
import com.mall.serving.community.model.DynamicInfo;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.model.UserMessageBoardPraise;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.gridview.NoScrollGridView;
import com.mall.serving.community.view.picviewpager.PicViewpagerPopup;
import com.mall.serving.community.view.smilies.SmiliesUtilities;
import com.mall.util.UserData;
import com.mall.view.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list, context and inflater used throughout come from NewBaseAdapter, since this class does
 * not declare them.
 */
public class FindDynamicAdapter extends NewBaseAdapter<UserMessageBoard> {

	/**
	 * True means every row is a post. False adds a header row at position 0 that shows the profile
	 * of the user whose posts are listed.
	 */
	private boolean isAll=true;
	private UserMessageBoard info;
	/**
	 * One loader from AnimeUtil is shared for post faces, praise avatars, the header face and the
	 * header background.
	 */
	private ImageLoader imageLoader;
	/**
	 * Receives a resent post through send. When it is null, a resend only updates the stored row
	 * and the list.
	 */
	private BaseReceiverFragment fragment;
	
	public FindDynamicAdapter(Context c, List list,boolean isAll,UserMessageBoard info,BaseReceiverFragment fragment) {
		super(c, list);
		this.isAll = isAll;
		this.info = info;
		this.fragment = fragment;
		imageLoader = AnimeUtil.getImageLoad();
	}

	/**
	 * In single-user mode with a non-empty list, one extra row is counted for the header. For
	 * example, 3 posts give 4 rows, and row 2 shows post 1. An empty list falls back to the base
	 * count, so no header is shown.
	 */
	public int getCount(){

		if (isAll || list.size() <= 0) {
			return super.getCount();
		}else {
			return list.size()+1;
		}
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
	public View getView(int position, View v, ViewGroup parent) {
		
		// Views are found once per inflated row and kept in the tag, so recycled rows skip
		// findViewById.
		final ViewCache h;
		if(v==null){
			h = new ViewCache();
			v = inflater.inflate(R.layout.community_find_dynamic_item, null);
			h.csg_images = (NoScrollGridView) v.findViewById(R.id.csg_images);
			h.message_board_comment = (TextView) v.findViewById(R.id.message_board_comment);
			h.message_board_face = (ImageView) v.findViewById(R.id.message_board_face);
			h.message_board_forward = (ImageView) v.findViewById(R.id.message_board_forward);
			h.message_board_item = (LinearLayout) v.findViewById(R.id.message_board_item);
			h.message_board_message = (TextView) v.findViewById(R.id.message_board_message);
			h.message_board_praise = (TextView) v.findViewById(R.id.message_board_praise);
			h.message_board_priase_user = (LinearLayout) v.findViewById(R.id.message_board_priase_user);
			h.message_board_time = (TextView) v.findViewById(R.id.message_board_time);
			h.message_board_userId = (TextView) v.findViewById(R.id.message_board_userId);
			h.message_board_city = (TextView) v.findViewById(R.id.message_board_city);
			
			/*动态详情用户认证信息*/
			h.dynamic_user_head = v.findViewById(R.id.dynamic_user_head);
			h.message_user_face = (ImageView) v.findViewById(R.id.message_user_face);
			h.tv_role = (TextView) v.findViewById(R.id.tv_role);
			h.tv_flower = (TextView) v.findViewById(R.id.tv_flower);
			h.tv_sign = (TextView) v.findViewById(R.id.tv_sign);
			h.iv_user_bg = (ImageView) v.findViewById(R.id.iv_user_bg);
			
			h.move_to_rubblish = (ImageView) v.findViewById(R.id.move_to_rubblish);
			h.no_read = (TextView) v.findViewById(R.id.no_read);
			h.tv_at_top = (TextView) v.findViewById(R.id.tv_at_top);
			
			v.setTag(h);
		}else
			h = (ViewCache) v.getTag();

		// p is the list index for this row. It equals position except in single-user mode, where
		// the header takes position 0 and each post shifts down by one.
		int p = position;
		
		if (isAll) {
			h.dynamic_user_head.setVisibility(View.GONE);
			h.message_board_item.setVisibility(View.VISIBLE);
		}else {//单个用户的动态
			// The header reuses entry 0 to get the user id and face it displays, so position 0 and
			// position 1 both read list index 0.
			if (position == 0) {
				p = 0;
				h.dynamic_user_head.setVisibility(View.VISIBLE);
				h.message_board_item.setVisibility(View.GONE);
			}else {
				p = position-1;
				h.dynamic_user_head.setVisibility(View.GONE);
				h.message_board_item.setVisibility(View.VISIBLE);
			}
		}
		
		final UserMessageBoard umb = list.get(p);
		
		// The header starts two network loads: the background image and the profile fields
		// (flowers, role, signature).
		if (!isAll && position == 0) {
			/*获取用户背景*/
			getUserBackground(umb.getUserId(), h.iv_user_bg);
			getUserInfoDataByUserId(umb.getUserId(), h);
			
			imageLoader.displayImage(umb.getUserFace(), h.message_user_face,AnimeUtil.getImageRoundOption());
			
		}
		
		// Only the first row of the all-posts feed with this fixed user id gets a red name and the
		// top label. Every other row resets both, because recycled views would otherwise keep
		// them.
		if ( isAll && position == 0 && umb.getUserId().equals("示例商城")) {//放置在最顶上的
			h.message_board_userId.setTextColor(Color.RED);
			h.tv_at_top.setVisibility(View.VISIBLE);
		}else {
			h.message_board_userId.setTextColor(Color.BLACK);
			h.tv_at_top.setVisibility(View.GONE);
		}
		
		
		imageLoader.displayImage(umb.getUserFace(), h.message_board_face,AnimeUtil.getImageRoundOption());
		
		/*备注、昵称、userId*/
		String name = umb.getUserRemark();
		// The display name falls back from remark to nickname to the processed user id, taking the
		// first one that is not empty.
		if (TextUtils.isEmpty(name)) {
			name = umb.getNickName();
			if (TextUtils.isEmpty(name)) {
				name = Util.getNo_pUserId(umb.getUserId());
			}
		}
		
		// Posts from the fixed account always show the raw id, whatever remark or nickname they
		// carry.
		if (umb.getUserId().equals("示例商城")) {
			name = umb.getUserId();
		}
		
		
		h.message_board_userId.setText(Util.getNo_pUserId(name));
		// Any value other than "0" shows the unread badge. For example, "3" gives "3条未读评论".
		if (!umb.getNoRead().equals("0")) {
			h.no_read.setVisibility(View.VISIBLE);
			h.no_read.setText(umb.getNoRead() + "条未读评论");
		}else {
			h.no_read.setVisibility(View.GONE);
		}
		
		
		String come = "来自";
		// The literal text "null" is treated like an empty city, so the generic community label is
		// shown instead.
		if (!TextUtils.isEmpty(umb.getCity()) && !umb.getCity().equals("null")) {
			come += umb.getCity();
		}else {
			come+="互动社区";
		}
		h.message_board_city.setText(come);
		h.message_board_time.setText(Util.friendly_time(umb.getCreateTime()));
		// The content is indented with two tabs before smiley codes are replaced with images.
		h.message_board_message.setText(SmiliesUtilities.getInstance().replace("\t\t"+umb.getContent()));
		
		if (!Util.isNull(umb.getFiles())) {
			// Image paths are stored as one string joined by "|,|". The grid receives each path
			// with "mood_" removed.
			String[] files = umb.getFiles().split("\\|,\\|");
			
			List<String> listtest = new ArrayList<String>();
			
			for (int i = 0; i < files.length; i++) {

				String newUrl = files[i];
				if (files[i].contains("mood_")) {
					 newUrl = files[i].replace("mood_", "");
				}
				
				listtest.add(newUrl);
			}
			
			if(listtest.size()>=1){
				FindDynamicImagesAdapter adapter= new FindDynamicImagesAdapter(context, listtest);
				h.csg_images.setAdapter(adapter);
				h.csg_images.setVisibility(View.VISIBLE);
				// The full-screen viewer is given the paths as stored, without removing "mood_",
				// and opens at the tapped index.
				h.csg_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String[] pics = umb.getFiles().split("\\|,\\|");
						ArrayList<String> arrayList = new ArrayList<String>();
						for (int i = 0; i < pics.length; i++) {
							arrayList.add(pics[i]);
						}
						new PicViewpagerPopup(context, arrayList, position, true,
								null);
					}
				});
			}
		} else {
			h.csg_images.setVisibility(View.GONE);
		}
		h.message_board_praise.setText(umb.getPraise());
		h.message_board_comment.setText(umb.getComments());
		
		// The delete/status icon is shown only on posts whose user id matches the logged-in user.
		if (umb.getUserId().equals(UserData.getUser().getUserIdNoEncodByUTF8())) {
			h.move_to_rubblish.setVisibility(View.VISIBLE);
		}else {
			h.move_to_rubblish.setVisibility(View.GONE);
		}
		
		// Tagging the praise container with this entry lets the async result check that the row
		// has not been recycled for a different post before it draws.
		h.message_board_priase_user.setTag(umb);
		Util.asynTask(new IAsynTask() {

			@SuppressWarnings("deprecation")
			@Override
			public void updateUI(Serializable runData) {
				// A stale result is dropped, so avatars from one post never appear on another
				// post's row.
				if (h.message_board_priase_user.getTag() != umb) {
					return;
				}
				List<UserMessageBoardPraise> list = (List<UserMessageBoardPraise>) ((HashMap) runData)
						.get("list");
				LinearLayout.LayoutParams praiseLP = new LinearLayout.LayoutParams(
						Util.dpToPx(35), Util.dpToPx(35));
				// Old avatars are cleared first, because the container may hold views from an
				// earlier bind.
				h.message_board_priase_user.removeAllViews();
				
				int size;
				// At most 5 avatars are drawn, which matches the page size asked of the server.
				if(list.size()>5){
					size = 5;
				}else{
					size = list.size();
				}
				for (int i = 0; i < size; i++) {
					UserMessageBoardPraise ump = list.get(i);
					ImageView img = new ImageView(context);
					// One LayoutParams object with a 35dp size and a 5dp right margin is shared by
					// every avatar view.
					praiseLP.setMargins(0, 0, Util.dpToPx(5), 0);
					img.setLayoutParams(praiseLP);
					img.setAdjustViewBounds(true);
					imageLoader.displayImage(ump.getUserFace(),
							img, AnimeUtil.getImageRoundOption());
					h.message_board_priase_user.addView(img);
				}
			}

			@Override
			public Serializable run() {
				// Fetches the first page of 5 praise records for this post. The list is wrapped in
				// a map because updateUI receives a Serializable.
				Web web = new Web("/getUserMessageBoardPraise",
						"id=" + umb.getId() + "&page=1&size=5");
				List<UserMessageBoardPraise> list = web
						.getList(UserMessageBoardPraise.class);
				HashMap<String, List<UserMessageBoardPraise>> map = new HashMap<String, List<UserMessageBoardPraise>>();
				map.put("list", list);
				return map;
			}
		});

		Drawable praise = null;
		// A praise state of "1" shows the pink icon. Any other value shows the plain icon.
		if("1".equals(umb.getPraiseState())){
			praise = context.getResources().getDrawable(R.drawable.community_dynamic_praise_pink);
		}else{
			praise = context.getResources().getDrawable(R.drawable.community_dynamic_praise);
		}
		// setCompoundDrawables needs explicit bounds, so the drawable is sized to its own minimum
		// width and height.
		praise.setBounds(0, 0, praise.getMinimumWidth(), praise.getMinimumHeight());
		h.message_board_praise.setCompoundDrawables(null, null, praise, null);
		
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The action runs only in end(), after the scale animation finishes, and is chosen
				// by the id of the clicked view.
				AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
					
					@Override
					public void start() {
						
					}
					
					@Override
					public void repeat() {
						
					}
					
					@Override
					public void end() {
						switch (v.getId()) {
						case R.id.move_to_rubblish:
							// A null tag marks a normal post, which offers deletion. The "fail"
							// tag set during binding switches this branch to the resend dialog.
							if(h.move_to_rubblish.getTag() == null){
								CustomDialog customDialog = new CustomDialog("删除", "是否删除此条动态？", context, "取消", "确定",null,new View.OnClickListener() {
									
									
									@Override
									public void onClick(View arg0) {
										User user = UserData.getUser();
										NewWebAPI.getNewInstance().deleteMood(user.getUserId(), user.getMd5Pwd(), umb.getId(), new WebRequestCallBack() {
											
											@SuppressWarnings("unchecked")
											@Override
											public void success(Object result) {
												super.success(result);
												Map<String, String> map = JsonUtil.getNewApiJson(result.toString());
												
												String message = map.get("message");
												String code = map.get("code");
												
												// Only code "200" removes the entry. The index
												// subtracts one in single-user mode to skip the
												// header, matching the row mapping in getView.
												if (code.equals("200")) {
													Util.show("删除成功！");
													if (isAll) {//所有动态界面	
														list.remove(position);	
													}else {
														list.remove(position-1);
													}
													
													notifyDataSetChanged();
						 						}else if(!TextUtils.isEmpty(message)){
						 							Util.show(message);
						 						}
											}
										});
									}
								});
								customDialog.show();
							}else{
								CustomDialog dialog = new CustomDialog("重发", "是否重发此条动态？", context, "删除", "重发", 
										new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										try {
											// The left button removes the current user's stored
											// DynamicInfo row, and then drops this entry from the
											// list.
											DbUtils.create(context).delete(DynamicInfo.class, WhereBuilder.b("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
											list.remove(umb);
											notifyDataSetChanged();
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
								}, 
										new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										try {
											// Resend takes the first stored DynamicInfo for the
											// current user, marks it as sending and saves it. The
											// failed entry leaves the list, and the stored post
											// goes to the fragment to be sent again.
											DynamicInfo dInfo = DbUtils.create(context).findFirst(Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
											if(dInfo != null){
												list.remove(umb);
												dInfo.setSend_type(DynamicInfo.type_sending);
												DbUtils.create(context).update(dInfo);
												if(fragment != null)
													fragment.send(dInfo);
												notifyDataSetChanged();
											}
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
								});
								dialog.show();
							}
							break;
						case R.id.message_board_face:
							
							// In the all-posts feed, tapping a face opens that user's post list.
							// In single-user mode it opens the profile, passing only the id and
							// face.
							if (isAll) {//所有动态界面
								Util.showIntent(context, FindDynamicUserActivity.class, new String[] { "info"},
										new Serializable[] { umb });
							}else {//单个用户的动态
								NearbyInfo nInfo = new NearbyInfo();
								nInfo.setUserId(umb.getUserId());
								nInfo.setUserFace(umb.getUserFace());
								Util.showIntent(context, FriendsInformationActivity.class, new String[] { "info"},
										new Serializable[] { nInfo });
							}
							
							break;
						case R.id.message_board_praise:

							// Praise and share need a server id, so an entry with an empty id
							// ignores these taps.
							if(!TextUtils.isEmpty(umb.getId())){
								praiseClick(v, h, umb);
							}
							

							break;
						case R.id.message_board_comment:
							
							Util.showIntent(context, FindDynamicDetailActivity.class, new String[] { "info"},
									new Serializable[] { umb });
							
							break;
						case R.id.message_board_forward:
							if(!TextUtils.isEmpty(umb.getId())){
								fenxiangClick(umb);
							}
							
							break;
						default:
							break;
						}
					}
				});
			}
		};
		// The tag is cleared on every bind so a recycled row does not keep a "fail" mark from
		// another post.
		h.move_to_rubblish.setTag(null);
		h.message_board_praise.setOnClickListener(clickListener);
		h.message_board_comment.setOnClickListener(clickListener);
		h.message_board_forward.setOnClickListener(clickListener);
		h.message_board_face.setOnClickListener(clickListener);
		h.move_to_rubblish.setOnClickListener(clickListener);
		h.move_to_rubblish.setImageResource(R.drawable.delete_rubbsih);
		// While a post is sending, the icon shows a looping loading animation and its click
		// listener is removed, so the post can be neither deleted nor resent.
		if(umb.getSend_type() == DynamicInfo.type_sending){
			h.move_to_rubblish.setImageResource(R.anim.community_animation_loading);
			AnimationDrawable ad = (AnimationDrawable) h.move_to_rubblish.getDrawable();
			ad.start();
			h.move_to_rubblish.setOnClickListener(null);
		}else if(umb.getSend_type() == DynamicInfo.type_fail){
			// A failed send shows the fail icon. The tag it sets sends the next click to the
			// resend dialog.
			h.move_to_rubblish.setImageResource(R.drawable.community_friends_chat_fail);
			h.move_to_rubblish.setTag("fail");
		}
		
		// Tapping anywhere else on the post opens the same detail screen as the comment button.
		h.message_board_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.showIntent(context, FindDynamicDetailActivity.class, new String[] { "info"},
						new Serializable[] { umb });
			}
		});
		return v;
	}
	
	/**
	 * The server answers "success:已赞" when the praise is now on, which adds 1 to the shown count.
	 * Any other non-null answer removes a praise and subtracts 1. The count is read from the
	 * label, and the new count and state are kept on umb for the next bind.
	 */
	private void praiseClick(final View view, final ViewCache holder, final UserMessageBoard umb){
		// The button stays disabled until the answer arrives, so repeated taps cannot send
		// overlapping toggle requests.
		view.setEnabled(false);
		final User user = UserData.getUser();
		Util.asynTask(new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				
				view.setEnabled(true);
				if(runData == null){
					Util.show("网络错误，请重试！");
				}else{
					// The new count is derived from the label text. For example, "12" becomes "13"
					// on "success:已赞" and "11" on any other answer.
					String currPraise = holder.message_board_praise.getText().toString();
					Drawable praise = null;
					if("success:已赞".equals(runData + "")){
						praise = context.getResources().getDrawable(R.drawable.community_dynamic_praise_pink);
						holder.message_board_praise.setText((Util.getInt(currPraise)+1) + "");
						umb.setPraiseState("1");
					}else{
						praise = context.getResources().getDrawable(R.drawable.community_dynamic_praise);
						holder.message_board_praise.setText((Util.getInt(currPraise)-1) + "");
						umb.setPraiseState("0");
					}
					// The label text and state are written back into the entry, so later binds of
					// this row show the toggled values.
					umb.setPraise(holder.message_board_praise.getText().toString());
					praise.setBounds(0, 0, praise.getMinimumWidth(), praise.getMinimumHeight());
					holder.message_board_praise.setCompoundDrawables(null, null, praise, null);
				}
			}

			@Override
			public Serializable run() {

				Web web = new Web("/operateUserMessageBoardPraise",
						"mid=" + umb.getId()
								+ "&userId=" + user.getUserId()
								+ "&userPaw=" + user.getMd5Pwd());

				// The raw plan text is returned, and a null result is reported as a network error
				// in updateUI.
				return web.getPlan();
			}
		});
	}
	
	

	/**
	 * Holds the views of one inflated row. It covers both the header section and the post section,
	 * because the same layout serves both.
	 */
	class ViewCache{
		
		private ImageView message_user_face,move_to_rubblish;
		private ImageView message_board_face,iv_user_bg;
		private TextView message_board_userId;
		private TextView message_board_time,tv_at_top;
		private TextView message_board_city,no_read;
		private TextView message_board_message;
		private TextView message_board_praise;
		private TextView message_board_comment;
		private TextView tv_role;
		private TextView tv_flower;
		private TextView tv_sign;
		
		private ImageView message_board_forward;
		private NoScrollGridView csg_images;
		private LinearLayout message_board_priase_user;
		private LinearLayout message_board_item;
		private View dynamic_user_head;
		
		
	}
	
	
	/**
	 * 获取用户的背景图
	 * */
	private void getUserBackground(final String userId,final ImageView iv){

		Util.asynTask(new IAsynTask() {
			
			@Override
			public void updateUI(Serializable runData) {
				// The plan text is used directly as the background image URL and is skipped when
				// Util.isNull rejects it.
				String result = (String)runData;
				Log.i("UserMessageBoardFrame", result + "");
				if(!Util.isNull(result)){
		            imageLoader.displayImage(result,iv);
		        }
			}
			
			@Override
			public Serializable run() {
				// This call goes to the convience_service host, not the default one used by the
				// other Web requests here.
				Web web = new Web(Web.convience_service, "/getUserBannerList", 
						"userId="+Util.get(userId));
				return web.getPlan();
			}
		});
	}
	
	private void getUserInfoDataByUserId(String userId,final ViewCache h){
		User user = UserData.getUser();
		NewWebAPI.getNewInstance().getUserInfoDataByUserId(userId, user.getUserId(), user.getMd5Pwd(), new WebRequestCallBack() {
			
			@Override
			public void success(Object result) {
				super.success(result);
				// The reply is parsed into CommunityUserInfo, and its code decides whether the
				// fields are shown or the message is displayed.
				CommunityUserInfo userInfo = JsonUtil.getPerson(result.toString(), CommunityUserInfo.class);
				
				String code = userInfo.getCode();
				String message = userInfo.getMessage();
				
				if(code.equals("200")){
					String nickName = userInfo.getNickName();//昵称
					String userFace = userInfo.getUserFace();
					String userNo = userInfo.getUserNo();//用户编号
					
					String emotion = userInfo.getEmotion();//感情特征
					String birthday = userInfo.getBirthday();//生日
					
					String doing = userInfo.getDoing();//在做行业
					String city = userInfo.getCity();//城市
					
					
					String sex = userInfo.getSex();//性别
					String zodiac = userInfo.getZodiac();//生肖
					
					String signature = userInfo.getSignature();//签名
					String constellation = userInfo.getConstellation();//星座
					
					String flowers = userInfo.getFlowers();//花朵数
					String sexuality = userInfo.getSexuality();//性取向
					
					String userLevel = userInfo.getUserLevel();//用户等级
					String showLevel = userInfo.getShowLevel();//显示等级
					String hasResources = userInfo.getHasResources();//我有
					String needResources = userInfo.getNeedResources();//我需
					String tag = userInfo.getTag();//标签
					
					// Only the flower count, role level and signature reach the header. The
					// signature label is left as it was when the value is empty.
					h.tv_flower.setText("花朵数：" + flowers);
					h.tv_role.setText("系统角色：" + showLevel);
					if(!TextUtils.isEmpty(signature)){
						h.tv_sign.setText("个性签名：" + signature);
					}


				}else if(!TextUtils.isEmpty(message)){
					Util.show(message);
				}
					
				
			}
		});
	}
	
	/** 分享 */
	public void fenxiangClick(UserMessageBoard um) {
		
		// The notification title uses the nickname, or the user id when the nickname is empty.
		String name = um.getNickName();
		if (TextUtils.isEmpty(name)) {
			name = um.getUserId();
		}
		String title = "分享" + name + "的心情";
		String images;
		String files = um.getFiles();
		String userFace = um.getUserFace();
		// The share image is the first post image with "mood_" removed, then the user face, or
		// null when neither is present.
		if (!Util.isNull(files)) {
			
			String[] filesArr = files.split("\\|,\\|");
			images = filesArr[0].replace("mood_", "");
		}else if (!Util.isNull(userFace)) {
			images = um.getUserFace();
		}else {//都没有就不填  
			images = null;
		}
		
		// The post content is used as both the share title and the text. show opens the share menu
		// over the given context.
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ic_launcher, title);
		oks.setTitle(um.getContent());
		oks.setAddress("10086");
		oks.setText(um.getContent());
		oks.setSite("示例商城");
		oks.setSilent(false);
		oks.setVenueName("示例商城");
		oks.setVenueDescription("示例商城");
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				//TODO 设置url
			}
		});

		oks.show(context);
	}
}
