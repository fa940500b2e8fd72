/*
 * Profile-completion screen. Each time the screen starts, it calls Web.reDoLogin and fills the sex
 * from the returned user and the other fields from UserData. It locks real name and ID once they
 * hold a value and shows the trade-password widgets that match whether one is already set. Saving
 * validates email, QQ and ID, then posts /updateUInfo. On "success", wanshan posts
 * /updateUserInfo, and if no trade password existed at load time, saveTwoPwd sets one through
 * /updateTwoPwd_n2. Each server step goes through Util.asynTask: run produces the result and
 * updateUI handles it, and success is the literal string "success".
 */
package com.mall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.util.CheckPAndI;
import com.mall.util.IAsynTask;
import com.mall.util.MD5;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;

public class NewInfoFrame extends Activity {

	@ViewInject(R.id.nickname)
	private EditText nickName;
	
	@ViewInject(R.id.sex_man)
	private RadioButton man;
	
	@ViewInject(R.id.sex_woman)
	private RadioButton woman;
	
	@ViewInject(R.id.rname)
	private EditText rname;
	
	@ViewInject(R.id.ids)
	private EditText ids;
	@ViewInject(R.id.wx)
	private EditText wx;
	
	@ViewInject(R.id.qq)
	private EditText qq;
	@ViewInject(R.id.mail)
	private EditText mail;
	
	@ViewInject(R.id.twopwd)
	private EditText twopwd;
	
	@ViewInject(R.id.new_twopwd)
	private EditText new_twopwd;
	
	@ViewInject(R.id.new_twopwd_queren)
	private EditText queren;
	
	@ViewInject(R.id.pwd_txt)
	private TextView pwd_txt;
	
	@ViewInject(R.id.old_lin)
	private LinearLayout old_lin;
	
	@ViewInject(R.id.new_pwd_layout)
	private LinearLayout new_pwd_layout;
	@ViewInject(R.id.linnn)
	private LinearLayout linnn;
	
	@ViewInject(R.id.update_two_password)
	private Button update_two_password;
	
	@ViewInject(R.id.new_pwd_layout1)
	private LinearLayout new_pwd_layout1;
	
	
	/**
	 * True when the loaded user already had a trade password. wanshan chains into saveTwoPwd only
	 * while this is false.
	 */
	private boolean isUpdate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_info_frame_wg);
		ViewUtils.inject(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// init runs in onStart rather than onCreate, so returning from UpdateTwoPwdFrame reloads
		// the profile and the password state.
		init();

	}
	@OnClick(R.id.update_two_password)
	public void toupdate(View view){
		Util.showIntent(NewInfoFrame.this, UpdateTwoPwdFrame.class);
	}
	
	private void init() {
		Util.initTop(this, "完善详细信息", Integer.MIN_VALUE, null);

		if (UserData.getUser() == null) {
			Util.showIntent("对不起，完善资料请先登录！", NewInfoFrame.this, LoginFrame.class);
		} else {
			Util.asynTask(this, "正在获取您的资料...", new IAsynTask() {
				public void updateUI(Serializable runData) {
					User u = (User) runData;

					if (u == null) {
						Util.show("网络异常，请稍后再试！", NewInfoFrame.this);
					} else {
						// "男" checks the man button and any other non-empty value checks woman. An
						// empty value leaves both unchecked.
						if (!Util.isNull(u.getSex())) {
							if ("男".equals(u.getSex())) {
								man.setChecked(true);
							} else {
								woman.setChecked(true);
							}
						}

						// Apart from sex, fields come from UserData's current user rather than
						// from the returned object u.
						nickName.setText(UserData.getUser().getNickName());
						qq.setText(UserData.getUser().getQq());
						wx.setText(UserData.getUser().getWeixin());
						mail.setText(UserData.getUser().getMail());
						ids.setText(UserData.getUser().getIdNo());
						rname.setText(UserData.getUser().getName());

						// Once an ID or real name is stored, its field is disabled so it cannot be
						// edited here.
						if (!TextUtils.isEmpty(ids.getText().toString().trim())) {
							ids.setEnabled(false);
						}
						if (!TextUtils.isEmpty(rname.getText().toString().trim())) {
							rname.setEnabled(false);
							
						}
						// An empty or "0" second password means none is set, so the new-password
						// input (new_pwd_layout1) is shown. Otherwise the stored value is shown
						// disabled, together with the update button.
						if(Util.isNull(UserData.getUser().getSecondPwd()) || UserData.getUser().getSecondPwd().equals("0")){
							isUpdate = false;
							pwd_txt.setText("交易密码");
							new_pwd_layout.setVisibility(View.GONE);
							linnn.setVisibility(View.GONE);
							new_pwd_layout1.setVisibility(View.VISIBLE);
						}else {
							isUpdate = true;
							pwd_txt.setText("交易密码");
							new_pwd_layout.setVisibility(View.GONE);
							new_pwd_layout1.setVisibility(View.GONE);
							old_lin.setVisibility(View.VISIBLE);
							update_two_password.setVisibility(View.VISIBLE);
							twopwd.setText(UserData.getUser().getSecondPwd());
							twopwd.setEnabled(false);
							linnn.setVisibility(View.GONE);
						
						}
					}
				}

				public Serializable run() {
					return Web.reDoLogin();
				}
			});
		}
	}

	@OnClick(R.id.but_save)
	public void saveClick(View view) {
		String s= "";
		// When neither button is checked, "女" is sent.
		if (man.isChecked()) {
			s = "男";
		} else {
			s = "女";
		}

		String nick = nickName.getText().toString();
		String m = mail.getText().toString();
		String w = wx.getText().toString();
		String q = qq.getText().toString();
		if (!TextUtils.isEmpty(m) && !Util.matchEmail(m)) {
			Toast.makeText(this, "请输入正确邮箱格式", Toast.LENGTH_LONG).show();
			return;
		}
		if (!TextUtils.isEmpty(q) && Util.checkQQ(q)) {
			Toast.makeText(this, "请输入正确QQ格式", Toast.LENGTH_LONG).show();
			return;
		}


		// The ID format is checked only when the user has no stored ID and the field is not blank,
		// which is the only case where the field is still editable.
		if (TextUtils.isEmpty(UserData.getUser().getIdNo())
				&& !TextUtils.isEmpty(ids.getText().toString().trim())) { 
																		
			if (!CheckPAndI.isIdentityNo(ids.getText().toString().trim(),
					NewInfoFrame.this)) {
				Toast.makeText(NewInfoFrame.this, "请输入正确身份证格式", Toast.LENGTH_LONG).show();
				return;
			}

		}
		
		view.setEnabled(false);
		
		
		final String s2  = s;

			Util.asynTask(this, "正在更新您的资料...", new IAsynTask() {
				public void updateUI(Serializable runData) {
					// runData + "" turns a null result into "null", so a missing response is shown
					// as that text.
					if("success".equals(runData + "")){
						// The first update succeeded, so the second request carries the same sex
						// value and the real name and ID.
						wanshan(s2);
					}else {
						Util.show(runData + "", NewInfoFrame.this);
					}
				}
				public Serializable run() {
					Web w = new Web("/updateUInfo", "userId="
							+ UserData.getUser().getUserId()
							+ "&md5Pwd="
							+ UserData.getUser().getMd5Pwd()
							+ "&mail="
							+ NewInfoFrame.this.mail.getText().toString()
							+ "&qq="
							+ NewInfoFrame.this.qq.getText().toString()
							+ "&weixin="
							+ NewInfoFrame.this.wx.getText().toString()
							+ "&nickName="
							+ Util.get(NewInfoFrame.this.nickName.getText().toString())
							+ "&sex="
							+ Util.get(s2));
					return w.getPlan(); 
				}
			});
		
		view.setEnabled(true);

	}

	/**
	 * An empty twoPwd skips everything without a message. Otherwise the checks run in order:
	 * blank, shorter than 6 (for example "12345"), confirmation empty, confirmation different.
	 * Only the MD5 hash of the password is sent.
	 */
	private void saveTwoPwd(final String twoPwd){
		if (!TextUtils.isEmpty(twoPwd)) {
			if (Util.isNull(twoPwd)) {
				Util.show("请输入您的交易密码！", NewInfoFrame.this);
				return;
			} else if (6 > twoPwd.length()) {
				Util.show("交易密码至少6位！", NewInfoFrame.this);
				return;
			}else if (TextUtils.isEmpty(queren.getText().toString().trim())) {
				Util.show("请输入确认交易密码！", NewInfoFrame.this);
				return;
			}  else if (!twoPwd.equals(queren.getText().toString().trim())) {
				Util.show("密码和确认交易密码不一致，请重新输入！", NewInfoFrame.this);
				return;
			} 

			Util.asynTask(this, "正在完善您的交易密码...", new IAsynTask() {
				public void updateUI(Serializable runData) {
					 if("success".equals(runData + "")){
						 Util.show("完善资料成功成功！", NewInfoFrame.this);
						 finish();
					}else{
						Util.show(runData + "", NewInfoFrame.this);
					 
				 }
				}
					public Serializable run() {
						Web w = new Web("/updateTwoPwd_n2", "userid="
								+ UserData.getUser().getUserId()
								+ "&md5Pwd="
								+ UserData.getUser().getMd5Pwd()
								+ "&twoPwd="
								+ new MD5().getMD5ofStr(twoPwd));
						String result = w.getPlan();
						// On success the stored user is reloaded, so later checks see the new
						// second password.
						if ("success".equals(result))
							Web.reDoLogin();
						return result;
					}
				});
			}
	}
	
	/**
	 * Posts the full profile. On "success" it reads the user reloaded inside run: if a trade
	 * password now exists, it closes this screen and opens Lin_MainFrame on the usercenter tab. If
	 * no password existed when the screen loaded, it calls saveTwoPwd with the password field's
	 * text.
	 */
	public void wanshan(final String sex_text){

		Util.asynTask(this, "正在更新您的资料...", new IAsynTask() {
			public void updateUI(Serializable runData) {
				
				
				 if("success".equals(runData + "")){
					 if(!Util.isNull(UserData.getUser().getSecondPwd()) && !UserData.getUser().getSecondPwd().equals("0")){
						 Util.show("完善资料成功！", NewInfoFrame.this);
						 finish();
						 Intent intent = new Intent(NewInfoFrame.this,Lin_MainFrame.class);
						 intent.putExtra("toTab", "usercenter");
						 startActivity(intent);
					}else if(!isUpdate){
						saveTwoPwd(twopwd.getText().toString());
					}
				}else{
					Util.show(runData + "", NewInfoFrame.this);
				 }
				
			}

			public Serializable run() {
				Web w = new Web("/updateUserInfo", "userId="
						+ UserData.getUser().getUserId() + "&md5Pwd="
						+ UserData.getUser().getMd5Pwd() + "&mail="
						+ Util.get(mail.getText().toString()) + "&realName="
						+ Util.get(rname.getText().toString()) + "&idNo="
						+ Util.get(ids.getText().toString()) + "&nickName="
						+ Util.get(nickName.getText().toString()) + "&sex="
						+ Util.get(sex_text));

				String result = w.getPlan();
				if ("success".equals(result))
					Web.reDoLogin();
				return result;
			}
		});

	}
	
	/**
	 * Checks the new password s in this order: present, confirmation present, equal to the trimmed
	 * confirmation, at least 6 characters. It then sends MD5 hashes of both the old and new
	 * passwords to /updateTwoPwd2.
	 */
	private void updatePwd(final String twopwd,final String s){
		if (Util.isNull(s)) {
			Util.show("请输入您的新密码！", NewInfoFrame.this);
			return;
		}else if (Util.isNull(queren.getText().toString().trim())) {
			Util.show("请输入确认密码！", NewInfoFrame.this);
			return;
		} else if (!s.equals(queren.getText().toString().trim())) {
			Util.show("新密码和确认交易密码不一致，请重新输入！", NewInfoFrame.this);
			return;
		} else if (s.length() < 6) {
			Util.show("交易密码至少6位！", NewInfoFrame.this);
			return;
		}
		Util.asynTask(this, "正在完善您的交易密码...", new IAsynTask() {
			public void updateUI(Serializable runData) {
				System.out.println("------------runData===="
						+ runData);
				if ("success".equals(runData + "")) {
					Util.show("完善资料成功！", NewInfoFrame.this);
					// The stored user is reloaded only after a successful change.
					Web.reDoLogin();
					finish();
				} else {
					Util.show(runData + "", NewInfoFrame.this);

				}
			}

			public Serializable run() {
				Web w = new Web("/updateTwoPwd2", "userId="
						+ UserData.getUser().getUserId()
						+ "&md5Pwd="
						+ UserData.getUser().getMd5Pwd()
						+ "&twoPwd="
						+ new MD5().getMD5ofStr(twopwd)
						+ "&newPwd="
						+ new MD5().getMD5ofStr(s));
				return w.getPlan();
			}
		});
	}

	@OnClick(R.id.but_reset)
	public void resetClick(View view){
		// Only nickname, mail, QQ and WeChat are restored. A null value becomes the text "null"
		// through the + "" concatenation.
		if (UserData.getUser() != null) {
			nickName.setText(UserData.getUser().getNickName() + "");
			mail.setText(UserData.getUser().getMail() + "");
			qq.setText(UserData.getUser().getQq() + "");
			wx.setText(UserData.getUser().getWeixin() + "");
		}
	}
}
