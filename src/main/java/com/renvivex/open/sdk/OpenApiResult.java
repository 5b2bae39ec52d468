/*
 * Base result that keeps only the HttpResponse; subclasses read the status, headers and body
 * through getResponse.
 */
package com.renvivex.open.sdk;

/**
 * Renvivex API 返回结果的基类，子类需提供以 {@link HttpResponse} 为参数的公有构造函数
 *
 */
public class OpenApiResult {

    private final HttpResponse response;

    public OpenApiResult(HttpResponse response) {
        this.response = response;
    }

    public HttpResponse getResponse() {
        return response;
    }
}
