/*
 * Runs the voice-call connection as an Android service and forwards connection and call events to
 * a single static Handler. onCreate calls init with KCUtil.TOKEN, which registers this object as
 * the UCSService connection listener and the UCSCall call-state listener, initialises the SDK and
 * connects on a background thread. Each callback turns into a Message through sendTarget. Events
 * that arrive before setHandler is called are dropped. A broadcast whose action equals TAG stops
 * the service, and onDestroy unregisters the receiver and listeners and uninitialises the SDK if
 * it is still connected.
 */
package com.mall.serving.voip.kccall;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;

import com.mall.view.App;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.MessageListener;
import com.yzx.listenerInterface.UcsReason;
import com.yzx.tcp.packet.UcsMessage;

import java.util.ArrayList;

/**
 * 网络电话连接服务，连接状态和通话状态通过Handler转发
 */
@SuppressLint("NewApi")
public class KCConnectionService extends Service implements ConnectionListener, CallStateListener, MessageListener {

	/**
	 * Also serves as the broadcast action that onCreate's receiver listens for, so sending an
	 * Intent with this action stops the service.
	 */
	public static String TAG="com.mall.serving.voip.kccall.KCConnectionService";
	
	/**
	 * Message what codes for the handler. Dial failures and hang-ups do not use these: voipSwitch
	 * sends the SDK reason id as the what instead.
	 */
	public final static int WHAT_ON_CONNECT=0x2000;
	public final static int WHAT_ON_DISCONNECT=0x2001;
	public final static int WHAT_ON_ALERTING=0x2002;
	public final static int WHAT_ON_ONANSWER=0x2003;
	public final static int WHAT_ON_CALLBACK=0x2004;
	/**
	 * Static, so whichever service instance is running posts to the same handler. While it is
	 * null, sendTarget discards every event.
	 */
	private static Handler handler;
	private KCConnectionBinder binder=new KCConnectionBinder();	
	
	public static void setHandler(Handler handler_) {
		handler = handler_;
	}

	/**
	 * Lets a client that binds to the service get the running instance directly through
	 * getService.
	 */
	public class KCConnectionBinder extends Binder{
		
		public KCConnectionService getService(){
			return KCConnectionService.this;
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();	
		// The token is read only once, at creation. KCUtil.TOKEN must therefore be filled in
		// before startService, which is the order kcutil_gettoken follows.
		init(KCUtil.TOKEN);
		
		//收到以TAG为action的广播时停止该服务
		IntentFilter filter=new IntentFilter();
		filter.addAction(TAG);
		if (internalReceiver == null) {
			internalReceiver = new InternalReceiver();
		}
		registerReceiver(internalReceiver, filter);
		
	}

	
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println(TAG+"onDestroy");
		if(internalReceiver!=null){
			unregisterReceiver(internalReceiver);
		}
		
		UCSService.removeConnectionListener(this);
		UCSCall.removeCallStateListener(this);
		
		// Uninit runs only while a connection is up. The listeners are removed either way.
		if(UCSService.isConnected()){
			UCSService.uninit(App.getContext());
		}
	}

	public InternalReceiver internalReceiver = null;

	/**
	 * 内部广播接受者
	 * 接受停止服务的广播
	 */
	class  InternalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals(TAG)) {
					System.out.println("停止");
					stopSelf();
				}
			}
		}

	}
	
	
	/**
	 * Listeners are registered before UCSService.init and before the connect thread starts, so the
	 * connection callback finds this service already attached.
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	public void init(String token) {
				
		//注册监听
		UCSService.addConnectionListener(this);
		UCSCall.addCallStateListener(this);
		
		//初始化
		UCSService.init(App.getContext(),true);
		
		//开启StrictMode检测并记录日志
		if (Build.VERSION.SDK_INT>=14) {
			// The StrictMode policy applies to the thread that calls init (the main thread when
			// called from onCreate). penaltyLog only logs disk and network access there and does
			// not block it.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		}
		
		// An empty host makes connectionService choose the token-only connect overload.
		connectionService("", "", token);
	}
	
	@Override
	public void onDownloadAttachedProgress(String arg0, String arg1, int arg2,
			int arg3) {}

	@Override
	public void onReceiveUcsMessage(UcsReason arg0, UcsMessage arg1) {}

	@Override
	public void onSendFileProgress(int arg0) {}
	@Override
	public void onSendUcsMessage(UcsReason arg0, UcsMessage arg1) {}
	@Override
	public void onUserState(ArrayList arg0) {}
	
	@Override
	public void onAlerting(String sid) {
		sendTarget(WHAT_ON_ALERTING, sid);
		System.out.println("等待对方接听...");
	}

	@Override
	public void onAnswer(String sid) {
		sendTarget(WHAT_ON_ONANSWER, sid);
		System.out.println("对方接听...");
	}
	@Override
	public void onCallBackSuccess() {	
		sendTarget(WHAT_ON_CALLBACK, "");
		System.out.println("回拨成功...");
	}
	@Override
	public void onDialFailed(String sid, UcsReason reason) {
		voipSwitch(reason);
	}
	@Override
	public void onHangUp(String sid, UcsReason reason) {
		voipSwitch(reason);
	}
	@Override
	public void onIncomingCall(String caller, String called, String sid) {
		
	}
	
	
	/**
	 * Message.obtain(handler) sets the handler as the target, so sendToTarget delivers the message
	 * on the handler's own thread and not on the SDK callback thread.
	 */
	private void sendTarget(int what, Object value) {
		if (handler != null) {
			Message msg = Message.obtain(handler);
			msg.what = what;
			msg.obj = value;
			msg.sendToTarget();
		}
	}
	
	@Override
	public void onConnectionFailed(UcsReason arg0) {}

	
	/**
	 * 连接成功后，将调用此函数
	 */
	@Override
	public void onConnectionSuccessful() {
		sendTarget(WHAT_ON_CONNECT, "");
	}

	/**
	 * The UcsReason object travels as msg.obj, so the receiver can read more than the numeric id.
	 */
	private void voipSwitch(UcsReason reason){
		int reasonId = reason.getReason();
		System.out.println("reasonId"+reasonId);
		sendTarget(reasonId, reason);
	}

	/**
	 * Every call starts a new thread, and nothing stops two connects from running at once.
	 * Example: host "" and token "t" lead to UCSService.connect("t"), and port is ignored.
	 */
	public void connectionService(final String host,final String port,final String token){
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(!TextUtils.isEmpty(host)){
					UCSService.connect(host,port,token);
				}else{
					UCSService.connect(token);
				}
			}
		}).start();
	}
}
