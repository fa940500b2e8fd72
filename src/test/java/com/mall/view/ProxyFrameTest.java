/*
 * Applies for a proxy through ProxyFrame as test01. Before login, the user's stored row is given
 * an ID number and an MD5 hash of the trade password 888888. The test checks the free district and
 * city offered for the user's zone, then submits without a company name, expecting a toast and no
 * stored row. It submits again with the name and expects one row in "proxies" with the city's zone
 * and level.
 */
package com.mall.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mall.ServerTestBase;
import com.mall.util.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

public class ProxyFrameTest extends ServerTestBase {

	/** The free district and city of the user's zone; a missing field is refused, a full application stored. */
	@Test
	public void applicationRefusedThenStored() throws Exception {
		JsonObject user = server().find("users", "userId", "test01");
		// Both fields are set on the stored row before login, and 888888 is typed below as the
		// trade password.
		user.addProperty("idNo", "510104199001011234");
		user.addProperty("secondPwd", new MD5().getMD5ofStr("888888"));
		login("test01");
		ProxyFrame frame = Robolectric.buildActivity(ProxyFrame.class).setup().get();
		// The district line becomes visible once the free zones have arrived, and the city line is
		// checked after it.
		waitFor(() -> frame.findViewById(R.id.proxy_qu_line).getVisibility() == View.VISIBLE);
		assertEquals("锦江区", ((TextView) frame.findViewById(R.id.proxy_quName)).getText().toString());
		assertEquals(View.VISIBLE, frame.findViewById(R.id.proxy_shi_line).getVisibility());

		// Choosing the city zone is why the stored row has zoneId 510100 and level 6 below.
		frame.findViewById(R.id.proxy_shiZone).performClick();
		set(frame, R.id.proxy_zsdw, "成都招商部");
		set(frame, R.id.proxy_classAddress, "成都市锦江区一号");
		set(frame, R.id.proxy_classPhone, "13800000001");
		set(frame, R.id.proxy_twoPwd, "888888");
		frame.findViewById(R.id.proxy_submit).performClick();
		// The refusal toast is read with no wait, right after the click, and no proxy row exists
		// yet.
		assertEquals("请输入公司（商户）名称！", ShadowToast.getTextOfLatestToast());
		assertTrue(server().rows("proxies").isEmpty());

		set(frame, R.id.proxy_className, "星河商贸");
		frame.findViewById(R.id.proxy_submit).performClick();
		// The condition needs the stored row and an answer dialog that is not the ProgressDialog
		// before the row is read.
		waitFor(() -> server().rows("proxies").size() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // the answer is in
		assertEquals(1, server().rows("proxies").size());
		JsonObject proxy = server().rows("proxies").get(0);
		assertEquals("510100", MallServer.str(proxy, "zoneId"));
		assertEquals("6", MallServer.str(proxy, "level"));
		assertEquals("星河商贸", MallServer.str(proxy, "copyName"));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	private static void set(ProxyFrame frame, int id, String text) {
		((EditText) frame.findViewById(id)).setText(text);
	}
}
