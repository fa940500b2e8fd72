/*
 * Lists the logged-in user's messages; with no user it sends the user to LoginFrame and returns
 * before any request. The list comes from a background call to "/getUserMessage" with the user's
 * id and md5 password. On the UI thread the titles are then shown in message_list. Tapping a row
 * opens MessageDetailFrame with that message's title and id.
 */
package com.mall.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mall.model.Message;
import com.mall.net.Web;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The user's messages; each opens MessageDetailFrame with its title and id. */
public class MessageFrame extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_frame);
		Util.initTop(this, "我的消息", Integer.MIN_VALUE, null);
		if (UserData.getUser() == null) {
			Util.showIntent("您还没有登录!", this, LoginFrame.class);
			return;
		}
		Util.asynTask(this, "正在获取您的消息...", new IAsynTask() {
			public Serializable run() {
				// The fetched list is copied into an ArrayList, which is Serializable, because run
				// must return a Serializable.
				return new ArrayList<Message>(new Web("/getUserMessage", "userId=" + UserData.getUser().getUserId()
						+ "&md5Pwd=" + UserData.getUser().getMd5Pwd()).getList(Message.class));
			}

			@SuppressWarnings("unchecked")
			public void updateUI(Serializable runData) {
				// titles is built in the same order as messages, so a row's position is also the
				// index of its message in messages.
				final List<Message> messages = (List<Message>) runData;
				List<String> titles = new ArrayList<String>();
				for (Message m : messages)
					titles.add(m.getTitle());
				// An empty result shows a hint, but the adapter is still set, with an empty list.
				if (titles.isEmpty())
					Util.show("您还没有消息！", MessageFrame.this);
				ListView list = (ListView) findViewById(R.id.message_list);
				list.setAdapter(new ArrayAdapter<String>(MessageFrame.this, android.R.layout.simple_list_item_1, titles));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Intent intent = new Intent(MessageFrame.this, MessageDetailFrame.class);
						intent.putExtra("title", messages.get(position).getTitle());
						intent.putExtra("id", messages.get(position).getId());
						startActivity(intent);
					}
				});
			}
		});
	}
}
