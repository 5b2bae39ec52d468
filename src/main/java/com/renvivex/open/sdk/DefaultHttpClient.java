/*
 * Default transport that passes each request, and the hostname verifier, to static WebUtils
 * methods. It keeps no per-instance state.
 */
package com.renvivex.open.sdk;

import com.renvivex.open.sdk.util.WebUtils;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;

/**
 * API请求通用HTTP客户端
 *
 */
public class DefaultHttpClient implements HttpClient {


    @Override
    public HttpResponse method(HttpRequest request) throws IOException {
        return WebUtils.method(request);
    }

    @Override
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        WebUtils.setHostnameVerifier(hostnameVerifier);
    }
}
