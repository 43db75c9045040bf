/*
 * Holds everything one ad session is built from: a partner plus either a WebView for HTML content
 * or a service script with verification script resources for native content, along with an
 * optional content URL and custom reference data. The two factory methods check their arguments
 * through Checks, pass null for the fields their kind does not use, and tag the context type. The
 * constructor then copies the resources into its own list and files each one in a map under a
 * fresh random UUID. Getters hand out the collections as unmodifiable views.
 */
package app.adsession;

import app.utils.Checks;

import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.iab.omid.library.verizonmedia4.adsession.AdSessionContextType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AdSessionContext {
    public final AdSessionContextType contextType;
    public final String customReferenceData;
    @Nullable
    public final String contentUrl;
    public final Partner partner;
    public final WebView webView;
    public final String serviceScript;
    /**
     * Owned by this object: the constructor copies elements in with addAll, so later changes to
     * the caller's list do not reach it.
     */
    public final List<VerificationScriptResource> verificationScriptResources = new ArrayList<VerificationScriptResource>();
    /**
     * Keys are random UUID strings generated per context, so the same resource gets a different
     * key in every context; AdSessionImpl passes this map to NativeAdSessionPublisher.
     */
    public final Map<String, VerificationScriptResource> resourceIdMap = new HashMap<String, VerificationScriptResource>();


    public AdSessionContext(Partner partner, WebView webView, String serviceScript, List<VerificationScriptResource> verificationScriptResources, @Nullable String contentUrl, String customReferenceData, AdSessionContextType adSessionContextType) {
        this.partner = partner;
        this.webView = webView;
        this.serviceScript = serviceScript;
        this.contextType = adSessionContextType;
        // A null list, as the HTML factory passes, leaves both collections empty. A resource that
        // appears twice is listed twice and gets two map entries under different keys.
        if (verificationScriptResources != null) {
            this.verificationScriptResources.addAll(verificationScriptResources);
            for (VerificationScriptResource verificationScriptResource : verificationScriptResources) {
                resourceIdMap.put(UUID.randomUUID().toString(), verificationScriptResource);
            }
        }
        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
    }

    public static AdSessionContext createHtmlAdSessionContext(final Partner partner, final WebView webView, @Nullable final String contentUrl, final String customReferenceData) {
        Checks.checkNotNull(partner, "Partner is null");
        Checks.checkNotNull(webView, "WebView is null");
        // Null reference data skips the length check; only a non-null value is held to 256
        // characters.
        if (customReferenceData != null) {
            Checks.checkMaxLength(customReferenceData, 256, "CustomReferenceData is greater than 256 characters");
        }
        // An HTML context carries no service script or verification resources, so its resource map
        // is always empty.
        return new AdSessionContext(partner, webView, null, null, contentUrl, customReferenceData, AdSessionContextType.HTML);
    }

    public static AdSessionContext createNativeAdSessionContext(final Partner partner, final String serviceScript, final List<VerificationScriptResource> verificationScriptResources,
                                                                @Nullable final String contentUrl, final String customReferenceData) {
        Checks.checkNotNull(partner, "Partner is null");
        Checks.checkNotNull(serviceScript, "OM SDK JS script content is null");
        Checks.checkNotNull(verificationScriptResources, "VerificationScriptResources is null");
        if (customReferenceData != null) {
            Checks.checkMaxLength(customReferenceData, 256, "CustomReferenceData is greater than 256 characters");
        }
        // The WebView is null here; AdSessionImpl chooses the native publisher for this context
        // type, so it never reads the WebView.
        return new AdSessionContext(partner, null, serviceScript, verificationScriptResources, contentUrl, customReferenceData, AdSessionContextType.NATIVE);
    }


    /**
     * Read-only view of the internal list: callers cannot add or remove entries, but they still
     * see the list's current contents.
     */
    public List<VerificationScriptResource> getVerificationScriptResources() {
        return Collections.unmodifiableList(verificationScriptResources);
    }


    public AdSessionContextType getAdSessionContextType() {
        return contextType;
    }

    @Nullable
    public String getContentUrl() {
        return this.contentUrl;
    }

    public Map<String, VerificationScriptResource> getResourceIdMap() {
        return Collections.unmodifiableMap(resourceIdMap);
    }

    public String getCustomReferenceData() {
        return customReferenceData;
    }

    public String getServiceScript() {
        return serviceScript;
    }

    public Partner getPartner() {
        return partner;
    }

    public WebView getWebView() {
        return webView;
    }
}
