package com.renvivex.open.sdk;

import java.util.Map;

/**
 * 请求
 *
 */
public interface HttpRequest {

    /**
     * 获取 HTTP Method
     *
     * @return HTTP Method
     */
    String getHttpMethod();

    /**
     * 设置 HTTP Method
     *
     * @param httpMethod HTTP Method
     */
    void setHttpMethod(String httpMethod);

    /**
     * 获取server URL
     *
     * @return server URL
     */
    String getServerUrl();

    /**
     * 设置server URL
     *
     * @param serverUrl server URL
     */
    void setServerUrl(String serverUrl);

    /**
     * 获取路由 config中配置的路由
     *
     * @return 路由
     */
    String getPath();

    /**
     * 设置路由 config中配置的路由
     *
     * @param path 路由
     */
    void setPath(String path);

    /**
     * 设置请求体
     *
     * @param body 请求体
     */
    void setBody(byte[] body);

    /**
     * 获取请求体
     *
     * @return 请求体
     */
    byte[] getBody();

    /**
     * 获取contentType
     *
     * @return contentType
     */
    String getContentType();

    /**
     * 设置 contentType
     *
     * @param contentType HTTP  Content type
     */
    void setContentType(String contentType);

    /**
     * 获取所有的请求头
     *
     * @return 请求头
     */
    Map<String, String> getHeaders();

    /**
     * 获取 path Variables
     *
     * @return path Variables
     */
    Map<String, String> getPathVariables();

    /**
     * 添加单个请求头
     *
     * @param key   header key
     * @param value header value
     */
    void addHeader(String key, String value);

    /**
     * 添加 path variable
     *
     * @param key   key
     * @param value value
     */
    void addPathVariable(String key, String value);

    /**
     * 设置单个query 参数
     *
     * @param key   key
     * @param value value
     */
    void addQuery(String key, String value);

    /**
     * 获取 query 参数拼接字符串
     *
     * @return query 参数拼接字符串
     */
    String getQueryString();

    /**
     * 获取所有的query 参数
     *
     * @return query params
     */
    Map<String, String> getQueries();

    /**
     * 获取读超时
     *
     * @return 读超时
     */
    int getReadTimeout();

    /**
     * 设置读超时
     *
     * @param readTimeout 读超时
     */
    void setReadTimeout(int readTimeout);

    /**
     * 获取连接超时
     *
     * @return 连接超时
     */
    int getConnectTimeout();

    /**
     * 设置连接超时
     *
     * @param connectTimeout 连接超时
     */
    void setConnectTimeout(int connectTimeout);

}
