package app.network.http;

import OooOO0O.o000000O;
import OooOO0O.o000OOo;
import OooOO0O.o0OOO0o;
import OooOO0O.o0Oo0oo;

import java.io.IOException;

import app.util.crypto.AesUtil;

public class UserAgentInterceptor implements o0Oo0oo {

    /**
     * These are stored encrypted and decrypted again on every request that passes through.
     */
    public String hostFilterA = "8tBGwdY8u2swbVFK41ixpl9q61e7rPYP9WmyXNN1ICU=";
    public String hostFilterB = "TeL5PEdgbC61uiyYq7gw5w==";

    @Override
    public o000000O intercept(o0Oo0oo.OooO00o chain) throws IOException {
        o000OOo.OooO00o requestBuilder = chain.request().OooO0oo();
        o0OOO0o url = chain.request().OooOO0();


        // If decryption fails, the error is only printed, and the request goes on with its
        // original User-Agent.
        try {

            //Replace the User-Agent for requests to the filtered hosts
            if (url.OooOo0().toString().contains(AesUtil.decrypt(hostFilterA)) ||
                    url.OooOo0().toString().contains(AesUtil.decrypt(hostFilterB))) {

                requestBuilder.OooO("User-Agent");
                requestBuilder.OooO00o("User-Agent", "android-hub-201");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The request is always forwarded, whether or not its host matched.
        return chain.OooO00o(requestBuilder.OooO0O0());
    }
}
