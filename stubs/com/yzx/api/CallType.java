// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves: the kind of call.
package com.yzx.api;

public enum CallType {
	DIRECT
}
