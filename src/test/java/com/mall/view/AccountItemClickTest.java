/*
 * Clicks items of the account list screen and checks which screen each opens and with what extras.
 * The menu is a flat column of TextViews: one without a click listener is an account heading, and
 * the clickable views after it are that account's items. assertOpens checks the target class and
 * the parentName and userKey extras. The shopping-card transfer must start nothing and only show a
 * toast.
 */
package com.mall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.acticity.more.VoipMoreFavorableActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountItemClickTest extends ServerTestBase {

	private AccountListFrame frame;

	/** Clicks the item of the account's menu; the screen it started (null: none). */
	private Intent click(String account, String item) {
		// head is the last heading passed while walking down the column; it is null before the
		// first heading.
		LinearLayout list = (LinearLayout) frame.findViewById(R.id.account_list);
		String head = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView v = (TextView) list.getChildAt(i);
			// An item is clicked only under the named heading, so a label such as 账户转账 under other
			// accounts is skipped.
			if (!v.hasOnClickListeners())
				head = v.getText().toString();
			else if (account.equals(head) && item.equals(v.getText().toString()))
				v.performClick();
		}
		// Returns null when the click started no activity, as for the shopping-card transfer.
		return shadowOf(frame).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> screen, String parentName, String userKey, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(parentName, intent.getStringExtra("parentName"));
		assertEquals(userKey, intent.getStringExtra("userKey"));
	}

	@Test
	public void itemsOpenTheirScreens() throws Exception {
		login("test01");
		frame = Robolectric.buildActivity(AccountListFrame.class).setup().get();
		assertOpens(AccountDetailsFrame.class, "充值账户", "rec", click("充值账户", "账户明细"));
		assertOpens(AccountDetailsFrame.class, "提现", "tixian", click("充值账户", "提现明细"));
		// The same item label leads to a different screen and key under the lottery account.
		assertOpens(TXDetailsFrame.class, "提现", "cptixian", click("彩票账户", "提现明细"));
		assertOpens(SBMoneyToMoneyFrame.class, "商币账户", "sb", click("商币账户", "账户转账"));
		assertOpens(MoneyToMoneyFrame.class, "业务账户", "bus", click("业务账户", "账户转账"));
		assertOpens(AccountRecharge.class, "充值账户", "rec", click("充值账户", "账户充值"));
		assertOpens(VoipMoreFavorableActivity.class, "话费账户", "pho", click("话费账户", "账户充值"));
		assertOpens(NewInfoFrame.class, "安全设置", "safe", click("安全设置", "交易密码"));
		assertNull(click("购物卡账户", "账户转账"));
		assertEquals("购物卡转帐功能，暂时关闭！", ShadowToast.getTextOfLatestToast());
	}
}
