/*
 * Pins SignUtils output to fixed digests, so any change in key sorting, pair filtering,
 * concatenation or hex case makes these tests fail.
 */
package com.renvivex.open.sdk.util;

import static org.junit.Assert.assertEquals;

import com.renvivex.open.sdk.Constants;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SignUtilsTest {

    /** Expected values were worked out with md5sum, openssl dgst and base64 on "a1b2". */
    @Test
    public void signsSortedNonEmptyEntries() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("empty", "");
        params.put("none", null);
        // Only a=1 and b=2 survive: the empty value, the null value and the empty key are dropped,
        // and sorting puts "a" first.
        params.put("", "no key");
        // MD5 mode hashes "serpegi0w9imhesf", while HMAC mode uses "secret" as the key over
        // "a1b2".
        assertEquals("EF167E92ADF3BE61F2192007397AB205", SignUtils.signRequest(params, "secret", Constants.SIGN_METHOD_MD5));
        assertEquals("41599DE151B001900FDD6B4C70784891", SignUtils.signRequest(params, "secret", Constants.SIGN_METHOD_HMAC));
    }

    @Test
    public void contentMd5IsBase64OfDigest() {
        // The 16 digest bytes give 24 Base64 characters, the last two of them padding.
        assertEquals("u2y1xo30ZSlByvZSo2by2A==", SignUtils.getContentMD5("{\"a\":1}".getBytes(StandardCharsets.UTF_8)));
    }
}
