/*
 * Activity for applying as a city-level ("6") or district-level ("5") channel proxy. init runs on
 * every onStart. It needs a logged-in user who has an ID number. It fetches the proxies already in
 * the user's zone to show which levels are taken, and it wires two radios that exclude each other.
 * It checks the form fields and the trade password before posting "/upToProxy" in the background
 * and acting on the reply.
 */
package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mall.model.ZoneProxy;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.MD5;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;
import java.util.List;

public class ProxyFrame extends Activity {
	private EditText zsdw_ = null;
	private EditText phone = null;
	private EditText idCard = null;
	private EditText cpName = null;
	private EditText cpAddress = null;
	private EditText twoPwd = null;

	private RadioButton shi = null;
	private RadioButton qu = null;

	private Button sub = null;
	private Button cle = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.request_proxy);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Because init runs in onStart, each return to this screen fetches the proxies again and
		// sets the listeners again.
		init();
	}

	private void init() {
		Util.initTop(this, "申请渠道代理", Integer.MIN_VALUE, null);
		if (null != UserData.getUser()) {
			
			// Without an ID number, the user is offered the profile screen and none of the form is
			// wired.
			if(Util.isNull(UserData.getUser().getIdNo())){
				Util.showIntent("您好，申请【渠道代理】需要完善您的个人信息!\n现在需要去完善资料吗？", ProxyFrame.this,UpdateUserFrame.class);
			}else{

				Util.asynTask(new IAsynTask() {
					public Serializable run() {
						Web web = new Web("/getZoneIdProxy", "userId="
								+ UserData.getUser().getUserId() + "&md5Pwd="
								+ UserData.getUser().getMd5Pwd() + "&zoneId="
								+ UserData.getUser().getZoneId());
						return (Serializable) web.getList(ZoneProxy.class);
					}

					@SuppressWarnings("unchecked")
					public void updateUI(Serializable runData) {
						// A level "5" entry reveals the district row and a level "6" entry reveals
						// the city row, each showing that proxy's name.
						for (ZoneProxy zp : (List<ZoneProxy>) runData) {
	
							if ("5".equals(zp.getLevel())) {
								ProxyFrame.this.findViewById(R.id.proxy_qu_line).setVisibility(View.VISIBLE);
								((TextView) ProxyFrame.this.findViewById(R.id.proxy_quName)).setText(zp
										.getName());
							}
							if ("6".equals(zp.getLevel())) {
								ProxyFrame.this.findViewById(R.id.proxy_shi_line).setVisibility(View.VISIBLE);
								((TextView) ProxyFrame.this.findViewById(R.id.proxy_shiName)).setText(zp
										.getName());
							}
						}
					}
				});
	
				shi = Util.getRadioButton(R.id.proxy_shiZone, this);
				qu = Util.getRadioButton(R.id.proxy_quZone, this);
				// Each listener sets the other radio to the opposite state, so after any change
				// exactly one radio is checked. This does not loop, because setChecked fires a
				// listener only when the state actually changes.
				shi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						shi.setChecked(isChecked);
						qu.setChecked(!isChecked);
					}
				});
				qu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						qu.setChecked(isChecked);
						shi.setChecked(!isChecked);
					}
				});
	
				sub = Util.getButton(R.id.proxy_submit, this);
				cle = Util.getButton(R.id.proxy_clear, this);
	
				zsdw_ = Util.getEditText(R.id.proxy_zsdw, this);
				cpName = Util.getEditText(R.id.proxy_className, this);
				cpAddress = Util.getEditText(R.id.proxy_classAddress, this);
				phone = Util.getEditText(R.id.proxy_classPhone, this);
				idCard = Util.getEditText(R.id.proxy_idCard, this);
				idCard.setText(UserData.getUser().getIdNo());
	
				twoPwd = Util.getEditText(R.id.proxy_twoPwd, this);
	
				// 提交数据
				sub.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String level = null;
						if (!shi.isChecked() && !qu.isChecked()) {
							// 8 is the value of View.GONE. This check chooses which of two
							// messages to show when neither radio is checked.
							if (8 == ProxyFrame.this.findViewById(R.id.proxy_shi_line)
									.getVisibility()
									|| 8 == ProxyFrame.this.findViewById(
											R.id.proxy_qu_line).getVisibility()) {
	
								Util.show("对不起，您的所在区域已存在市级、区级代理", ProxyFrame.this);
							} else {
	
								Util.show("请选择您要申请的渠道代理。", ProxyFrame.this);
							}
						} else {
							// The city radio maps to level "6" and the district radio to level
							// "5".
							if (shi.isChecked()) {
								level = "6";
							} else {
								level = "5";
							}
							
							// The fields are checked in this order, and the first failure shows
							// its message and stops. The password check compares the MD5 of the
							// typed text with the user's stored secondPwd.
							if (Util.isNull(idCard.getText().toString())) {
								Util.show("请输入身份证号！", ProxyFrame.this);
							} else if (Util.isNull(cpName.getText().toString())) {
								Util.show("请输入公司（商户）名称！", ProxyFrame.this);
							} else if (Util.isNull(cpAddress.getText().toString())) {
								Util.show("请输入公司（商户）地址！", ProxyFrame.this);
							} else if (Util.isNull(phone.getText().toString())) {
								Util.show("请输入手机号码！", ProxyFrame.this);
							} else if (Util.isNull(zsdw_.getText().toString())) {
								Util.show("请输入招商单位！", ProxyFrame.this);
							} else if (!new MD5().getMD5ofStr(
									twoPwd.getText().toString()).equals(
									UserData.getUser().getSecondPwd())) {
								Util.show("交易密码不相同！", ProxyFrame.this);
							} else {
	
								// The merchant unit, company name and address pass through
								// Util.get, while the phone and ID number are sent as typed.
								final Web web = new Web("/upToProxy", "userId="
										+ UserData.getUser().getUserId()
										+ "&md5Pwd="
										+ UserData.getUser().getMd5Pwd()
										+ "&zsdw="
										+ Util.get(zsdw_.getText().toString())
										+ "&copyName="
										+ Util.get(cpName.getText().toString())
										+ "&copyAddress="
										+ Util.get(cpAddress.getText()
												.toString()) + "&copyPhone="
										+ phone.getText().toString() + "&zoneId="
										+ UserData.getUser().getZoneId() + "&idCard="
										+ idCard.getText().toString() + "&level="
										+ level);
								Util.asynTask(ProxyFrame.this, "正在提交您的申请...", new IAsynTask() {
									public Serializable run() {
										return web.getPlan();
									}

									public void updateUI(Serializable runData) {
										// "success" opens ProxySiteFrame. The server's
										// missing-profile message offers the profile screen. Any
										// other reply is shown as a toast.
										String result = (String) runData;
										if ("success".equals(result)) {
											Util.showIntent("申请成功！", ProxyFrame.this,
													ProxySiteFrame.class);
										} else if("您好，申请【渠道代理】需要完善您的个人信息!".equals(result)){
											Util.showIntent(result+"\n现在需要去完善资料吗？", ProxyFrame.this,UpdateUserFrame.class);
										}else {
											Util.show(result, ProxyFrame.this);
										}
									}
								});
							}
						}
					}
				});
				cle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The clear button empties five text fields and leaves the password and
						// the radios unchanged.
						phone.setText("");
						idCard.setText("");
						zsdw_.setText("");
						cpName.setText("");
						cpAddress.setText("");
					}
				});
			}
		}else{
			Util.show("请重新登录！", this);
		}
	}
}
