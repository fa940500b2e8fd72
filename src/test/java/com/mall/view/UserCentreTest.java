/*
 * Covers login, the home's guarded entries, 我的商城, messages and the personal details screen against
 * the server rows of test01 and test02. Each test first arranges the stored rows, then drives
 * clicks and checks toasts, stored fields, started intents or finishing activities. The order
 * helper adds orders whose items carry only a status. The newInfo helper logs in test01 and
 * returns NewInfoFrame once the stored nickname 小张 shows.
 */
package com.mall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.util.MD5;
import com.mall.util.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.MallServer;

public class UserCentreTest extends ServerTestBase {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private String stored(String key) {
		// Always reads test01's row, so the tests that use it must work on test01.
		return MallServer.str(server().find("users", "userId", "test01"), key);
	}

	private NewInfoFrame newInfo() throws Exception {
		login("test01");
		final NewInfoFrame frame = Robolectric.buildActivity(NewInfoFrame.class).setup().get();
		// The test waits for the loaded nickname so the fields it types later are not replaced by
		// the user's data arriving afterwards.
		waitFor(() -> "小张".equals(((EditText) frame.findViewById(R.id.nickname)).getText().toString()));
		return frame;
	}

	@Test
	public void loginFrameRefusesAWrongPasswordAndLogsIn() throws Exception {
		final LoginFrame frame = Robolectric.buildActivity(LoginFrame.class).setup().get();
		type(frame, R.id.login_userid, "test01");
		type(frame, R.id.login_pwd, "654321");
		frame.findViewById(R.id.login_submit).performClick();
		waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong password, no user is held in UserData.
		assertNull(UserData.getUser());
		type(frame, R.id.login_pwd, "123456");
		frame.findViewById(R.id.login_submit).performClick();
		// The activity finishing marks the good login, after which the user is read from UserData.
		waitFor(() -> frame.isFinishing());
		assertEquals("小张", UserData.getUser().getNickName());
	}

	/** Logged out, the home's entries whose screens need a user and don't check for one offer the login. */
	@Test
	public void homeOffersTheLoginForScreensThatNeedAUser() throws Exception {
		Lin_MainFrame main = Robolectric.buildActivity(Lin_MainFrame.class).setup().get();
		LinearLayout entries = (LinearLayout) main.findViewById(R.id.main_entries);
		for (int i = 0; i < entries.getChildCount(); i++) {
			Button entry = (Button) entries.getChildAt(i);
			// Only these three entries are checked; every other button in main_entries is skipped.
			if (!Arrays.asList("订单管理", "社区", "添加好友").contains(entry.getText().toString()))
				continue;
			entry.performClick();
			// Each click shows a new login prompt, so the latest dialog is the one from this
			// click.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("您还没有登录!", shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The started intent is read only after idling runs what the positive button posted.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(LoginFrame.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** Logged out, 我的商城 offers the login; a good login opens it anew, filled for the user. */
	@Test
	public void loginFromMyMallOpensItFilled() throws Exception {
		MyMallFrame frame = Robolectric.buildActivity(MyMallFrame.class).setup().get();
		// Logged out, MyMallFrame shows the login prompt as it is set up, so the latest dialog is
		// that prompt.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final LoginFrame login = Robolectric.buildActivity(LoginFrame.class, shadowOf(frame).getNextStartedActivity())
				.setup().get();
		type(login, R.id.login_userid, "test02");
		type(login, R.id.login_pwd, "123456");
		login.findViewById(R.id.login_submit).performClick();
		waitFor(() -> login.isFinishing());
		Intent back = shadowOf(login).getNextStartedActivity();
		assertEquals(MyMallFrame.class.getName(), back.getComponent().getClassName());
		// The & keeps only the CLEAR_TOP bit, so the assertion holds whenever that flag is set,
		// whatever other flags are present.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MyMallFrame again = Robolectric.buildActivity(MyMallFrame.class, back).setup().get();
		final TextView userid = (TextView) again.findViewById(R.id.mall_userid);
		waitFor(() -> userid.getText().length() > 0);
		assertEquals("用户帐户：test02", userid.getText().toString());
	}

	private void order(String userId, String... statuses) {
		// The order row holds only the userId and one orderList item per given status, each item
		// with just an orderStatus.
		JsonObject order = new JsonObject();
		order.addProperty("userId", userId);
		JsonArray items = new JsonArray();
		for (String status : statuses) {
			JsonObject item = new JsonObject();
			item.addProperty("orderStatus", status);
			items.add(item);
		}
		order.add("orderList", items);
		server().add("orders", null, order);
	}

	@Test
	public void myMallShowsBalancesAndOrderCounts() throws Exception {
		server().find("users", "userId", "test02").addProperty("recharge", "66.60");
		// Items are counted across orders: two items are 等待付款 and one awaits receipt, which gives
		// the counts of 2 and 1 checked below.
		order("test02", "等待付款", "已发货，等待确认收货");
		order("test02", "等待付款");
		login("test02");
		MyMallFrame frame = Robolectric.buildActivity(MyMallFrame.class).setup().get();
		final TextView rec = (TextView) frame.findViewById(R.id.mall_rec);
		waitFor(() -> rec.getText().length() > 0);
		assertEquals("充值帐户：66.60", rec.getText().toString());
		assertEquals("未付款订单：2", ((TextView) frame.findViewById(R.id.mall_order_nopay_num)).getText().toString());
		assertEquals("未收货订单：1", ((TextView) frame.findViewById(R.id.mall_order_ren_num)).getText().toString());
		assertEquals("用户帐户：test02", ((TextView) frame.findViewById(R.id.mall_userid)).getText().toString());
		frame.findViewById(R.id.mall_message).performClick();
		// The message entry starts MessageFrame directly on click, with no wait.
		assertEquals(MessageFrame.class.getName(), shadowOf(frame).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void messagesOpenTheirContent() throws Exception {
		login("test01");
		JsonObject m = new JsonObject();
		m.addProperty("userId", "test01");
		m.addProperty("title", "新通知");
		m.addProperty("content", "<p>新的内容</p>");
		// test01 already has two messages in the data, so this third one shows at position 2 and
		// the server gives it id "3".
		server().add("messages", "id", m);
		MessageFrame frame = Robolectric.buildActivity(MessageFrame.class).setup().get();
		final ListView list = (ListView) frame.findViewById(R.id.message_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(3, list.getAdapter().getCount());
		// The row view is null here; the position and id of 2 pick the new message.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(frame).getNextStartedActivity();
		assertEquals("3", intent.getStringExtra("id"));
		MessageDetailFrame detail = Robolectric.buildActivity(MessageDetailFrame.class, intent).setup().get();
		assertEquals("新通知", ((TextView) detail.findViewById(R.id.top_center)).getText().toString());
		final WebView web = (WebView) detail.findViewById(R.id.message_deatil_web);
		// The WebView gets its content through loadDataWithBaseURL, which the shadow records, so
		// the HTML itself can be compared.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>新的内容</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	/** but_save is bound by xUtils' @OnClick. */
	@Test
	public void newInfoSavesTheDetails() throws Exception {
		NewInfoFrame frame = newInfo();
		type(frame, R.id.nickname, "张小三");
		type(frame, R.id.mail, "zhang@example.com");
		type(frame, R.id.qq, "87654321");
		type(frame, R.id.wx, "wx_zhang");
		type(frame, R.id.ids, "11010519491231002X");
		((RadioButton) frame.findViewById(R.id.sex_woman)).setChecked(true);
		frame.findViewById(R.id.but_save).performClick();
		// saved, and the user fetched again before the progress closes
		waitFor(() -> "11010519491231002X".equals(stored("idNo")) && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("张小三", stored("nickName"));
		assertEquals("zhang@example.com", stored("mail"));
		assertEquals("87654321", stored("qq"));
		assertEquals("wx_zhang", stored("weixin"));
		assertEquals("女", stored("sex"));
	}

	@Test
	public void newInfoRefusesABadMailOrQQ() throws Exception {
		NewInfoFrame frame = newInfo();
		// The checks run in order (mail, then QQ, then ID number), and each refusal shows its
		// toast at once, right after the click.
		type(frame, R.id.mail, "zhang.example.com");
		frame.findViewById(R.id.but_save).performClick();
		assertEquals("请输入正确邮箱格式", ShadowToast.getTextOfLatestToast());
		type(frame, R.id.mail, "zhang@example.com");
		// A QQ number starting with 0 is refused.
		type(frame, R.id.qq, "0123");
		frame.findViewById(R.id.but_save).performClick();
		assertEquals("请输入正确QQ格式", ShadowToast.getTextOfLatestToast());
		type(frame, R.id.qq, "87654321");
		// This ID differs from the one accepted in the save test only in its last character.
		type(frame, R.id.ids, "110105194912310021");
		frame.findViewById(R.id.but_save).performClick();
		assertEquals("请输入正确身份证格式", ShadowToast.getTextOfLatestToast());
		// After the three refusals, the stored mail is still test01's original.
		assertEquals("test01@example.com", stored("mail"));
	}

	@Test
	public void newInfoSetsTheTradePassword() throws Exception {
		final NewInfoFrame frame = newInfo();
		// The stored secondPwd of "0" is the no-password value that shows the set-password fields.
		assertEquals(View.VISIBLE, frame.findViewById(R.id.new_pwd_layout1).getVisibility());
		type(frame, R.id.twopwd, "654321");
		type(frame, R.id.new_twopwd_queren, "654320");
		frame.findViewById(R.id.but_save).performClick();
		// On a mismatch, the screen stays open and the stored secondPwd stays "0".
		waitFor(() -> "密码和确认交易密码不一致，请重新输入！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", stored("secondPwd"));
		type(frame, R.id.new_twopwd_queren, "654321");
		frame.findViewById(R.id.but_save).performClick();
		waitFor(() -> frame.isFinishing());
		// The new password is stored as its MD5 hash, and the logged-in user in UserData carries
		// the same value.
		assertEquals(new MD5().getMD5ofStr("654321"), stored("secondPwd"));
		assertEquals(stored("secondPwd"), UserData.getUser().getSecondPwd());
	}

	/** With a trade password set, saving goes back to the home, which opens the user centre. */
	@Test
	public void newInfoWithTradePasswordReturnsToTheUserCentre() throws Exception {
		// With a trade password stored, the update_two_password entry shows instead of the
		// set-password fields.
		server().find("users", "userId", "test01").addProperty("secondPwd", new MD5().getMD5ofStr("888888"));
		final NewInfoFrame frame = newInfo();
		assertEquals(View.VISIBLE, frame.findViewById(R.id.update_two_password).getVisibility());
		frame.findViewById(R.id.but_save).performClick();
		waitFor(() -> frame.isFinishing());
		Intent home = shadowOf(frame).getNextStartedActivity();
		// The home intent names the tab in toTab, and Lin_MainFrame built from it starts
		// MyMallFrame itself.
		assertEquals("usercenter", home.getStringExtra("toTab"));
		Lin_MainFrame main = Robolectric.buildActivity(Lin_MainFrame.class, home).setup().get();
		assertEquals(MyMallFrame.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
