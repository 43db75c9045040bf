package adsession2;

import app.cylalix.util.Validator;

import android.webkit.WebView;

import com.iab.omid.library.smaato.adsession.AdSessionContextType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Describes where a session's ad runs. An HTML context holds a WebView, and a native context holds
 * the OM SDK script and the verification scripts.
 */
public final class AdSessionContext {

    public final Partner partner;
    // Only filled for native contexts
    public final List<VerificationScriptResource> verificationScripts = new ArrayList<>();
    public final WebView webView;
    public final AdSessionContextType contextType;
    public final String customReferenceData;


    public final String cylaLixScript;


    /**
     * The type depends only on verificationScripts. A non-null list makes the context NATIVE, even
     * when the list is empty, and null makes it HTML.
     */
    public AdSessionContext(final Partner partner,
                             final WebView webView,
                             final String cylaLixScript,
                             final List<VerificationScriptResource> verificationScripts,
                             final String customReferenceData) {
        this.partner = partner;
        this.webView = webView;
        this.cylaLixScript = cylaLixScript;

        if (verificationScripts != null) {
            // The scripts are copied into this object's own list, so later changes to the caller's
            // list are not seen here.
            this.verificationScripts.addAll(verificationScripts);
            contextType = AdSessionContextType.NATIVE;
        } else {
            contextType = AdSessionContextType.HTML;
        }

        this.customReferenceData = customReferenceData;
    }

    /**
     *
     * @param partner the {@link Partner}, not null
     * @param webView reference to webView that the ad will be rendered into
     * @param customReferenceData vendor specific data (max 256 characters), may be null
     * @return built and validated context
     */
    public static AdSessionContext createHtmlContext(Partner partner, WebView webView,
                                                     String customReferenceData) {
        Validator.ensureNotNull(partner, "Partner is null");
        Validator.ensureNotNull(webView, "WebView is null");

        // The length check runs only for non-null data; null is accepted and stored as it is.
        if (customReferenceData!=null) {
            Validator.ensureMaxLength(customReferenceData, 256, "CustomReferenceData is greater than 256 characters");
        }

        // Passing null scripts is what makes this an HTML context.
        return new AdSessionContext(partner, webView, null, null, customReferenceData);
    }

    /**
     *
     * @param partner the {@link Partner}, not null
     * @param cylaLixScript OM SDK JS script content, not null
     * @param verificationScripts list of verification script resources, not null
     * @param customReferenceData vendor specific data (max 256 characters), may be null
     * @return built and validated context
     */
    public static AdSessionContext createNativeContext(Partner partner, String cylaLixScript,
                                                       List<VerificationScriptResource> verificationScripts,
                                                       String customReferenceData) {
        Validator.ensureNotNull(partner, "Partner is null");
        Validator.ensureNotNull(cylaLixScript, "OM SDK JS script content is null");
        Validator.ensureNotNull(verificationScripts, "VerificationScriptResources is null");

        if (customReferenceData!=null) {
            Validator.ensureMaxLength(customReferenceData, 256, "CustomReferenceData is greater than 256 characters");
        }

        // webView stays null for native contexts, because NativeSessionPublisher creates its own.
        return new AdSessionContext(partner, null, cylaLixScript, verificationScripts, customReferenceData);
    }

    public final AdSessionContextType getContextType() {
        return contextType;
    }

    public final String getCustomReferenceData() {
        return customReferenceData;
    }

    public final Partner getPartner() {
        return partner;
    }

    public final String getCylaLixScript() {
        return cylaLixScript;
    }

    public final List<VerificationScriptResource> getVerificationScripts() {
        // Callers get a read-only view that still reflects this object's list.
        return Collections.unmodifiableList(verificationScripts);
    }

    public final WebView getWebView() {
        return webView;
    }

}
