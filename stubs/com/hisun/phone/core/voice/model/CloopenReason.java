// Stand-in for the Cloopen (CCP) SDK's result of an IM operation: 0 is success.
package com.hisun.phone.core.voice.model;

import java.io.Serializable;

public class CloopenReason implements Serializable {

	private final int reasonCode;

	public CloopenReason(int reasonCode) {
		this.reasonCode = reasonCode;
	}

	public boolean isError() {
		return reasonCode != 0;
	}

	public int getReasonCode() {
		return reasonCode;
	}
}
