package com.welderex.wear;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter factory; requests receive both prefix and suffix, responses only the prefix.
 */
public class CustomGsonConverterFactory extends Converter.Factory {
    private final String fieldPrefix;
    private final String fieldSuffix;
    private final Gson gson;

    /**
     * The first string becomes fieldPrefix, the second fieldSuffix.
     */
    public static CustomGsonConverterFactory create(Gson gson, String str, String str2) {
        return new CustomGsonConverterFactory(gson, str, str2);
    }

    // Note: the two strings are passed to create() in swapped order.
    public static CustomGsonConverterFactory createWithNewGson(String str, String str2) {
        return create(new Gson(), str2, str);
    }

    public CustomGsonConverterFactory(Gson gson, String str, String str2) {
        this.fieldPrefix = str;
        this.fieldSuffix = str2;
        // Only gson is checked; a null prefix or suffix is stored as given.
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    @Override
    public Converter requestBodyConverter(Type type, Annotation[] annotationArr, Annotation[] annotationArr2, Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonRequestConverter(gson, adapter, fieldPrefix, fieldSuffix);
    }

    @Override
    public Converter responseBodyConverter(Type type, Annotation[] annotationArr, Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new CustomGsonResponseConverter(gson, adapter, fieldPrefix);
    }
}
