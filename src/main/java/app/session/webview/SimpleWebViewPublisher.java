/*
 * Wraps an existing WebView: turns its JavaScript on when it is off, then passes the view to the
 * inherited OooO0OO. A null WebView skips the settings but is still passed on.
 */
package app.session.webview;

import android.annotation.SuppressLint;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.iab.omid.library.adcolony.publisher.AdSessionStatePublisher;

public class SimpleWebViewPublisher extends AdSessionStatePublisher {

    @SuppressLint("SetJavaScriptEnabled")
    public SimpleWebViewPublisher(WebView webView) {

        if (webView != null) {
            WebSettings settings = webView.getSettings();
            if (!settings.getJavaScriptEnabled()) {
                settings.setJavaScriptEnabled(true);
            }
        }
        OooO0OO(webView);
    }
}
