/*
 * Shows one message-board post with its comments or praises listed below it, and lets the user
 * post a comment or a reply. onCreate reads the post from the intent extra "info". It then builds
 * a header view for the post and a pinned header holding the comment and praise counts, and loads
 * the comments. The adapter calls back into queryByTag to switch the list between praises and
 * comments. Both loaders replace the contents of the one shared list and set the adapter's praise
 * flag to match. The reply target travels in the comment box's view tags -7 (parent comment id)
 * and -8 (target user id), and initEditText resets them to the post itself.
 */
package com.mall.serving.community.activity.find;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.voicerecognition.android.ui.DialogRecognitionListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.adapter.FindDynamicCommentAdapter;
import com.mall.serving.community.adapter.FindDynamicImagesAdapter;
import com.mall.serving.community.model.MessageBoardCommentModel;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.model.UserMessageBoardPraise;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.gridview.NoScrollGridView;
import com.mall.serving.community.view.listview.PinnedHeaderListView;
import com.mall.serving.community.view.listview.ShowCallBack;
import com.mall.serving.community.view.picviewpager.PicViewpagerPopup;
import com.mall.serving.community.view.smilies.SmiliesUtilities;
import com.mall.serving.community.view.smilies.SmiliesWindowBuilder;
import com.mall.util.UserData;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.community_find_dynamic_detail_activity)
public class FindDynamicDetailActivity extends BaseActivity implements ShowCallBack{

	@ViewInject(R.id.listview)
	private PinnedHeaderListView listview;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	
	/**
	 * The post being shown, read from the intent; every header, loader and send call dereferences
	 * it, so it must be set before the view-building steps in onCreate.
	 */
	private UserMessageBoard info;

	/**
	 * Raw list shared with the adapter; it holds comment models or praise models depending on
	 * which tab was loaded last, so its element type follows the adapter's praise flag.
	 */
	private List list;
	private FindDynamicCommentAdapter adapter;

	/**
	 * These two count labels live in the pinned header, not the content layout, so they stay null
	 * until buildPinnedHeaderView assigns them.
	 */
	private TextView tv_comment;
	private TextView tv_praise;
	@ViewInject(R.id.et_comment)
	private EditText et_comment;
	@ViewInject(R.id.tv_comment_send)
	private TextView tv_comment_send;
	@ViewInject(R.id.rg_smilies)
	private RadioGroup rg_smilies;
	@ViewInject(R.id.vp_smilies)
	private ViewPager vp_smilies;
	@ViewInject(R.id.iv_voice)
	private ImageView iv_voice;
	@ViewInject(R.id.iv_comment_smilies)
	private ImageView iv_comment_smilies;
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	@ViewInject(R.id.smilies_window)
	private View smilies_window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		setView();
		// getIntentData must run before initEditText and buildHeader, because both read info.
		getIntentData();
		initEditText();
		setListener();

		list = new ArrayList<>();
		// The header is added before setAdapter, which older ListView versions require for
		// addHeaderView to work.
		buildHeader();
		buildPinnedHeaderView();

		adapter = new FindDynamicCommentAdapter(context, list, info, this);
		listview.setOnScrollListener(adapter);
		listview.setAdapter(adapter);
		listview.setShowCallBack(this);

		buildCommentList();
		SmiliesWindowBuilder.buidSmiliesWindow(FindDynamicDetailActivity.this, rg_smilies, vp_smilies,
					et_comment);
	}
	private void setView(){
		top_left.setVisibility(View.VISIBLE);
		top_center.setText("动态详情");
	}
	
	private void getIntentData() {
		info = (UserMessageBoard) getIntent().getSerializableExtra("info");
	}
	
	private void initEditText(){
		et_comment.setText("");
		et_comment.setHint("请输入您的评论...");
		// Parent id "-1" together with the post author's id as target means a top-level comment on
		// the post rather than a reply.
		et_comment.setTag(-7, "-1");
		et_comment.setTag(-8, info.getUserId());
	}
	
	private void setListener(){
			
		et_comment.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is shown only while the box holds text that Util.isNull does not
				// treat as empty.
				if(Util.isNull(s.toString())){
					tv_comment_send.setVisibility(View.GONE);
				}
				else{
					tv_comment_send.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Position 0 is the post header, so tapping it drops any reply target and goes
					// back to commenting on the post itself.
					if (position == 0) {
						initEditText();
					}
					
					// List rows are offset by the one header, so row position 3 maps to list index
					// 2. In praise mode the list holds praise entries, so no reply target is taken
					// from them.
					if (list.size() > 0 && position > 0) {
						boolean praise = adapter.isPraise();
						if(!praise){
							MessageBoardCommentModel data = (MessageBoardCommentModel) list.get(position-1);
							et_comment.setTag(-7,data.getId());
							et_comment.setTag(-8,data.getUserId());
							et_comment.setHint("回复" + data.getExp2() + "：");
						}
					}
				}
				
	        });
		
			
		
	}
	
	private void buildHeader() {
		View view = LayoutInflater.from(context).inflate(R.layout.community_find_dynamic_item, null);
		View bottom = view.findViewById(R.id.message_board_frame_item_bottom);
		TextView message_board_comment = (TextView) view.findViewById(R.id.message_board_comment);
		ImageView message_board_face = (ImageView) view.findViewById(R.id.message_board_face);
		ImageView message_board_forward =  (ImageView) view.findViewById(R.id.message_board_forward);
		LinearLayout message_board_item = (LinearLayout) view.findViewById(R.id.message_board_item);
		TextView message_board_message = (TextView) view.findViewById(R.id.message_board_message);
		TextView message_board_praise = (TextView) view.findViewById(R.id.message_board_praise);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.message_board_priase_user);
		TextView message_board_time = (TextView) view.findViewById(R.id.message_board_time);
		TextView message_board_userId = (TextView) view.findViewById(R.id.message_board_userId);
		TextView message_board_city = (TextView) view.findViewById(R.id.message_board_city);
		NoScrollGridView csg_images = (NoScrollGridView) view.findViewById(R.id.csg_images);

		// The item layout's bottom bar is hidden here because the detail page supplies its own
		// comment and praise controls.
		bottom.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 0);
		message_board_item.setPadding(0, 0, 0, 10);
		message_board_item.setLayoutParams(params);

		AnimeUtil.getImageLoad().displayImage(info.getUserFace(), message_board_face, AnimeUtil.getImageRoundOption());
		message_board_face.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The user page opens only after the enlarge animation ends, and it is passed the
				// same post object.
				AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
					@Override
					public void start() {	
					}
					@Override
					public void repeat() {}
					
					@Override
					public void end() {
						Util.showIntent(context, FindDynamicUserActivity.class, new String[]{ "info" },
								new Serializable[]{ info });
					}
				});
			}
		});

		String name = info.getNickName();
		// Falls back to the user id when there is no nickname.
		if (TextUtils.isEmpty(name)) {
			name = info.getUserId();
		}
		message_board_userId.setText(Util.getNo_pUserId(name));

		String come = "来自";
		// A city that is empty or the literal text "null" falls back to the community label.
		if (Util.isNull(info.getCity()) || info.getCity().equals("null")) {
			come += "互动社区";
		} else {
			come += info.getCity();
		}
		message_board_city.setText(come);

		message_board_time.setText(Util.friendly_time(info.getCreateTime()));
		message_board_message.setText(SmiliesUtilities.getInstance().replace("\t\t"+info.getContent()));

		if (!Util.isNull(info.getFiles())) {
			// Attachments are joined by the literal separator "|,|"; the pipes are escaped because
			// split takes a regex. For example, "x/mood_1.jpg|,|y.jpg" gives grid URLs "x/1.jpg"
			// and "y.jpg".
			String[] files = info.getFiles().split("\\|,\\|");
			List<String> listtest = new ArrayList<String>();

			for (int i = 0; i < files.length; i++) {
				String newUrl = files[i];
				if (files[i].contains("mood_")) {
					newUrl = files[i].replace("mood_", "");
				}
				listtest.add(newUrl);
			}

			if (listtest.size() >= 1) {
				FindDynamicImagesAdapter adapter = new FindDynamicImagesAdapter(
						context, listtest);
				csg_images.setAdapter(adapter);
				csg_images.setVisibility(View.VISIBLE);
				csg_images.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The full-screen viewer re-splits the raw string and so gets the paths
						// with "mood_" kept, while the tapped grid position selects the starting
						// picture.
						String[] pics = info.getFiles().split("\\|,\\|");
						ArrayList<String> arrayList = new ArrayList<>();
						for(int i=0;i<pics.length;i++){
							arrayList.add(pics[i]);
						}
						new PicViewpagerPopup(context, arrayList, position,
								true, null);
					}
				});
			}

		} else {
			csg_images.setVisibility(View.GONE);
		}

		// The header shows the post's stored totals, while the pinned tabs are overwritten later
		// with the sizes of the loaded lists.
		message_board_praise.setText(info.getPraise());
		message_board_comment.setText(info.getComments());

		listview.addHeaderView(view);
	}
	
	private void buildPinnedHeaderView(){
		// Inflating with the list as parent but not attaching it lets the layout params resolve
		// without adding the view to the list.
		View view = LayoutInflater.from(context).inflate(R.layout.community_find_dynamic_comment_head, listview, false);
		tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		tv_praise = (TextView) view.findViewById(R.id.tv_praise);
		
		tv_comment.setText(info.getComments()+"评论");
		tv_praise.setText(info.getPraise()+"赞");
		
		listview.setPinnedHeaderView(view);
	}
	
	
	@OnClick({R.id.iv_voice,R.id.iv_comment_smilies,R.id.tv_comment_send})
	public void click(View v){
		switch (v.getId()) {
		case R.id.iv_voice:
			// Recognition starts only after the button animation ends; the first result replaces
			// whatever the box held.
			AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
				@Override
				public void start() {}
				@Override
				public void repeat() {}
				@Override
				public void end() {
					Util.startVoiceRecognition(context, new DialogRecognitionListener() {
			            @Override
			            public void onResults(Bundle results) {
			                ArrayList<String> rs = results != null ? results.getStringArrayList("results_recognition") : null;
			                if(rs != null && rs.size() >0){
			                	 et_comment.setText(rs.get(0));
			                }
			            }
			        });
				}
			});
			break;
		case R.id.iv_comment_smilies:
			AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
				@Override
				public void start() {}
				@Override
				public void end() {
					// Toggles the smilies panel; the back key also closes it in onKeyDown.
					if(smilies_window.getVisibility() == View.VISIBLE){
						smilies_window.setVisibility(View.GONE);
					}else{
						smilies_window.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void repeat() {}
			});
			break;
		case R.id.tv_comment_send:
			doComment();
			break;
		default:
			break;
		}
	}
	
	/**构建评论数据*/
	public void buildCommentList() {
		// The user is read on the calling thread and captured for the background request.
		User user = UserData.getUser();
		Util.asynTask(new IAsynTask() {
			public void updateUI(Serializable runData) {
				// Runs after run() completes; the list is replaced in place so the adapter, which
				// holds the same list, sees the new rows.
				List<MessageBoardCommentModel> resultList = (List) ((HashMap) runData).get("list");
				list.clear();
				list.addAll(resultList);
				// The label counts loaded rows, at most the 100 requested from page 1, not the
				// post's stored total.
				tv_comment.setText(list.size() + "评论" );
				adapter.setPraise(false);
				adapter.setLoad(false);
				adapter.notifyDataSetChanged();
			}
			public Serializable run() {
				// Fetches one page of up to 100 comments for this post, on behalf of the logged-in
				// user.
				Web web = new Web("/getUserMessageBoardCommentByID", "id="
						+ info.getId() + "&size=100&page=1&loginUser=" + user.getUserId());
				List<MessageBoardCommentModel> result = web.getList(MessageBoardCommentModel.class);
				HashMap<String, List<MessageBoardCommentModel>> map = new HashMap<>();
				map.put("list", result);
				return map;
			}
		});
	}
	
	/**构建点赞数据*/
	public void buildPraiseList() {
		UserData.getUser();
		Util.asynTask(new IAsynTask() {
			public void updateUI(Serializable runData) {
				// The praise models go into the same raw list the comment view uses;
				// setPraise(true) tells the adapter to render them as praises.
				List<MessageBoardCommentModel> resultList = (List) ((HashMap) runData).get("list");
				list.clear();
				list.addAll(resultList);
				tv_praise.setText(list.size() + "赞");
				adapter.setPraise(true);
				adapter.setLoad(false);
				adapter.notifyDataSetChanged();
			}
			public Serializable run() {
				// Requests the first page of up to 100 praise entries for the post, without
				// passing a logged-in user.
				Web web = new Web("/getUserMessageBoardPraise", "id="
						+ info.getId() + "&page=1&size=100");
				List<UserMessageBoardPraise> list = web
						.getList(UserMessageBoardPraise.class);
				HashMap<String, List<UserMessageBoardPraise>> map = new HashMap<>();
				map.put("list", list);
				return map;
			}
		});
	}

	@Override
	public void queryByTag(int tag) {
		// Tag 1 switches to praises and tag 2 to comments; the data load and the tab arrow are
		// updated together, and any other tag does nothing.
		switch (tag) {
		case 1:
			buildPraiseList();
			setPraiseDrawables();
			break;
		case 2:
			buildCommentList();
			setCommentDrawables();
			break;

		default:
			break;
		}
	}
	
	private void doComment(){
		// The loading indicator on iv_center is hidden in updateUI whatever the result.
		AnimeUtil.startImageAnimation(iv_center);
		Util.asynTask(new IAsynTask() {
			public void updateUI(Serializable runData) {
				iv_center.setVisibility(View.GONE);
				String result = (String) runData;
				// Only a non-empty response containing "success" counts. The comment tab is then
				// reloaded and selected, and the box is reset to a top-level comment.
				if (!Util.isNull(result) && result.contains("success")) {
					buildCommentList();
					setCommentDrawables();
					initEditText();
				}
			}
			public Serializable run() {
				// Only the message text is URL-encoded; the target user and parent id come from
				// the tags set by initEditText or the item click.
				Web web = new Web("/addUserMessageBoardComment", "mid="
						+ info.getId() + "&userId=" + UserData.getUser().getUserId()
						+ "&toUserId=" + et_comment.getTag(-8) + "&message="
						+ Uri.encode(et_comment.getText().toString()) + "&userPaw="
						+ UserData.getUser().getMd5Pwd() + "&parentId=" +et_comment.getTag(-7));
				return web.getPlan();
			}
		});
	}
	
	/**
	 * The arrow drawable under a label marks the active tab; these two methods are the only code
	 * here that moves it.
	 */
	public void setCommentDrawables() {
		 tv_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				 R.drawable.community_detail_comment_arrow);
		 tv_praise.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	public void setPraiseDrawables() {
		 tv_praise.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				 R.drawable.community_detail_comment_arrow);
		 tv_comment.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the smilies panel is open, back only closes it and the activity stays open;
		// otherwise the normal back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK
				&& smilies_window.getVisibility() == View.VISIBLE){
			smilies_window.setVisibility(View.GONE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
