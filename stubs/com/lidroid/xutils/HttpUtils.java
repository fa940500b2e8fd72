// Replacement of xUtils 2 (com.lidroid.xutils), not served by any registry here: only the members this app calls.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/** Requests on a background thread (HttpURLConnection); the callback runs on the main thread. */
public class HttpUtils {
	private String responseTextCharset = "UTF-8";

	public HttpUtils configResponseTextCharset(String charset) {
		this.responseTextCharset = charset;
		return this;
	}

	/** Delivers the response body as text (ResponseInfo<String>). */
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestCallBack<T> callBack) {
		run(url, method, null, callBack);
	}

	/** Saves the body to target and delivers that file; a failed download leaves no file behind. */
	public void download(String url, String target, RequestCallBack<File> callBack) {
		run(url, HttpRequest.HttpMethod.GET, new File(target), callBack);
	}

	/**
	 * Unlike xUtils 2, whose send and download return an HttpHandler for cancelling, retry failed
	 * requests and call onStart and onLoading, this starts a plain thread per request, makes one
	 * attempt and calls only onSuccess or onFailure.
	 */
	private <T> void run(final String url, final HttpRequest.HttpMethod method, final File target, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					try {
						connection.setRequestMethod(method.name());
						connection.setConnectTimeout(15000);
						connection.setReadTimeout(15000);
						int code = connection.getResponseCode();
						if (code < 200 || code >= 300) {
							throw new HttpException(code + " " + connection.getResponseMessage());
						}
						if (target != null && target.getParentFile() != null) {
							target.getParentFile().mkdirs();
						}
						InputStream in = connection.getInputStream();
						OutputStream out = target == null ? new ByteArrayOutputStream() : new FileOutputStream(target);
						try {
							byte[] buffer = new byte[8192];
							for (int n; (n = in.read(buffer)) > 0;) {
								out.write(buffer, 0, n);
							}
						} finally {
							out.close();
							in.close();
						}
						Object result = target != null ? target
								: new String(((ByteArrayOutputStream) out).toByteArray(), responseTextCharset);
						final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
						main.post(new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(info);
							}
						});
					} finally {
						connection.disconnect();
					}
				} catch (IOException | HttpException e) {
					if (target != null) {
						target.delete();
					}
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
	}
}
