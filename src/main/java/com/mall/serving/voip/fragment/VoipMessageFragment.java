/*
 * Lists who sends the user notices. When the view is made, and on each later fragementOnResume
 * call, the fragment checks the network and fetches the first page of ten articles. It keeps the
 * one with the greatest date string in newest and, if any article came back, fills the list with a
 * single service entry. Every row shows newest's title and date. Tapping a row sends that member
 * to the article screen; a long press opens the block dialog.
 */
package com.mall.serving.voip.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.mall.net.Web;
import com.mall.serving.community.util.AnimeUtil;
import com.mall.serving.voip.acticity.message.VoipMessageArticleActivity;
import com.mall.serving.voip.adapter.NewBaseAdapter;
import com.mall.serving.voip.config.VoipConfig;
import com.mall.serving.voip.model.AllArticleInfo;
import com.mall.serving.voip.model.MessageMemberInfo;
import com.mall.serving.voip.view.popupwindow.VoipShieldUserDialog;
import com.mall.util.IAsynTask;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息的Fragment: who sends the user notices (the service, with its newest article). A row opens
 * the sender's articles, a long press offers to block the sender.
 */
public class VoipMessageFragment extends BaseFragment {

	@ViewInject(R.id.top_center)
	private TextView top_center;
	@ViewInject(R.id.top_left)
	private TextView top_left;
	@ViewInject(R.id.lv_message)
	private ListView lv_message;
	@ViewInject(R.id.message_empty)
	private TextView message_empty;
	@ViewInject(R.id.voip_no_network)
	private View voip_no_network;

	/**
	 * The click handlers look up rows in this list by position, so it must hold exactly what the
	 * adapter shows.
	 */
	private List<MessageMemberInfo> list = new ArrayList<MessageMemberInfo>();
	/**
	 * Set before any row is added, because getView reads it for every row.
	 */
	private AllArticleInfo newest;
	private MessageAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.voip_message_fragment, container, false);
		ViewUtils.inject(this, v);
		top_center.setText("消息");
		top_left.setVisibility(View.GONE);
		message_empty.setText("暂无消息");
		// The adapter is given this list; refreshes clear and refill it in place and then notify.
		adapter = new MessageAdapter(context, list);
		lv_message.setAdapter(adapter);
		// While there are no rows, the "暂无消息" text shows in place of the list.
		lv_message.setEmptyView(message_empty);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, VoipMessageArticleActivity.class);
				// MessageMemberInfo is Serializable, so the whole member goes across as the "info"
				// extra.
				intent.putExtra("info", list.get(position));
				startActivity(intent);
			}
		});
		lv_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				new VoipShieldUserDialog(context, list.get(position)).show();
				// Returning true consumes the long press, so the normal row click does not also
				// fire.
				return true;
			}
		});
		// The first load happens once the views exist; later reloads come through
		// fragementOnResume.
		fragementOnResume();
		return v;
	}

	@Override
	public void fragementOnResume() {
		// When offline only the no-network bar appears, and the rows from the last load stay.
		boolean online = Util.isNetworkConnected(context);
		voip_no_network.setVisibility(online ? View.GONE : View.VISIBLE);
		if (!online)
			return;
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				// run's result reaches updateUI as runData, so the list is cast to Serializable to
				// fit run's return type.
				return (Serializable) new Web(Web.getAllArticle, "&pageSize=10&page=1").getList(AllArticleInfo.class, "obj");
			}

			@SuppressWarnings("unchecked")
			@Override
			public void updateUI(Serializable runData) {
				List<AllArticleInfo> articles = (List<AllArticleInfo>) runData;
				// Cleared first so repeated loads do not stack service entries; a null or empty
				// result leaves no rows and the empty text shows.
				list.clear();
				if (articles != null && articles.size() > 0) {
					newest = articles.get(0);
					// String comparison finds the newest only when every date has the same
					// fixed-width, most-significant-first form; on equal dates the earlier article
					// is kept.
					for (AllArticleInfo article : articles)
						if (article.getDate().compareTo(newest.getDate()) > 0)
							newest = article;
					MessageMemberInfo service = new MessageMemberInfo();
					service.setName("示例客服");
					service.setUserId(VoipConfig.YdaService);
					service.setPhoneNumber("4000000000");
					service.setFace("drawable://" + R.drawable.voip_service_head);
					list.add(service);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	private class MessageAdapter extends NewBaseAdapter<MessageMemberInfo> {

		public MessageAdapter(android.content.Context context, List<MessageMemberInfo> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Row views are inflated once and then reused; the child views are looked up again on
			// each call.
			if (v == null)
				v = inflater.inflate(R.layout.voip_message_item, null);
			MessageMemberInfo info = list.get(position);
			AnimeUtil.getImageLoad().displayImage(info.getFace(), (ImageView) v.findViewById(R.id.iv_message_head),
					AnimeUtil.getImageRectOption());
			((TextView) v.findViewById(R.id.tv_message_name)).setText(info.getName());
			((TextView) v.findViewById(R.id.tv_message_content)).setText(newest.getTitle());
			((TextView) v.findViewById(R.id.tv_message_date)).setText(newest.getDate());
			return v;
		}
	}
}
