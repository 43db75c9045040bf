/*
 * Publisher for native sessions, which owns a WebView it creates itself. OooO00o runs the parent
 * version, then builds the WebView with JavaScript on, passes it to OooO0OO, runs the script
 * content and injects each verification script by URL. OooOO0o runs the parent version, schedules
 * the WebView's destruction and drops the field.
 */
package publisher;

import adsession2.VerificationScriptResource;
import bridge.ContextHolder;
import bridge.WebViewJsBridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.WebView;

import com.iab.omid.library.smaato.publisher.AdSessionStatePublisher;

import java.util.List;

public class NativeSessionPublisher extends AdSessionStatePublisher {

    public WebView webView;
    public final String cylaLixScript;
    public List<VerificationScriptResource> verificationScripts;

    public NativeSessionPublisher(List<VerificationScriptResource> verificationScripts, String cylaLixScript) {
        this.verificationScripts = verificationScripts;
        this.cylaLixScript = cylaLixScript;
    }

    @Override
    public void OooO00o() {
        super.OooO00o();
        setupWebView();
    }

    @Override
    public void OooOO0o() {
        super.OooOO0o();

        // The WebView is destroyed two seconds after the session ends
        new Handler().postDelayed(new Runnable() {
            // This initializer runs when the Runnable is created, before webView is set to null
            // below, so the delayed task still holds the view.
            public WebView view = webViewOf(NativeSessionPublisher.this);
            @Override
            public void run() {
                view.destroy();
            }
        }, 2000);

        webView = null;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView() {
        webView = new WebView(ContextHolder.getInstance().getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        OooO0OO(webView);
        WebViewJsBridge.getInstance().executeJavascript(webView, cylaLixScript);
        // Scripts are injected in list order after the script content has run; an empty list
        // injects none.
        for (VerificationScriptResource script:verificationScripts) {
            String url = script.getResourceUrl().toExternalForm();
            WebViewJsBridge.getInstance().injectScript(webView, url);
        }
    }

    public static WebView webViewOf(NativeSessionPublisher publisher) {
        return publisher.webView;
    }
}
