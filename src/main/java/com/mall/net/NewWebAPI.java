/*
 * Sends named calls to the server's /api service off the UI thread and reports each result through
 * a WebRequestCallBack. call builds the form body, runs a blocking Web request through
 * Util.asynTask, and back on the UI thread calls success or fail and then always requestEnd. The
 * public methods only name the method and its parameters.
 */
package com.mall.net;

import java.io.Serializable;

import com.mall.util.IAsynTask;
import com.mall.util.Util;

/** The asynchronous client of the server's JSON calls: each reply reaches the callback on the UI thread. */
public class NewWebAPI {

	private static NewWebAPI instance;

	protected NewWebAPI() {
	}

	/**
	 * Lazily creates the one shared instance on first use and returns it on every later call.
	 */
	public static NewWebAPI getNewInstance() {
		if (instance == null)
			instance = new NewWebAPI();
		return instance;
	}

	/** Calls the server's method with the name/value pairs and hands the reply to callBack. */
	protected void call(final String method, final WebRequestCallBack callBack, final String... nameValues) {
		final StringBuilder params = new StringBuilder();
		// Reads the arguments in pairs of name and value. A trailing name without a value is
		// dropped: with ("a","1","b") the body is "a=1".
		for (int i = 0; i + 1 < nameValues.length; i += 2)
			params.append(i == 0 ? "" : "&").append(nameValues[i]).append('=').append(Util.get(nameValues[i + 1]));
		Util.asynTask(new IAsynTask() {
			@Override
			public Serializable run() {
				return new Web("http://" + Web.webServer + "/api", "/" + method, params.toString()).getPlan();
			}

			@Override
			public void updateUI(Serializable result) {
				// A null reply is any failure of getPlan, whether an HTTP status of 400 or more or
				// an exception. It becomes an IOException named after the method.
				if (result != null)
					callBack.success(result);
				else
					callBack.fail(new java.io.IOException(method + " failed"));
				// Runs after both branches, so a callback can clean up here whatever the outcome.
				callBack.requestEnd();
			}
		});
	}

	public void getNewSignature(String userId, String md5Pwd, WebRequestCallBack callBack) {
		call("getNewSignature", callBack, "userId", userId, "md5Pwd", md5Pwd);
	}

	public void publishSignature(String userId, String md5Pwd, String text, WebRequestCallBack callBack) {
		call("publishSignature", callBack, "userId", userId, "md5Pwd", md5Pwd, "text", text);
	}

	public void updateRealName(String userId, String md5Pwd, String name, WebRequestCallBack callBack) {
		call("updateRealName", callBack, "userId", userId, "md5Pwd", md5Pwd, "name", name);
	}

	public void quitShieldUser(String userId, String md5Pwd, String shieldUser, WebRequestCallBack callBack) {
		call("quitShieldUser", callBack, "userId", userId, "md5Pwd", md5Pwd, "shieldUser", shieldUser);
	}
}
