/*
 * Shows a two-page ViewPager, with the nearby list at position 0 and call records at position 1,
 * kept in step with a RadioGroup, and gives the top-right button a different job on each page. The
 * pager listener stores the current position in index and switches the button between a filter
 * label and a clear icon, while the radio listener moves the pager. On page 0 the button, or the
 * menu callback, opens the filter popup, or a dialog instead when Configs.isFilter is set. On page
 * 1 it asks for confirmation, calls the clear-records web API and, on success, broadcasts
 * CallRecordFragment.TAG so the record page reloads.
 */
package com.mall.serving.community.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.adapter.SupportFragmentAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.DialogUtil;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomDialog;
import com.mall.serving.community.view.dialog.FiltratePopupWindow;
import com.mall.util.UserData;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通话页面（附近 / 通话记录）
 * 
 */
public class CallFragment extends BaseReceiverFragment {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.rg)
	private RadioGroup group;
	@ViewInject(R.id.viewpager)
	private ViewPager pager;
	private FragmentManager supportManager;
	private SupportFragmentAdapter adapter;
	private List<BaseFragment> list;
	/**
	 * Current pager position, written only by onPageSelected; it starts at 0, so the filter
	 * behaviour applies before any swipe.
	 */
	private int index;
	/**
	 * Built lazily and reset to null when dismissed, so each open after a dismissal creates a
	 * fresh popup.
	 */
	private FiltratePopupWindow popupwindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_nearby_fragment, container, false);
		// Injection must come before setView and setViewPager because both touch the injected
		// views; it also wires the @OnClick handler.
		ViewUtils.inject(this, v);
		setView();
		setViewPager();
		return v;
	}

	private void setView() {
		top_right.setVisibility(View.VISIBLE);
		top_left.setVisibility(View.VISIBLE);
		top_right.setText("筛选");
		top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.community_trigon, 0);
	}

	@OnClick({R.id.top_left, R.id.top_right})
	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_left:
			Configs.isNotify = true;
			Util.showIntent(context, Lin_MainFrame.class);
			break;
		case R.id.top_right:
			if (index == 0) {
				openMenu();
			} else {
				CustomDialog dialog = new CustomDialog("清空", "是否清空记录？", context, "取消", "确定", null,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							NewWebAPI.getNewInstance().clearMyCallInfo(UserData.getUser().getUserId(),UserData.getUser().getMd5Pwd(),  new WebRequestCallBack(){

								@Override
								public void success(Object result) {
									super.success(result);
									Util.show("清空成功！");
									// The action matches what CallRecordFragment registers in its
									// onCreate, so that page resets to page 1 and refetches its
									// now empty list.
									context.sendBroadcast(new Intent(CallRecordFragment.TAG));
								}

								@Override
								public void fail(Throwable e) {
									super.fail(e);
									Util.show("清空失败！");
								}
								
							});
						}
					});
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置 viewpager
	 */
	private void setViewPager() {
		supportManager = getChildFragmentManager();
		buidData();
		adapter = new SupportFragmentAdapter(supportManager, list);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				index = position;
				((RadioButton) group.getChildAt(position)).setChecked(true);
				if(position==0){
					top_right.setText("筛选");
					top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.community_trigon, 0);
				}else{
					top_right.setText("");
					top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.community_call_clear, 0);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any checked id other than the two buttons leaves num at 0 and selects the first
				// page.
				int num = 0;
				switch (checkedId) {
				case R.id.rb_rg_1:
					num = 0;
					break;
				case R.id.rb_rg_2:
					num = 1;
					break;
				}
				pager.setCurrentItem(num);
			}
		});
	}

	/**
	 * 初始化数据集合
	 */
	private void buidData() {
		// The order fixes the positions that index and the radio mapping rely on: 0 is nearby and
		// 1 is call records.
		list = new ArrayList<BaseFragment>();
		list.add(new NearbyFragment());
		list.add(new CallRecordFragment());
	}

	/**
	 * 打开筛选菜单
	 */
	private void openMenu() {
		// While Configs.isFilter is true, the info dialog replaces the filter popup entirely.
		if (Configs.isFilter) {
			DialogUtil.showSetInforDialog(context);
		} else {
			if (popupwindow == null) {
				popupwindow = new FiltratePopupWindow(context, top_right, 0);
			}
			// The listener is set again on every open; tapping while the popup shows dismisses it
			// and nulls the field, so the next tap builds a new one.
			popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					popupwindow = null;
				}
			});
			if (popupwindow.isShowing()) {
				popupwindow.dismiss();
			} else {
				popupwindow.show();
			}
		}
	}

	@Override
	public void onMenuClick() {
		// The menu key opens the filter only on the nearby page, but super is still called on
		// every page.
		if (index == 0) {
			openMenu();
		}
		super.onMenuClick();
	}
}
