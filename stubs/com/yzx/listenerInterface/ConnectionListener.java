// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves.
package com.yzx.listenerInterface;

public interface ConnectionListener {
	void onConnectionSuccessful();

	void onConnectionFailed(UcsReason reason);
}
