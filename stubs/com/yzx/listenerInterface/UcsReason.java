// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves: why a call or connection ended.
package com.yzx.listenerInterface;

public class UcsReason {

	private final int reason;

	public UcsReason(int reason) {
		this.reason = reason;
	}

	public int getReason() {
		return reason;
	}
}
