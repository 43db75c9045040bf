package app.network;

import retrofit2.Retrofit;

import app.network.http.RetrofitBuilder;

/**
 * Retrofit factory for creating the
 * rest api service instances
 */
public class ApiFactory
{
    public static Retrofit retrofit;

    /**
     * Creates a service instance for the
     * specified class
     */
    public static<T> T createService(Class<T> clazz) {

        // The first call fixes the base url and the 15 second value for every later service.
        // The system property "api.base.url", when set, replaces the default base url (for
        // example to point the services at a local test server).
        if (retrofit == null) {
            retrofit = RetrofitBuilder.createRetrofit(System.getProperty("api.base.url", "http://www.baidu.com"), 15);
        }

        return retrofit.create(clazz);
    }
}
