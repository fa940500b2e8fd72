package com.mall.serving.voip.acticity.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.acticity.more.VoipOrderPayActivity;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VoipPhoneAccountActivityTest extends ServerTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void theAccountAndItsRecharge() throws Exception {
		login("test01");
		final VoipPhoneAccountActivity account = Robolectric.buildActivity(VoipPhoneAccountActivity.class).setup().get();
		waitFor(() -> text(account, R.id.tv_account_money).equals("12.50元"));
		assertEquals("test01", text(account, R.id.tv_account_num));
		assertEquals("会员", text(account, R.id.tv_account_type));
		account.findViewById(R.id.tv_account_pay).performClick();
		VoipMoreFavorableActivity favorable = next(account, VoipMoreFavorableActivity.class);
		favorable.findViewById(R.id.voip_recharge_100).performClick();
		VoipOrderPayActivity pay = next(favorable, VoipOrderPayActivity.class);
		assertEquals("充值金额：100元", text(pay, R.id.tv_order_pay_money));
		favorable.findViewById(R.id.voip_recharge_pc).performClick();
		next(favorable, VoipPhoneCardsActivity.class);
	}
}
