/*
 * Loads one article's content into a WebView. The AllArticleInfo passed under the "info" extra
 * supplies the title and the id. getAllArticle sends the id to the server on a background task
 * while a loading message is shown, and the text reply is rendered as HTML.
 */
package com.mall.serving.voip.acticity.message;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.Web;
import com.mall.serving.voip.model.AllArticleInfo;
import com.mall.util.IAsynTask;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;

@ContentView(R.layout.voip_message_info)
public class VoipMessageInfoActivity extends Activity {
	
	@ViewInject(R.id.top_left) private TextView top_left;
	@ViewInject(R.id.top_center) private TextView top_center;
	@ViewInject(R.id.top_right) private TextView top_right;
	@ViewInject(R.id.voip_webview) private WebView voip_webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		getIntentData();

	}
	
	private void getIntentData(){
		// Reads the same "info" extra that the article list puts on its click intent.
		final AllArticleInfo info = (AllArticleInfo) getIntent().getSerializableExtra("info");
		top_center.setText(info.getTitle());
		top_left.setVisibility(View.VISIBLE);
		getAllArticle(info.getId());
	}
	
	private void getAllArticle(final String id){
		if(!Util.isNetworkConnected(this))
			Util.show("没有检测到网络，请检查您的网络连接...",this);
		else
			Util.asynTask(this,"正在加载文章...",new IAsynTask() {
				@Override
				public Serializable run() {
					Web web = new Web(Web.getMessageInfo, "&id="+id);
					return web.getPlan();
				}

				@Override
				public void updateUI(Serializable runData) {
					String result = (String) runData;
					Log.i("result", String.valueOf(result));
					
					// The reply is rendered only when Util.isNull rejects it. It is loaded as HTML
					// text with a null base URL.
					if(!Util.isNull(result))
						voip_webview.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);
				}
			});
	}
}
