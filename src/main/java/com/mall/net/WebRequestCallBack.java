package com.mall.net;

/** What a NewWebAPI call hands its reply to, on the UI thread. */
public class WebRequestCallBack {

	/** The server's reply text. */
	public void success(Object result) {
	}

	public void fail(Throwable e) {
	}

	/** Runs after success or fail. */
	public void requestEnd() {
	}
}
