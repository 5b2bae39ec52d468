/*
 * Shared string constants for the two signature method names and the UTF-8 charset name.
 */
package com.renvivex.open.sdk;

/**
 * 通用常量定义
 *
 */
public abstract class Constants {

    /**
     * 参数签名方式
     *
     */
    public static final String SIGN_METHOD_HMAC = "hmac"; // HMAC加密方式
    public static final String SIGN_METHOD_MD5 = "md5"; // MD5加密方式

    /**
     * 字符集编码
     */
    public static final String CHARSET_UTF8 = "utf-8";
}
