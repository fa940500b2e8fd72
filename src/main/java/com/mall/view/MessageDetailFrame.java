/*
 * Shows one mall notice. The title comes from the intent's "title" extra. The notice's HTML is
 * fetched from /getMessageInfo using the "id" extra and loaded into a WebView. Links open in the
 * same WebView, and Back steps through its history before leaving the screen.
 */
package com.mall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mall.model.Message;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.Util;

import java.io.Serializable;

public class MessageDetailFrame extends Activity {

	private Intent intent;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_detail_frame);
		init();
	}

	private void init() {
		intent = getIntent();
		Util.initTop(this, intent.getStringExtra("title"), Integer.MIN_VALUE,
				null);
		web = (WebView) findViewById(R.id.message_deatil_web);
		Util.asynTask(this, "正在获取商城通告", new IAsynTask() {

			@Override
			public void updateUI(Serializable runData) {
				// A null result leaves the WebView blank; otherwise the notice content is loaded
				// as HTML with no base URL.
				if (runData != null) {
					web.loadDataWithBaseURL(null,
							((Message) runData).getContent(), "text/html",
							"utf-8", null);
				}

			}

			@Override
			public Serializable run() {
				Web web = new Web("/getMessageInfo", "id="
						+ intent.getStringExtra("id"));
				return web.getObject(Message.class);
			}
		});

		WebSettings settings = web.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {

			// Loads each clicked link in this WebView rather than handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		web.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back only steps back in the page history when there is some. Otherwise,
				// returning false lets the activity handle the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& web.canGoBack()) {
					web.goBack();
					return true;
				}
				return false;
			}
		});

	}

}
