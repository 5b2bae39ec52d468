package com.renvivex.open.sdk;

import java.io.IOException;

import javax.net.ssl.HostnameVerifier;

/**
 * API请求 HTTP客户端
 *
 */
public interface HttpClient {

    /**
     * http 请求
     *
     * @param request http request
     * @throws IOException IOException
     * @return  HTTP 响应
     */
    HttpResponse method(HttpRequest request) throws IOException;

    /**
     * HTTP Https 校验设置
     *
     * @param hostnameVerifier 校验器
     */
    void setHostnameVerifier(HostnameVerifier hostnameVerifier);
}
