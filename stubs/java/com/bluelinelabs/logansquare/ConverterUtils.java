/*
 * Stand-in for ConverterUtils of the LoganSquare Retrofit converter add-on (not served here; it is
 * not part of logansquare 1.3.7), written for this build from the app's converter classes. It sits
 * in LoganSquare's package to reach ParameterizedType.ConcreteParameterizedType.
 */
package com.bluelinelabs.logansquare;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public final class ConverterUtils {

    private ConverterUtils() {
    }

    /**
     * Whether LoganSquare can parse the type the way LoganSquareResponseBodyConverter reads it: a
     * class with a mapper, a List or a String-keyed Map of such classes, or another parameterized
     * type LoganSquare has a mapper for.
     */
    public static boolean isSupported(Type type) {
        if (type instanceof Class) {
            return LoganSquare.supports((Class<?>) type);
        }
        if (type instanceof java.lang.reflect.ParameterizedType) {
            java.lang.reflect.ParameterizedType parameterized = (java.lang.reflect.ParameterizedType) type;
            Type rawType = parameterized.getRawType();
            Type[] arguments = parameterized.getActualTypeArguments();
            if (rawType == List.class) {
                return arguments[0] instanceof Class && LoganSquare.supports((Class<?>) arguments[0]);
            }
            if (rawType == Map.class) {
                return arguments[0] == String.class && arguments[1] instanceof Class
                        && LoganSquare.supports((Class<?>) arguments[1]);
            }
            return LoganSquare.supports(parameterizedTypeOf(type));
        }
        return false;
    }

    public static <T> ParameterizedType<T> parameterizedTypeOf(Type type) {
        return new ParameterizedType.ConcreteParameterizedType<>(type);
    }
}
