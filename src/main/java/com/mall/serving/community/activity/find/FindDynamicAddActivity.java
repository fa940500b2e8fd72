/*
 * Composes a new dynamic post from text with smilies, pictures and an optional location. Picture
 * paths collect in drr from camera shots and from results that carry a drr extra, and the grid
 * shows them. Tapping the cell past the last picture opens the source dialog, and tapping a
 * picture opens a pager popup. Publishing writes a DynamicInfo row marked as sending to the local
 * database, sends a broadcast whose action depends on the friend extra, and finishes the screen. A
 * LocationService bound in onCreate fills the shared city and province settings once it connects,
 * and onDestroy unbinds it.
 */
package com.mall.serving.community.activity.find;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.mall.serving.community.activity.BaseUpPicActivity;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.model.DynamicInfo;
import com.mall.serving.community.model.UserMessageBoard;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.picviewpager.PicViewpagerPopup;
import com.mall.serving.community.view.smilies.SmiliesWindowBuilder;
import com.mall.serving.community.view.uploadpics.GridAdapter;
import com.mall.util.UserData;
import com.mall.view.R;
import com.mall.view.service.LocationService;

import java.io.File;
import java.util.ArrayList;

@ContentView(R.layout.community_find_dynamic_add)
public class FindDynamicAddActivity extends BaseUpPicActivity {

	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	
	@ViewInject(R.id.gv_pic)
	private GridView gv_pic;
	@ViewInject(R.id.tv_pic)
	private TextView tv_pic;
	@ViewInject(R.id.cb_city)
	private CheckBox cb_city;
	@ViewInject(R.id.et_dynamic)
	private EditText et_dynamic;
	//是否是朋友圈
	private boolean isFriend = false;
	//上传照片
	private GridAdapter adapter;
	/**
	 * Local paths of the chosen pictures in grid order; the grid adapter and the pager popup are
	 * both given this same list.
	 */
	private ArrayList<String> drr = new ArrayList<String>();
	
	@ViewInject(R.id.rg_smilies)
	private RadioGroup rg_smilies;
	@ViewInject(R.id.vp_smilies)
	private ViewPager vp_smilies;
	@ViewInject(R.id.smilies_window)
	private View smilies_window;
	
	private LocationService locationService;
	
	/**
	 * Shows and hides the keyboard for the text field; it is set in onCreate before any listener
	 * that uses it is registered.
	 */
	private InputMethodManager imm;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(context);
		imm = (InputMethodManager)getSystemService(
				INPUT_METHOD_SERVICE);
		
		setView();
		getIntentData();
		// A transparent selector, so tapped grid cells get no highlight.
		gv_pic.setSelector(new ColorDrawable(0));
		adapter = new GridAdapter(context, tv_pic, drr);
		gv_pic.setAdapter(adapter);
		setListener();
		// Wires the smiley panel so that its picks go into the text field.
		SmiliesWindowBuilder.buidSmiliesWindow(this, rg_smilies, vp_smilies, et_dynamic);
		// Bound through the application context; onDestroy must unbind through the same context.
		context.getApplicationContext().bindService(new Intent(context, LocationService.class),
				locationServiceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@SuppressWarnings("deprecation")
	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_center.setText("动态");
		top_right.setText("发表");
	}
	
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent.hasExtra("friend")) {
			isFriend = true;
		}
	}

	@OnCompoundButtonCheckedChange(R.id.cb_city)
	public void onCheckedChanged(CompoundButton buttonView, 
			boolean isChecked){
		// Stored in the shared Configs flag rather than on this activity; the location connection
		// also sets it when it checks the box.
		Configs.isDisplayCity = isChecked;
	}
	
	private void setListener() {
		//GridView item点击
		gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// A position equal to drr.size() is past the last picture; it hides the keyboard
				// and opens the picture dialog with argument 0.
				if (position == drr.size()) {
					imm.hideSoftInputFromWindow(
							et_dynamic.getWindowToken(), 0);
					DialogUtil.ShowPictrueDialog(context, 0);
				} else {
					ArrayList<String> list = new ArrayList<String>();
					for (int i = 0; i < drr.size(); i++) {
			            list.add("file://" + drr.get(i));
					}
					//显示ViewPager对话框
					final PicViewpagerPopup pop = new PicViewpagerPopup(context, 
							list, position, false, drr);
					pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							// The popup is handed drr and may change it, so the grid is refreshed
							// when the popup closes.
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
	}
	
	//相机拍照
	@Override
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The capture target is a jpg named by the current time in milliseconds; its path is kept
		// in the inherited path field so onActivityResult can append it after the camera returns.
		File dir = new File("/sdcard/yuanda/YdaCommunity/");
		dir.mkdirs();
		File file = new File(dir, String.valueOf(
				System.currentTimeMillis()) + ".jpg");
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 0);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		// Any result carrying a drr extra appends its paths, whatever the request code, before the
		// camera case is checked.
		if (data != null && data.hasExtra("drr")) {
			ArrayList<String> list2 = data.getStringArrayListExtra("drr");
			drr.addAll(list2);
		}
	
		switch (requestCode) {
		//相机拍照
		case 0:
			// A camera shot is added only while fewer than nine pictures are held.
			if (drr.size() < 9 && resultCode == RESULT_OK) {
				drr.add(path);
			}
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	@OnTouch(R.id.et_dynamic)
	public boolean onEditTaouch(View v,MotionEvent event) {
		// The panel is hidden only when the keyboard actually shows; returning false lets the text
		// field still handle the touch.
		boolean shown = imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
		if (shown) {
			smilies_window.setVisibility(View.GONE);
		}
		return false;
	}
	
	@OnClick({R.id.top_right,R.id.iv_smiles_edit})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.iv_smiles_edit:
			// The keyboard is closed first, and the panel is toggled only once the button
			// animation ends.
			imm.hideSoftInputFromWindow(et_dynamic.getWindowToken(), 0);
			AnimeUtil.startAnimation(context, v, R.anim.small_2_big, new AnimeUtil.OnAnimEnd() {
				public void start() {}
				
				public void repeat() {}
				
				public void end() {
					if (smilies_window.getVisibility() == View.VISIBLE) {
						smilies_window.setVisibility(View.GONE);
					} else {
						smilies_window.setVisibility(View.VISIBLE);
					}
				}
			});
			break;
		case R.id.top_right:
			String content = et_dynamic.getText().toString();
			if (TextUtils.isEmpty(content)) {
				Util.show("内容不能为空！");
				return;
			}
			
			String paths = "";
			if (drr.size() > 0) {
				String[] strs = new String[drr.size()];
				drr.toArray(strs);
				
				for (int i = 0; i < strs.length; i++) {
					if (new File(strs[i]).exists()) {
						paths += "file:/" + strs[i] + "|,|";
					}
				}
			}
			
			//创建动态对象
			try {
				// Looks up the first stored DynamicInfo for this user; if one exists it is
				// overwritten and updated, otherwise a new row is saved, so each publish reuses
				// that row.
				DynamicInfo dynamic = DbUtils.create(context).findFirst(
						Selector.from(DynamicInfo.class).where("userId", "=", UserData.getUser().getUserIdNoEncodByUTF8()));
				boolean addTag = dynamic == null;
				if (addTag) {
					dynamic = new DynamicInfo();
				}
				
				dynamic.setCity(Configs.city);
				dynamic.setContent(content);
				dynamic.setFiles(paths);
				dynamic.setUserFace(UserData.getUser().getUserFace());
				dynamic.setUserId(UserData.getUser().getUserIdNoEncodByUTF8());
				dynamic.setCreateTime(Configs.getNowTime2());
				// Marks the row as sending before the broadcast below is sent.
				dynamic.setSend_type(UserMessageBoard.type_sending);
				if (addTag) {
					DbUtils.create(context).save(dynamic);
				} else {
					DbUtils.create(context).update(dynamic);
				}
			} catch (DbException e) {
				e.printStackTrace();
				Util.show("保存失败，请重试！");
				return;
			}
			
			// The action gets a _2 suffix when the friend extra was present at launch.
			String action = "com.yda.action.dynamic.wait";
			if (isFriend) {
				action += "_2";
			}
			context.sendBroadcast(new Intent(action));
			finish();
			break;
		}
	}
	
	/**
	 * 获取位置信息服务连接
	 */
	private ServiceConnection locationServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Falls back to a fixed city and province when the service reports none; the values go
			// into the shared Configs, where the saved post reads the city.
			Log.e("MapLMSJFrame", "bind服务成功！");
			// 得到服务实例
			LocationService.LocationBinder locationBinder = (com.mall.view.service.LocationService.LocationBinder) service;
			locationService = locationBinder.getService();
			String city = "成都市";
			if (!Util.isNull(LocationService.getCity())) {
				city = LocationService.getCity();
			}
			Configs.city = city;
			Configs.locationLatLng = LocationService.getLocationLatlng();
			
			// Checking the box fires onCheckedChanged, which already sets isDisplayCity to true;
			// the flag is set again below.
			cb_city.setChecked(true);
			String province = "四川省";
			if (!TextUtils.isEmpty(LocationService.getProvince())) {
				province = LocationService.getProvince();
			}
			Configs.province = province;//添加省
			cb_city.setText("显示当前位置（" + province + city + "）");
			Configs.isDisplayCity = true;
		}
	};
	
	@Override
	protected void onResume() {
		// Refreshes the grid each time the screen comes back, picking up pictures changed while it
		// was hidden.
		adapter.notifyDataSetChanged();
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		// Unbinds through the application context to match the bind in onCreate.
		context.getApplicationContext().unbindService(locationServiceConnection);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the smiley panel is open only closes the panel; super is skipped, so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && 
				smilies_window.getVisibility() == View.VISIBLE) {
			smilies_window.setVisibility(View.GONE);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
