/*
 * Follows a service article from the message tab to the article list and on to its detail page.
 * The message tab shows one row for the service with its newest article. Clicking the row opens
 * the article list, and clicking an article opens a web view loaded with the article's HTML body.
 * Two text helpers read labels, one from adapter rows and one from screens.
 */
package com.mall.serving.voip.acticity.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mall.ServerTestBase;
import com.mall.serving.voip.PhoneProvider;
import com.mall.serving.voip.acticity.VoipIndexActivity;
import com.mall.view.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VoipMessageArticleActivityTest extends ServerTestBase {

	/**
	 * This overload takes a View and is used for adapter rows; the overload below takes an
	 * Activity, so the argument type picks between them.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void theServicesArticles() throws Exception {
		PhoneProvider.setup();
		login("test01");
		VoipIndexActivity index = Robolectric.buildActivity(VoipIndexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		index.findViewById(R.id.rb_voip_message).performClick();
		final ListView messages = (ListView) index.findViewById(R.id.lv_message);
		// Exactly one row: the service.
		waitFor(() -> messages.getAdapter().getCount() == 1);
		// the service's row, with its newest article
		assertEquals("签到送话费", text(messages.getAdapter().getView(0, null, messages), R.id.tv_message_content));
		// The click is delivered with position 0 and id 0, and it opens the article list.
		messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
		Intent intent = shadowOf(index).getNextStartedActivity();
		VoipMessageArticleActivity articles = Robolectric.buildActivity(VoipMessageArticleActivity.class, intent).setup().get();
		assertEquals("示例客服", text(articles, R.id.top_center));
		final ListView list = (ListView) articles.findViewById(R.id.lv_message_article);
		// Two articles; the one shown in the message row sits at position 1, the second of the
		// two.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("签到送话费", text(row, R.id.tv_article_title));
		assertEquals("每天签到领取话费奖励", text(row, R.id.tv_article_jianjie));
		assertEquals("2026-12-03", text(row, R.id.tv_article_date));

		// Clicking the article row opens the detail screen.
		row.performClick();
		intent = shadowOf(articles).getNextStartedActivity();
		VoipMessageInfoActivity info = Robolectric.buildActivity(VoipMessageInfoActivity.class, intent).setup().get();
		assertEquals("签到送话费", text(info, R.id.top_center));
		final android.webkit.WebView web = (android.webkit.WebView) info.findViewById(R.id.voip_webview);
		// The body arrives through loadDataWithBaseURL, so the test waits for that call and then
		// compares its HTML data.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>每日签到送话费</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
