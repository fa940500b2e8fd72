/*
 * Shows a full-screen guide overlay with a confirm button, a shortcut to the call-method settings
 * and a help view. Confirm may record isGuide=1 in shared preferences, and the settings shortcut
 * opens VoipSetPhoneActivity; both then dismiss. show() first patches the scroll listener on old
 * platform versions and then centres the window over the parent view passed to the constructor.
 */
package com.mall.serving.voip.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.mall.serving.voip.acticity.more.VoipSetPhoneActivity;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.util.Util;
import com.mall.view.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class VoipGuidePopupwindow extends PopupWindow {

	private View parent;

	public VoipGuidePopupwindow(final Context context, final View parent) {
		super(context);
		this.parent = parent;
		View v = LayoutInflater.from(context).inflate(R.layout.voip_guide, null);
		final View tv_voip_guide_sure = v.findViewById(R.id.tv_voip_guide_sure);
		final View tv_voip_call_way = v.findViewById(R.id.tv_voip_call_way);
		View tv_voip_help = v.findViewById(R.id.tv_voip_help);
		final CheckBox cb_voip_guide = (CheckBox) v.findViewById(R.id.cb_voip_guide);
		
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(v == tv_voip_guide_sure){
					if(cb_voip_guide.isChecked()){
						SharedPreferencesUtils.setSharedPreferencesInt(SharedPreferencesUtils.isGuide, 1);
					}
					dismiss();
				}else if(v == tv_voip_call_way){
					Util.showIntent(context, VoipSetPhoneActivity.class);
					dismiss();
				}
			}
		};
		
		tv_voip_guide_sure.setOnClickListener(clickListener);
		tv_voip_call_way.setOnClickListener(clickListener);
		tv_voip_help.setOnClickListener(clickListener);
		
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		// With the window neither focusable nor outside-touchable, the buttons' dismiss() calls
		// are the way this code closes it.
		this.setFocusable(false);
		this.setOutsideTouchable(false);
		this.setContentView(v);
	}
	
	public void show() {
		// The patch runs before each showing. Each call wraps whatever listener is stored at that
		// moment, so repeated show() calls nest another wrapper each time.
		fixPopupWindow(this);
		this.showAtLocation(this.parent, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 旧系统上锚点被回收后滚动监听会出错，这里包装原监听，锚点不存在时不再回调
	 */
	private void fixPopupWindow(final PopupWindow window) {  
		// Only API level 10 and below are patched; newer platforms are left untouched.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {  
			try {  
				// The private fields are found by name through reflection. If either is missing,
				// the outer catch logs the error and the window is shown unpatched.
				final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");  
				fAnchor.setAccessible(true);  
				Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");  
				listener.setAccessible(true);  
				final ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listener.get(window);  
				ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {  
					public void onScrollChanged() {  
						try {  
							// The anchor is read again on every scroll callback, so the original
							// listener runs only while both the weak reference and its view still
							// exist.
							WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(window);  
							if (mAnchor != null && mAnchor.get() != null) {  
								originalListener.onScrollChanged();  
							}  
						} catch (IllegalAccessException e) {  
							e.printStackTrace();  
						}  
					}  
				};  
				listener.set(window, newListener);  
			} catch (Exception e) {  
				 e.printStackTrace();  
			}  
		}  
	}  

}
