/*
 * Hosts the discovery screen: a ViewPager of three child fragments (rank list, photo wall,
 * dynamic) synced with a RadioGroup, a back button to the main frame, and a publish button
 * toggling a popup. fragementOnResume builds the pager only while adapter is null, and
 * onCreateView clears adapter first, so each new view gets fresh child fragments. Selecting a page
 * checks the matching radio button, and checking a button moves the pager.
 */
package com.mall.serving.community.fragment;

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
import com.mall.serving.community.adapter.SupportFragmentAdapter;
import com.mall.serving.community.config.Configs;
import com.mall.serving.community.util.Util;
import com.mall.serving.community.view.dialog.CustomPublishPopupwindow;
import com.mall.view.Lin_MainFrame;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 里面包含榜单，照片墙，动态
 *
 */
public class FindFragment extends BaseReceiverFragment {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.rg_find)
	private RadioGroup group;
	@ViewInject(R.id.pager)
	public ViewPager pager;
	/**
	 * The order sets page indexes 0, 1 and 2, which must match the radio mapping and the group's
	 * child order.
	 */
	private List<BaseReceiverFragment> list;
	private FragmentManager supportManager;
	private SupportFragmentAdapter adapter;
	private int index;
	private CustomPublishPopupwindow popupwindow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.community_find_fragment, container, false);
		ViewUtils.inject(this, v);
		setView();
		// Clearing the adapter makes fragementOnResume rebuild the pager for this new view.
		adapter = null;
		fragementOnResume();
		return v;
	}

	@Override
	public void fragementOnResume() {
		super.fragementOnResume();
		if (adapter == null) {
			setViewPager();
		}
	}

	private void setView() {
		top_center.setText("发现");
		top_right.setText("发布");
		top_right.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.community_trigon, 0);
		top_right.setVisibility(View.VISIBLE);
		top_left.setVisibility(View.VISIBLE);
	}

	@OnClick({ R.id.top_left, R.id.top_right })
	public void click(View v) {

		switch (v.getId()) {
		case R.id.top_left:// 返回
			// Configs.isNotify is set before the main frame opens.
			Configs.isNotify = true;
			Util.showIntent(context, Lin_MainFrame.class);
			break;
		case R.id.top_right:
			openMenu();
			break;
		default:
			break;
		}
	}

	private void setViewPager() {
		// The child manager is used because the pages are nested inside this fragment.
		supportManager = getChildFragmentManager();
		buidData();
		adapter = new SupportFragmentAdapter(supportManager, list);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				index = position;
				// Takes the group's child at the page position as its radio button, so the
				// children must be ordered like the pages.
				RadioButton rb = (RadioButton) group.getChildAt(position);
				rb.setChecked(true);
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
				// An unknown id falls back to page 0; e.g. rb_dynamic gives 2.
				int num = 0;
				switch (checkedId) {
				case R.id.rb_ranklist:
					num = 0;
					break;
				case R.id.rb_photo_wall:
					num = 1;
					break;
				case R.id.rb_dynamic:
					num = 2;
					break;
				default:
					break;
				}
				pager.setCurrentItem(num);
			}

		});

	}

	private void buidData() {

		list = new ArrayList<BaseReceiverFragment>();
		BaseReceiverFragment rankList = new FindRankListFragment();
		BaseReceiverFragment photoWall = new FindPhotoWallFragment();
		BaseReceiverFragment dynamic = new FindDynamicFragment();
		list.add(rankList);
		list.add(photoWall);
		list.add(dynamic);
	}

	private void openMenu() {
		// The popup is reused while it exists; onDismiss clears it, so the next open creates a new
		// one.
		if (popupwindow == null) {
			popupwindow = new CustomPublishPopupwindow(context, top_right, pager);
		}
		popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				popupwindow = null;
			}
		});

		// A second press while showing closes the popup.
		if (popupwindow.isShowing()) {
			popupwindow.dismiss();
		} else {
			popupwindow.show();

		}
	}

	@Override
	public void onMenuClick() {
		// The menu key toggles the same popup before the base class handles it.
		openMenu();
		super.onMenuClick();
	}
}
