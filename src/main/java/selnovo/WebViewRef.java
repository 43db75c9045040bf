package selnovo;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/*
 * WebViewRef uses a weak reference to keep from holding
 * the view in memory beyond its lifecycle.
 */
public class WebViewRef extends WeakReference<WebView> {
    /**
     * get() returns null once the web view is collected; check before use.
     */
    public WebViewRef(WebView referent) {
        super(referent);
    }
}
