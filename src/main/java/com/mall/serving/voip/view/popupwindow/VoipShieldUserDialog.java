/*
 * Shows a three-item menu for one message member: open the member's contact details, or ask the
 * server to block that member's messages for a week or permanently. onCreate fills the shared
 * voip_list_dialog layout and sends all four views to one listener, which acts by view id and then
 * dismisses. Both blocking choices call shieldUserMessage, which runs a web request through
 * Util.asynTask and reports the reply as a toast.
 */
package com.mall.serving.voip.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mall.net.Web;
import com.mall.serving.voip.acticity.contact.VoipContactDetailsActivity;
import com.mall.serving.voip.model.ContactData;
import com.mall.serving.voip.model.MessageMemberInfo;
import com.mall.util.IAsynTask;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;

import java.io.Serializable;

/**
 * 
 * Description:屏蔽好友
 */
public class VoipShieldUserDialog extends Dialog {

	/**
	 * Set only by the two-argument constructor; the click handlers and shieldUserMessage read both
	 * this and context.
	 */
	private MessageMemberInfo info;
	private Context context;

	public VoipShieldUserDialog(Context context) {
		super(context);
	}

	public VoipShieldUserDialog(Context context, MessageMemberInfo info) {
		super(context, R.style.Dialog);
		this.info = info;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 指定一个布局文件
		setContentView(R.layout.voip_list_dialog);

		TextView tv_voip_dialog_1 = (TextView) findViewById(R.id.tv_voip_dialog_1);
		TextView tv_voip_dialog_2 = (TextView) findViewById(R.id.tv_voip_dialog_2);
		TextView tv_voip_dialog_3 = (TextView) findViewById(R.id.tv_voip_dialog_3);
		TextView voip_dialog_cacel = (TextView) findViewById(R.id.voip_dialog_cacel);

		tv_voip_dialog_1.setText("查看联系人");
		tv_voip_dialog_2.setText("屏蔽一周");
		tv_voip_dialog_3.setText("永久屏蔽");

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_voip_dialog_1://查看联系人
					// Copies the member's face, id, name and phone into a ContactData marked as a
					// user, so the details screen gets it under the "info" extra with "from" set
					// to 0.
					ContactData data = new ContactData();
					data.setFace(info.getFace());
					data.setUserId(info.getUserId());
					data.setName(info.getName());
					data.setPhoneNumber(info.getPhoneNumber());
					data.setUser(true);

					Intent intent = new Intent(context,
							VoipContactDetailsActivity.class);
					intent.putExtra("info", data);
					intent.putExtra("from", 0);
					context.startActivity(intent);
					break;
				case R.id.tv_voip_dialog_2://屏蔽一周
					shieldUserMessage(1);
					break;
				case R.id.tv_voip_dialog_3://永久屏蔽
					shieldUserMessage(2);
					break;
				}

				// Runs for every id, including cancel, which matches no case, so any tap closes
				// the menu.
				dismiss();
			}
		};

		tv_voip_dialog_1.setOnClickListener(clickListener);
		tv_voip_dialog_2.setOnClickListener(clickListener);
		tv_voip_dialog_3.setOnClickListener(clickListener);
		voip_dialog_cacel.setOnClickListener(clickListener);
	}

	/**
	 * @param type 1:屏蔽一周，2:永久屏蔽
	 */
	private void shieldUserMessage(final int type) {
		// With no network nothing is sent and no message is shown.
		if (Util.isNetworkConnected(context)) {
			Util.asynTask(new IAsynTask() {

				@Override
				public Serializable run() {
					// Sends the current user's id and MD5 password, the target member id and the
					// type (1 or 2); the string returned here is what updateUI casts back.
					String params = "userId=" + UserData.getUser().getUserId()
							+ "&pwd=" + UserData.getUser().getMd5Pwd()
							+ "&toUserId=" + info.getUserId()
							+ "&type=" + type;
					Web web = new Web(Web.shieldUserMessage, params);
					return web.getPlan();
				}

				@Override
				public void updateUI(Serializable runData) {
					String str = (String) runData;
					// A null or empty reply shows nothing; "success" shows a fixed confirmation,
					// and any other reply is shown as-is.
					if (!Util.isNull(str)) {
						if (str.equals("success")) {
							Util.show("屏蔽成功",context);
						} else {
							Util.show(str,context);
						}
					}
				}
			});
		}
	}
}
