/*
 * Covers editing the name and the signature from the VoIP settings screen. The @Before step logs
 * in, gives test01 a signature on the server, opens the settings screen and waits until the
 * signature and balance have loaded. edit() clicks a settings row and launches the editor with the
 * intent that click started, so one editor class serves both fields. Each test then saves through
 * the editor and checks the toast, the server record and, for the name, the local user.
 */
package com.mall.serving.voip.acticity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.util.UserData;
import com.mall.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VoipSetNameAndSignActivityTest extends ServerTestBase {

	/**
	 * The settings screen opened in open(); edit() reads the intents it starts.
	 */
	private VoipMoreSetActivity set;

	@Before
	public void open() throws Exception {
		login("test01");
		server().find("users", "userId", "test01").addProperty("signature", "今天天气好");
		set = Robolectric.buildActivity(VoipMoreSetActivity.class).setup().get();
		// Signature and balance come from the server, so both are polled; name and phone are
		// checked once they have arrived.
		waitFor(() -> text(set, R.id.tv_voip_set_sign).equals("今天天气好") && text(set, R.id.tv_voip_set_money).equals("话费余额：12.50元"));
		assertEquals("张三", text(set, R.id.tv_voip_set_name));
		assertEquals("13800000001", text(set, R.id.tv_voip_set_phonenumber));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private VoipSetNameAndSignActivity edit(int id) {
		set.findViewById(id).performClick();
		Intent intent = shadowOf(set).getNextStartedActivity();
		// Passing the captured intent gives the editor the extras the settings row put in it,
		// which decide the title and initial text.
		return Robolectric.buildActivity(VoipSetNameAndSignActivity.class, intent).setup().get();
	}

	@Test
	public void setTheSignature() throws Exception {
		final VoipSetNameAndSignActivity sign = edit(R.id.tv_voip_set_sign);
		assertEquals("签名", text(sign, R.id.top_center));
		waitFor(() -> text(sign, R.id.et_voip_set).equals("今天天气好"));
		((EditText) sign.findViewById(R.id.et_voip_set)).setText("打电话真省钱");
		sign.findViewById(R.id.tv_voip_set_sure).performClick();
		// The editor finishes once the save completes; the toast and the server record are checked
		// after that.
		waitFor(() -> sign.isFinishing());
		assertEquals("修改签名成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("打电话真省钱", server().find("users", "userId", "test01").get("signature").getAsString());
	}

	@Test
	public void setTheNameAndRefuseAnEmptyOne() throws Exception {
		final VoipSetNameAndSignActivity name = edit(R.id.tv_voip_set_name);
		assertEquals("张三", text(name, R.id.et_voip_set));
		((EditText) name.findViewById(R.id.et_voip_set)).setText("  ");
		name.findViewById(R.id.tv_voip_set_sure).performClick();
		// A name of only spaces is refused at once with a toast, with no wait needed.
		assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) name.findViewById(R.id.et_voip_set)).setText("张 小三");
		name.findViewById(R.id.tv_voip_set_sure).performClick();
		waitFor(() -> name.isFinishing());
		// The inner space is removed: "张 小三" is stored as "张小三".
		assertEquals("张小三", server().find("users", "userId", "test01").get("name").getAsString());
		// The logged-in user held by UserData is updated too, not only the server.
		assertTrue("张小三".equals(UserData.getUser().getName()));
	}
}
