/*
 * Hosts four tabs, phone, contact, message and more, as fragments added once into content_fragment
 * and switched by hide and show. The radio group and the keypad's bottom bar both go through
 * setCurrentFragment, which also checks the matching radio button. onResume reconnects UCSService
 * and acts on one-shot VoipConfig flags: it may register a phone-state listener, show the callback
 * dialog or jump to a tab. It then forwards a resume to the current fragment. Each phone-state
 * receiver stays in phoneReceivers until it is unregistered, after 60 seconds or on destroy,
 * whichever comes first.
 */
package com.mall.serving.voip.acticity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.internal.telephony.PhoneBroadcastReceiver;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.fragment.BaseFragment;
import com.mall.serving.voip.fragment.VoipContactFragment;
import com.mall.serving.voip.fragment.VoipMessageFragment;
import com.mall.serving.voip.fragment.VoipMoreFragment;
import com.mall.serving.voip.fragment.VoipPhoneFragment;
import com.mall.serving.voip.kccall.KCUtil;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.SharedPreferencesUtils;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.serving.voip.view.popupwindow.VoipCallBackDialog;
import com.mall.serving.voip.view.shaperadiobutton.ShapeRadioButton;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;
import com.yzx.api.UCSService;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.voip_index_activity)
public class VoipIndexActivity extends FragmentActivity {

	/**
	 * Holds the latest transaction. Each switch begins a new one, because a committed transaction
	 * cannot be committed again.
	 */
	private FragmentTransaction ftd;
	@ViewInject(R.id.rb_voip_phone)
	private RadioButton rb_voip_phone;
	@ViewInject(R.id.rb_voip_contact_person)
	private ShapeRadioButton rb_voip_contact;
	@ViewInject(R.id.rb_voip_message)
	private ShapeRadioButton rb_voip_message;
	@ViewInject(R.id.rb_voip_more)
	private ShapeRadioButton rb_voip_more;
	@ViewInject(R.id.rg_voip_index)
	private RadioGroup rg_voip_index;
	@ViewInject(R.id.ll_phone_bottom)
	private LinearLayout ll_phone_bottom;
	/**
	 * This view is looked up in initBottom rather than injected. Its image alternates between the
	 * contact icon and the hide icon.
	 */
	private ImageView iv_keyboard_contact;

	@ViewInject(R.id.voip_index_hint)
	private View voip_index_hint;

	/**
	 * Indexes 0 to 3 hold the phone, contact, message and more fragments in build order.
	 * VoipConfig fragment constants are used directly as indexes into this list.
	 */
	private List<Fragment> list;
	private int fragmentIndex;
	/**
	 * Receivers still registered. Whichever path removes an entry first is the one that
	 * unregisters it.
	 */
	private final List<PhoneBroadcastReceiver> phoneReceivers = new ArrayList<PhoneBroadcastReceiver>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		VoipConfig.indexActivity = this;

		// userId is only updated when a user is logged in; otherwise it keeps its previous value.
		if (UserData.getUser() != null) {
			VoipConfig.userId = UserData.getUser().getUserId();
		}
		
		list = new ArrayList<Fragment>(4);
		buildFragments();
		ftd = this.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < list.size(); i++) {
			// A screen the system made anew drops the fragments it restored, so only these show.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("index" + i);
			if (restored != null) {
				ftd.remove(restored);
			}
			// Each fragment is added once under the tag "index" plus its position. Later switches
			// only hide and show, so fragment state survives tab changes.
			ftd.add(R.id.content_fragment, list.get(i), "index" + i);
		}
		ftd.commit();
		setCurrentFragment(VoipConfig.PHONE_FRAGMENT);
		rg_voip_index.setOnCheckedChangeListener(checkedChange);
		VoipPhoneUtils.getPhoneLocalMethod(this);
		initBottom();

	}

	private void initBottom() {
		// This cast relies on index 0 being the VoipPhoneFragment.
		final VoipPhoneFragment fragment = (VoipPhoneFragment) list.get(0);
		View iv_keyboard_back = findViewById(R.id.iv_keyboard_message);
		View iv_keyboard_call = findViewById(R.id.iv_keyboard_call);
		iv_keyboard_contact = (ImageView) findViewById(R.id.iv_keyboard_contact);
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.iv_keyboard_message:// 消息聊天
					setCurrentFragment(VoipConfig.MESSAGE_FRAGMENT);
					setBottomGone();
					fragment.clearText();
					break;
				case R.id.iv_keyboard_contact:// 获取手机通讯录
					// A tap while the keypad is hidden shows the keypad and switches the icon. A
					// tap while it is visible moves to the contact tab, hides the bar and clears
					// the typed number.
					if (!fragment.isKeyBoardVisibility) {
						fragment.keyBoardShow();
						setBottomImageContact();
					} else {
						setCurrentFragment(VoipConfig.CONTACT_FRAGMENT);
						setBottomGone();
						fragment.clearText();
					}
					break;
				case R.id.iv_keyboard_call:// 拨打电话
				{
					v.setEnabled(false);
					EditText tv = fragment.getEdittext();
					String phoneNumber = tv.getText().toString();
					PhoneRecordInfo info = new PhoneRecordInfo();
					info.setPhoneNumber(phoneNumber);
					DbUtils db = DbUtils.create(VoipIndexActivity.this);
					List<ContactData> findAll;
					try {
						// The typed number is matched exactly against stored contacts, and the
						// first match fills the name, user id, face and user flag. If nothing
						// matches or the query fails, the call is placed with only the number.
						findAll = db.findAll(ContactData.class);
						if (findAll != null && findAll.size() > 0) {
							for (int i = 0; i < findAll.size(); i++) {
								ContactData data = findAll.get(i);
								if (data.getPhoneNumber().equals(phoneNumber)) {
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
						e.printStackTrace();
					}
					VoipCommStaticFunction.callPhone(VoipIndexActivity.this, info, false,false);
					// The button stays disabled from before the lookup until callPhone returns.
					v.setEnabled(true);
				}
					break;
				default:
					break;
				}

			}
		};

		iv_keyboard_back.setOnClickListener(clickListener);
		iv_keyboard_call.setOnClickListener(clickListener);
		iv_keyboard_contact.setOnClickListener(clickListener);

	}

	public void setBottomImageUp() {
		iv_keyboard_contact.setImageResource(R.drawable.voip_phone_hide_checked);
	}

	public void setBottomImageContact() {
		iv_keyboard_contact.setImageResource(R.drawable.voip_contact);
	}

	public void setBottomVisible() {
		setBottomImageContact();
		ll_phone_bottom.setVisibility(View.VISIBLE);
	}

	public void setBottomGone() {
		ll_phone_bottom.setVisibility(View.GONE);
	}

	public boolean isBottomVisible() {
		return ll_phone_bottom.getVisibility() == View.VISIBLE;
	}

	@OnClick({ R.id.voip_index_hint })
	public void hintClick(View v) {
        
	}
    
	/**
	 * Returns a radio group child by its raw index, which is not a fragment index (see the mapping
	 * in setCurrentFragment).
	 */
	public RadioButton getRadio(int index) {
		return (RadioButton) rg_voip_index.getChildAt(index);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//重新登陆一次
		if (!UCSService.isConnected()) {   
			if (TextUtils.isEmpty(KCUtil.TOKEN)) {
				KCUtil.initPhoneAccount(this);
			} else {
				new Thread() {
					public void run() {
						UCSService.connect(KCUtil.TOKEN);
					};
				}.start();
			}
		}	
		// This one-shot flag is cleared whether or not it registers anything. The listener is
		// registered only when isCallBackAuto is stored as 0.
		if (VoipConfig.isAutoPhone) {
			int isCallBackAuto = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallBackAuto);
			if (isCallBackAuto == 0) {//注册电话监听
				registerThis();
				System.out.println("registerThis index");
			}		
			VoipConfig.isAutoPhone = false;
		}
		if (VoipConfig.isCallBackHint) {
			VoipConfig.isCallBackHint = false;
			int shared = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isCallbackHint);
			if (shared == 0) {
				VoipCallBackDialog dialog = new VoipCallBackDialog(this);
				dialog.show();
			}
			
		}	
		// A stored value of 1 means signed in, so the sign-in hint is hidden.
		int isSign = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isSignIn);
		if (isSign == 1) {
			voip_index_hint.setVisibility(View.GONE);
		}
		// The phone flag wins over the message flag, and each is cleared when used.
		if (VoipConfig.isPhoneFragment) {
			VoipConfig.isPhoneFragment = false;
			setCurrentFragment(VoipConfig.PHONE_FRAGMENT);
		}else if (VoipConfig.isMessageFragment) {
			VoipConfig.isMessageFragment = false;
			setCurrentFragment(VoipConfig.MESSAGE_FRAGMENT);
		}
		VoipConfig.isMessageChat=false;
		// A null tag marks the first onResume, which only sets the tag. Later resumes forward
		// fragementOnResume to the current fragment, except the phone fragment at index 0.
		if (rg_voip_index.getTag() == null) {
			rg_voip_index.setTag("true");
		} else {
			if (list.get(fragmentIndex) == null || fragmentIndex == 0) {
				return;
			}
			BaseFragment fg = (BaseFragment) list.get(fragmentIndex);
			fg.fragementOnResume();
		}
	}

	RadioGroup.OnCheckedChangeListener checkedChange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The hint is hidden on every tab change and shown again only on the more tab while
			// isSignIn is 0.
			voip_index_hint.setVisibility(View.GONE);
			switch (checkedId) {
			case R.id.rb_voip_phone:
				setCurrentFragment(VoipConfig.PHONE_FRAGMENT);
				break;
			case R.id.rb_voip_contact_person:
				setCurrentFragment(VoipConfig.CONTACT_FRAGMENT);
				break;
			case R.id.rb_voip_more:
				setCurrentFragment(VoipConfig.MORE_FRAGMENT);
				int isHint = SharedPreferencesUtils.getSharedPreferencesInt(SharedPreferencesUtils.isSignIn);
				if (isHint == 0) {
					voip_index_hint.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.rb_voip_message:
				setCurrentFragment(VoipConfig.MESSAGE_FRAGMENT);
				break;
			// This branch opens Lin_MainFrame without changing fragmentIndex, so the code below
			// acts on the previously shown tab.
			case R.id.rb_voip_main:
				Util.showIntent(VoipIndexActivity.this, Lin_MainFrame.class);
				break;
			default:
				break;
			}
			if (list.get(fragmentIndex) == null) {
				return;
			}
			BaseFragment fg = (BaseFragment) list.get(fragmentIndex);
			// The resume is forwarded to the contact and more fragments, but not to the phone or
			// message fragments.
			if (fragmentIndex != 2&&fragmentIndex != 0) {
				System.out.println("check fragement");
				fg.fragementOnResume();				
			}	
			// The hint view's tag records that the contact tab, index 1, has already received
			// fragementOnStart, so it runs only once.
			if (voip_index_hint.getTag() == null && fragmentIndex == 1) {
				fg.fragementOnStart();
				voip_index_hint.setTag("true");
			}
			
		}
	};

    /**设置fragment
     * @param index
     */
    public void setCurrentFragment(int... index) {
		// Called with no argument, this re-shows the current fragmentIndex. Checking the radio
		// button fires checkedChange, which calls back here with the same index. That second pass
		// finds the button already checked, so it stops.
		ftd = this.getSupportFragmentManager().beginTransaction();
		if (index.length > 0) {
			this.fragmentIndex = index[0];
		}
		for (int i = 0; i < list.size(); i++) {
			ftd.hide(list.get(i));
		}
		ftd.show(list.get(fragmentIndex));
		ftd.commit();
		int m = 0;
		// Child 2 of the radio group is skipped. Fragments 0 and 1 map to children 0 and 1, and
		// fragment 2 maps to child 3.
		if (fragmentIndex < 2) {
			m = fragmentIndex;
		} else {
			m = fragmentIndex + 1;
		}
		RadioButton rb_tem = (RadioButton) rg_voip_index.getChildAt(m);
		rb_tem.setChecked(true);
	}

	/**
	 * The order added here fixes each fragment's index.
	 */
	private void buildFragments() {
		list.add(new VoipPhoneFragment());
		list.add(new VoipContactFragment());
		list.add(new VoipMessageFragment());
		list.add(new VoipMoreFragment());

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back opens Lin_MainFrame and consumes the key instead of finishing this activity.
		if (event.getAction() == KeyEvent.ACTION_DOWN	&& keyCode == KeyEvent.KEYCODE_BACK) {
			Util.showIntent(this, Lin_MainFrame.class);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Each call registers a new receiver for PHONE_STATE at the highest priority. The delayed task
	 * unregisters it after 60000 ms only if onDestroy has not already removed it.
	 */
	public void registerThis() {
		final PhoneBroadcastReceiver mBroadcastReceiver = new PhoneBroadcastReceiver(true);//定义receiver类，过滤phoneState电话状态		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mBroadcastReceiver, intentFilter);		
		phoneReceivers.add(mBroadcastReceiver);
		rg_voip_index.postDelayed(new Runnable() {			
			@Override
			public void run() {
				if (phoneReceivers.remove(mBroadcastReceiver)) {
					unregisterReceiver(mBroadcastReceiver);
				}
			}
		}, 60000);
	}
	
	@Override
	protected void onDestroy() {		
		// Only receivers still listed are unregistered. The list is then cleared, so a pending
		// delayed task finds nothing to remove.
		for (PhoneBroadcastReceiver receiver : phoneReceivers) {
			unregisterReceiver(receiver);
		}
		phoneReceivers.clear();
		super.onDestroy();
	}
}
