/*
 * Describes one gateway call and hands it to the HTTP layer through HttpRequest. A call is a
 * server URL, a path template whose {name} parts are filled from pathVariables, ordered query
 * parameters, extra headers, timeouts and a body. The constructor serializes the parameter object
 * to JSON once, so later changes to that object are not sent, and setBody replaces those bytes.
 * The header and query maps are returned live, so whatever the client adds through them, such as
 * signature headers, goes out with this request.
 */
package com.renvivex.open.sdk;

import com.renvivex.open.sdk.serialization.FastjsonSerialization;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Renvivex API 请求，参数 P 序列化为 JSON 请求体，结果构造为 R
 *
 * @param <P> 请求参数类型
 * @param <R> 返回结果类型
 */
public class OpenApiRequest<P extends OpenApiParam, R extends OpenApiResult> implements HttpRequest {

    private String serverUrl;

    /**
     * WebUtils.method appends this to serverUrl exactly as it is, so any {name} placeholders have
     * to be replaced before it gets there.
     */
    private String path;

    private String httpMethod;

    private final Class<R> responseClass;

    private final Map<String, String> headers = new HashMap<>();

    private final Map<String, String> pathVariables = new HashMap<>();

    /**
     * LinkedHashMap keeps insertion order, so getQueryString lists parameters in the order
     * addQuery was called. Adding a key again replaces its value but keeps its first position.
     */
    private final Map<String, String> queries = new LinkedHashMap<>();

    /**
     * Starts empty rather than null, because WebUtils.method reads getBody().length and writes a
     * body only when the length is non-zero.
     */
    private byte[] body = new byte[0];

    private String contentType;

    /**
     * Both timeouts are in milliseconds and go straight to HttpURLConnection, where the default of
     * 0 means waiting without limit.
     */
    private int readTimeout;

    private int connectTimeout;

    /**
     * 数据权限 ID，非空时以 x-sw-data-permission 发送
     */
    private String permissionId;

    /**
     * @param serverUrl     服务地址
     * @param path          路由模板，可含 {变量}
     * @param httpMethod    HTTP Method
     * @param param         请求参数，为 null 时无请求体
     * @param responseClass 返回结果类
     */
    public OpenApiRequest(String serverUrl, String path, String httpMethod, P param, Class<R> responseClass) {
        this.serverUrl = serverUrl;
        this.path = path;
        this.httpMethod = httpMethod;
        this.responseClass = responseClass;
        if (param != null) {
            this.body = new FastjsonSerialization().serialize(param);
            this.contentType = "application/json";
        }
    }

    public Class<R> getResponseClass() {
        return responseClass;
    }

    public String getPermissionId() {
        return permissionId;
    }

    /**
     * The tests expect a blank id such as " " to be left out as well, not only a null one.
     */
    public void setPermissionId(String permissionId) {
        this.permissionId = permissionId;
    }

    @Override
    public String getHttpMethod() {
        return httpMethod;
    }

    @Override
    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    @Override
    public String getServerUrl() {
        return serverUrl;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, String> getPathVariables() {
        return pathVariables;
    }

    @Override
    public void addHeader(String key, String value) {
        // Keys keep their case in this HashMap, so X-Trace and x-trace become two separate
        // entries.
        headers.put(key, value);
    }

    @Override
    public void addPathVariable(String key, String value) {
        pathVariables.put(key, value);
    }

    @Override
    public void addQuery(String key, String value) {
        queries.put(key, value);
    }

    /**
     * Each key and value is form-encoded, so a space becomes '+'. For example, page=1 plus q="a
     * b&c=" gives "page=1&q=a+b%26c%3D", and an empty map gives "".
     */
    @Override
    public String getQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : queries.entrySet()) {
                if (query.length() != 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(entry.getKey(), Constants.CHARSET_UTF8)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), Constants.CHARSET_UTF8));
            }
        } catch (UnsupportedEncodingException e) {
            // The exception is rethrown unchecked because this method declares no checked
            // exception. It can only occur if CHARSET_UTF8 names a charset the JVM doesn't know.
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    @Override
    public Map<String, String> getQueries() {
        return queries;
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }
}
