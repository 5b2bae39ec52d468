/*
 * Converts the current JSON token into the number type the target asks for. Integer literals
 * become Double, Short, Byte, Integer or Long. Decimal literals become Double, Short, Byte or
 * BigDecimal. Other tokens are parsed as a general value and cast through TypeUtils. Each literal
 * branch moves the lexer past the number and expects a comma next.
 */
package com.renvivex.open.sdk.fastjson.parser.deserializer;

import com.renvivex.open.sdk.fastjson.JSONException;
import com.renvivex.open.sdk.fastjson.parser.DefaultJSONParser;
import com.renvivex.open.sdk.fastjson.parser.JSONLexer;
import com.renvivex.open.sdk.fastjson.parser.JSONToken;
import com.renvivex.open.sdk.fastjson.util.TypeUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;

public class NumberDeserializer implements ObjectDeserializer {

    /**
     * Shared instance; the class holds no state.
     */
    public final static NumberDeserializer instance = new NumberDeserializer();

    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
        final JSONLexer lexer = parser.lexer;
        if (lexer.token() == JSONToken.LITERAL_INT) {
            // Doubles are parsed from the literal's text instead of going through the long value.
            if (clazz == double.class || clazz == Double.class) {
                String val = lexer.numberString();
                lexer.nextToken(JSONToken.COMMA);
                return (T) Double.valueOf(Double.parseDouble(val));
            }

            // The value is read before nextToken, which moves the lexer past the number.
            long longValue = lexer.longValue();
            lexer.nextToken(JSONToken.COMMA);

            if (clazz == short.class || clazz == Short.class) {
                // Range-checked so that, e.g., 40000 for a short throws instead of wrapping to a
                // negative value.
                if (longValue <= Short.MAX_VALUE && longValue >= Short.MIN_VALUE) {
                    return (T) Short.valueOf((short) longValue);
                }
                throw new JSONException("short overflow : " + longValue);
            } else if (clazz == byte.class || clazz == Byte.class) {
                if (longValue <= Byte.MAX_VALUE && longValue >= Byte.MIN_VALUE) {
                    return (T) Byte.valueOf((byte) longValue);
                }
                throw new JSONException("short overflow : " + longValue);
            }

            // With no narrower target, the smaller type that fits is used: 5 gives Integer,
            // 3000000000 gives Long.
            if (longValue >= Integer.MIN_VALUE && longValue <= Integer.MAX_VALUE) {
                return (T) Integer.valueOf((int) longValue);
            }

            return (T) Long.valueOf(longValue);
        }

        if (lexer.token() == JSONToken.LITERAL_FLOAT) {
            if (clazz == double.class || clazz == Double.class) {
                String val = lexer.numberString();
                lexer.nextToken(JSONToken.COMMA);
                return (T) Double.valueOf(Double.parseDouble(val));
            }

            // Decimal literals are read exactly as a BigDecimal.
            BigDecimal decimalValue = lexer.decimalValue();
            lexer.nextToken(JSONToken.COMMA);

            if (clazz == short.class || clazz == Short.class) {
                if (decimalValue.compareTo(BigDecimal.valueOf(Short.MAX_VALUE)) <= 0
                        && decimalValue.compareTo(BigDecimal.valueOf(Short.MIN_VALUE)) >= 0) {
                    // shortValue drops the fraction, so 12.7 passes the range check and yields 12.
                    return (T) Short.valueOf(decimalValue.shortValue());
                }
                throw new JSONException("short overflow : " + decimalValue);
            } else if (clazz == byte.class || clazz == Byte.class) {
                if (decimalValue.compareTo(BigDecimal.valueOf(Byte.MAX_VALUE)) <= 0
                        && decimalValue.compareTo(BigDecimal.valueOf(Byte.MIN_VALUE)) >= 0) {
                    return (T) Byte.valueOf(decimalValue.byteValue());
                }
                throw new JSONException("byte overflow : " + decimalValue);
            }

            // Any target other than double, short or byte receives the BigDecimal unchanged.
            return (T) decimalValue;
        }

        // Tokens that are neither an integer nor a decimal literal are parsed as a general value
        // first; null passes straight through.
        Object value = parser.parse();

        if (value == null) {
            return null;
        }

        if (clazz == double.class || clazz == Double.class) {
            return (T) TypeUtils.castToDouble(value);
        } else if (clazz == short.class || clazz == Short.class) {
            return (T) TypeUtils.castToShort(value);
        } else if (clazz == byte.class || clazz == Byte.class) {
            return (T) TypeUtils.castToByte(value);
        }

        // Targets other than double, short or byte receive the value converted to BigDecimal.
        return (T) TypeUtils.castToBigDecimal(value);
    }

    /**
     * Tells the parser that an integer literal is the expected first token.
     */
    public int getFastMatchToken() {
        return JSONToken.LITERAL_INT;
    }

}
