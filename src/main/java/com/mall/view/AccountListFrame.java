/*
 * Builds the account menu in code: for each row of accounts, a heading with the account's name,
 * then one clickable line per item. Each line gets its own AccountItemClick holding that account's
 * name and type. Without a logged-in user it shows the login prompt and adds nothing.
 */
package com.mall.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.util.UserData;
import com.mall.util.Util;

/** The account menu: each account's items, routed by AccountItemClick on their texts. */
public class AccountListFrame extends Activity {

	/** Each account: its name, its type, its items. */
	private static final String[][] accounts = {
			{ "充值账户", "rec", "账户明细", "账户充值", "现金追加", "账户转账", "账户提现", "提现明细" },
			{ "业务账户", "bus", "账户明细", "账户转账" },
			{ "购物卡账户", "sto", "账户明细", "账户转账" },
			{ "商币账户", "sb", "账户明细", "商币充值", "账户转账" },
			{ "彩票账户", "cp", "账户明细", "彩票提现", "提现明细" },
			{ "话费账户", "pho", "账户明细", "账户充值" },
			{ "安全设置", "safe", "登录密码", "交易密码", "手机号码" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_list_frame);
		// Integer.MIN_VALUE leaves the right top button hidden; null makes the back arrow finish
		// the screen.
		Util.initTop(this, "账户管理", Integer.MIN_VALUE, null);
		if (UserData.getUser() == null) {
			Util.showIntent("您还没有登录!", this, LoginFrame.class);
			// The prompt's OK opens LoginFrame with this screen's intent as back; the list stays
			// empty meanwhile.
			return;
		}
		LinearLayout list = (LinearLayout) findViewById(R.id.account_list);
		for (String[] account : accounts) {
			TextView head = new TextView(this);
			head.setText(account[0]);
			head.setPadding(24, 24, 24, 8);
			list.addView(head);
			// Starts at 2 because index 0 is the heading and index 1 the type code, which only
			// goes to the click handler.
			for (int i = 2; i < account.length; i++) {
				TextView item = new TextView(this);
				item.setText(account[i]);
				item.setTextSize(18);
				item.setPadding(48, 16, 24, 16);
				item.setOnClickListener(new AccountItemClick(this, account[0], account[1]));
				list.addView(item);
			}
		}
	}
}
