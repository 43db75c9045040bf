/*
 * Replaces the User-Agent of outgoing requests whose host contains either decrypted filter string,
 * then passes the request on down the chain.
 */
package app.network.http;

import okhttp3.Response;
import okhttp3.Request;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;

import java.io.IOException;

import app.util.crypto.AesUtil;

public class UserAgentInterceptor implements Interceptor {

    /**
     * Both strings are decrypted on every request; a decryption failure is caught and printed, and
     * the request proceeds unchanged.
     */
    public String hostFilterA = "8tBGwdY8u2swbVFK41ixpl9q61e7rPYP9WmyXNN1ICU=";
    public String hostFilterB = "TeL5PEdgbC61uiyYq7gw5w==";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();
        HttpUrl url = chain.request().url();


        try {

            //Replace the User-Agent for requests to the filtered hosts
            if (url.host().toString().contains(AesUtil.decrypt(hostFilterA)) ||
                    url.host().toString().contains(AesUtil.decrypt(hostFilterB))) {

                // Removing first leaves exactly one User-Agent, since addHeader appends rather
                // than replaces.
                requestBuilder.removeHeader("User-Agent");
                requestBuilder.addHeader("User-Agent", "android-hub-201");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return chain.proceed(requestBuilder.build());
    }
}
