/*
 * Creates one shared HTTP client on first use, with double-checked locking on a volatile field so
 * every thread sees the same instance.
 */
package com.dradario.download;

import com.loopj.android.http.AsyncHttpClient;

public class ApiClient extends AsyncHttpClient {

	private static volatile ApiClient instance;

	public static ApiClient getInstance() {
		if (instance == null) {
			synchronized (ApiClient.class) {
				if (instance == null) {
					instance = new ApiClient();
				}
			}
		}

		return instance;
	}

	private ApiClient() {

	}
}
