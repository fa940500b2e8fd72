/*
 * Lets the user top up the phone account with a recharge card. The typed card number is stripped
 * of spaces. When the field loses focus holding exactly 16 characters, two separate async lookups
 * show the card's used or unused status (with an icon) and its face value. Any edit that leaves
 * the number at a length other than 16 hides those rows and resets them to unknown. The OK button
 * runs topupCard, which checks network, login and a bound mobile phone. It then submits the user
 * id, md5 password, card id and card password, and on a "success" reply offers to open the account
 * details.
 */
package com.mall.serving.voip.acticity.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.voip.util.VoipPhoneUtils;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.AccountDetailsFrame;
import com.mall.view.R;
import com.mall.view.UpdateTwoPwd;

import java.io.Serializable;

@ContentView(R.layout.voip_phone_cards)
public class VoipPhoneCardsActivity extends Activity {
	@ViewInject(R.id.et_phonecards_cardId)
	private EditText et_phonecards_cardId;
	@ViewInject(R.id.et_phonecards_pwd)
	private EditText et_phonecards_pwd;
	@ViewInject(R.id.tv_phonecards_money)
	private TextView tv_phonecards_money;
	@ViewInject(R.id.tv_phonecards_status)
	private TextView tv_phonecards_status;
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;
	@ViewInject(R.id.voip_money)
	private View voip_money;
	@ViewInject(R.id.voip_status)
	private View voip_status;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setView();
		setListener();
	}
	/**
	 * 设置标题栏
	 */
	private void setView() {
		top_center.setText("充值卡充值");
		top_left.setVisibility(View.VISIBLE);
	}
	/**
	 * Two listeners share the work. The text watcher clears old results as the user types, and the
	 * focus listener starts the lookups.
	 */
	private void setListener() {
		View.OnFocusChangeListener focus = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Spaces are removed so grouped input counts correctly. For example, "1234 5678
				// 9012 3456" becomes 16 characters.
				String cardId = et_phonecards_cardId.getText().toString().replace(" ", "");
				// Acts only when focus is lost and the field is non-empty. Exactly 16 characters
				// triggers both lookups. Any other length, shorter or longer, resets the rows and
				// shows a toast.
				if(!hasFocus && !Util.isNull(cardId)){
					if(cardId.length()==16){
						getCardState(cardId);
						getCardMoney(cardId);
					}else{
						voip_money.setVisibility(View.GONE);
						voip_status.setVisibility(View.GONE);
						tv_phonecards_status.setText("未知");
						tv_phonecards_money.setText("未知");
						Util.show("充值卡卡号不能小于16位，请检查！",VoipPhoneCardsActivity.this);
					}
				}
			}
		};
		et_phonecards_cardId.setOnFocusChangeListener(focus);
		et_phonecards_cardId.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				String cardId = s.toString().replace(" ", "");
				// Runs on every keystroke, so status from an earlier number never stays next to a
				// different one. Reaching 16 characters does not query by itself; that waits for
				// focus to leave the field.
				if(cardId.length()!=16){
					et_phonecards_cardId.setCompoundDrawables(null, null, null, null);
					voip_money.setVisibility(View.GONE);
					voip_status.setVisibility(View.GONE);
					tv_phonecards_status.setText("未知");
					tv_phonecards_money.setText("未知");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@OnClick(R.id.btn_phonecards_ok)
	public void click(View view){
		topupCard();
	}
	/**
	 * 查询充值卡状态
	 */
	private void getCardState(final String cardId) {
		if(!Util.isNetworkConnected(this)){
			Util.show("没有检测到网络，请检查您的网络连接...",this);
		}else{
			Util.asynTask(new IAsynTask() {
				public Serializable run() {
					Web web = new Web(Web.convience_service,Web.getCardState,"cardID="+cardId);
					return web.getPlan();
				}
				// Replies look like "success:<code>". Code 1 shows used with the error icon, 0
				// shows unused with the right icon, and anything else shows unknown. A reply
				// without the prefix is shown as it is, with the error icon.
				public void updateUI(Serializable runData) {
					String cardStateStr = (String) runData;
					Resources res = getResources();
					Drawable drawable = res.getDrawable(R.drawable.error);
					// setCompoundDrawables draws nothing unless bounds are set, so each drawable
					// gets its minimum size first.
					drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
					// Both rows become visible before the reply is parsed, so they also show for
					// failed replies.
					voip_money.setVisibility(View.VISIBLE);
					voip_status.setVisibility(View.VISIBLE);
					if(!Util.isNull(cardStateStr)&&cardStateStr.startsWith("success:")){
						cardStateStr = cardStateStr.replace("success:", "");
						if(!Util.isNull(cardStateStr)&&cardStateStr.equals("1")){
							tv_phonecards_status.setText("已使用");
							et_phonecards_cardId.setCompoundDrawables(null, null,drawable,null);
						}else if(!Util.isNull(cardStateStr)&&cardStateStr.equals("0")){
							tv_phonecards_status.setText("未使用");
							drawable = res.getDrawable(R.drawable.right);
							drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
							et_phonecards_cardId.setCompoundDrawables(null, null,drawable,null);
						}else{
							tv_phonecards_status.setText("未知");
							et_phonecards_cardId.setCompoundDrawables(null, null,drawable,null);
						}
					}else{
						if(!Util.isNull(cardStateStr)){
							tv_phonecards_status.setText(cardStateStr);
						}
						et_phonecards_cardId.setCompoundDrawables(null, null,drawable,null);
					}
				}
			});
		}
	}

	/**
	 * 获取充值卡面额
	 * @param cardId	cardId
	 */
	private void getCardMoney(final String cardId){
		if(!Util.isNetworkConnected(this)){
			Util.show("没有检测到网络，请检查您的网络连接...",this);
		}else{
			Util.asynTask(new IAsynTask() {
				public Serializable run() {
					Web web = new Web(Web.convience_service,Web.getCardMoney,"cardID="+cardId);
					return web.getPlan();
				}
				// "success:50" shows "50元". A non-empty reply without the prefix is shown raw. A
				// null or empty reply leaves the previous text.
				public void updateUI(Serializable runData) {
					String cardMoneyStr = (String) runData;
					if(!Util.isNull(cardMoneyStr)){
						if(cardMoneyStr.startsWith("success:")){
							cardMoneyStr = cardMoneyStr.replace("success:", "");
							if(!Util.isNull(cardMoneyStr)){
								tv_phonecards_money.setText(cardMoneyStr+"元");
							}
						}else{
							tv_phonecards_money.setText(cardMoneyStr);
						}
					}
				}
			});
		}
	}

	/**
	 * 充值
	 */
	private void topupCard() {
		if(!Util.isNetworkConnected(this)){
			Util.show("没有检测到网络，请检查您的网络连接...",this);
		}else{
			final User user = UserData.getUser();
			if(user==null){
				Util.show("请先登录！",this);
			}else if(Util.isNull(user.getMobilePhone())){
				VoipPhoneUtils.showIntent("您还未绑定手机号，不可充值，是否去完善资料？",this,"确定","取消",new View.OnClickListener(){
					@Override
					public void onClick(View arg0) {
						Util.showIntent(VoipPhoneCardsActivity.this,UpdateTwoPwd.class);
					}},null);
			}else{
				// The length is checked again because the button can be pressed without focus ever
				// leaving the card field.
				final String cardId = et_phonecards_cardId.getText().toString().replace(" ", "");
				final String pwd = et_phonecards_pwd.getText().toString().replace(" ", "");
				if(cardId.length()==16){
					if(Util.isNull(pwd)){
						Util.show("请输入充值卡密码！",this);
					}else{
						Util.asynTask(this, "充值卡充值中...", new IAsynTask() {
							public Serializable run() {
								Web web = new Web(Web.convience_service, Web.topupCard, "userId=" + UserData.getUser().getUserId()
										+ "&userPaw=" + UserData.getUser().getMd5Pwd()
										+ "&cardID=" + cardId
										+ "&cardPaw=" + pwd);
								return web.getPlan();
							}

							public void updateUI(Serializable runData) {
								String cardMoneyStr = (String) runData;
								// An empty reply is reported as a wrong card number or password.
								// Only the exact text "success" counts as success, and any other
								// reply is shown as a message.
								if(Util.isNull(cardMoneyStr)){
									Util.show("卡号或密码错误！",VoipPhoneCardsActivity.this);
								}else{
									if(cardMoneyStr.equals("success")){
										// The amount in the dialog is whatever text the money view
										// holds at that moment, as filled by getCardMoney. It is
										// still the unknown placeholder if that lookup never
										// filled it.
										VoipPhoneUtils.showIntent("充值卡充值成功,共充值"+tv_phonecards_money.getText().toString()+"，是否去查看充值记录？"
												,VoipPhoneCardsActivity.this,"确定","取消",new View.OnClickListener(){
														@Override
														public void onClick(View arg0) {
															Intent intent = new Intent(VoipPhoneCardsActivity.this, AccountDetailsFrame.class);
															intent.putExtra("parentName","话费账户");
															intent.putExtra("userKey","pho");
															startActivity(intent);
														}
											},null);

										// The status is set to used locally without a new state
										// query.
										tv_phonecards_status.setText("已使用");
									}else{
										Util.show(cardMoneyStr, VoipPhoneCardsActivity.this);
									}
								}
							}
						});
					}
				}else{
					Util.show("充值卡卡号不能小于16位，请检查！",this);
				}
			}
		}
	}
}
