/*
 * Fetches a voice-call token in two asynchronous steps and then starts KCConnectionService.
 * initPhoneAccount asks the server for a uid using the current user's id, md5 password and phone.
 * On a "success:" reply it stores the uid and calls kcutil_gettoken, which runs gettoken off the
 * UI thread, saves the result in TOKEN and starts the service. gettoken signs the query, and
 * doGetMethod fetches the reply through KcHttpClient, using the system proxy except on Wi-Fi.
 */
package com.mall.serving.voip.kccall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.mall.model.User;
import com.mall.net.Web;
import com.mall.serving.community.util.IAsynTask;
import com.mall.serving.community.util.Util;
import com.mall.serving.voip.util.VoipCommStaticFunction;
import com.mall.util.MD5;
import com.mall.util.UserData;
import com.mall.view.App;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取网络电话token并启动连接服务的工具类
 */
public class KCUtil {
	

	
	public final static int LOCATION=10;
	public final static int FILE=20;
	
	//连接服务使用的token
	public static String TOKEN = "";
	
	/**
	 * 根据当前用户的手机号获取唯一识别号码uid，成功后获取token
	 */
	public static void initPhoneAccount(final Context context){
		User user=UserData.getUser();
		// Without a logged-in user or a phone number, nothing happens and no token is requested.
		if(user==null){
			return;
		}
		final String phone = UserData.getUser().getMobilePhone();
		if(Util.isNull(phone)){
			return;
		}
		Util.asynTask(new IAsynTask(){
			
			@Override
			public Serializable run() {
				Web myWeb = new Web(Web.convience_service, Web.initPhoneAccount,
						"userId=" + UserData.getUser().getUserId() 
						+ "&md5Pwd=" + UserData.getUser().getMd5Pwd()
						+"&phone="+phone);
				return myWeb.getPlan();
			}

			@Override
			public void updateUI(Serializable data0) {
				String data=(String)data0;
				if(Util.isNull(data)){return;}
				// Example: "success:12345" splits into ["success","12345"], and index 1 becomes
				// the uid. Any later colon-separated parts are ignored.
				if(data.startsWith("success:")){
					String[] uids = data.split(":");
					if(uids.length>=2){
						VoipCommStaticFunction.uid = uids[1];//唯一ID
						KCUtil.kcutil_gettoken(context, VoipCommStaticFunction.uid, phone);
					}
				}
				
			}
		});
	}
	/**
	 * 已经确定唯一标示之后进行使用
	 */
	public static void kcutil_gettoken(final Context context,final String uid,final String phone){		
		Util.asynTask(new IAsynTask() {

			@Override
			public Serializable run() {
				return gettoken("YOUR_BRAND_ID", uid, phone,"YOUR_SIGN_KEY");
			}

			@Override
			public void updateUI(Serializable data) {
				
				String token=(String)data;
				// An empty token means gettoken failed for some reason. The only feedback is a
				// notice for phone numbers starting with 170 or 177; any other failure is silent.
				if(!TextUtils.isEmpty(token)){
					KCUtil.TOKEN=token;
					context.startService(new Intent(context, KCConnectionService.class));
				}else{
			
					String str = "";
					String phone = UserData.getUser().getMobilePhone();
					if(!TextUtils.isEmpty(phone)){
						if(phone.startsWith("170")){
							str = "170";
						}
						if(phone.startsWith("177")){
							str = "177";
						}
						if(!TextUtils.isEmpty(str)){
							Util.show("你的"+str+"手机号，由于号码特殊，使用网络电话不一定能接通，请谅解！");
						}
						
					}
				}
			}
		});
	}
	
	/**
	 * 从服务器获取TOKEN，签名为包含key的参数串的小写MD5
	 */
	public static String gettoken(String brandid,String uid,String phone,String key){
		String token="";
		MD5 md5=new  MD5();
		// The sign is the lowercased MD5 of brand_id, uid, phone and key joined in that order. The
		// key goes into the hash only, and the query carries sign in its place.
		String sign_tr="brand_id="+brandid+
			    "&uid="+uid+
			    "&phone="+phone+
			    "&key="+key;
		String sign=md5.getMD5ofStr(sign_tr).toLowerCase();
		try {		      
			String request_uri = 
			   "http://" + Web.webServer + "/get_token?brand_id="+brandid+"&uid="+uid+"&phone="+phone+"&sign="+sign;
			// If doGetMethod returns null or the reply has no code field, the exception is caught
			// and the method returns an empty string.
			JSONObject jo=doGetMethod(request_uri,isWifi());
			if(jo.getString("code").equals("0")){
				token=jo.optString("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return token;
	}
	
	public static JSONObject doGetMethod(String uri, boolean isWifi) {
		String gProxyHost;
		int gProxyPort;
		JSONObject jsonOuter = null;
		try {
			gProxyHost = Proxy.getDefaultHost();
			gProxyPort = Proxy.getDefaultPort();
			KcHttpClient client = new KcHttpClient(uri);
			client.setProxyHost(gProxyHost);
			client.setProxyPort(gProxyPort);
			// On Wi-Fi the system proxy is cleared. A null host makes KcHttpClient skip proxy
			// setup altogether.
			if (isWifi) {
				client.setProxyHost(null);
				client.setProxyPort(-1);
			}
			// Keeps retrying the request for up to 20 seconds until some body comes back.
			String jsonstr = client.excuteDoMaxTime(20000);
			if (jsonstr != null && jsonstr.length() > 0) {
				// Any body containing "{" is parsed as JSON. Otherwise it is wrapped, so a body of
				// abc becomes {"ipaddr": "abc"}.
				if (jsonstr.indexOf("{") > -1) {
					jsonOuter = new JSONObject(jsonstr);
				} else {
					//非JSON内容作为ipaddr字段包装
					jsonOuter = new JSONObject("{\"ipaddr\": \""
							+ jsonstr + "\"}");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonOuter;
	}
	
	public static boolean isWifi(){
		ConnectivityManager mConnectivityManager = (ConnectivityManager) App.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null){
			  // Compares the active network's type name. No active network counts as not Wi-Fi.
			  if ("WIFI".equals(mNetworkInfo.getTypeName())) {
			           return true;
			  }
		}
		return false;
	}
	
}
