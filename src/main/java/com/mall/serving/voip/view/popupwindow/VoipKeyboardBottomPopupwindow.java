/*
 * Provides the button bar under the dial pad as a popup that fills the width, is 55 dp high and
 * sits at the bottom against the number field it is given. The contact button reopens the
 * fragment's keyboard, or, if the keyboard is already visible, switches the activity to the
 * contact page. The message button switches to the message page, and both of these clear the typed
 * number and dismiss the bar. The call button looks the typed number up among locally stored
 * contacts and passes the resulting record to VoipCommStaticFunction.callPhone. Display goes
 * through show(), which resets the contact icon and patches the popup's scroll listener on old
 * platforms first.
 */
package com.mall.serving.voip.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.fragment.VoipPhoneFragment;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.util.Util;
import com.mall.view.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * 拨号键盘底部的操作栏
 */
public class VoipKeyboardBottomPopupwindow extends PopupWindow {

	/**
	 * The popup is shown against this view. The call handler also casts it to EditText to read the
	 * number, so it must be an EditText.
	 */
	private View parent;
    private ImageView iv_keyboard_contact;

    public VoipKeyboardBottomPopupwindow(Context context, final View parent, final VoipPhoneFragment fragment) {
        super(context); 
        this.parent = parent;
        
		// 55 dp converted to pixels for the screen density, e.g. 110 px at density 2.0.
		int height = Util.dpToPx(context, 55);
		
        View view = LayoutInflater.from(context).inflate(R.layout.voip_keyboard_call, null);
        View iv_keyboard_back,iv_keyboard_call;
        iv_keyboard_back = view.findViewById(R.id.iv_keyboard_message);
        iv_keyboard_call = view.findViewById(R.id.iv_keyboard_call);
        iv_keyboard_contact = (ImageView) view.findViewById(R.id.iv_keyboard_contact);
       
        View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.iv_keyboard_contact:
					// The fragment's isKeyBoardVisibility flag, read on each click, decides which
					// of the two actions this button takes.
					if(!fragment.isKeyBoardVisibility){
                        fragment.keyBoardShow();
                        iv_keyboard_contact.setImageResource(R.drawable.voip_contact);
                    }else{
                        // The popup must have been built with a VoipIndexActivity as its context,
                        // or this cast throws ClassCastException.
                        VoipIndexActivity activity = (VoipIndexActivity) context;
                        activity.setCurrentFragment(VoipConfig.CONTACT_FRAGMENT);
                        fragment.clearText();
                        dismiss();
                    }
					break;
				case R.id.iv_keyboard_call:
					
					// The button is disabled while the lookup and call start run, then enabled
					// again. All of this happens inside the one click callback.
					v.setEnabled(false);
					EditText tv = (EditText) parent;
					String phoneNumber = tv.getText().toString();
					// The record starts with only the number, so a number with no matching contact
					// is still called, with its other fields unset.
					PhoneRecordInfo info = new PhoneRecordInfo();
					info.setPhoneNumber(phoneNumber);
					DbUtils db = DbUtils.create(context);
					try {
						List<ContactData> findAll = db.findAll(ContactData.class);
						if(findAll != null && findAll.size() > 0){
							for (int i = 0; i < findAll.size(); i++) {
								ContactData data = findAll.get(i);
								// Exact string match. The first matching contact fills the record
								// and the loop stops.
								if(data.getPhoneNumber().equals(phoneNumber)){
									info.setName(data.getName());
									info.setUserId(data.getUserId());
									info.setPhoneNumber(phoneNumber);
									info.setFace(data.getFace());
									info.setUser(data.isUser());
									break;
								}
							}
						}
					} catch (DbException e) {
						// A database failure is only logged, and the call still goes ahead with
						// the number-only record.
						e.printStackTrace();
					}
					VoipCommStaticFunction.callPhone(context, info, false, false); // 打电话
					
					v.setEnabled(true);
					break;
				case R.id.iv_keyboard_message:
					VoipIndexActivity activity = (VoipIndexActivity) context;
					activity.setCurrentFragment(VoipConfig.MESSAGE_FRAGMENT);
					fragment.clearText();
					dismiss();
					break;
				default:
					break;
				}
			}
		};
		
		iv_keyboard_back.setOnClickListener(clickListener);
		iv_keyboard_call.setOnClickListener(clickListener);
		iv_keyboard_contact.setOnClickListener(clickListener);
        
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(height);
        setBackgroundDrawable(new BitmapDrawable());
        // The popup is neither focusable nor outside-touchable, so the number field keeps input
        // focus and touches elsewhere do not close the bar.
        setFocusable(false);
        setOutsideTouchable(false);
        setContentView(view);
    }

    public void show() {
    	fixPopupWindow(this);
    	// The icon is reset to the contact image every time the bar appears.
    	iv_keyboard_contact.setImageResource(R.drawable.voip_contact);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);// 需要指定Gravity
    }
    
    public ImageView getIv_keyboard_contact() {
        return iv_keyboard_contact;
    }
    
    // 旧系统上锚点被回收后滚动监听会崩溃，这里包装一层做判空
    private void fixPopupWindow(final PopupWindow popupWindow) {  
        // Applies only up to API 10, and runs on each show() before showAtLocation. The popup's
        // private scroll listener is swapped by reflection for a wrapper that forwards only while
        // the weak anchor reference still yields a view. If any reflection step fails before the
        // set, the error is logged and the popup keeps its own listener.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {  
            try {  
                Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");  
                fAnchor.setAccessible(true);  

                Field listener = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");  
                listener.setAccessible(true);  

                ViewTreeObserver.OnScrollChangedListener originalListener = (ViewTreeObserver.OnScrollChangedListener) listener.get(popupWindow);  
                ViewTreeObserver.OnScrollChangedListener newListener = new ViewTreeObserver.OnScrollChangedListener() {  
                    public void onScrollChanged() {  
                        try {  
                            WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(popupWindow);  
                            if (mAnchor != null && mAnchor.get() != null) {  
                                originalListener.onScrollChanged();  
                            }  
                        } catch (IllegalAccessException e) {  
                            e.printStackTrace();  
                        }  
                    }  
                };  

                listener.set(popupWindow, newListener);  
            } catch (Exception e) {  
                e.printStackTrace();  
            }  
        }  
    } 
}
