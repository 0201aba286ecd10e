/*
 * Lets Retrofit parse response bodies with LoganSquare whenever ConverterUtils reports the target
 * type as supported. Request bodies are always declined with null, so Retrofit passes them on to
 * any later-registered factory.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.logansquare;

import com.bluelinelabs.logansquare.ConverterUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A Retrofit converter factory which uses a LoganSquare converter.
 */
public class CustomLoganSquareConverterFactory extends Converter.Factory {

    /**
     * This is the sole way to get an instance, since the constructor is private.
     */
    public static CustomLoganSquareConverterFactory create() {
        return new CustomLoganSquareConverterFactory();
    }

    private CustomLoganSquareConverterFactory() {
        // Private constructor
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        // Null here means this factory declines the type, and Retrofit then tries the next
        // registered factory.
        if (ConverterUtils.isSupported(type)) {
            return new LoganSquareResponseBodyConverter(type);
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        return null;
    }
}
