package com.pribebex.watchface.http;

import android.os.Handler;
import android.os.Looper;

import com.welderex.wear.Observable;
import com.welderex.wear.ServerConfig;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instances of the dial market: the catalogue (DialService), the pay server
 * (PayService) and the send-to-watch server (XunService), all on the market's host
 * (ServerConfig.getDialMarketUrl()). Replies are read with Gson; callbacks come on the main thread;
 * a service method may return an Observable of its reply, which runs the call when subscribed.
 */
public class RetrofitManager {

    private static Retrofit instance;
    private static Retrofit payInstance;
    private static Retrofit xunInstance;

    public static synchronized Retrofit getInstance() {
        if (instance == null) {
            instance = build(ServerConfig.getInstance().getDialMarketUrl());
        }
        return instance;
    }

    public static synchronized Retrofit getPayInstance() {
        if (payInstance == null) {
            payInstance = build(ServerConfig.getInstance().getDialMarketUrl());
        }
        return payInstance;
    }

    public static synchronized Retrofit getXunInstance() {
        if (xunInstance == null) {
            xunInstance = build(ServerConfig.getInstance().getDialMarketUrl());
        }
        return xunInstance;
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }

    private static Retrofit build(String baseUrl) {
        Handler main = new Handler(Looper.getMainLooper());
        String builtBase = withSlash(baseUrl);
        // the market's host is read again for each request, so a changed setting takes effect at once
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String url = request.url().toString();
            String current = withSlash(ServerConfig.getInstance().getDialMarketUrl());
            if (url.startsWith(builtBase) && !current.equals(builtBase)) {
                request = request.newBuilder().url(current + url.substring(builtBase.length())).build();
            }
            return chain.proceed(request);
        }).build();
        return new Retrofit.Builder()
                .baseUrl(builtBase)
                .client(client)
                .callbackExecutor(main::post)
                .addCallAdapterFactory(new ObservableCallAdapterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /** Observable<T> return types: the call runs (asynchronously) on subscribe and gives its body. */
    private static final class ObservableCallAdapterFactory extends CallAdapter.Factory {
        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != Observable.class) {
                return null;
            }
            if (!(returnType instanceof ParameterizedType)) {
                throw new IllegalStateException("Observable return type must be parameterized as Observable<Foo>");
            }
            Type bodyType = getParameterUpperBound(0, (ParameterizedType) returnType);
            return new CallAdapter<Object, Observable<Object>>() {
                @Override
                public Type responseType() {
                    return bodyType;
                }

                @Override
                public Observable<Object> adapt(Call<Object> call) {
                    return Observable.create(emitter -> call.clone().enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> c, Response<Object> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                emitter.onNext(response.body());
                                emitter.onComplete();
                            } else {
                                emitter.onError(new IOException("HTTP " + response.code() + " " + response.message()));
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> c, Throwable t) {
                            emitter.onError(t);
                        }
                    }));
                }
            };
        }
    }
}
