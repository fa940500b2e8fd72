/*
 * Entry point for calls started from outside the app, either by a shortcut intent or by a tel:
 * URI. onCreate first requires a network connection and a logged-in user, closing the screen with
 * a message otherwise, then call() picks the number from the intent and hands it to
 * VoipCommStaticFunction.callPhone.
 */
package com.mall.serving.voip.acticity.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.mall.model.User;
import com.mall.serving.voip.model.PhoneRecordInfo;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.util.UserData;
import com.mall.util.Util;
import com.mall.view.Lin_MainFrame;

/**
 * app外电话唤醒的界面
 * 
 */
public class VoipOutSideCallActivity extends Activity {
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        User user = UserData.getUser();
        
        // Without a network, the screen closes at once and nothing is dialed.
        if(! Util.isNetworkConnected(this)){
            Util.show("没有检测到网络，请检查您的网络连接...", this);
            finish();
        }
        
        /**
         * 没有登陆进不去APP
         */
        else if(user == null){
            // Without a login, the app's main frame opens and this screen closes.
            Util.showIntent(this, Lin_MainFrame.class);
            Util.show("登录后才能拨打电话...", this);
            finish();
        }
        else
            call();
    }
    
    private void call(){
        Intent intent = getIntent();
        if (intent != null) {
            // A shortcut number wins over the intent's data URI; an empty or missing one falls
            // through to the URI.
            String number = intent.getStringExtra("SHORTCUTCALLNUMBER");
            if(number != null && !"".equals(number)){
                PhoneRecordInfo info = new PhoneRecordInfo();
                info.setPhoneNumber(number);
                info.setName(intent.getStringExtra("SHORTCUTCALLNAME"));
                VoipCommStaticFunction.callPhone(this, info, true, false);
            }
            else{
                Uri uri = intent.getData();
                if (uri != null) {
                    // Removes encoded spaces and +86 or + prefixes, then the first four
                    // characters, the length of "tel:"; e.g. "tel:%2B8613800000000" becomes
                    // "13800000000".
                    String tempStr = uri.toString().replaceAll("%20", "").replaceAll("%2B86", "").replaceAll("%2B", "").substring("tel:".length());
                    // Any other encoded character left in the number stops the call.
                    if(! (tempStr.indexOf("%") != -1)){
                        PhoneRecordInfo info = new PhoneRecordInfo();
                        System.out.println(tempStr + "outside");
                        info.setPhoneNumber(tempStr);
                        VoipCommStaticFunction.callPhone(this, info, true, false);
                    }
                }
            }
        }
    }
}
