/*
 * Shows a list of articles for a message member and opens one when a row is tapped. onCreate
 * injects the views and fills the title bar from the MessageMemberInfo passed under the "info"
 * extra. It then fetches the articles on a background task, and updateUI binds an ArticleAdapter
 * over the returned list. Each row's click passes its AllArticleInfo under the same "info" key to
 * VoipMessageInfoActivity.
 */
package com.mall.serving.voip.acticity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.Web;
import com.mall.serving.voip.adapter.NewBaseAdapter;
import com.mall.serving.voip.model.AllArticleInfo;
import com.mall.serving.voip.model.MessageMemberInfo;
import com.mall.util.IAsynTask;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.voip_message_article)
public class VoipMessageArticleActivity extends Activity {
	
	@ViewInject(R.id.top_left) private TextView top_left;
	@ViewInject(R.id.top_center) private TextView top_center;
	@ViewInject(R.id.top_right) private TextView top_right;
	@ViewInject(R.id.lv_message_article)private ListView lv_message_article;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run before setView and getIntentData, because both write to the injected
		// title views.
		ViewUtils.inject(this);
		setView();
		getIntentData();
		getAllArticle();
	}
	
	/**
	 * The center title set here is replaced by getIntentData, which runs next in onCreate.
	 */
	private void setView(){
		top_center.setText("示例商城");
		top_left.setVisibility(View.VISIBLE);
	}
	
	/*
	 * 
	 * 获取Intent data
	 */
	private void getIntentData(){
		MessageMemberInfo info = (MessageMemberInfo) getIntent().getSerializableExtra("info");
		top_center.setText(info.getName());
		
	}
	
	//获取所有文章
	private void getAllArticle(){
		// Without a network only a message is shown, and the list view never gets an adapter.
		if(!Util.isNetworkConnected(this))
			Util.show("没有检测到网络，请检查您的网络连接...",this);
		else
			Util.asynTask(new IAsynTask() {
				@Override
				public Serializable run() {
					// Only the first page of ten articles is requested; no later page is fetched
					// here.
					Web web = new Web(Web.getAllArticle, "&pageSize=10&page="+1);
					// run executes off the UI thread, so the list is wrapped in a HashMap to
					// travel as the Serializable result handed to updateUI.
					List<AllArticleInfo> list = web.getList(AllArticleInfo.class, "obj");
					HashMap<String, List<AllArticleInfo>> map = new HashMap<String, List<AllArticleInfo>>();
					map.put("list", list);
					return map;
				}

				@Override
				public void updateUI(Serializable runData) {
					// A null result leaves the list view without an adapter.
					if(runData != null){
						HashMap<String, List<AllArticleInfo>> map = (HashMap<String, List<AllArticleInfo>>) runData;
						List<AllArticleInfo> list = map.get("list");
						ArticleAdapter adapter = new ArticleAdapter(VoipMessageArticleActivity.this, list);
						lv_message_article.setAdapter(adapter);
					}
				}
			});
	}
	
	class ArticleAdapter extends NewBaseAdapter<AllArticleInfo>{

		public ArticleAdapter(Context c, List<AllArticleInfo> list) {
			super(c, list);
		}

		@Override
		public View getView(int position, View v, ViewGroup p) {
			// Recycled row views carry their ViewCache in the tag, so findViewById runs only when
			// a new row is inflated.
			ViewCache cache;
			if(v == null){
				cache = new ViewCache();
				v = LayoutInflater.from(context).inflate(R.layout.voip_message_article_item, null);
				
				cache.tv_article_date = (TextView) v.findViewById(R.id.tv_article_date);
				cache.iv_article = (ImageView) v.findViewById(R.id.iv_article);
				cache.tv_article_title = (TextView) v.findViewById(R.id.tv_article_title);
				cache.tv_article_jianjie = (TextView) v.findViewById(R.id.tv_article_jianjie);
				
				v.setTag(cache);
			}
			
			cache = (ViewCache) v.getTag();
			// info is final so that the click listener below can capture this row's article.
			final AllArticleInfo info = list.get(position);
			
			cache.tv_article_date.setText(info.getDate());
			cache.tv_article_title.setText(info.getTitle());
			cache.tv_article_jianjie.setText(info.getJianjie());
			
			// The listener is set anew on every bind, so a recycled row opens the article it
			// currently shows.
			v.setOnClickListener( new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VoipMessageArticleActivity.this, VoipMessageInfoActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				}
			});
			return v;
		}
		
		
		class ViewCache{
			private TextView tv_article_date;
			private ImageView iv_article;
			private TextView tv_article_title;
			private TextView tv_article_jianjie;
		}
		
	}

}
