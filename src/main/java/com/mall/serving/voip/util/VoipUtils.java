/*
 * Looks up the carrier or area text for an 11-character phone number and passes it to a
 * CallBackForPhoneAddress. getRemoteInfo first searches the local DbUtils store for a PhoneAddress
 * whose phone column matches the number's first seven characters, and a hit with a non-empty
 * address is delivered at once. Otherwise it sends a GET request to the segment lookup service,
 * decodes the GBK response as JSON, saves the result and delivers its address. Numbers of any
 * other length get no callback.
 */
package com.mall.serving.voip.util;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mall.model.PhoneAddress;
import com.mall.serving.voip.config.CallBackForPhoneAddress;
import com.mall.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class VoipUtils {

    /**
     * The #phone# placeholder is replaced with the full 11-character number, not the
     * seven-character prefix used for the cache.
     */
    private static String url = "http://tcc.taobao.com/cc/json/mobile_tel_segment.htm?tel=#phone#";

    /**
     * 获取号码归属地：先查本地缓存，没有再请求服务器
     */
    public static void getRemoteInfo(String phone, Context context, final CallBackForPhoneAddress callback) {

        // A null or empty number, or one that is not exactly 11 characters long, returns without
        // ever invoking the callback, so callers cannot count on it firing.
        if (!Util.isNull(phone) && 11 == phone.length()) {
            final DbUtils db = DbUtils.create(context);
            final PhoneAddress pa = new PhoneAddress();
            try {
                // The cache is keyed by the seven-character prefix, so "13812345678" looks up the
                // row whose phone is "1381234".
                PhoneAddress temp = db.findFirst(Selector.from(PhoneAddress.class).where("phone", "=", phone.substring(0, 7)));
                if (temp != null && !Util.isNull(temp.getAddress())) {
                    pa.setAddress(temp.getAddress());
                    pa.setAddress(temp.getPhone());
                    callback.callback(temp.getAddress());
                    return;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            HttpUtils http = new HttpUtils();
            // The response text is decoded as GBK before parsing.
            http.configResponseTextCharset("GBK");
            http.send(HttpRequest.HttpMethod.GET, url.replace("#phone#", phone), new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    PhoneAddress pa = new PhoneAddress();
                    // The body is a script assignment, so removing the assignment prefix leaves
                    // the object literal that JSONObject parses; "mts" goes into the phone column
                    // that the cache query compares.
                    String json = responseInfo.result.replace("__GetZoneResult_ = ", "").trim();
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        pa.setAddress(jsonObj.getString("carrier"));
                        pa.setPhone(jsonObj.getString("mts"));
                        try {
                            // A save failure is logged and the callback still fires with the
                            // fetched address.
                            db.save(pa);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        callback.callback(pa.getAddress());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }


    }


}
