package com.mall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.MD5;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;

/**
 * The login: user id and password, checked by the server; the user is kept and the screen goes back,
 * to the screen that asked for the login opened anew (its "back" intent) when there is one.
 */
public class LoginFrame extends Activity {

	@ViewInject(R.id.login_userid)
	private EditText userId;

	@ViewInject(R.id.login_pwd)
	private EditText pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_frame);
		ViewUtils.inject(this);
		Util.initTop(this, "用户登录", Integer.MIN_VALUE, null);
	}

	@OnClick(R.id.login_submit)
	public void loginClick(View view) {
		final String id = userId.getText().toString().trim();
		final String p = pwd.getText().toString();
		if (Util.isNull(id) || Util.isNull(p)) {
			Util.show("请输入用户名和密码！", this);
			return;
		}
		Util.asynTask(this, "正在登录...", new IAsynTask() {
			public Serializable run() {
				return Web.login(id, new MD5().getMD5ofStr(p));
			}

			public void updateUI(Serializable runData) {
				if (runData == null) {
					Util.show("用户名或密码错误！", LoginFrame.this);
				} else {
					UserData.setUser((User) runData);
					Intent back = getIntent().getParcelableExtra("back");
					if (back != null)
						startActivity(back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			}
		});
	}
}
