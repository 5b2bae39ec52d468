package com.renvivex.open.sdk;

/**
 * 希沃请求客户端，统一的对希沃API 的客户端，并对签名进行处理
 *
 */
public interface RenvivexClient{

    /**
     * 统一调用 希沃API
     *
     * @param request 统一API 请求封装的实体
     * @param <R>     请求返回参数类型
     * @param <P>     请求参数类型
     * @return 封装后的请求返回体
     */
    <R extends OpenApiResult, P extends OpenApiParam> R invoke(OpenApiRequest<P, R> request);

    /**
     * 直接调用，底层网络请求，仅仅需要按照希沃鉴权方式完成签名即可，不处理响应结果
     *
     * @param request http 请求
     * @return 响应结果
     */
    HttpResponse execute(HttpRequest request);

    /**
     * 设置HTTP 客户端
     *
     * @param httpClient HTTP 客户端
     */
    void setHttpClient(HttpClient httpClient);


}
