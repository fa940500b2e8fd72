/*
 * Shows a result dialog filled from three strings and offers two ways to pass on a sentence built
 * from the first two. One is an external share through the ShareSDK one-key share panel, and the
 * other is a post through WebUtil.addDynamic. The share option opens a CustomListDialog whose two
 * rows call showRedPocketShare with the Wechat or WechatMoments platform name. showRedPocketShare
 * then configures an OnekeyShare and shows it straight on that platform. Either click also
 * dismisses this dialog.
 */
package com.mall.serving.community.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mall.net.Web;
import com.mall.serving.community.util.WebUtil;
import com.mall.view.R;

public class CustomShareDialog extends Dialog{
	
	/**
	 * Varargs from the caller. onCreate reads indexes 0 to 2, so at least three values must be
	 * passed.
	 */
	private String[] strs;
	
	public CustomShareDialog(Context context,String...strs) {
		super(context, R.style.CustomDialog);
		this.strs = strs;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_custom_share_dialog);

		getWindow().setBackgroundDrawable(new BitmapDrawable());
		setCanceledOnTouchOutside(true);
		
		final TextView tv_1 = (TextView) findViewById(R.id.tv_1);
		final TextView tv_2 = (TextView) findViewById(R.id.tv_2);
		final TextView tv_3 = (TextView) findViewById(R.id.tv_3);
		TextView tv_share_1 = (TextView) findViewById(R.id.tv_share_1);
		TextView tv_share_2 = (TextView) findViewById(R.id.tv_share_2);
		
		tv_1.setText(strs[0]);
		tv_2.setText(strs[1]);
		tv_3.setText(strs[2]);
		
		// Built once from strs[0] and strs[1] and captured by the listener, so both actions send
		// the same text. strs[2] is only displayed.
		final String shareText = "互动交友来星河！我刚在[星河圈]中遇到"+strs[0]+"人，通话"+strs[1]+"分钟。";
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_share_1:
					showShareDialog(getContext(), shareText);
					break;
				case R.id.tv_share_2:
					WebUtil.addDynamic(shareText);
					break;
				}
				// Runs after either action, so the list dialog opened by showShareDialog stays up
				// while this dialog closes.
				dismiss();
			}
		};
		
		tv_share_1.setOnClickListener(click);
		tv_share_2.setOnClickListener(click);
	}
	
	/**
	 * silent is handed to setSilent. platform both chooses the title and, through setPlatform,
	 * names the target platform. The same download url serves as the title link and the content
	 * link.
	 */
	public static void showRedPocketShare(Context context,boolean silent, String platform,boolean captureView,String shareText){
		 OnekeyShare oks = new OnekeyShare();
		 String url = "http://"+Web.webImage+"/phone/download.html";
		 
		// 通知栏分享
		 oks.setNotification(R.drawable.ic_launcher, "星河圈");

		 oks.setTitle(shareText);
		 oks.setTitleUrl(url);
		 oks.setUrl(url);
		 oks.setAddress("10086");
		 // 朋友圈用分享文本作标题，其他平台用应用名
		 if(platform.equals(WechatMoments.NAME)){
			 oks.setTitle(shareText);
		 }else{
			 oks.setTitle("星河圈");
		 }
		 oks.setSite("星河商城");
		 oks.setText(shareText);
		 oks.setVenueName("星河商城");
		 (oks).setVenueDescription("星河商城");
		 oks.setSilent(silent);

		 oks.setImageUrl("http://www.shop-demo.example/phone/images/ic_launcher1.png");
		 
		 // The customize callback is empty, so every platform receives the parameters set above
		 // unchanged.
		 oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

		 @Override
		 public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		 }
		 });
		 
		 // 直接分享的平台名称
		 oks.setPlatform(platform);
		 oks.show(context);
 	}

	public void showShareDialog(final Context context,final String shareText) {
		// Row positions map to platforms: position 0 shares to Wechat and position 1 to
		// WechatMoments. Any other position does nothing.
		new CustomListDialog(context, "分享",new String[] {"分享到微信好友","分享到微信朋友圈"}, new CustomListDialog.OnItemClick() {
			
			@Override
			public void itemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch(position){
				case 0:
					showRedPocketShare(getContext(),false,Wechat.NAME,false,shareText);
					break;
				case 1:
					showRedPocketShare(getContext(),false,WechatMoments.NAME,false,shareText);
					break;
				}
			}
		}).show();
	}
}
