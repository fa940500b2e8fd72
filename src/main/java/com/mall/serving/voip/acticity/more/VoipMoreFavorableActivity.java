/*
 * Offers two ways to top up the call balance: a conversion dialog or the phone-card screen. Five
 * fixed-amount buttons each pick a value and open VoipOrderPayActivity with it as the int extra
 * "money". The screen never calls finish, so pressing back after either path returns here.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.serving.voip.acticity.phone.VoipPhoneCardsActivity;
import com.mall.serving.voip.view.popupwindow.VoipSbToPhoneAccountDialog;
import com.mall.util.Util;
import com.mall.view.R;

/**
 * 电话（原生态）<优惠充值>
 * 
 */
@ContentView(R.layout.voip_more_favorable)
public class VoipMoreFavorableActivity extends Activity {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.top_right)
	private TextView top_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before setView, because the view fields are null until it runs.
		ViewUtils.inject(this);
		setView();
	}

	/**
	 * 设置顶部按钮布局显示
	 * 
	 * */
	private void setView() {
		top_center.setText("云通话费充值");
		top_left.setVisibility(View.VISIBLE);
	}
	
	@OnClick({R.id.voip_recharge_pc,R.id.voip_recharge_sb})
	public void sbToPhoneAccount(View v){
		switch(v.getId()){
		case R.id.voip_recharge_sb: //商帮币兑换充值
			// The dialog is shown over this activity, and no navigation happens.
			new VoipSbToPhoneAccountDialog(this).show();
			break;
		case R.id.voip_recharge_pc: //充值卡充值
			Util.showIntent(this, VoipPhoneCardsActivity.class);
			break;
		}
	}
	
	/**
	 * 一键充值
	 * 
	 * @param v 点击控件Id
	 */
	@OnClick({R.id.voip_recharge_30,R.id.voip_recharge_50,R.id.voip_recharge_100,R.id.voip_recharge_300,R.id.voip_recharge_500})
	public void recharge(View v){
		// The value 30 is only a default for an id the switch does not match. The five registered
		// ids each set their own value.
		int money = 30;
		switch(v.getId()){
		case R.id.voip_recharge_30:
			money = 30;
			break;
		case R.id.voip_recharge_50:
			money = 50;
			break;
		case R.id.voip_recharge_100:
			money = 100;
			break;
		case R.id.voip_recharge_300:
			money = 300;
			break;
		case R.id.voip_recharge_500:
			money = 500;
			break;
		}
		Intent intent = new Intent(this,VoipOrderPayActivity.class);
		// For example, tapping the 100 button sends the int extra "money" with the value 100.
		intent.putExtra("money",money);
		startActivity(intent);
	}
}
