package com.torvotix.android.NetworkAdditions;

import android.content.Context;

import com.torvotix.android.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services from static builders that are shared and reconfigured on every call.
 */
public class ServiceGenerator {
    public static final String API_BASE_URL = "https://fcm.googleapis.com/";
    private static OkHttpClient.Builder httpClient;
    private static Retrofit.Builder builder;

    private static HttpLoggingInterceptor logging;


    /**
     * The interceptor reads server_key from context on each request, so context must stay usable
     * for as long as the service is used.
     */
    public static <S> S createService(Class<S> restService, final Context context) {
        if (logging == null)
            logging = new HttpLoggingInterceptor();
        if (httpClient == null)
            httpClient = new OkHttpClient.Builder();
        if (builder == null)
            builder = new Retrofit.Builder();

        // Request line only, so the Authorization header is not written to the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // A fresh builder on each call keeps interceptors from piling up across calls.
        httpClient = new OkHttpClient.Builder();
        // Adds the JSON content type and the server key to every request
        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request().newBuilder()
                        .addHeader("Content-Type", "application/json")
                        .addHeader("Authorization", "key=" + context.getString(R.string.server_key))
                        .build();
                return chain.proceed(request);
            }
        }).build();


        // Logging is added after the header interceptor, so it sees the request with the added
        // headers.
        OkHttpClient client = httpClient.addInterceptor(logging).build();
        // The setting shop.api.url points the shop services at another server.
        builder.client(client).baseUrl(System.getProperty("shop.api.url", API_BASE_URL));
        Retrofit retrofit = builder.addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(restService);
    }


    public static <S> S createServiceForOTP(Class<S> restService) {
        if (logging == null)
            logging = new HttpLoggingInterceptor();
        if (httpClient == null)
            httpClient = new OkHttpClient.Builder();
        if (builder == null)
            builder = new Retrofit.Builder();

        // Shared with the FCM client, so the same level keeps its headers out of the log
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // A fresh builder here leaves out the FCM interceptor, so OTP requests carry no
        // Authorization header.
        httpClient = new OkHttpClient.Builder();


        OkHttpClient client = httpClient.addInterceptor(logging).build();
        // This overwrites the client and base URL on the shared builder that createService also
        // uses. The setting sms.api.url points it at another gateway.
        builder.client(client).baseUrl(System.getProperty("sms.api.url", "https://control.msg91.com/"));
        Retrofit retrofit = builder.addConverterFactory(GsonConverterFactory.create()).build();
        return retrofit.create(restService);
    }


}
