package app.network.http;

import OooOO0O.OooOO0O_2;
import OooOO0O.o000000;
import OooOO0O.o000OOo;
import OooOO0O.o0O0O00;
import OooOO0O.o0OO00O;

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
     * Every POST body is labelled as UTF-8 JSON, whatever the content string holds.
     */
    public static final o0OO00O jsonMediaType = o0OO00O.OooO0o0("application/json; charset=utf-8");

    /**
     * header must not be null because it is iterated unchecked. An empty map adds no headers. A
     * new client is built for each call, and nothing is kept for the next one.
     */
    public static void get(String url, Map<String, String> header, OooOO0O_2 callback) {
        o000OOo.OooO00o builder = new o000OOo.OooO00o();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.OooO00o(entry.getKey(), entry.getValue());
        }
        builder.OooOO0O(url);
        builder.OooO0Oo();
        o000OOo request = builder.OooO0O0();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();


        // The flag is read on each call, so a debug toggle applies from the next request.
        loggingInterceptor.setLevel(MainThreadHelper.getInstance().isDebugEnabled() ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


        o0O0O00.OooO00o httpClient = new o0O0O00.OooO00o();

        httpClient.OooO00o(loggingInterceptor);
        httpClient.OooO00o(new UserAgentInterceptor());

        // All three values here are a fixed 30 seconds. In RetrofitBuilder, two of them are twice
        // the given timeout.
        httpClient.OooO0Oo(30, TimeUnit.SECONDS);
        httpClient.Oooo0(30, TimeUnit.SECONDS);
        httpClient.Oooo0OO(30, TimeUnit.SECONDS);
        httpClient.Oooo0O0(true);

        o0O0O00 client = httpClient.OooO0O0();
        client.OooO00o(request).OooOo00(callback);
    }

    /**
     * content is sent as given, so it must already be JSON text. header must not be null.
     */
    public static void post(String url, String content, Map<String, String> header, OooOO0O_2 callback) {
        o000000 body = o000000.OooO0Oo(jsonMediaType, content);
        o000OOo.OooO00o builder = new o000OOo.OooO00o();
        for (Map.Entry<String, String> entry : header.entrySet()) {
            builder.OooO00o(entry.getKey(), entry.getValue());
        }
        builder.OooOO0O(url);
        builder.OooO0oo(body);
        o000OOo request = builder.OooO0O0();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();


        loggingInterceptor.setLevel(MainThreadHelper.getInstance().isDebugEnabled() ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);


        // This client setup repeats the one in get(). Interceptor or timeout changes must be made
        // in both places.
        o0O0O00.OooO00o httpClient = new o0O0O00.OooO00o();

        httpClient.OooO00o(loggingInterceptor);
        httpClient.OooO00o(new UserAgentInterceptor());

        httpClient.OooO0Oo(30, TimeUnit.SECONDS);
        httpClient.Oooo0(30, TimeUnit.SECONDS);
        httpClient.Oooo0OO(30, TimeUnit.SECONDS);
        httpClient.Oooo0O0(true);

        o0O0O00 client = httpClient.OooO0O0();
        client.OooO00o(request).OooOo00(callback);
    }
}
