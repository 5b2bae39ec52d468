/*
 * Performs one blocking HTTP exchange for an HttpRequest over HttpURLConnection and returns the
 * whole reply as an HttpResponse. The URL is serverUrl + path, plus '?' and the query string when
 * there are queries, with no placeholder substitution. Method, timeouts, headers, Content-Type and
 * then the body are applied before the response code is read, and the connection is disconnected
 * whether or not this succeeds. A JVM-wide hostname verifier, once set, applies to every HTTPS
 * connection made afterwards.
 */
package com.renvivex.open.sdk.util;

import com.renvivex.open.sdk.HttpRequest;
import com.renvivex.open.sdk.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

/**
 * 基于 HttpURLConnection 的网络工具
 *
 */
public abstract class WebUtils {

    /**
     * Static, so it affects every later call in the JVM; while it is null, the platform's default
     * verifier stays in place.
     */
    private static HostnameVerifier hostnameVerifier;

    public static void setHostnameVerifier(HostnameVerifier verifier) {
        hostnameVerifier = verifier;
    }

    /**
     * 发送请求并读回响应，错误状态时读取错误响应体
     *
     * @param request 请求
     * @return 响应
     * @throws IOException 网络异常
     */
    public static HttpResponse method(HttpRequest request) throws IOException {
        // Plain concatenation: a trailing '/' on serverUrl plus a leading '/' on path gives "//"
        // in the URL.
        String url = request.getServerUrl() + request.getPath();
        if (!request.getQueries().isEmpty()) {
            url += "?" + request.getQueryString();
        }
        // openConnection doesn't connect yet, which is why method, timeouts and headers can still
        // be set before the body is written or the status is read.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn instanceof HttpsURLConnection && hostnameVerifier != null) {
            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
        }
        try {
            // HttpURLConnection rejects methods it doesn't support, PATCH among them, with
            // ProtocolException, which reaches the caller as an IOException.
            conn.setRequestMethod(request.getHttpMethod());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.getContentType() != null) {
                // Set after the custom headers, so it overrides any Content-Type added through
                // addHeader.
                conn.setRequestProperty("Content-Type", request.getContentType());
            }
            // A call without a body never opens the output stream, because doing so would make
            // HttpURLConnection send a body and turn a GET into a POST.
            if (request.getBody().length != 0) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            // The request has been sent by the time this returns. Connection failures, such as
            // ConnectException on a refused port, are thrown here or from getOutputStream above.
            int statusCode = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (String name : conn.getHeaderFields().keySet()) {
                // The status line comes under a null name.
                if (name != null) {
                    // getHeaderField returns the last value of a repeated header, so only one
                    // value is kept per name.
                    headers.put(name, conn.getHeaderField(name));
                }
            }
            // For 4xx and 5xx statuses getInputStream would throw, so the error stream is read
            // instead. It can be null, which read turns into an empty body.
            InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(statusCode, conn.getResponseMessage(), headers, read(in));
        } finally {
            // Runs even when reading throws, so the connection is closed rather than left open.
            conn.disconnect();
        }
    }

    /**
     * Drains the stream in 4096-byte chunks and then closes it. A null stream gives an empty
     * array, never null.
     */
    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        try (InputStream input = in) {
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }
}
