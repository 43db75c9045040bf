/*
 * Publisher for HTML sessions: it turns on JavaScript in the given WebView when it is off, then
 * passes that WebView to the inherited OooO0OO.
 */
package publisher;

import android.annotation.SuppressLint;
import android.webkit.WebView;

import com.iab.omid.library.smaato.publisher.AdSessionStatePublisher;

public class HtmlSessionPublisher extends AdSessionStatePublisher {

    @SuppressLint("SetJavaScriptEnabled")
    public HtmlSessionPublisher(WebView webView) {
        if (webView != null && !webView.getSettings().getJavaScriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }

        this.OooO0OO(webView);
    }
}
