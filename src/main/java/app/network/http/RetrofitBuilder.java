package app.network.http;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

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
    public static Retrofit createRetrofit(String url, int timeoutSeconds) {

        //Log the full request and response bodies only
        //when debug mode is enabled
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();


        // The debug flag is read once here. Toggling it afterwards does not change this client's
        // logging.
        loggingInterceptor.setLevel(MainThreadHelper.getInstance().isDebugEnabled() ?
                HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

        //Build the okhttp client with the logger and the
        //User-Agent interceptor
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(loggingInterceptor);
        httpClient.addInterceptor(new UserAgentInterceptor());
        httpClient.retryOnConnectionFailure(true);


        // With the 15 passed by ApiFactory, this call gets 15 seconds and the next two get 30
        // each.
        httpClient.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpClient.writeTimeout(timeoutSeconds * 2, TimeUnit.SECONDS);
        httpClient.readTimeout(timeoutSeconds * 2, TimeUnit.SECONDS);


        OkHttpClient client = httpClient.build();


        Retrofit.Builder builder =
                new Retrofit.Builder();
        builder.baseUrl(url);
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()));
        builder.addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create());
        builder.client(client);
        return builder.build();
    }
}
