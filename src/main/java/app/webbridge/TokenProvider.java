/*
 * Hands the signer's key to JavaScript once through getTokenForMessaging; every later call gets an
 * empty string.
 */
package app.webbridge;

import android.webkit.JavascriptInterface;

public class TokenProvider {

    public boolean tokenIssued = false;
    public Signer signer;

    public TokenProvider(Signer signer) {
        this.signer = signer;
    }

    @JavascriptInterface
    public String getTokenForMessaging() {
        if (tokenIssued) {
            return "";
        }

        tokenIssued = true;
        return signer.getKey();

    }

}
