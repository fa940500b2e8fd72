/*
 * Performs HTTP GET and POST through Apache DefaultHttpClient while handling redirects by hand.
 * Automatic redirects are turned off through KcRedirectHandler. Each pass of the excute or
 * excutePost loop builds a fresh client with the proxy, timeouts and user agent, runs the request,
 * and shuts the client down in finally. The loop repeats on a 3xx response that has a Location
 * header, and repeats once on a 200 response whose Content-Type lacks "json". excuteDoMaxTime
 * calls excute again and again until it gets a non-empty body or the time budget runs out. Proxy
 * host and port must be set through the setters before executing.
 */
package com.mall.serving.voip.kccall;

import android.os.Build;

import com.yzx.tools.CustomLog;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class KcHttpClient {

	private final String TAG = "KcHttpClient";
	private String proxyHost;
	private int proxyPort;
	private String uri;
	/**
	 * Used as both the socket and the connect timeout, in milliseconds. It is static, so changing
	 * it affects every instance.
	 */
	public static int TIME_OUT_DELAY = 10 * 1000; // 10 seconds

	public KcHttpClient(String uri) {
		this.uri = uri;
	}

	/**
	 * need reconnect time do it util timeout or fetch data
	 */
	public String excuteDoMaxTime(long maxTime) {
		long startTime = System.currentTimeMillis();
		String content = null;
		long time;
		do {
			content = this.excute();
			time = System.currentTimeMillis() - startTime;
			if (content != null && content.length() != 0) {
				return content;
			}
		} while (time < maxTime);

		try {
			Thread.sleep(500);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return content;
	}

	public String excute() {
		String result = "";
		HttpGet request = null;
		HttpResponse response;
		DefaultHttpClient httpclient = null;
		
		// One flag drives both kinds of repeat: following a Location header and retrying a
		// non-JSON 200 response.
		boolean need_redirect = false;
		String uri_ = uri;
		// Counts non-JSON 200 responses. The first one gives 1 < 2 and the same URI is requested
		// again. The second gives 2, and its body is accepted as it is.
		int nojson_loopnum = 0;

		CustomLog.i(TAG, "uri = " + uri);
		do {
			// Reset on every pass, so an exception or an unhandled status ends the loop and
			// returns whatever result holds, usually "".
			need_redirect = false;
			try {
				httpclient = new DefaultHttpClient();
				CustomLog.i(TAG, "proxyHost=" + proxyHost);
				CustomLog.i(TAG, "proxyPort=" + proxyPort);
				if (proxyHost != null && proxyHost.length() > 0) {
					// A proxy port of 0 falls back to 80. The port is ignored entirely when the
					// host is empty or null.
					if (proxyPort == 0) {
						proxyPort = 80;
					}
					HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
					httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				CustomLog.i(TAG, "KcHttpClient.TIME_OUT_DELAY = " + KcHttpClient.TIME_OUT_DELAY);
				request = new HttpGet(uri_);
				// Stops the client from following redirects on its own, so 3xx responses reach the
				// status checks below.
				httpclient.setRedirectHandler(new KcRedirectHandler());
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT,
						KcHttpClient.TIME_OUT_DELAY);
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT,
						KcHttpClient.TIME_OUT_DELAY);
				String rls = Build.VERSION.RELEASE;
				String model = Build.MODEL;
				if (rls == null)
					rls = "2.3.6";
				if (model == null)
					model = "HTC Wildfire S A510e";
				// %S uppercases its arguments, so a model of abc appears as ABC in the user agent.
				String useragnet = String.format(
						"Dalvik/1.4.0 (Linux; U; Android %S; %S Build/GRK39F)",
						rls, model);
				httpclient.getParams().setParameter(HttpProtocolParams.USER_AGENT, useragnet);
				response = httpclient.execute(request);
				
				int statusCode = response.getStatusLine().getStatusCode();
				CustomLog.i(TAG,
						"------------------connected---------------------");
				CustomLog.i(TAG, "statusCode = " + statusCode);
				Header [] hhs = response.getAllHeaders() ;
				for(int ii = 0 ; ii < hhs.length ; ii++){
					CustomLog.i(TAG, hhs[ii].getName() + " = " + hhs[ii].getValue());
				}
				if (statusCode == HttpStatus.SC_OK) {
					
					Header header = response.getFirstHeader("Content-Type") ;
					// Any Content-Type containing "json" counts, for example application/json;
					// charset=utf-8.
					if(header!=null && header.getValue()!=null && header.getValue().indexOf("json")!=-1){
						result = EntityUtils.toString(response.getEntity(),"utf-8");
					}
					else{
						if(++nojson_loopnum<2){
							need_redirect = true ;
							CustomLog.i(TAG, "need redirect.................");
						}
						else{
							result = EntityUtils.toString(response.getEntity(),"utf-8");
						}
					}
				} else if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY
						|| statusCode == HttpStatus.SC_SEE_OTHER || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
					// The Location value becomes the next URI. A 3xx response without Location
					// ends the loop with an empty result.
					Header location = response.getFirstHeader("Location");
					if(location!=null){
						uri_ = location.getValue() ;
						need_redirect = true ;
						CustomLog.i(TAG, "need redirect.................");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				CustomLog.e(TAG, e.toString());
			} finally {
				// The client is shut down after every pass, whether or not the body was read,
				// because the next pass builds a new client.
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
			
		} while (need_redirect);

		return result;
	}
	
	/**
	 * Works like excute but sends data as a form-urlencoded POST body. The same bytes are sent
	 * again on every pass, including retries and redirects.
	 */
	public String excutePost(byte[] data) {
		String result = "";
		HttpResponse response;
		DefaultHttpClient httpclient = null;
		HttpPost httppost = null;
		boolean need_redirect = false;
		String uri_ = uri;
		int nojson_loopnum = 0;

		CustomLog.i(TAG, "uri = " + uri);
		do {
			need_redirect = false;
			try {
				httpclient = new DefaultHttpClient();
				CustomLog.i(TAG, "proxyHost=" + proxyHost);
				CustomLog.i(TAG, "proxyPort=" + proxyPort);
				if (proxyHost != null && proxyHost.length() > 0) {
					if (proxyPort == 0) {
						proxyPort = 80;
					}
					HttpHost proxy = new HttpHost(proxyHost, proxyPort, "http");
					httpclient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				httppost = new HttpPost(uri_);
				httppost.setHeader("Content-Type","application/x-www-form-urlencoded");
				ByteArrayEntity byteArrayEntity = new ByteArrayEntity(data);
				httppost.setEntity(byteArrayEntity);
				httpclient.setRedirectHandler(new KcRedirectHandler());
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.SO_TIMEOUT,
						KcHttpClient.TIME_OUT_DELAY);
				httpclient.getParams().setIntParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT,
						KcHttpClient.TIME_OUT_DELAY);
				String rls = Build.VERSION.RELEASE;
				String model = Build.MODEL;
				if (rls == null)
					rls = "2.3.6";
				if (model == null)
					model = "HTC Wildfire S A510e";
				String useragnet = String.format(
						"Dalvik/1.4.0 (Linux; U; Android %S; %S Build/GRK39F)",
						rls, model);
				httpclient.getParams().setParameter(
						HttpProtocolParams.USER_AGENT, useragnet);
				response = httpclient.execute(httppost);
				
				int statusCode = response.getStatusLine().getStatusCode();
				CustomLog.i(TAG,
						"------------------connected---------------------");
				CustomLog.i(TAG, "statusCode = " + statusCode);
				Header[] hhs = response.getAllHeaders();
				for (int ii = 0; ii < hhs.length; ii++) {
					CustomLog.i(TAG, hhs[ii].getName() + " = "
							+ hhs[ii].getValue());
				}
				if (statusCode == HttpStatus.SC_OK) {
					
					Header header = response.getFirstHeader("Content-Type");
					if (header != null && header.getValue() != null
							&& header.getValue().indexOf("json") != -1) {
						result = EntityUtils.toString(response.getEntity(),
								"utf-8");
					} else {
						if (++nojson_loopnum < 2) {
							need_redirect = true;
							CustomLog.i(TAG, "need redirect.................");
						} else {
							result = EntityUtils.toString(
									response.getEntity(), "utf-8");
						}
					}
				} else if (statusCode == HttpStatus.SC_MOVED_PERMANENTLY || statusCode == HttpStatus.SC_MOVED_TEMPORARILY
						|| statusCode == HttpStatus.SC_SEE_OTHER || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
					Header location = response.getFirstHeader("Location");
					if (location != null) {
						uri_ = location.getValue();
						need_redirect = true;
						CustomLog.i(TAG, "need redirect.................");
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				CustomLog.e(TAG, e.toString());
			} finally {
				if (httpclient != null) {
					httpclient.getConnectionManager().shutdown();
				}
			}
		} while (need_redirect);

		return result;
	}
	
	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(int proxyPort) {
		this.proxyPort = proxyPort;
	}

	/**
	 * 禁止自动重定向，由excute自行处理Location
	 */
	public class KcRedirectHandler implements RedirectHandler {

		/**
		 * Returns null, which is acceptable here because isRedirectRequested always answers false
		 * and the client therefore never asks for a location.
		 */
		@Override
		public URI getLocationURI(HttpResponse response, HttpContext context)
				throws ProtocolException {
			response.getStatusLine().getStatusCode();
			return null;
		}

		@Override
		public boolean isRedirectRequested(HttpResponse response,
				HttpContext context) {

			return false;
		}

	}
}
