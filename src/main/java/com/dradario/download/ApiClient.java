package com.dradario.download;

import com.c.a.a.a_2;

public class ApiClient extends a_2 {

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
