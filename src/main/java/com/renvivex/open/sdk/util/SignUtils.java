/*
 * Computes the two digests a signed call needs: the Base64 MD5 of the body, which is sent for a
 * content check, and a signature over the request's parameters. signRequest sorts the parameters,
 * drops pairs with an empty key or value, concatenates the rest without separators and turns the
 * digest into 32 uppercase hex digits.
 */
package com.renvivex.open.sdk.util;

import com.renvivex.open.sdk.Constants;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名工具
 *
 */
public abstract class SignUtils {

    /**
     * @param body 请求体
     * @return 请求体 MD5 摘要的 Base64
     */
    public static String getContentMD5(byte[] body) {
        try {
            // MD5 always yields 16 bytes, so this text is always 24 characters long and ends in
            // "==".
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 按 key 排序，拼接 key 与 value 均非空的项后签名
     *
     * @param params   待签名参数
     * @param secret   应用密钥
     * @param signType {@link Constants#SIGN_METHOD_HMAC} 为 HmacMD5，否则为 MD5(secret + 参数 + secret)
     * @return 大写十六进制签名
     * @throws IOException 签名失败
     */
    public static String signRequest(Map<String, String> params, String secret, String signType) throws IOException {
        StringBuilder text = new StringBuilder();
        // Copying into a TreeMap sorts keys in case-sensitive natural order, so "B" comes before
        // "a". The signer and the checker get the same text only because both sort this way. A
        // null key throws here.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!RenvivexStringUtils.isEmpty(entry.getKey()) && !RenvivexStringUtils.isEmpty(entry.getValue())) {
                // No separator is added, so {b=2, a=1} becomes the text a1b2.
                text.append(entry.getKey()).append(entry.getValue());
            }
        }
        byte[] digest;
        try {
            if (Constants.SIGN_METHOD_HMAC.equals(signType)) {
                Mac mac = Mac.getInstance("HmacMD5");
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
                digest = mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                digest = MessageDigest.getInstance("MD5")
                        .digest((secret + text + secret).getBytes(StandardCharsets.UTF_8));
            }
        } catch (GeneralSecurityException e) {
            // Algorithm errors are turned into IOException, the one checked exception callers
            // already handle.
            throw new IOException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02X on a byte prints its unsigned value, so -1 becomes FF, and the 16 digest bytes
            // always give exactly 32 characters.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
