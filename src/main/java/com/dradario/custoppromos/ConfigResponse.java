/*
 * Wraps a config JSON string and its headers, or an error; create() parses the text once to check
 * it and turns a null input or a JSON failure into an error response instead of throwing.
 */
package com.dradario.custoppromos;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigResponse {
	private final Exception error;
	private final String json;
	public final OkHttpHeadersProvider headers;

	public static ConfigResponse create(OkHttpHeadersProvider headers, String json) {
		if (headers == null || json == null) {
			return withError(new IllegalArgumentException("provider and json can't be null!!"));
		}

		try {
			new JSONObject(json);
			return new ConfigResponse(headers, json, null);
		} catch (JSONException e) {
			return withError(e);
		}
	}

	public static ConfigResponse withError(Exception error) {
		return new ConfigResponse(null, null, error);
	}

	private ConfigResponse(OkHttpHeadersProvider headers, String json, Exception error) {
		this.headers = headers;
		this.json = json;
		this.error = error;
	}

	public boolean hasError() {
		// withError leaves json null, so either check alone marks such a response as failed.
		return error != null || json == null;
	}

	public Exception getError() {
		return error;
	}

	/**
	 * Parses anew on each call, returning a fresh JSONObject; call hasError() first, since invalid
	 * text is rethrown as IllegalStateException.
	 */
	public JSONObject getJSON() {
		try {
			return new JSONObject(json);
		} catch (JSONException e) {
			throw new IllegalStateException("json is invalid");
		}
	}
}
