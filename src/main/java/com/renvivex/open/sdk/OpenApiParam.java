package com.renvivex.open.sdk;

/**
 * Renvivex API 请求参数的基类，序列化为 JSON 请求体
 *
 */
public abstract class OpenApiParam {
}
