/*
 * Retrofit converter factory that builds a converter for any request or response type from one
 * shared Gson instance and that type's TypeAdapter. Request converters get both fieldPrefix and
 * fieldSuffix, while response converters get only fieldPrefix.
 */
package com.welderex.wear;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class CustomGsonConverterFactory extends Converter.Factory {
    private final String fieldPrefix;
    private final String fieldSuffix;
    private final Gson gson;

    public static CustomGsonConverterFactory create(Gson gson, String fieldPrefix, String fieldSuffix) {
        return new CustomGsonConverterFactory(gson, fieldPrefix, fieldSuffix);
    }

    // Note: the two strings are passed to create() in swapped order.
    public static CustomGsonConverterFactory createWithNewGson(String fieldSuffix, String fieldPrefix) {
        return create(new Gson(), fieldPrefix, fieldSuffix);
    }

    /**
     * Prefix and suffix are stored unchecked and may be null; only a null Gson is rejected, with a
     * NullPointerException.
     */
    public CustomGsonConverterFactory(Gson gson, String fieldPrefix, String fieldSuffix) {
        this.fieldPrefix = fieldPrefix;
        this.fieldSuffix = fieldSuffix;
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit retrofit) {
        // The adapter is looked up on each call for the full generic type; both annotation arrays
        // are ignored.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonRequestConverter(gson, adapter, fieldPrefix, fieldSuffix);
    }

    @Override
    public Converter responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseConverter(gson, adapter, fieldPrefix);
    }
}
