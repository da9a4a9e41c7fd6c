/*
 * Builds Retrofit ApiService instances that parse JSON with Gson and return RxJava results. getApi
 * hands out one shared instance, made on its first call. getDownloadApi builds a new client and
 * service on each call, so progress goes only to the listener given to that call.
 */
package com.gallavia.base.net;

import com.gallavia.base.net.download.DownloadProgressListener;
import com.gallavia.base.net.download.DownloadResponseBody;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the ApiService. Every ApiService method takes its full URL through @Url, so the base URL
 * below is only what Retrofit requires.
 */
public class NetClient {

    private static final String BASE_URL = "http://api.vendor.example/api/";

    private static ApiService api;

    /**
     * It is synchronized so that two threads making the first call at once cannot both see null
     * and build two clients.
     */
    public static synchronized ApiService getApi() {
        if (api == null) {
            api = create(newClientBuilder().build());
        }
        return api;
    }

    /**
     * The same API on a client whose response bodies report the bytes read to the listener.
     */
    public static ApiService getDownloadApi(final DownloadProgressListener listener) {
        OkHttpClient client = newClientBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new DownloadResponseBody(response.body(), listener))
                                .build();
                    }
                })
                .build();
        return create(client);
    }

    /**
     * The timeouts are 15 s to connect and 30 s per read or write. The read timeout applies
     * between reads, so a long download can take longer than that in total.
     */
    private static OkHttpClient.Builder newClientBuilder() {
        return new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    private static ApiService create(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
