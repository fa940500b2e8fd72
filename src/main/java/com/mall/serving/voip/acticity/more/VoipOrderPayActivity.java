/*
 * Shows the phone recharge order screen. After xUtils injects the annotated views, the screen gets
 * its title, shows the back button and prints the amount in yuan from the "money" int extra.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.view.R;

/**
 * 电话（原生态）<话费充值订单>：显示所选的充值金额
 */
@ContentView(R.layout.voip_order_pay)
public class VoipOrderPayActivity extends Activity {
	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.tv_order_pay_money)
	private TextView tv_order_pay_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated fields stay null until this runs, so it must come before any of them is
		// used.
		ViewUtils.inject(this);
		top_center.setText("话费充值");
		top_left.setVisibility(View.VISIBLE);
		// Without the extra the amount reads 0.
		tv_order_pay_money.setText("充值金额：" + getIntent().getIntExtra("money", 0) + "元");
	}
}
