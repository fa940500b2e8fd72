/*
 * Covers the phone account screen and recharging it by exchanging 商币. The first test checks the
 * account fields, then follows recharge to the order-pay screen for 100 and to the phone-card
 * screen. The second steps through a wrong trade password, too few 商币 and a successful exchange,
 * checking toasts, the dialog, the server and the refreshed balance. exchange() opens the 商币
 * dialog on the recharge screen, fills it and confirms; next() asserts and builds the next started
 * screen.
 */
package com.mall.serving.voip.acticity.phone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;
import com.mall.serving.voip.acticity.more.VoipOrderPayActivity;
import com.mall.util.MD5;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VoipPhoneAccountActivityTest extends ServerTestBase {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Fails unless the next started activity is of class c, then builds it from that intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	@Test
	public void theAccountAndItsRecharge() throws Exception {
		login("test01");
		final VoipPhoneAccountActivity account = Robolectric.buildActivity(VoipPhoneAccountActivity.class).setup().get();
		// The balance comes from the server, so it is polled before the other fields are read.
		waitFor(() -> text(account, R.id.tv_account_money).equals("12.50元"));
		assertEquals("test01", text(account, R.id.tv_account_num));
		assertEquals("会员", text(account, R.id.tv_account_type));
		account.findViewById(R.id.tv_account_pay).performClick();
		VoipMoreFavorableActivity favorable = next(account, VoipMoreFavorableActivity.class);
		favorable.findViewById(R.id.voip_recharge_100).performClick();
		VoipOrderPayActivity pay = next(favorable, VoipOrderPayActivity.class);
		assertEquals("充值金额：100元", text(pay, R.id.tv_order_pay_money));
		// The recharge screen still responds after opening the pay screen; its card option leads
		// to VoipPhoneCardsActivity.
		favorable.findViewById(R.id.voip_recharge_pc).performClick();
		next(favorable, VoipPhoneCardsActivity.class);
	}

	/** 商币兑换 on the recharge screen: the amount, the trade password, 确定. */
	private static void exchange(Activity favorable, String money, String pwd) {
		favorable.findViewById(R.id.voip_recharge_sb).performClick();
		// The 商币 dialog is the latest one shown after the click.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_voip_sb_pay)).setText(money);
		((EditText) dialog.findViewById(R.id.et_voip_sb_pwd)).setText(pwd);
		dialog.findViewById(R.id.voip_sb_sure).performClick();
	}

	@Test
	public void shangbiForPhoneCredit() throws Exception {
		login("test01");
		// The server keeps the trade password as an MD5 hash, so 666666 is stored hashed and typed
		// in clear.
		server().find("users", "userId", "test01").addProperty("secondPwd", new MD5().getMD5ofStr("666666"));
		ActivityController<VoipPhoneAccountActivity> controller = Robolectric.buildActivity(VoipPhoneAccountActivity.class).setup();
		final VoipPhoneAccountActivity account = controller.get();
		waitFor(() -> text(account, R.id.tv_account_money).equals("12.50元"));
		account.findViewById(R.id.tv_account_pay).performClick();
		VoipMoreFavorableActivity favorable = next(account, VoipMoreFavorableActivity.class);
		// 123456 does not match the stored hash, which gives the password toast.
		exchange(favorable, "80", "123456");
		waitFor(() -> "交易密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// test01 holds 8 商币
		exchange(favorable, "80", "666666");
		// 8 商币 cannot cover the 80 asked.
		waitFor(() -> "商币余额不足".equals(ShadowToast.getTextOfLatestToast()));
		// 100 商币 now covers the 80.
		server().find("users", "userId", "test01").addProperty("shangbi", "100");
		exchange(favorable, "80", "666666");
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_message) != null);
		// 80 商币 bought 8 元, one 元 for every ten.
		assertEquals("商币兑换成功,共兑换8元，是否去查看充值记录？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_message)).getText().toString());
		// 100 - 80 leaves 20.00 商币.
		assertEquals("20.00", server().find("users", "userId", "test01").get("shangbi").getAsString());
		// Pausing and resuming makes the account screen show the new balance: 12.50 + 8 = 20.50.
		controller.pause().resume();
		waitFor(() -> text(account, R.id.tv_account_money).equals("20.50元"));
	}

	@Test
	public void shangbiAmountBeyondAnIntIsRefused() throws Exception {
		login("test01");
		// 12345678901 is larger than the largest int, 2147483647, and is refused at once with a
		// toast.
		exchange(Robolectric.buildActivity(VoipMoreFavorableActivity.class).setup().get(), "12345678901", "666666");
		assertEquals("请输入正确的商币数！", ShadowToast.getTextOfLatestToast());
	}
}
