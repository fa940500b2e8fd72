/*
 * Displays a centred, non-focusable popup during voice recording, with an elapsed-time counter and
 * an amplitude icon. The counter starts in the constructor, so timing begins when the popup is
 * built, not when show is called. The caller feeds levels through displayAmplitude. It then ends
 * the recording with tooShort, cancelSend or onSend. Each of these sets a status message, stops
 * the counter and dismisses the popup after one second.
 */
package com.mall.serving.community.view.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mall.view.R;

public class CustomVoicePop extends PopupWindow{
	
	private View view;
	/** 录音动画 */
	private ImageView ampImage;
	/** 计时器 */
	private Chronometer voice_time;
	/** 取消文字 */
	private TextView rVoiceCancleText;
	/** 录音布局 */
	private View mVoiceRecRy;
	/** 录音显示框取消图标 */
	private ImageView mCancleIcon;
	/** 录音振幅大小 */
	private static final int ampValue[] = new int[] { 0, 20, 30, 45, 60, 85, 100 };
	/**
	 * Six icons cover the six ranges bounded by the seven ampValue entries, so ampValue must stay
	 * exactly one longer than this array.
	 */
	private static final int ampIcon[] = new int[] { R.drawable.community_voice_interphone01,
		R.drawable.community_voice_interphone02, R.drawable.community_voice_interphone03,
		R.drawable.community_voice_interphone04, R.drawable.community_voice_interphone05,
		R.drawable.community_voice_interphone06 };
	
	public CustomVoicePop(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.community_custom_voice_dialog, null);
		ampImage = (ImageView) view.findViewById(R.id.dialog_img);
		voice_time = (Chronometer) view.findViewById(R.id.voice_time);
		rVoiceCancleText = (TextView) view.findViewById(R.id.voice_rcd_cancel);
		mVoiceRecRy = view.findViewById(R.id.voice_rcd_rl);
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		// Because the popup takes no focus, touch and key input stay with the window beneath, and
		// a recording gesture there keeps working while the popup is visible.
		setFocusable(false);
		
		
		setContentView(view);
		setAnimationStyle(R.style.picviewpager_animation);
		voice_time.setBase(SystemClock.elapsedRealtime());
		voice_time.start();
	}
	
	public void show(){
		showAtLocation(view,Gravity.CENTER, 0, 0);
	}
	
	public void tooShort() {
		rVoiceCancleText.setText("录制时间太短！");
		cancelDialog();
	}
	
	public void cancelSend() {
		rVoiceCancleText.setText("已取消发送！");
		cancelDialog();
	}
	
	public void onSend() {
		rVoiceCancleText.setText("正在发送！");
		cancelDialog();
	}

	public void displayAmplitude(double amplitude) {
		// 每个区间 [ampValue[i], ampValue[i+1]) 对应一张图标
		for (int i = 0; i < ampValue.length - 1; i++) {
			int text_index = i + 1;
			// Example: for an amplitude of 50 the test fails until i is 3, where 45 <= 50 < 60, so
			// ampIcon[3] is shown. Values below 0, or of 100 and above, match no range and leave
			// the icon unchanged.
			if (amplitude >= ampValue[i] && amplitude < ampValue[text_index]) {
				ampImage.setBackgroundResource(ampIcon[i]);
				break;
			}
		}
	}
	
	private void cancelDialog(){
		voice_time.stop();
		// Posting through the text view delays the dismiss by 1000 ms, so the status message stays
		// readable before the popup closes.
		rVoiceCancleText.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1000);
	}
}
