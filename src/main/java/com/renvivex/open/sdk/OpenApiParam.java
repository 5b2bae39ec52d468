package com.renvivex.open.sdk;

/**
 * 希沃API 请求参数的基类，序列化为 JSON 请求体
 *
 */
public abstract class OpenApiParam {
}
