/*
 * Adapts OkHttp Headers to HeadersProvider; null or zero headers count as empty, and getHeader
 * then returns null without reading them.
 */
package com.dradario.custoppromos;

import okhttp3.Headers;

public class OkHttpHeadersProvider implements HeadersProvider {

    private Headers headers;

    public OkHttpHeadersProvider(Headers headers) {
        this.headers = headers;
    }

    @Override
    public boolean isEmpty() {
        return headers == null || headers.size() <= 0;
    }

    @Override
    public String getHeader(String name) {
        return isEmpty() ? null : headers.get(name);
    }
}
