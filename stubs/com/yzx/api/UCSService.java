// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves: the connection to the cloud.
// It connects with any token that is not empty and tells the listeners.
package com.yzx.api;

import android.content.Context;

import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSService {

	private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<ConnectionListener>();
	private static boolean connected;

	public static void init(Context context, boolean debug) {
	}

	public static void uninit(Context context) {
		connected = false;
		listeners.clear();
		UCSCall.listeners.clear();
	}

	public static boolean isConnected() {
		return connected;
	}

	public static void addConnectionListener(ConnectionListener listener) {
		listeners.add(listener);
	}

	public static void removeConnectionListener(ConnectionListener listener) {
		listeners.remove(listener);
	}

	public static void connect(String token) {
		connect(null, null, token);
	}

	public static void connect(String host, String port, String token) {
		connected = token != null && token.length() > 0;
		for (ConnectionListener listener : listeners)
			if (connected)
				listener.onConnectionSuccessful();
			else
				listener.onConnectionFailed(new UcsReason(300222));
	}
}
