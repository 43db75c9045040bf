/*
 * Wraps a WebView that the caller already owns: the constructor turns JavaScript on if it is off,
 * then passes the view, which may be null, to the superclass's OooO0OO.
 */
package app.omid.html;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.iab.omid.library.ironsrc.publisher.AdSessionStatePublisher;

public class WebViewSessionPublisher extends AdSessionStatePublisher {

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewSessionPublisher(final WebView webView) {

        if (webView != null && !webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        OooO0OO(webView);
    }

}
