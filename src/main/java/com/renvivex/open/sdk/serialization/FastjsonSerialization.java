/*
 * Converts objects to and from JSON bytes through the bundled fastjson JSONObject and JSONArray
 * classes. Text is encoded and decoded as UTF-8; if that charset name is rejected, each method
 * falls back to the platform default charset instead of failing.
 */
package com.renvivex.open.sdk.serialization;

import com.renvivex.open.sdk.fastjson.JSONArray;
import com.renvivex.open.sdk.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FastjsonSerialization implements Serialization {
    /**
     * Shared by all three methods so encoding and decoding use the same charset.
     */
    private static final String CHARSET = "UTF-8";

    @Override
    public byte[] serialize(Object object) {
        try {
            return JSONObject.toJSONString(object).getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            return JSONObject.toJSONString(object).getBytes();
        }
    }

    @Override
    public <T> List<T> deserializeArray(byte[] bytes, Class<T> clz) {
        String jsonString;
        try {
            jsonString = new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(bytes);
        }
        // The bytes must hold a JSON array; its elements are bound to clz.
        return JSONArray.parseArray(jsonString, clz);
    }

    @Override
    public <T> T deserialize(byte[] bytes, Class<T> clz) {
        String jsonString;
        try {
            jsonString = new String(bytes, CHARSET);
        } catch (UnsupportedEncodingException e) {
            jsonString = new String(bytes);
        }
        return JSONObject.parseObject(jsonString, clz);
    }
}
