/*
 * Checks the report screen for test02. Sending with nothing chosen gets an error toast and the
 * screen stays open. With two reasons ticked and a description typed, one report row is stored and
 * the screen closes.
 */
package com.mall.serving.community.activity.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.mall.ServerTestBase;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.MallServer;

public class FindReportActivityTest extends ServerTestBase {

	/** 举报: sending with no reason is refused by the server; two ticked reasons and a description are stored. */
	@Test
	public void reportUser() throws Exception {
		login("test01");
		final FindReportActivity report = Robolectric.buildActivity(FindReportActivity.class,
				new Intent().putExtra("userId", "test02")).setup().get();
		report.findViewById(R.id.top_right).performClick();
		waitFor(() -> "请选择或填写举报理由！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());

		((CheckBox) report.findViewById(R.id.cb_report_ad)).setChecked(true);
		((CheckBox) report.findViewById(R.id.cb_report_porn)).setChecked(true);
		((EditText) report.findViewById(R.id.et_report)).setText(" 总发广告 ");
		report.findViewById(R.id.top_right).performClick();
		waitFor(() -> report.isFinishing());
		assertEquals(1, server().rows("reports").size());
		// The ticked reasons are joined in order with |_| and no trailing separator, and the
		// description is stored without the spaces typed around it.
		assertEquals("广告骚扰|_|色情低俗", MallServer.str(server().rows("reports").get(0), "message"));
		assertEquals("总发广告", MallServer.str(server().rows("reports").get(0), "description"));
		assertEquals("test02", MallServer.str(server().rows("reports").get(0), "reportUserId"));
	}
}
