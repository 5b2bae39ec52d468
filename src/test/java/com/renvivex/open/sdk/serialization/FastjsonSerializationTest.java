/*
 * Checks the JSON serialization used for request bodies in three ways. A bean round trip checks
 * key order and non-ASCII text, an array is parsed into a typed list, and numbers read as Short or
 * Byte are range-checked.
 */
package com.renvivex.open.sdk.serialization;

import static org.junit.Assert.assertEquals;

import com.renvivex.open.sdk.fastjson.JSONException;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class FastjsonSerializationTest {

    /** Public, so fastjson generates its (de)serializer through the project's MethodVisitor. */
    public static class Bean {
        public String name;
        public int count;
    }

    /**
     * JUnit 4 builds a new test instance for each test method, so each test gets its own
     * serializer.
     */
    private final Serialization serialization = new FastjsonSerialization();

    @Test
    public void roundTripsBeansAndArrays() {
        Bean bean = new Bean();
        bean.name = "班级";
        bean.count = 3;
        byte[] bytes = serialization.serialize(bean);
        assertEquals("{\"count\":3,\"name\":\"班级\"}", new String(bytes, StandardCharsets.UTF_8));
        Bean back = serialization.deserialize(bytes, Bean.class);
        assertEquals("班级", back.name);
        assertEquals(3, back.count);

        // Elements are parsed into Bean objects in array order, so index 1 holds count 2.
        List<Bean> list = serialization.deserializeArray("[{\"count\":1},{\"count\":2}]".getBytes(StandardCharsets.UTF_8), Bean.class);
        assertEquals(2, list.size());
        assertEquals(2, list.get(1).count);
    }

    @Test
    public void numbersFollowTheTargetType() {
        assertEquals(Short.valueOf((short) 12), serialization.deserialize("12".getBytes(StandardCharsets.UTF_8), Short.class));
        try {
            // 70000 exceeds Short.MAX_VALUE, 32767, so reading it throws instead of wrapping
            // around to 4464.
            serialization.deserialize("70000".getBytes(StandardCharsets.UTF_8), Short.class);
            throw new AssertionError("no overflow");
        } catch (JSONException e) {
            assertEquals("short overflow : 70000", e.getMessage());
        }
        try {
            // 300.5 is both fractional and above Byte.MAX_VALUE, 127, and the message quotes the
            // input text unchanged.
            serialization.deserialize("300.5".getBytes(StandardCharsets.UTF_8), Byte.class);
            throw new AssertionError("no overflow");
        } catch (JSONException e) {
            assertEquals("byte overflow : 300.5", e.getMessage());
        }
    }
}
