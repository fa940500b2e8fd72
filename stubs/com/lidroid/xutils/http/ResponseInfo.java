// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
