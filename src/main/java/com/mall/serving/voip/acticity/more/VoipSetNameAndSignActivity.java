/*
 * Lets the user edit either their real name or their signature on one screen, picking the mode
 * from the launching intent's "from" extra. In signature mode the newest signature is fetched and
 * used to fill the field when it arrives. Tapping the confirm button routes through sure() to
 * setName or setSign. Each of those checks the network and the input, then sends the
 * spaces-stripped text with the logged-in user's id and md5 password. On a "200" reply it shows a
 * message and closes the page.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.NewWebAPI;
import com.mall.net.Web;
import com.mall.net.WebRequestCallBack;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.Map;

/*
 * 类描述：Voip设置签名页面和修改姓名页面
 */
@ContentView(R.layout.voip_set_name_sign)
public class VoipSetNameAndSignActivity extends Activity {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.et_voip_set)
	private EditText et_voip_set;
	@ViewInject(R.id.tv_voip_set_sure)
	private TextView tv_voip_set_sure;

	/**
	 * Read once in setView from the "from" extra, which defaults to 0 when missing; setView and
	 * sure both test only for 0, so any other value, not just 1, selects signature mode.
	 */
	private int intExtra;// 0 修改姓名，1 签名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to happen before setView, because setView uses the injected views straight
		// away.
		ViewUtils.inject(this);
		setView();
	}

	private void setView() {
		User user = UserData.getUser();
		Intent intent = getIntent();
		top_left.setVisibility(View.VISIBLE);
		intExtra = intent.getIntExtra("from", 0);
		if (intExtra == 0) {
			top_center.setText("姓名");
			et_voip_set.setHint("请输入姓名");
			// With no logged-in user, or an empty name, the field stays blank and only the hint
			// shows.
			String name = user == null ? null : user.getName();
			if (!Util.isNull(name)) {
				et_voip_set.setText(name);
			}
		} else {
			top_center.setText("签名");
			et_voip_set.setHint("请输入签名");
			// Signature mode allows up to three lines; whatever getNewSignature fetches replaces
			// the field's text when the reply arrives.
			et_voip_set.setSingleLine(false);
			et_voip_set.setMaxLines(3);
			getNewSignature();
		}
	}

	@OnClick(R.id.tv_voip_set_sure)
	public void sure(View view) {
		if (intExtra == 0) {
			setName();
		} else {
			setSign();
		}
	}

	/*
	 * 方法描述:修改姓名
	 */
	private void setName() {
		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", this);
			return;
		}
		//过滤名字中的空格
		final String text = et_voip_set.getText().toString().replace(" ", "");
		if (Util.isNull(text)) {
			Util.show("姓名不能为空！", this);
			return;
		}
		final User user = UserData.getUser();
		// With no logged-in user the method stops here without telling the user.
		if (user == null) {
			return;
		}
		// run() only starts the request and returns null, so updateUI has nothing to do; the
		// result is handled entirely inside the callback.
		Util.asynTask(this, "正在修改姓名...", new IAsynTask() {
			@Override
			public Serializable run() {
				NewWebAPI.getNewInstance().updateRealName(user.getUserId(),
						user.getMd5Pwd(), text, new WebRequestCallBack() {
							@Override
							public void success(Object result) {
								super.success(result);
								Map<String, String> newApiJson = VoipPhoneUtils
										.getNewApiJson(result.toString());
								if (newApiJson == null) {
									Util.show("修改姓名失败！",
											VoipSetNameAndSignActivity.this);
									return;
								}
								String code = newApiJson.get("code");
								String message = newApiJson.get("message");
								// Only the code "200" counts as success; any other code shows the
								// server's message if it has one, or nothing, and the page stays
								// open for another try.
								if (!Util.isNull(code) && code.equals("200")) {
									Util.show("修改姓名成功！",
											VoipSetNameAndSignActivity.this);
									// Only the name path redoes the login before closing; the
									// signature path just finishes.
									Web.reDoLogin();
									finish();
								} else {
									if (!Util.isNull(message)) {
										Util.show(message,
												VoipSetNameAndSignActivity.this);
									}
								}
							}
							@Override
							public void fail(Throwable exception) {
								super.fail(exception);
								Util.show("修改姓名失败！",
										VoipSetNameAndSignActivity.this);
							}
						});
				return null;
			}

			@Override
			public void updateUI(Serializable runData) {

			}
		});
	}

	/*
	 * 方法描述:修改签名
	 */
	private void setSign() {
		// Same steps and checks as setName, but the text is sent through publishSignature.
		if (!Util.isNetworkConnected(this)) {
			Util.show("没有检测到网络，请检查您的网络连接...", this);
			return;
		}
		//过滤签名中的空格
		final String text = et_voip_set.getText().toString().replace(" ", "");
		if (Util.isNull(text)) {
			Util.show("签名不能为空！", this);
			return;
		}
		final User user = UserData.getUser();
		if (user == null) {
			return;
		}
		Util.asynTask(this, "正在修改签名...", new IAsynTask() {
			@Override
			public Serializable run() {
				NewWebAPI.getNewInstance().publishSignature(user.getUserId(),
						user.getMd5Pwd(), text, new WebRequestCallBack() {
							@Override
							public void success(Object result) {
								super.success(result);
								Map<String, String> newApiJson = VoipPhoneUtils
										.getNewApiJson(result.toString());
								if (newApiJson == null) {
									Util.show("修改签名失败！",
											VoipSetNameAndSignActivity.this);
									return;
								}
								String code = newApiJson.get("code");
								String message = newApiJson.get("message");
								if (!Util.isNull(code) && code.equals("200")) {
									Util.show("修改签名成功！",
											VoipSetNameAndSignActivity.this);
									finish();
								} else {
									if (!Util.isNull(message)) {
										Util.show(message,
												VoipSetNameAndSignActivity.this);
									}
								}
							}
							@Override
							public void fail(Throwable exception) {
								super.fail(exception);
								Util.show("修改签名失败！",
										VoipSetNameAndSignActivity.this);
							}
						});
				return null;
			}
			@Override
			public void updateUI(Serializable runData) {

			}
		});
	}

	/*
	 * 方法描述:查看最新一条账号签名
	 */
	private void getNewSignature() {
		final User user = UserData.getUser();
		if (user == null) {
			return;
		}
		// Unlike the two save paths, this lookup is started without a progress message.
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				NewWebAPI.getNewInstance().getNewSignature(user.getUserId(),
						user.getMd5Pwd(), new WebRequestCallBack() {
							@Override
							public void success(Object result) {
								super.success(result);
								Map<String, String> newApiJson = VoipPhoneUtils
										.getNewApiJson(result.toString());
								if (newApiJson == null) {
									return;
								}
								String code = newApiJson.get("code");
								String message = newApiJson.get("message");
								if (!Util.isNull(code) && code.equals("200")) {
									// On code "200" the message field carries the signature text
									// itself, so it goes straight into the edit box; any other
									// reply, or a failure, leaves the box as it is without telling
									// the user.
									et_voip_set.setText(message);
								} else {
									if (!Util.isNull(message)) {
									}
								}
							}

							@Override
							public void fail(Throwable exception) {
								super.fail(exception);
							}
						});
				return null;
			}

			@Override
			public void updateUI(Serializable runData) {

			}
		});
	}
}
