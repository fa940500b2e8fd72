/*
 * Tests recharging the phone balance with a card. card() types the card id, moves focus to the
 * password field and types the password; the card's status and value appear after the id field
 * loses focus. An unpaid card is refused and the balance stays 12.50; once the server marks it
 * paid, the same confirm adds its 50. A wrong password and a short id are refused without changing
 * the balance.
 */
package com.mall.serving.voip.acticity.phone;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VoipPhoneCardsActivityTest extends ServerTestBase {

	/**
	 * Opened fresh by open() before each test, with test01 logged in.
	 */
	private VoipPhoneCardsActivity activity;

	@Before
	public void open() {
		login("test01");
		activity = Robolectric.buildActivity(VoipPhoneCardsActivity.class).setup().get();
	}

	/** Types the card's id and leaves the field, as the user does before typing the password. */
	private void card(String id, String pwd) {
		EditText cardId = (EditText) activity.findViewById(R.id.et_phonecards_cardId);
		// Focus must sit on the id field first so that moving it to the password field counts as
		// leaving the id field.
		cardId.requestFocus();
		cardId.setText(id);
		EditText password = (EditText) activity.findViewById(R.id.et_phonecards_pwd);
		password.requestFocus();
		password.setText(pwd);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private String balance() {
		return server().find("phoneAccounts", "userId", "test01").get("balance").getAsString();
	}

	@Test
	public void topUpRefusedWhileUnpaid() throws Exception {
		card("1000200030004000", "123456");
		// The lookup is asynchronous: the status 未使用 and the value 50元 are polled for.
		waitFor(() -> text(R.id.tv_phonecards_status).equals("未使用") && text(R.id.tv_phonecards_money).equals("50元"));
		activity.findViewById(R.id.btn_phonecards_ok).performClick();
		waitFor(() -> "该充值卡未付款，不能充值".equals(ShadowToast.getTextOfLatestToast()));
		// Refused: the balance is still 12.50.
		assertEquals("12.50", balance());

		// the test's own call: the card is paid for
		server().find("phoneCards", "cardID", "1000200030004000").addProperty("paid", "true");
		activity.findViewById(R.id.btn_phonecards_ok).performClick();
		waitFor(() -> text(R.id.tv_phonecards_status).equals("已使用"));
		assertEquals("充值卡充值成功,共充值50元，是否去查看充值记录？",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.voip_dialog_message)).getText().toString());
		// 12.50 + 50 = 62.50.
		assertEquals("62.50", balance());
	}

	@Test
	public void wrongPasswordAndShortIdRefused() throws Exception {
		card("1000200030004000", "000000");
		activity.findViewById(R.id.btn_phonecards_ok).performClick();
		waitFor(() -> "卡号或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		card("10002000", "123456");
		// An 8-digit id is refused as soon as focus leaves the field, with no wait; the id needs
		// at least 16 digits.
		assertEquals("充值卡卡号不能小于16位，请检查！", ShadowToast.getTextOfLatestToast());
		assertEquals("12.50", balance());
	}
}
