/*
 * Signs and sends API requests, then turns the responses into typed result objects. invoke first
 * runs setParam, which resolves the path variables and adds the x-sw- headers, the body MD5 and
 * finally the signature. execute then sends the request through an HttpClient that is created only
 * when first needed. errorDetect turns non-200 statuses and exception fields in the body into
 * exceptions, and the result class is built by reflection from the response. The signature covers
 * the queries plus every header added before it, so signing must come last.
 */
package com.renvivex.open.sdk;

import com.renvivex.open.sdk.auth.Account;
import com.renvivex.open.sdk.constant.RenvivexErrorCode;
import com.renvivex.open.sdk.fastjson.JSON;
import com.renvivex.open.sdk.fastjson.JSONObject;
import org.springframework.util.AntPathMatcher;
import com.renvivex.open.sdk.util.RenvivexStringUtils;
import com.renvivex.open.sdk.util.SignUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 希沃请求默认实现
 *
 */
public class DefaultRenvivexClient implements RenvivexClient{

    /**
     * Supplies the app id, secret and sign type used for every request this client sends.
     */
    private Account account;

    /**
     * Stays null until set; getHttpClient then falls back to a DefaultHttpClient.
     */
    private HttpClient httpClient;

    public DefaultRenvivexClient(Account account) {
        this.account = account;
    }

    /**
     * AntPath 匹配工具
     */
    private static AntPathMatcher PATH_MATCHER = new AntPathMatcher();

    /**
     * 针对希沃API 请求的通用调用模版
     *
     * @param request 希沃API请求的封装对象
     * @param <R>     返回结果的接收类
     * @param <P>     请求参数的接收类型
     * @return 包装后的返回结果
     */
    @Override
    public <R extends OpenApiResult, P extends OpenApiParam> R invoke(OpenApiRequest<P, R> request) {

        // Must run before execute: it changes the request by adding the signed headers and
        // replacing the path with its resolved form.
        setParam(request);
        HttpResponse response = execute(request);
        //解析返回结果
        errorDetect(response);
        // The result class needs a public constructor that takes an HttpResponse. Reflection
        // failures become code-400 exceptions, and anything else, including an exception thrown
        // inside that constructor, is wrapped.
        try {
            return request.getResponseClass()
                    .getConstructor(HttpResponse.class)
                    .newInstance(response);
        } catch (IllegalAccessException e) {
            throw new RenvivexApiException(400,
                    "构造函数" + request.getResponseClass() + "(" + HttpResponse.class.getName() + ")" + " 不是共有的", null);
        } catch (NoSuchMethodException e) {
            throw new RenvivexApiException(400,
                    "没有找到共有构造函数" + request.getResponseClass() + "(" + HttpResponse.class.getName() + ")", null);
        } catch (Exception e) {
            throw new RenvivexApiException(e);
        }
    }

    /**
     * 错误识别
     *
     * @param response 响应体
     * @throws RenvivexApiException API异常
     */
    private void errorDetect(HttpResponse response) {
        // The request id is read first so that both status errors and business errors can carry
        // it; it may be null.
        String requestId = response.getHeaders().get("x-sw-req-id");
        if (response.getStatusCode() != 200) {
            String message = response.getHeaders().get("x-sw-message");
            // Falls back to the HTTP reason phrase when the x-sw-message header is missing or
            // empty.
            if (RenvivexStringUtils.isEmpty(message)) {
                message = response.getPhrase();
            }
            throw new RenvivexApiException(response.getStatusCode(), message, requestId);
        }
        // Only reached for status 200; the body is decoded as UTF-8 and parsed as a JSON object.
        JSONObject jsonObject = JSON.parseObject(new String(response.getBodyBuffer(), StandardCharsets.UTF_8));
        // A null object, or a missing or empty exception field, counts as success.
        if (jsonObject == null || jsonObject.getString("exception") == null || jsonObject.getString("exception").equals("")) {
            return;
        }
        // The message field is preferred; when it is missing or empty, the text of the exception
        // field becomes the error message.
        String message = jsonObject.getString("message");
        if (message == null || message.equals("")) {
            throw new BusinessException(jsonObject.getString("exception"), requestId);
        }
        throw new BusinessException(message, requestId);

    }

    /**
     * 请求参数签名
     *
     * @param request 请求对象
     * @param <P>     请求参数的包装类型
     * @param <R>     请求返回的包装类型
     */
    private <R extends OpenApiResult, P extends OpenApiParam> void setParam(OpenApiRequest<P, R> request) {
        // Resolved before signing because the signed x-sw-req-path header must hold the
        // substituted path, e.g. /users/{id} with id=7 gives /users/7.
        String realPath = pattern2path(request.getPathVariables(), request.getPath());
        // Keeps caller headers that do not start with x-sw- and have non-null values; their names
        // are joined into x-sw-sign-headers.
        Map<String, String> extraHeaders = extraHeaders(request.getHeaders());
        request.addHeader("x-sw-app-id", account.getAppId());
        //注意签名时 Path要加上 path variable 并且是要替换后的path
        request.addHeader("x-sw-req-path", realPath);
        //注意需要加上版本号
        request.addHeader("x-sw-version", "3");

        // Epoch milliseconds taken on each call, so invoking the same request again signs it with
        // a new time.
        request.addHeader("x-sw-timestamp", String.valueOf(System.currentTimeMillis()));
        // 待签名的非 x-sw header，多个以 "," 分割
        request.addHeader("x-sw-sign-headers", RenvivexStringUtils.setJoin(extraHeaders.keySet(), ","));
        // 签名加密方式
        request.addHeader("x-sw-sign-type", account.getSignType());
        // The data-permission header is added only when the permission id has non-whitespace
        // content.
        if (!RenvivexStringUtils.isEmptyEvenWhiteSpace(request.getPermissionId())) {
            request.addHeader("x-sw-data-permission", request.getPermissionId());
        }
        //生成 MD5
        if (request.getBody().length != 0) {
            // Added only for a non-empty body, and before signing, so the signature covers it.
            request.addHeader("x-sw-content-md5", md5(request.getBody()));
        }
        // Added after all other headers so the signature covers them; sign removes any earlier
        // x-sw-sign value, so an old signature is not signed in turn.
        request.addHeader("x-sw-sign", sign(request));
        //由于pathVariables,可能会对path做修改，所以这里的path也需要修改，发送请求时使用修改后的path
        request.setPath(realPath);
    }

    private String md5(byte[] body) {
        return SignUtils.getContentMD5(body);
    }

    /**
     * 获取非 x-sw- 开头且值不为空的 header
     *
     * @param headers 原始header
     * @return extra headers
     */
    private Map<String, String> extraHeaders(Map<String, String> headers) {
        Map<String, String> extraHeaders = new HashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            //排除指定以x-sw 开头的header
            if (entry.getKey().startsWith("x-sw-")) {
                continue;
            }
            if (entry.getValue() != null) {
                extraHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        return extraHeaders;
    }

    private <R extends OpenApiResult, P extends OpenApiParam> String sign(OpenApiRequest<P, R> request) {
        // Queries and headers are merged into one map, so a header with the same name as a query
        // replaces that query's value in what gets signed.
        Map<String, String> signParam = new HashMap<String, String>(request.getQueries());
        signParam.putAll(request.getHeaders());
        signParam.remove("x-sw-sign");
        String sign = null;
        try {
            sign = SignUtils.signRequest(signParam, account.getAppSecret(), account.getSignType());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sign;
    }

    @Override
    public HttpResponse execute(HttpRequest request) {
        try {
            // Network failures map to error codes from most to least specific. Unknown host and
            // connection failures are caught before the general IOException, which would otherwise
            // absorb them.
            return getHttpClient().method(request);
        } catch (UnknownHostException e) {
            throw new RenvivexApiException(RenvivexErrorCode.UNKNOWN_HOST, e);
        } catch (ConnectException e) {
            throw new RenvivexApiException(RenvivexErrorCode.CONNECT_EXCEPTION, e);
        } catch (IOException e) {
            throw new RenvivexApiException(RenvivexErrorCode.IO_EXCEPTION, e);
        } catch (Exception e) {
            throw new RenvivexApiException(e);
        }
    }

    private String pattern2path(Map<String, String> pathVars, String pattern) {
        // With no variables the template is returned unchanged, even if it still contains
        // placeholders.
        if (pathVars.isEmpty()) {
            return pattern;
        }
        // 用模板匹配自身，得到 变量名 -> 占位符 的映射，再把占位符替换为实际值
        Map<String, String> varMap = PATH_MATCHER.extractUriTemplateVariables(pattern, pattern);
        String path = pattern;
        for (Map.Entry<String, String> entry : varMap.entrySet()) {
            path = path.replace(entry.getValue(), pathVars.get(entry.getKey()));
        }
        return path;
    }

    @Override
    public void setHttpClient(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * Creates a DefaultHttpClient on first use when none was set, and reuses it afterwards.
     */
    public HttpClient getHttpClient() {
        if (httpClient == null) {
            this.httpClient = new DefaultHttpClient();
        }
        return this.httpClient;
    }
}
