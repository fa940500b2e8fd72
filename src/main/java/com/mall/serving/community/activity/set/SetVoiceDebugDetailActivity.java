/*
 * A record-then-play voice test is driven by taps on the ll_voice_debug area, with each tap first
 * running a grow animation. The view's tag decides the action when the animation ends. With no
 * tag, a recording starts into a timestamped .amr file and a countdown later stops it. With a tag,
 * the last recording is played and a countdown runs. The time counter, currentRecName and the tag
 * are the state shared between the two modes.
 */
package com.mall.serving.community.activity.set;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.view.ccp_phone.CCPAudioManager;
import com.mall.serving.community.view.ccp_phone.CCPHelper;
import com.mall.view.R;

import java.io.File;

/**
 * 声音调试
 * 
 */
@ContentView(R.layout.community_set_voice_debug_detail_activity)
public class SetVoiceDebugDetailActivity extends BaseActivity {

	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	@ViewInject(R.id.tv_voice_debug)
	private TextView tv_voice_debug;
	@ViewInject(R.id.ll_voice_debug)
	private View ll_voice_debug;
	private String currentRecName;

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The registered handler only passes messages to the base Handler and reacts to none of
		// them.
		CCPHelper.getInstance().setHandler(handler);
		ViewUtils.inject(context);
		setView();
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		top_center.setText("声音调试");
	}

	@OnClick({ R.id.ll_voice_debug })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.ll_voice_debug:

			AnimeUtil.startAnimation(context, v, R.anim.small_2_big,
					new AnimeUtil.OnAnimEnd() {

						@Override
						public void start() {

						}

						@Override
						public void repeat() {

						}

						@Override
						public void end() {
							// 无标记时录音，有标记时播放录音
							if (v.getTag() == null) {
								// Setting the tag to an empty string marks that a recording
								// exists, so the next tap plays it back instead of recording.
								time = 10;
								v.setTag("");
								transcribe();
								countDownTime(true);
							} else {
								// Playback uses the path built from currentRecName, which is the
								// file named by the latest recording.
								time = 10;
								v.setTag(null);
								countDownTime(false);

								if (CCPHelper.getInstance().getDevice() != null) {
									CCPAudioManager.getInstance()
											.switchSpeakerEarpiece(context,
													false);
									CCPHelper
											.getInstance()
											.getDevice()
											.playVoiceMsg(
													getCurrentVoicePath()
															.getPath(),
													false);
								}
							}
						}
					});

			break;
		default:
			break;
		}
	}

	/**
	 * One counter is shared by both countdowns and is reset to 10 before each one.
	 */
	int time = 10;

	private void countDownTime(final boolean flag) {
		// Each tick shows time, decrements it and reposts itself after 1000 ms. Starting from 10,
		// the ticks show 10 down to 1, and the eleventh tick, about 11 seconds in, re-enables the
		// area. For a recording it also stops recording and relabels the view.
		tv_voice_debug.postDelayed(new Runnable() {

			@Override
			public void run() {
				ll_voice_debug.setEnabled(false);
				if (time > 0) {
					tv_voice_debug.setText(time + "");
					time--;
					countDownTime(flag);
				} else {
					ll_voice_debug.setEnabled(true);
					if (flag) {
						tv_voice_debug.setText("播放声音");
						if (CCPHelper.getInstance().getDevice() != null) {
							CCPHelper
									.getInstance()
									.getDevice()
									.stopVoiceRecording();
						}
					} else {
						tv_voice_debug.setText("录制声音");
					}
				}
			}
		}, 1000);

	}

	private void transcribe() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The file name is set on the worker thread, and getCurrentVoicePath reads it both
				// here and later for playback.
				currentRecName = System.currentTimeMillis() + ".amr";
				File currentVoicePath = getCurrentVoicePath();

				if (CCPHelper.getInstance().getDevice() != null) {
					try {
						CCPHelper
								.getInstance()
								.getDevice()
								.startVoiceRecording("",
										currentVoicePath.getAbsolutePath(),
										false, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private File getCurrentVoicePath() {
		// The path is the external storage directory plus yuanda/YdaCommunity/voice/ plus the
		// current record name. This method does not create the directory.
		File fileName = new File(
				new File(Environment.getExternalStorageDirectory(),
						"yuanda/YdaCommunity/voice/"), currentRecName);
		return fileName;
	}
}
