package app.network.http;

import OooOO0O.o0O0O00;

import OooOOO.o00Ooo;
import OooOOO.o0Oo0oo.OooO00o.OooOO0O_2;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import app.mainthread.MainThreadHelper;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds the retrofit instance with its
 * okhttp client for the given base url
 */
public class RetrofitBuilder {

    /**
     * Every call builds a new client, so callers should keep the result, as ApiFactory does.
     */
    @NonNull
    public static o00Ooo createRetrofit(String url, int timeoutSeconds) {

        //Log the full request and response bodies only
        //when debug mode is enabled
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();


        // The debug flag is read once here. Toggling it afterwards does not change this client's
        // logging.
        loggingInterceptor.setLevel(MainThreadHelper.getInstance().isDebugEnabled() ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        //Build the okhttp client with the logger and the
        //User-Agent interceptor
        o0O0O00.OooO00o httpClient = new o0O0O00.OooO00o();

        httpClient.OooO00o(loggingInterceptor);
        httpClient.OooO00o(new UserAgentInterceptor());
        httpClient.Oooo0O0(true);


        // With the 15 passed by ApiFactory, this call gets 15 seconds and the next two get 30
        // each.
        httpClient.OooO0Oo(timeoutSeconds, TimeUnit.SECONDS);
        httpClient.Oooo0OO(timeoutSeconds * 2, TimeUnit.SECONDS);
        httpClient.Oooo0(timeoutSeconds * 2, TimeUnit.SECONDS);


        o0O0O00 client = httpClient.OooO0O0();


        o00Ooo.OooO0O0_2 builder =
                new o00Ooo.OooO0O0_2();
        builder.OooO0OO(url);
        builder.OooO00o(OooOO0O_2.OooO0Oo(OooO0oo.OooO0O0.OooO00o.OooOO0o.OooO0O0_2.OooO00o()));
        builder.OooO0O0(OooOOO.o0OO00O.OooO00o.OooO00o.OooO0o());
        builder.OooO0oO(client);
        return builder.OooO0o0();
    }
}
