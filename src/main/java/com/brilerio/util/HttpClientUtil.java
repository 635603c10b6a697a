/*
 * One AsyncHttpClient shared by all requests, created on first use with the app timeout and an
 * in-memory cookie store, so a session cookie set by one screen is sent by every other.
 */
package com.brilerio.util;

import org.apache.http.impl.client.BasicCookieStore;

import com.brilerio.adapter.StaticClass;
import com.loopj.android.http.AsyncHttpClient;

public class HttpClientUtil {

	private static AsyncHttpClient client;

	public static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(StaticClass.TIMEOUT);
			client.setCookieStore(new BasicCookieStore());
		}
		return client;
	}
}
