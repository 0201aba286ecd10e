/*
 * Turns a Retrofit ResponseBody into an object by streaming its bytes into LoganSquare, picking
 * the parse call from the declared return type, and closes the body whether parsing returns or
 * throws.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.logansquare;

import com.bluelinelabs.logansquare.ConverterUtils;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class LoganSquareResponseBodyConverter implements Converter<ResponseBody, Object> {
    private final Type type;

    LoganSquareResponseBodyConverter(Type type) {
        this.type = type;
    }

    @Override
    public Object convert(ResponseBody value) throws IOException {
        try {
            InputStream is = value.byteStream();
            if (type instanceof Class<?>) {
                return LoganSquare.parse(is, (Class) type);
            } else if (type instanceof ParameterizedType) {
                ParameterizedType pt = (ParameterizedType) type;
                Type[] innerClasses =  pt.getActualTypeArguments();
                Type T = innerClasses[0];
                Type rawType = pt.getRawType();
                // For Map<K, V> only V goes to parseMap, e.g. Map<String, ApiPost> parses with
                // ApiPost.class; List<T> passes T to parseList in the same way.
                if (rawType == Map.class) {
                    Type V = innerClasses[1];
                    return LoganSquare.parseMap(is, (Class) V);
                } else if (rawType == List.class) {
                    return LoganSquare.parseList(is, (Class) T);
                } else {
                    // Other generic types go to LoganSquare as a ParameterizedType built by
                    // ConverterUtils.
                    return LoganSquare.parse(is, ConverterUtils.parameterizedTypeOf(type));
                }
            } else {
                // A type that is neither a Class nor a ParameterizedType, such as a type variable,
                // yields null.
                return null;
            }
        } finally {
            value.close();
        }
    }
}
