/*
 * Codes for failures that occur before any HTTP reply arrives. The values 1001 to 1003 lie outside
 * the HTTP status range, so they stay distinct when stored in RenvivexApiException's status.
 */
package com.renvivex.open.sdk.constant;

/**
 * 网络请求错误码
 *
 */
public enum RenvivexErrorCode {

    UNKNOWN_HOST(1001, "未知的主机"),
    CONNECT_EXCEPTION(1002, "连接失败"),
    IO_EXCEPTION(1003, "网络读写异常");

    private final int code;

    private final String message;

    RenvivexErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
