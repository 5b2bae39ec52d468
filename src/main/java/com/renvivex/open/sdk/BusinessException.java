/*
 * Business failure found in a response that otherwise succeeded; it always uses code 451 and keeps
 * the server's message and request id.
 */
package com.renvivex.open.sdk;

/**
 * 业务处理异常
 *
 */
public class BusinessException extends RenvivexApiException{

    private final String message;

    BusinessException(String message, String requestId) {
        super(451, message, requestId);
        this.message = message;
    }

    @Override
    public String getMessage(){
        return this.message;
    }
}
