/*
 * Lets the user report another user by ticking reason checkboxes and typing a description, then
 * sends both with the current user's credentials. Each checkbox change adds or removes that box's
 * label in a list, and sending joins the list with "|_|" in the order the boxes were ticked. The
 * activity closes only when the server answers with code 200.
 */
package com.mall.serving.community.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.community.activity.BaseActivity;
import com.mall.serving.community.net.NewWebAPI;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.community.util.JsonUtil;
import com.mall.serving.community.util.Util;
import com.mall.util.UserData;
import com.mall.view.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ContentView(R.layout.community_find_report_activity)
public class FindReportActivity extends BaseActivity {
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.cb_report_ad)
	private CheckBox cb_report_ad;
	@ViewInject(R.id.cb_report_porn)
	private CheckBox cb_report_porn;
	@ViewInject(R.id.cb_report_abuse)
	private CheckBox cb_report_abuse;
	@ViewInject(R.id.cb_report_cheat)
	private CheckBox cb_report_cheat;
	@ViewInject(R.id.cb_report_political)
	private CheckBox cb_report_political;
	@ViewInject(R.id.et_report)
	private EditText et_report;
	/**
	 * Stays empty when the starting intent has no "userId" extra, and it is then sent as an empty
	 * string.
	 */
	private String userId = "";
	@ViewInject(R.id.iv_center)
	private ImageView iv_center;
	private List<String> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化工具类
		ViewUtils.inject(context);
		// 一些初始化赋值
		setView();
		getIntentData();
		// Created after the view is injected, before any checkbox change can reach
		// onCheckedChanged.
		list= new ArrayList<String>();
	}

	private void setView() {
		top_left.setVisibility(View.VISIBLE);
		top_right.setVisibility(View.VISIBLE);
		top_center.setText("举报");
		top_right.setText("发送");
	}
	private void getIntentData() {
		Intent in = getIntent();
		if (in.hasExtra("userId")) {
			userId = in.getStringExtra("userId");
		}
	}
	@OnClick({ R.id.top_right })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.top_right:
			userReport();
			break;
		}
	}
	@OnCompoundButtonCheckedChange({ R.id.cb_report_ad,R.id.cb_report_porn,R.id.cb_report_abuse,R.id.cb_report_cheat,R.id.cb_report_political})
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		// Every listed checkbox takes the default branch, so each box is handled the same way, by
		// its label text.
		switch(v.getId()){
		default:
			String content = v.getText().toString();
			if(isChecked){
				list.add(content);
			}else{
				// Removes the first matching label, which keeps the list equal to the boxes that
				// are ticked now.
				list.remove(content);
			}
			break;
		}
	}
	private void userReport(){
		String message = listToString();
		String bewrite = et_report.getText().toString().trim();
		AnimeUtil.startImageAnimation(iv_center);
		NewWebAPI.getNewInstance().userReport(userId, message, bewrite, UserData.getUser().getUserId(), UserData.getUser().getMd5Pwd(), new WebRequestCallBack(){
			@Override
			public void success(Object result) {
				super.success(result);
				Map map= JsonUtil.getNewApiJson(result.toString());
				String msg = (String) map.get("message");
				if (!TextUtils.isEmpty(msg))
					Util.show(msg);
				// Any server message is shown before this check, so a failure leaves the activity
				// open after showing its text.
				if (map.get("code").equals("200")) {
					finish();
				}
			}
			@Override
			public void requestEnd() {
				super.requestEnd();
				iv_center.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Joins the labels in tick order with "|_|" between them and none at the end: ticking A and
	 * then B gives "A|_|B", and no ticks give "".
	 */
	private String listToString(){
		String message = "";
		for (int i = 0; i < list.size(); i++) {
			String report = list.get(i);
			message += report;
			if (i != list.size() - 1) {
				message += "|_|";
			}
		}
		return message;
	}
}
