package app.network;

import OooOOO.o00Ooo;

import app.network.http.RetrofitBuilder;

/**
 * Retrofit factory for creating the
 * rest api service instances
 */
public class ApiFactory
{
    public static o00Ooo retrofit;

    /**
     * Creates a service instance for the
     * specified class
     */
    public static<T> T createService(Class<T> clazz) {

        // The first call fixes the base url and the 15 second value for every later service.
        if (retrofit == null) {
            retrofit = RetrofitBuilder.createRetrofit("http://www.baidu.com", 15);
        }

        return retrofit.OooO0O0(clazz);
    }
}
