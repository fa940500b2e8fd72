/*
 * Binds chat messages to rows of a two-sided conversation list. Rows in state 3 are drawn on the
 * left with the other party's avatar, and all others on the right with the current user's avatar.
 * Each row shows text, a picture, a voice clip or a file, chosen by message type. getView builds
 * click listeners that close over the bound message: voice taps go to ViewPlayAnim, file taps to
 * sendFilePrevieIntent or a device download, and picture taps open a viewer over picList.
 * Send-state changes are written back to the database, followed by notifyDataSetChanged, and
 * recycled rows are reset on each bind through ViewCache.
 */
package com.mall.serving.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hisun.phone.core.voice.model.DownloadInfo;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.community.activity.friends.FriendsInformationActivity;
import com.mall.serving.community.model.IMChatMessageDetail;
import com.mall.serving.community.model.NearbyInfo;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.ccp_phone.CCPAudioManager;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.serving.community.view.dialog.CustomChatDialog;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.filebrowser.MimeTypesTools;
import com.mall.serving.community.view.picviewpager.PicViewpagerPopup;
import com.mall.serving.community.view.smilies.SmiliesUtilities;
import com.mall.util.UserData;
import com.mall.view.R;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The message list and context used throughout come from NewBaseAdapter; neither is declared in
 * this class.
 */
public class MessageChatAdapter extends NewBaseAdapter<IMChatMessageDetail> {
	
	/**
	 * Paths or URIs of the conversation's pictures, in viewer order; the picture click handler
	 * reads this field at click time, so a list set later through setPicList is used on the next
	 * tap.
	 */
	private List<String> picList;
	/**
	 * Profile of the other party, used for the left avatar, the long-press display name and the
	 * profile screen opened from a received message's avatar.
	 */
	private NearbyInfo nInfo;
	private static final int TYPE_VOICE_PLAYING = 3;
	private static final int TYPE_VOICE_STOP = 4;
	private boolean isEarpiece = true;

	public MessageChatAdapter(Context c, List<IMChatMessageDetail> li, List<String> picList, NearbyInfo nInfo) {
		super(c, li);
		this.picList = picList;
		this.nInfo = nInfo;
	}

	public void setPicList(List<String> picList) {
		this.picList = picList;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewCache cache;
		if (v == null) {
			cache = new ViewCache();
			v = LayoutInflater.from(context).inflate(
					R.layout.community_friends_chat_item, null);
			cache.iv_left = (ImageView) v.findViewById(R.id.iv_send_head_left);
			cache.tvTime = (TextView) v.findViewById(R.id.tv_send_time);
			cache.tvContent_left = (TextView) v
					.findViewById(R.id.tv_send_content_left);
			cache.iv_right = (ImageView) v
					.findViewById(R.id.iv_send_head_right);
			cache.tvContent_right = (TextView) v
					.findViewById(R.id.tv_send_content_right);
			cache.voip_send_left = v.findViewById(R.id.rl_send_left);
			cache.voip_send_right = v.findViewById(R.id.rl_send_right);
			cache.iv_message_fail_right = (ImageView) v.findViewById(R.id.iv_message_fail_right);
			cache.iv_message_fail_left = (ImageView) v.findViewById(R.id.iv_message_fail_left);
			cache.iv_voic_right = (ImageView) v.findViewById(R.id.iv_voic_right);
			cache.iv_voic_left = (ImageView) v.findViewById(R.id.iv_voic_left);
			cache.iv_image_left = (ImageView) v.findViewById(R.id.iv_image_left);
			cache.iv_image_right = (ImageView) v.findViewById(R.id.iv_image_right);
			cache.tv_voice_time_left = (TextView) v.findViewById(R.id.tv_voice_time_left);
			cache.tv_voice_time_right = (TextView) v.findViewById(R.id.tv_voice_time_right);
			cache.ll_image_right = v.findViewById(R.id.ll_image_right);
			cache.ll_image_left = v.findViewById(R.id.ll_images_left);
			v.setTag(cache);
		} else {
			cache = (ViewCache) v.getTag();
		}
		// item is final so each listener built below acts on the message bound in this call; the
		// listeners are set again on every bind.
		final IMChatMessageDetail item = list.get(position);
		OnClickListener voiceclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps do nothing when the message has no file path or the file is not on disk
				// yet.
				if (!Util.isNull(item.getFilePath())) {
					if (new File(item.getFilePath()).exists()) {
						boolean isFrom = false;
						// state 3: message received from the other side
						if (item.getImState() == 3) {
							isFrom = true;
						}

						ViewPlayAnim((ImageView) v, item, position, isFrom);
					}
				}
			}
		};

		OnClickListener picClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int m = 0;
				for (int i = 0; i < picList.size(); i++) {

					if (picList.get(i).endsWith(item.getFilePath())) {
						m = i;
						break;
					}

				}
				new PicViewpagerPopup(context, picList, m, true, null);
			}
		};
		
		final ViewCache cacheRef=cache;
		OnClickListener fileclick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An existing local file opens in an external viewer; otherwise a one-entry
				// download is handed to the device and the left indicator starts animating.
				// Nothing happens when no device is available, and the cast requires that
				// indicator's drawable to be an AnimationDrawable.
				if (new File(item.getFilePath()).exists()) {
					sendFilePrevieIntent(item.getFilePath());
				} else {
					ArrayList<DownloadInfo> dLoadList = new ArrayList<DownloadInfo>();
					dLoadList.add(new DownloadInfo(item.getFileUrl(), item
							.getFilePath(), item.isChunked()));
					if (CCPHelper.getInstance().getDevice() != null) {
						CCPHelper.getInstance().getDevice()
								.downloadAttached(dLoadList);
						cacheRef.iv_message_fail_left.setVisibility(View.VISIBLE);
						AnimationDrawable ani=(AnimationDrawable) cacheRef.iv_message_fail_left.getDrawable();
						ani.start();
					}
				}
			}
		};
		
		// Received messages open the other party's profile with the info, canCall 1 and from 2
		// extras; own messages open the profile with only from 1.
		OnClickListener headclick=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (item.getImState() == 3) {
					Util.showIntent(context, FriendsInformationActivity.class, new String[] {
							"info", "canCall","from"}, new Serializable[] {nInfo,1,2});
				}else {
					Util.showIntent(context,FriendsInformationActivity.class,new String[]{"from"},new Serializable[]{1});
				}
			}
		};
		
		OnLongClickListener itemlongclick=new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				// The name given to CustomChatDialog falls back from the other party's remark to
				// nickname to user id, or for own messages from nickname to the unencoded user id.
				String name="";
				if (item.getImState() == 3) {
					name=nInfo.getUserRemark();
					if (TextUtils.isEmpty(name)) {
						name=nInfo.getNickName();
						if (TextUtils.isEmpty(name)) {
							name=nInfo.getUserId();
						}
					}
				}else {
					name=UserData.getUser().getNickName();
					if (TextUtils.isEmpty(name)) {
						name=UserData.getUser().getUserIdNoEncodByUTF8();
					}
				}
				
				new CustomChatDialog(context, item, name, MessageChatAdapter.this, list).show();
				// Returning true consumes the long press so the click does not also fire.
				return true;
			}
		};

		if (item.getImState() == 3) {
			// Hides the media views and indicator first, because a recycled row may still show
			// them from another message; the type branches below re-show only what they need.
			cache.voip_send_left.setVisibility(View.VISIBLE);
			cache.voip_send_right.setVisibility(View.GONE);
			
			cache.tv_voice_time_left.setVisibility(View.GONE);
			cache.iv_voic_left.setVisibility(View.GONE);
			cache.tv_voice_time_left.setVisibility(View.GONE);
			cache.ll_image_left.setVisibility(View.GONE);
			cache.iv_message_fail_left.setVisibility(View.GONE);
			cache.iv_left.setOnClickListener(headclick);
			
			cache.iv_voic_left.setOnLongClickListener(itemlongclick);
			cache.ll_image_left.setOnLongClickListener(itemlongclick);
			cache.tvContent_left.setOnLongClickListener(itemlongclick);
			
			AnimeUtil.getImageLoad().displayImage(nInfo.getUserFace(),
					cache.iv_left, AnimeUtil.getImageRectOption());
			
			// A non-empty file path marks a media message, otherwise the row is plain text; a file
			// path with any type other than 4, 3 or 2 leaves the content hidden.
			if (!Util.isNull(item.getFilePath())) {
				cache.tvContent_left.setVisibility(View.GONE);
				// message types: 4 picture, 3 voice, 2 file
				if (item.getMessageType() == 4) {
					cache.ll_image_left.setVisibility(View.VISIBLE);
					cache.ll_image_left.setOnClickListener(picClick);
					String path = "file://" + item.getFilePath();
					if (!new File(item.getFilePath()).exists()) {
						path = item.getFileUrl();
					}
					AnimeUtil.getImageLoad().displayImage(path,
							cache.iv_image_left, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Shrinks oversized pictures to fit 150dp wide by 300dp high,
									// taking the smaller ratio so both limits hold. Example with
									// 300dp = 600px and 150dp = 300px: a bitmap 1200px high and
									// 300px wide gives i = 0.5 and j = 1.0, so g = 0.5. Pictures
									// within both limits are not enlarged.
									int _300dp=Util.dpToPx(300);
									int _150dp=Util.dpToPx(150);
									if (loadedImage.getHeight()>_300dp||loadedImage.getWidth()>_150dp) {
										float i=    (float)_300dp/loadedImage.getHeight();
										float j=(float)_150dp/(float)loadedImage.getWidth();
								    	float  g= Math.min(j, i);
								    	loadedImage = Util.bitmapToScale(loadedImage, g);
								  	}
									loadedImage=Util.getRectBitmap(loadedImage, 8);
									cacheRef.iv_image_left.setImageBitmap(loadedImage);
								}
					});

				} else if (item.getMessageType() == 3) {
					// Duration stays 0 when no device exists or the file is absent; a computed 0
					// becomes 1, so a found clip never reads 0 seconds.
					int duration = 0;
					if (CCPHelper.getInstance().getDevice() != null) {
						if (new File(item.getFilePath()).exists()) {
							duration = (int) Math.ceil(CCPHelper.getInstance().getDevice()
									.getVoiceDuration(item.getFilePath()) / 1000);
							if (duration == 0) {
								duration = 1;
							}
						}
					}
					cache.iv_voic_left.setVisibility(View.VISIBLE);
					cache.tv_voice_time_left.setVisibility(View.VISIBLE);
					cache.tv_voice_time_left.setText(new StringBuilder().append(duration).append("秒")
							.toString());
					cache.iv_voic_left.setOnClickListener(voiceclick);
				} else if (item.getMessageType() == 2) {
					// File rows reuse the text bubble with a file icon, showing the name plus
					// "完成下载" (downloaded) when the file exists or "点击下载" (tap to download) when it
					// does not.
					cache.tvContent_left.setVisibility(View.VISIBLE);
					String fileName = new File(item.getFilePath()).getName();
					cache.tvContent_left
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.community_chat_file, 0, 0, 0);
					cache.tvContent_left.setOnClickListener(fileclick);
					if (new File(item.getFilePath()).exists()) {
						cache.tvContent_left.setText(new StringBuilder().append(fileName).append(
								"\n完成下载").toString());
						// Hides the download indicator that fileclick started, once a redraw finds
						// the file on disk.
						cache.iv_message_fail_left.setVisibility(View.GONE);
					} else {
						cache.tvContent_left.setText(new StringBuilder().append(fileName).append("\n点击下载")
								.toString());
					}

				}
			} else {
				// Clears the listener and icon a file row may have left on this recycled TextView.
				cache.tvContent_left.setVisibility(View.VISIBLE);
				cache.tvContent_left.setOnClickListener(null);
				cache.tvContent_left
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				// Empty content is shown as a single space; other text goes through
				// SmiliesUtilities.replace.
				if (Util.isNull(item.getMessageContent())) {
					cache.tvContent_left.setText(" ");
				} else {
					cache.tvContent_left.setText(SmiliesUtilities.getInstance()
							.replace(item.getMessageContent()));
				}
			}
		} else {
			cache.voip_send_left.setVisibility(View.GONE);
			// Mirrors the left side with the current user's avatar; the send-state indicator is
			// then set from the item's state.
			cache.voip_send_right.setVisibility(View.VISIBLE);
			
			cache.tv_voice_time_right.setVisibility(View.GONE);
			cache.iv_voic_right.setVisibility(View.GONE);
			cache.tv_voice_time_right.setVisibility(View.GONE);
			cache.ll_image_right.setVisibility(View.GONE);
			cache.iv_right.setOnClickListener(headclick);
			
			cache.iv_voic_right.setOnLongClickListener(itemlongclick);
			cache.ll_image_right.setOnLongClickListener(itemlongclick);
			cache.tvContent_right.setOnLongClickListener(itemlongclick);
			

			AnimeUtil.getImageLoad().displayImage(
					UserData.getUser().getUserFace(),
					cache.iv_right, AnimeUtil.getImageRectOption());
			
			// send states: 2 failed, 1 sent, 0 sending
			if (item.getImState()==2) {
				// A failed send shows the fail icon; tapping it asks for confirmation and then
				// resends through the device, as text for type 1 and by file path for any other
				// type.
				cache.iv_message_fail_right.setVisibility(View.VISIBLE);
				cache.iv_message_fail_right.setImageResource(R.drawable.community_friends_chat_fail);
				cache.iv_message_fail_right.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						new CustomDialog("重发", "是否重发？", context,
								"取消", "重发", null, new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// uniqueID stays empty when no device exists, and the
										// stored row is still replaced using that value.
										String uniqueID="";
										if (CCPHelper.getInstance().getDevice() != null) {
											if (item.getMessageType()==1) {
												uniqueID=CCPHelper.getInstance().getDevice().sendInstanceMessage(item.getSessionId(), item.getMessageContent(), null, null);
											}else {
												uniqueID=CCPHelper.getInstance().getDevice().sendInstanceMessage(item.getSessionId(), null, item.getFilePath(), null);
											}
										}
										
										try {
											// The old row is deleted before the message id
											// changes, then the item is saved again through
											// saveBindingId and the list redraws; a DbException
											// skips the remaining steps and is only printed.
											DbUtils.create(context).delete(item);
											item.setMessageId(uniqueID);
											DbUtils.create(context).saveBindingId(item);
											notifyDataSetChanged();
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
								}).show();
					}
				});
			} else if (item.getImState()==1) {
				// Sent messages hide the indicator.
				cache.iv_message_fail_right.setImageResource(R.drawable.community_friends_chat_fail);
				cache.iv_message_fail_right.setVisibility(View.GONE);
			}else if (item.getImState()==0) {
				// Sending messages show an animated indicator; each bind of a row in state 0 posts
				// its own delayed check, so redraws before it fires queue more checks.
				cache.iv_message_fail_right.setVisibility(View.VISIBLE);
				cache.iv_message_fail_right.setImageResource(R.drawable.community_chat_send_animation);
				((AnimationDrawable)cache.iv_message_fail_right.getDrawable()).start();
				// After 5 seconds this message's stored row is read. Unless that row is in state 2,
				// this item is marked as sent and the list is redrawn.
				cache.iv_message_fail_right.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						IMChatMessageDetail findFirst;
						try {
							// The stored row is looked up by the item's database id; a missing row
							// or a DbException leaves the item unchanged.
							findFirst = DbUtils.create(context).findById(IMChatMessageDetail.class, item.getId());
							if (findFirst!=null&&findFirst.getImState()!=2) {
								item.setImState(1);
								DbUtils.create(context).update(item);
								notifyDataSetChanged();
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				}, 5000);
			}

			if (!Util.isNull(item.getFilePath())) {
				cache.tvContent_right.setVisibility(View.GONE);
				if (item.getMessageType() == 4) {
					String path = "file://" + item.getFilePath();
					AnimeUtil.getImageLoad().displayImage(path,
							cache.iv_image_right, new SimpleImageLoadingListener() {
								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									int _300dp=Util.dpToPx(300);
									int _150dp=Util.dpToPx(150);
									if (loadedImage.getHeight()>_300dp||loadedImage.getWidth()>_150dp) {
										float i=    (float)_300dp/loadedImage.getHeight();
										float j=(float)_150dp/(float)loadedImage.getWidth();
								    	float  g= Math.min(j, i);
								    	loadedImage = Util.bitmapToScale(loadedImage, g);
								  	}
									loadedImage=Util.getRectBitmap(loadedImage, 8);
									cacheRef.iv_image_right.setImageBitmap(loadedImage);
								}
								
							});
					cache.ll_image_right.setVisibility(View.VISIBLE);
					cache.ll_image_right.setOnClickListener(picClick);
				} else if (item.getMessageType() == 3) {

					int duration = 0;
					if (CCPHelper.getInstance().getDevice() != null) {
						if (new File(item.getFilePath()).exists()) {
							duration = (int) Math.ceil(CCPHelper.getInstance().getDevice()
									.getVoiceDuration(item.getFilePath()) / 1000);
							if (duration == 0) {
								duration = 1;
							}
						}
					}
					cache.iv_voic_right.setVisibility(View.VISIBLE);
					cache.tv_voice_time_right.setVisibility(View.VISIBLE);
					cache.tv_voice_time_right.setText(new StringBuilder().append(duration).append("秒")
							.toString());
					cache.iv_voic_right.setOnClickListener(voiceclick);
				} else if (item.getMessageType() == 2) {
					cache.tvContent_right.setVisibility(View.VISIBLE);
					String fileName = new File(item.getFilePath()).getName();
					cache.tvContent_right
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.community_chat_file, 0, 0, 0);
					cache.tvContent_right.setOnClickListener(fileclick);
					// Own file rows show only the file name, without download status.
					cache.tvContent_right.setText(new StringBuilder().append(fileName).toString());
				}
			} else {
				cache.tvContent_right.setVisibility(View.VISIBLE);
				cache.tvContent_right.setOnClickListener(null);
				cache.tvContent_right
						.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				if (Util.isNull(item.getMessageContent())) {
					cache.tvContent_right.setText(" ");
				} else {
					cache.tvContent_right.setText(SmiliesUtilities.getInstance()
							.replace(item.getMessageContent()));
				}
			}
		}

		// The time label is hidden when this date and the previous one share their first 16
		// characters, which in yyyy-MM-dd HH:mm:ss is the same minute; the first row, and any date
		// shorter than 16 characters, keeps it visible.
		String time=item.getCurDate();
		if (position>0&&time.length()>=16&&list.get(position-1).getCurDate().length()>=16&&time.substring(0,16).equals(list.get(position-1).getCurDate().substring(0,16))) {
			cache.tvTime.setVisibility(View.GONE);
		}else {
			cache.tvTime.setVisibility(View.VISIBLE);
		}
		// Dates show month, day, hour and minute; a date starting with today's yyyy-MM-dd shows
		// only HH:mm.
		String date=Util.formatDateTime("yyyy-MM-dd HH:mm:ss","MM月dd日 HH:mm", time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String toDay = sdf.format(new Date());
		if (time.startsWith(toDay)) {
			date=Util.formatDateTime("yyyy-MM-dd HH:mm:ss","HH:mm", time);
		}
		cache.tvTime.setText(date);
		
		return v;
	}

	/**
	 * Works out the clip length as getView does, schedules a reset of the icon and playback after
	 * that many seconds, then starts the animation and playback. The reset is posted whenever the
	 * file exists, even with no device, so with duration 0 it runs right away. Any exception is
	 * printed and ignored.
	 */
	void ViewPlayAnim(final ImageView iView, IMChatMessageDetail item, int position, final Boolean isFrom) {
		try {
			String path = item.getFilePath();
			int duration = 0;
			if (CCPHelper.getInstance().getDevice() != null) {
				if (new File(item.getFilePath()).exists()) {
					duration = (int) Math.ceil(CCPHelper.getInstance().getDevice()
							.getVoiceDuration(item.getFilePath()) / 1000);
					if (duration == 0) {
						duration = 1;
					}
				}
			}
			
			if (!Util.isNull(path)) {
				if (new File(path).exists()) {
					// reset the icon and stop playback once the voice message has finished
					iView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (isFrom) {
								iView.setImageResource(R.drawable.community_voice_from_playing);
							} else {
								iView.setImageResource(R.drawable.community_voice_to_playing);
							}
							if(CCPHelper.getInstance().getDevice() != null){
								CCPHelper.getInstance().getDevice().stopVoiceMsg();
								CCPAudioManager.getInstance().resetSpeakerState(context);
							}
						}
					}, duration*1000);
					// The animation resource is set before getDrawable so the cast to
					// AnimationDrawable holds; animation and playback start only when a device
					// exists.
					if (CCPHelper.getInstance().getDevice() != null) {
						if (isFrom) {
							iView.setImageResource(R.anim.voice_play_from);
						} else {
							iView.setImageResource(R.anim.voice_play_to);
						}

						AnimationDrawable mVoiceAnimation = (AnimationDrawable) iView.getDrawable();
						
						CCPAudioManager.getInstance().switchSpeakerEarpiece(context, false);
						CCPHelper.getInstance().getDevice().playVoiceMsg(path, true);
						mVoiceAnimation.start();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void releaseVoiceAnim() {
	}

	/**
	 * Opens the file in another app through ACTION_VIEW with a file URI and the MIME type from
	 * MimeTypesTools. FLAG_ACTIVITY_NEW_TASK lets the context start it even when that context is
	 * not an Activity. Any failure, such as no app for the type, is only printed.
	 */
	private void sendFilePrevieIntent(String fileName) {
		String type="";
		try {
			 Intent it = new Intent();
			 it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 it.setAction(android.content.Intent.ACTION_VIEW);
			 type=MimeTypesTools.getMimeType(context.getApplicationContext(), fileName);
			 File file = new File(fileName);
			 it.setDataAndType(Uri.fromFile(file), type);
			 context.startActivity(it);
		} catch (Exception e) {
			System.out.println("android.content.ActivityNotFoundException: No Activity found to handle Intent { act=android.intent.action.VIEW dat=file:///mnt/sdcard/xxx typ="+type+" flg=0x10000000");
		}
	}

	/**
	 * View holder kept as the row's tag so getView looks each child up once per inflation.
	 */
	private class ViewCache {
		public ImageView iv_left, iv_right,iv_message_fail_right,iv_message_fail_left,
				iv_voic_right,iv_voic_left, iv_image_left,iv_image_right;
		public TextView tvContent_left, tvContent_right,tvTime,
				tv_voice_time_left,tv_voice_time_right;
		public View voip_send_left, voip_send_right, ll_image_left, ll_image_right;
	}
}
