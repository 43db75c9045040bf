/*
 * Sends asynchronous OkHttp requests. Each call copies the given headers into a request and builds
 * a fresh client, which carries a logging interceptor whose level follows the MainThreadHelper
 * debug flag at call time, plus the User-Agent interceptor and fixed 30 second timeouts. The call
 * is then enqueued, so its result arrives on the callback. get and post differ only in the HTTP
 * method and in post's JSON body.
 */
package app.network.http;

import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.mainthread.MainThreadHelper;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Simple okhttp helpers for asynchronous GET
 * and JSON POST requests
 */
public class HttpUtils {
    /**
     * Used for every POST body, so the content string is sent as UTF-8 JSON.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    public static void get(String url, Map<String, String> header, Callback callback) {
        Request.Builder builder = new Request.Builder();
        // The header map must not be null; an empty map sends the request with no extra headers.
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.url(url);
        builder.get();
        Request request = builder.build();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();


        // The flag is read on each call, so changing debug mode affects only later requests; BODY
        // logs full request and response bodies.
        loggingInterceptor.setLevel(MainThreadHelper.getInstance().isDebugEnabled() ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(loggingInterceptor);
        // Added after the logger, so the logger sees the request before its User-Agent is
        // replaced.
        httpClient.addInterceptor(new UserAgentInterceptor());

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);

        // Each call builds its own client; enqueue runs the request on OkHttp's dispatcher threads
        // and invokes the callback there, not on the main thread.
        OkHttpClient client = httpClient.build();
        client.newCall(request).enqueue(callback);
    }

    public static void post(String url, String content, Map<String, String> header, Callback callback) {
        // The content is sent unchanged; nothing checks that it is valid JSON.
        RequestBody body = RequestBody.create(jsonMediaType, content);
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        builder.url(url);
        builder.post(body);
        Request request = builder.build();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();


        loggingInterceptor.setLevel(MainThreadHelper.getInstance().isDebugEnabled() ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(loggingInterceptor);
        httpClient.addInterceptor(new UserAgentInterceptor());

        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        httpClient.retryOnConnectionFailure(true);

        OkHttpClient client = httpClient.build();
        client.newCall(request).enqueue(callback);
    }
}
