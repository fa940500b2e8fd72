/*
 * Lets the signed-in user share a registration link carrying their user id, either to one chosen
 * platform through ShareSDK's one-key share or to any app through the Android share chooser. The
 * five platform buttons go through share, which maps the clicked view to a platform name and hands
 * it to showShare. showShare builds the message and the link and adds the city and coordinates
 * read from LocationService's static getters. On create the activity binds LocationService and
 * starts ShareSDK. On destroy it unbinds the service and stops the SDK.
 */
package com.mall.serving.voip.acticity.more;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.mall.net.Web;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.R;
import com.mall.view.service.LocationService;

import java.util.HashMap;

/**
 * 分享送话费
 */
@ContentView(R.layout.voip_more_share)
public class VoipMoreShareActivity extends Activity {
    @ViewInject(R.id.top_center)
    private TextView top_center;
    @ViewInject(R.id.top_left)
    private TextView top_left;
    @ViewInject(R.id.top_right)
    private TextView top_right;
    private LocationService locationService;
    /**
     * Keeps the binder's service instance once the bind completes; nothing here runs when the
     * service disconnects.
     */
    private ServiceConnection locationServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LocationService.LocationBinder locationBinder = (LocationService.LocationBinder) service;
            locationService = locationBinder.getService();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setView();
        ShareSDK.initSDK(this);
        // The service is bound through the application context, so onDestroy must unbind through
        // that same context, as it does.
        getApplicationContext().bindService(new Intent(this, LocationService.class),
                locationServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void setView() {
        top_center.setText("分享送话费");
        top_left.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.voip_share_wechatmoments, R.id.voip_share_wechat, R.id.voip_share_qq,
            R.id.voip_share_sinaweibo, R.id.voip_share_qzone})
    public void share(View view) {
        // QQ is the starting value, so a click from any id the switch does not match still shares
        // to QQ.
        String platform = QQ.NAME;
        switch (view.getId()) {
            case R.id.voip_share_wechatmoments:
                platform = WechatMoments.NAME;
                break;

            case R.id.voip_share_wechat:
                platform = Wechat.NAME;
                break;

            case R.id.voip_share_qq:
                platform = QQ.NAME;
                break;

            case R.id.voip_share_sinaweibo:
                platform = SinaWeibo.NAME;
                break;

            case R.id.voip_share_qzone:
                platform = QZone.NAME;
                break;

            default:
                break;
        }
        // Shares through the one-key UI, not silently; showShare reads only the first two
        // arguments.
        showShare(false, platform, false);
    }

    @OnClick(R.id.voip_share_more)
    public void shareMore(View view) {
        // This link carries the raw user id, whereas showShare first passes the id through
        // Util.getNo_pUserId.
        String url = "http://" + Web.webImage + "/phone/registe.aspx?unum="
                + UserData.getUser().getUserId();
        String shareContent = "hi，您想打电话不花钱吗？立即点击下面链接免费注册〔示例商城〕会员吧，还可用商币免费兑换所有商品和服务哦"
                + url + "〔示例商城〕全国客服热线：400-000-0000。";
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "示例省钱电话");
        sendIntent.putExtra(Intent.EXTRA_TITLE, "示例省钱电话");
        sendIntent.setType("text/plain");
        // A chooser is always shown, so the user picks any app that accepts plain text, even when
        // a default is set.
        startActivity(Intent.createChooser(sendIntent, "分享列表"));
    }

    /**
     * Every callback body is empty, so success, failure and cancel all pass without any reaction
     * here.
     */
    PlatformActionListener sListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {

        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    private void showShare(boolean silent, String platform, boolean captureView) {
        OnekeyShare oks = new OnekeyShare();

        // The same link goes into the title URL, the content URL and the end of the body text.
        String url = "http://" + Web.webImage + "/phone/registe.aspx?unum="
                + Util.getNo_pUserId(UserData.getUser().getUserId());
        String shareContent = "hi，您想打电话不花钱吗？立即点击下面链接免费注册〔示例商城〕会员吧，还可用商币免费兑换所有商品和服务哦"
                + url + "〔示例商城〕全国客服热线：400-000-0000。";
        oks.setNotification(R.drawable.ic_launcher, "示例省钱电话");
        oks.setTitle(shareContent);
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setAddress("10086");
        oks.setComment("不错的省钱电话：");
        oks.setSite("示例商城");
        oks.setText(shareContent);
        oks.setVenueName(LocationService.getCity());
        oks.setVenueDescription("我在" + LocationService.getCity());
        oks.setSiteUrl("http://" + Web.webImage);
        // Coordinates are set only when a location is known. Each double becomes a float by way of
        // its string form, so 31.2304 becomes "31.2304" and then 31.2304f.
        if (LocationService.getLocationLatlng() != null) {
        oks.setLatitude(Float.parseFloat(LocationService.getLocationLatlng().latitude + ""));
        oks.setLongitude(Float.parseFloat(LocationService.getLocationLatlng().longitude + ""));
        }
        oks.setSilent(silent);
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            }
        });
        oks.setPlatform(platform);

        // The one-key UI opens with this activity as its context and the platform preselected.
        oks.show(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().unbindService(locationServiceConnection);
        ShareSDK.stopSDK(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // ShareSDK is started on every start as well as in onCreate, so it is ready again whenever
        // the activity comes back into view.
        ShareSDK.initSDK(this);
    }

}
