/*
 * Unchecked error for a failed call, carrying a status code and, when a reply supplied one, a
 * request id. One constructor takes a reply's status and message, one takes a network error code,
 * and one wraps any cause with status 0.
 */
package com.renvivex.open.sdk;

import com.renvivex.open.sdk.constant.RenvivexErrorCode;

/**
 * Renvivex API 调用异常
 *
 */
public class RenvivexApiException extends RuntimeException {

    private final int statusCode;

    private final String requestId;

    public RenvivexApiException(int statusCode, String message, String requestId) {
        super(message);
        this.statusCode = statusCode;
        this.requestId = requestId;
    }

    /**
     * The status here is the enum's own code, such as 1002, not an HTTP status, and requestId
     * stays null.
     */
    public RenvivexApiException(RenvivexErrorCode errorCode, Throwable cause) {
        super(errorCode.getMessage(), cause);
        this.statusCode = errorCode.getCode();
        this.requestId = null;
    }

    public RenvivexApiException(Throwable cause) {
        super(cause);
        this.statusCode = 0;
        this.requestId = null;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
