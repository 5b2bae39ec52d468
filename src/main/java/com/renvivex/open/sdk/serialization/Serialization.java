/*
 * Contract for converting objects to bytes and back, singly or as a typed list.
 */
package com.renvivex.open.sdk.serialization;

import java.util.List;

public interface Serialization {
    byte[] serialize(Object object);

    <T> T deserialize(byte[] bytes, Class<T> clz);

    <T> List<T> deserializeArray(byte[] bytes, Class<T> clz);
}
