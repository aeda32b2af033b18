package com.mimevia.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/**
 * 网络请求：所有接口共用一个 AsyncHttpClient；设置了代理（http.proxyHost/http.proxyPort）时经代理访问
 */
public class HttpUtils {
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(String url, ResponseHandlerInterface handler) {
		post(url, null, handler);
	}

	public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
		String host = System.getProperty("http.proxyHost");
		if (host != null && host.length() > 0) {
			client.setProxy(host, Integer.parseInt(System.getProperty("http.proxyPort", "80")));
		}
		client.post(url, params, handler);
	}
}
