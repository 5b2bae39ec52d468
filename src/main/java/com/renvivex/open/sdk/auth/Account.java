/*
 * Credentials a client signs with: the app id, the secret used as the signing key, and the digest
 * method SignUtils.signRequest should apply.
 */
package com.renvivex.open.sdk.auth;

/**
 * 应用账号，用于请求签名
 *
 */
public class Account {

    private final String appId;

    private final String appSecret;

    /**
     * 签名方式 {@link com.renvivex.open.sdk.Constants#SIGN_METHOD_HMAC} 或
     * {@link com.renvivex.open.sdk.Constants#SIGN_METHOD_MD5}
     */
    private final String signType;

    public Account(String appId, String appSecret, String signType) {
        this.appId = appId;
        this.appSecret = appSecret;
        // signType isn't checked here. SignUtils uses HmacMD5 only when it equals
        // SIGN_METHOD_HMAC, and plain MD5 for any other value, null included.
        this.signType = signType;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getSignType() {
        return signType;
    }
}
