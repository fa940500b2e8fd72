// Stand-in for the UCS (云之讯) VoIP SDK, which no registry here serves: a message (not used).
package com.yzx.tcp.packet;

public class UcsMessage {
}
