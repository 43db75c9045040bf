package ads.session;

import app.cylalix.util.Validator;

import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.iab.omid.library.adcolony.adsession.AdSessionContextType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Container for metadata to supply CYLALIX.
 *
 */
public final class AdSessionContext {

    public final Partner partner;

    public final WebView webView;

    public final String scriptContent;

    /**
     * The caller's list is copied in, so later changes to it are not seen here.
     */
    public final List<VerificationScriptResource> resources = new ArrayList<>();
    /**
     * Keys are random UUIDs, so they differ between instances and a duplicate resource gets its
     * own entry.
     */
    public final Map<String, VerificationScriptResource> resourceMap = new HashMap<>();

    public final AdSessionContextType contextType;

    @Nullable
    public final String contentUrl;

    public final String customReferenceData;

    /**
     * Creates an AdSessionContext for HTML types.
     *
     * @param webView             The WebView hosting the ad creative
     * @param partner             A description of the ad network owner
     * @param customReferenceData A publishers referenced key to the ad session
     * @return An instance of an Ad Session Context
     */
    public static AdSessionContext createHtml(Partner partner, WebView webView,
                                              @Nullable String contentUrl,
                                              String customReferenceData) {
        Validator.ensureNotNull(partner, "Partner is null");
        Validator.ensureNotNull(webView, "WebView is null");

        // Null reference data is allowed. Otherwise it may have at most 256 characters.
        if (customReferenceData != null) {
            Validator.ensureMaxLength(customReferenceData, 256,
                    "CustomReferenceData is greater than 256 characters");
        }

        // An HTML context has a WebView but no script or resources.
        return new AdSessionContext(partner, webView, null, null, contentUrl, customReferenceData,
                AdSessionContextType.HTML);
    }

    /**
     * Creates an AdSessionContext for Native types.
     *
     * @param partner             A description of the ad network owner
     * @param scriptContent       The script content to be injected into the
     *                            session context
     * @param customReferenceData A publishers referenced key to the ad session
     * @return An instance of an Ad Session Context created with the specified
     * parameters.
     */
    public static AdSessionContext createNative(Partner partner,
                                                String scriptContent,
                                                List<VerificationScriptResource> verificationScriptResources,
                                                @Nullable String contentUrl, String customReferenceData) {

        Validator.ensureNotNull(partner, "Partner is null");
        Validator.ensureNotNull(scriptContent, "OM SDK JS script content is null");
        Validator.ensureNotNull(verificationScriptResources, "VerificationScriptResources is null");

        if (customReferenceData != null) {
            Validator.ensureMaxLength(customReferenceData, 256,
                    "CustomReferenceData is greater than 256 characters");
        }

        // A native context has a script and resources but no WebView. An empty resource list is
        // accepted.
        return new AdSessionContext(partner, null, scriptContent, verificationScriptResources,
                contentUrl, customReferenceData, AdSessionContextType.NATIVE);
    }

    public AdSessionContext(Partner partner, WebView webView, String scriptContent,
                            List<VerificationScriptResource> resources,
                            @Nullable String contentUrl,
                            String customReferenceData,
                            AdSessionContextType contextType) {

        this.partner = partner;
        this.webView = webView;
        this.scriptContent = scriptContent;
        this.contextType = contextType;

        // Null resources leave both the list and the map empty.
        if (resources != null) {
            this.resources.addAll(resources);
            for (VerificationScriptResource resource : resources) {
                resourceMap.put(UUID.randomUUID().toString(), resource);
            }
        }

        this.contentUrl = contentUrl;
        this.customReferenceData = customReferenceData;
    }

    public Partner getPartner() {
        return partner;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getScriptContent() {
        return scriptContent;
    }

    public String getCustomReferenceData() {
        return customReferenceData;
    }

    /**
     * Returns a read-only view over the stored map, not a copy.
     */
    public Map<String, VerificationScriptResource> getResourceMap() {
        return Collections.unmodifiableMap(resourceMap);
    }

    @Nullable
    public String getContentUrl() {
        return contentUrl;
    }

    public AdSessionContextType getContextType() {
        return contextType;
    }

    public List<VerificationScriptResource> getResources() {
        return Collections.unmodifiableList(resources);
    }
}
