/*
 * Registers IntegerCodec as fastjson's deserializer for int, Integer, long and Long. It does so by
 * reading the global ParserConfig's private deserializers map through reflection. hack must run
 * before parsing to affect it, and only the deserializer side is registered here. If the
 * reflection fails, the error is logged and reported through OpLog, and parsing keeps the
 * library's default handling.
 */
package com.up366.mobile.common.compat;

import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.ObjectSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.util.IdentityHashMap;
import com.alibaba.fastjson.util.TypeUtils;
import com.up366.common.log.Logger;
import com.up366.mobile.common.onlinelog.OpLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.math.BigDecimal;

public class FastJsonParserHacker {
    /**
     * Both the primitive TYPE and the boxed class are put in the map, since each is a separate
     * key.
     */
    public static void hack() {
        try {
            Field field = null;

            ParserConfig parserConfig = ParserConfig.global;
            field = parserConfig.getClass().getDeclaredField("deserializers");
            field.setAccessible(true);
            IdentityHashMap<Type, ObjectDeserializer> deserializers = (IdentityHashMap<Type, ObjectDeserializer>) field.get(parserConfig);
            deserializers.put(Integer.TYPE, IntegerCodec.instance);
            deserializers.put(Integer.class, IntegerCodec.instance);
            deserializers.put(Long.TYPE, IntegerCodec.instance);
            deserializers.put(Long.class, IntegerCodec.instance);
        } catch (Throwable e) {
            Logger.error("TAG - FastJsonParserHacker - hack - ", e);
            OpLog.report("error-hack-fastjson", Log.getStackTraceString(e));
        }
    }

    /**
     * Stateless codec shared through the single instance field; the private constructor prevents
     * others.
     */
    public static final class IntegerCodec implements ObjectSerializer, ObjectDeserializer {
        public static IntegerCodec instance = new IntegerCodec();

        private IntegerCodec() {
        }

        /**
         * Writes a Long with writeLong and any other Number as int, so wider types are narrowed by
         * intValue. With WriteNullNumberAsZero on, null becomes 0, and a suffix follows Byte (B),
         * Short (S) or an int-range Long whose field type is not Long (L).
         */
        public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType)
                throws IOException {
            SerializeWriter out = serializer.out;

            Number value = (Number) object;

            if (value == null) {
                if (out.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
                    out.write('0');
                } else {
                    out.writeNull();
                }
                return;
            }

            if (object instanceof Long) {
                out.writeLong(value.longValue());
            } else {
                out.writeInt(value.intValue());
            }
            if (out.isEnabled(SerializerFeature.WriteNullNumberAsZero)) {
                Class clazz = value.getClass();

                if (clazz == Byte.class) {
                    out.write('B');
                } else if (clazz == Short.class) {
                    out.write('S');
                } else if (clazz == Long.class) {
                    long longValue = value.longValue();
                    if (longValue <= Integer.MAX_VALUE && longValue >= Integer.MIN_VALUE && fieldType != Long.class) {
                        out.write('L');
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        public <T> T deserialze(DefaultJSONParser parser, Type clazz, Object fieldName) {
            final JSONLexer lexer = parser.lexer;
            final int token = lexer.token();
            Object value = null;
            if (token == JSONToken.NULL) {
                // The lexer is advanced past the value so the parser continues at the following
                // comma or closing token; a null literal yields null even for a primitive target.
                lexer.nextToken(JSONToken.COMMA);
                return null;
            } else if (token == JSONToken.LITERAL_INT) {
                if (clazz == Long.TYPE || clazz == Long.class) {
                    value = Long.valueOf(lexer.longValue());
                } else {
                    try {
                        value = Integer.valueOf(lexer.intValue());
                    } catch (NumberFormatException e) {
                        throw new JSONException("int value overflow, field : " + fieldName, e);
                    }
                }
                lexer.nextToken(JSONToken.COMMA);
            } else if (token == JSONToken.LITERAL_FLOAT) {
                BigDecimal decimalValue = lexer.decimalValue();
                lexer.nextToken(JSONToken.COMMA);

                // A float literal is truncated toward zero, e.g. 3.9 gives 3 and -3.9 gives -3.
                // BigDecimal.intValue keeps only low-order bits past the int range rather than
                // throwing.
                if (clazz == Long.TYPE || clazz == Long.class) {
                    value = Long.valueOf(decimalValue.longValue());
                } else {
                    value = Integer.valueOf(decimalValue.intValue());
                }
            } else {
                value = parser.parse();

                try {
                    // Converting through Double first lets fractional strings pass; longs beyond
                    // 2^53 are rounded by that step.
                    Double doubleValue = TypeUtils.castToDouble(value);
                    if (clazz == Long.TYPE || clazz == Long.class) {
                        value = TypeUtils.castToLong(doubleValue);
                    } else {
                        value = TypeUtils.castToInt(doubleValue);
                    }
                } catch (Exception e) {
                    // Any conversion failure is rethrown as a JSONException carrying the field
                    // name and the raw parsed value.
                    throw new JSONException("cast error, field : " + fieldName + ", value " + value, e);
                }
            }

            return (T) value;
        }
    }

}
