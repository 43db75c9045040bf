/*
 * Holds what a session needs to measure an ad: the partner, an optional web view, the content URL,
 * verification scripts and custom reference data. The constructor sets the context type from
 * whether a script list was given, and the getters expose the collections only as read-only views.
 */
package adsession;

import utils.Validator;

import android.webkit.WebView;

import com.iab.omid.library.ironsrc.adsession.AdSessionContextType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class AdSessionContext
{

    public final Partner partner;
    public final WebView webView;
    public final String contentUrl;
    public final String customReferenceData;

    public final List<VerificationScript> verificationScripts;
    public final Map<String, VerificationScript> verificationScriptsById;
    public final AdSessionContextType contextType;

    public AdSessionContext(Partner partner, WebView webView, String contentUrl, List<VerificationScript> verificationScripts, String customReferenceData)
    {
        // The caller's list is copied, so later changes to it do not reach this context.
        this.verificationScripts = new ArrayList<>();
        verificationScriptsById = new HashMap<>();

        this.partner = partner;
        this.webView = webView;
        this.contentUrl = contentUrl;
        if (verificationScripts != null)
        {
            this.verificationScripts.addAll(verificationScripts);
            for (VerificationScript verificationScript : verificationScripts)
            {
                // Each script gets a fresh random UUID key, so the same script object passed twice
                // ends up under two keys.
                verificationScriptsById.put(UUID.randomUUID().toString(), verificationScript);
            }
            // A non-null list, even an empty one, makes the context NATIVE; only null makes it
            // HTML.
            contextType = AdSessionContextType.NATIVE;
        }
        else
        {
            contextType = AdSessionContextType.HTML;
        }
        this.customReferenceData = customReferenceData;
    }

    public static AdSessionContext createHtml(Partner partner, WebView webView, String customReferenceData)
    {
        Validator.checkNotNull(partner, "Partner is null");
        Validator.checkNotNull(webView, "WebView is null");
        if (customReferenceData != null)
        {
            // Length is checked only when data is given; null is allowed and stored as is.
            Validator.checkMaxLength(customReferenceData, 256, "CustomReferenceData is greater than 256 characters");
        }
        // Passing null scripts is what makes the resulting context HTML.
        return new AdSessionContext(partner, webView, null, null, customReferenceData);
    }

    public AdSessionContextType getContextType()
    {
        return contextType;
    }

    public String getCustomReferenceData()
    {
        return customReferenceData;
    }

    public Map<String, VerificationScript> getVerificationScriptsById()
    {
        // Read-only view over the internal map, not a copy.
        return Collections.unmodifiableMap(verificationScriptsById);
    }

    public Partner getPartner()
    {
        return partner;
    }

    public String getContentUrl()
    {
        return contentUrl;
    }

    public List<VerificationScript> getVerificationScripts()
    {
        return Collections.unmodifiableList(verificationScripts);
    }

    public WebView getWebView()
    {
        return webView;
    }

}
