/*
 * Builds one shared Retrofit instance over an OkHttp client with Gson conversion and RxJava call
 * adaptation, and hands out service implementations through createService. An interceptor rewrites
 * each outgoing request's scheme, host and port when the sx.server property is set. getInstance
 * creates the singleton lazily on first call.
 */
package com.galtenix.sx.http;


import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Desc:网络请求入口（Retrofit单例）
 * <p>
 * When the system property sx.server is set (e.g. http://127.0.0.1:40123), every request goes to
 * that scheme, host and port, keeping its path and query.
 */
public class HttpMethods {

    private static final String BASE_URL = "http://m.sample-lottery.example/";

    private static HttpMethods instance;

    private final Retrofit retrofit;

    private HttpMethods() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // The property is read on every request, so changing it affects later
                        // requests without rebuilding the client.
                        String server = System.getProperty("sx.server");
                        if (server != null) {
                            // OkHttp's HttpUrl.get throws IllegalArgumentException for a value it
                            // cannot parse, so a malformed property fails the request.
                            HttpUrl target = HttpUrl.get(server);
                            HttpUrl url = request.url().newBuilder()
                                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    }
                })
                .build();
        // Gson parses response bodies into the model classes and the RxJava adapter lets service
        // methods return Observable, which DefaultTransformer and ApiSubscriber then handle.
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized HttpMethods getInstance() {
        if (instance == null) {
            instance = new HttpMethods();
        }
        return instance;
    }

    /**
     * Each call asks Retrofit for an implementation of the given interface that uses the shared
     * client and base URL.
     */
    public <T> T createService(Class<T> service) {
        return retrofit.create(service);
    }
}
