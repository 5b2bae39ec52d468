/*
 * Holds one HTTP reply as WebUtils.method builds it: the status code, the reason phrase, the
 * headers and the raw body bytes.
 */
package com.renvivex.open.sdk;

import java.util.Map;
import java.util.TreeMap;

/**
 * HTTP 响应
 *
 */
public class HttpResponse {

    private final int statusCode;

    private final String phrase;

    /**
     * HTTP header names have no case, so they are looked up without regard to it.
     */
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    private final byte[] bodyBuffer;

    public HttpResponse(int statusCode, String phrase, Map<String, String> headers, byte[] bodyBuffer) {
        this.statusCode = statusCode;
        this.phrase = phrase;
        // The headers are copied into the case-insensitive map, so a later lookup of x-sw-req-id
        // also finds X-Sw-Req-Id. A null name would throw here, and WebUtils.method drops the
        // null-named status-line entry before it calls this constructor.
        this.headers.putAll(headers);
        // The array is stored and returned as it is, without a copy.
        this.bodyBuffer = bodyBuffer;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getPhrase() {
        return phrase;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBodyBuffer() {
        return bodyBuffer;
    }
}
