/*
 * Shows the first-level order named by the extra "tid". Tapping submit sends it to "/payOrder" in
 * the background with the user's id and md5 password. A reply of exactly "success" shows a notice
 * and closes the screen; any other reply is shown as it is.
 */
package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;

/** Pays a first-level order (extra "tid"); the server refuses until the payment has arrived. */
public class PayMoneyFrame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_money_frame);
		Util.initTop(this, "订单付款", Integer.MIN_VALUE, null);
		final String tid = getIntent().getStringExtra("tid");
		((TextView) findViewById(R.id.pay_money_order)).setText("一级订单：" + tid);
		findViewById(R.id.pay_money_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.asynTask(PayMoneyFrame.this, "正在付款...", new IAsynTask() {
					@Override
					public Serializable run() {
						return new Web("/payOrder", "userId=" + UserData.getUser().getUserId() + "&md5Pwd="
								+ UserData.getUser().getMd5Pwd() + "&tid=" + tid).getPlan();
					}

					@Override
					public void updateUI(Serializable runData) {
						// "success".equals also copes with a null reply, which then falls through
						// and is shown as the text "null".
						if ("success".equals(runData)) {
							Util.show("付款成功！", PayMoneyFrame.this);
							finish();
						} else
							Util.show("" + runData, PayMoneyFrame.this);
					}
				});
			}
		});
	}
}
