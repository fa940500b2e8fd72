// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET
	}
}
