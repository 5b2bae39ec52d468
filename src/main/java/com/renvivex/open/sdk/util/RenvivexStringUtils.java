/*
 * Null-tolerant string checks and a joiner used by the signing code.
 */
package com.renvivex.open.sdk.util;

import java.util.Set;

/**
 * 字符串工具
 *
 */
public abstract class RenvivexStringUtils {

    /**
     * @return null 或 "" 时为 true
     */
    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * @return null 或只含空白字符时为 true
     */
    public static boolean isEmptyEvenWhiteSpace(String value) {
        // trim only strips characters up to U+0020, so a string of ideographic spaces (U+3000)
        // does not count as empty.
        return value == null || value.trim().isEmpty();
    }

    /**
     * 以分隔符拼接集合中的字符串
     */
    public static String setJoin(Set<String> values, String separator) {
        // Output follows the set's iteration order, so {"a","b"} joined with "," gives "a,b". An
        // empty set gives "", and a null element appears as the text "null".
        StringBuilder joined = new StringBuilder();
        for (String value : values) {
            if (joined.length() != 0) {
                joined.append(separator);
            }
            joined.append(value);
        }
        return joined.toString();
    }
}
