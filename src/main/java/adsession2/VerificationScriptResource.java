package adsession2;

import app.cylalix.util.Validator;

import java.net.URL;

/**
 * One verification script. The URL is always set, while the vendor key and parameters depend on
 * which factory built it.
 */
public final class VerificationScriptResource {

    public final String vendorKey;
    public final URL resourceUrl;
    public final String verificationParameters;

    /**
     * The constructor makes no checks; the factories below do the validation.
     */
    public VerificationScriptResource(String vendorKey, URL resourceUrl,
                             String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    /**
     *
     * @param vendorKey supplied by the vendor, not empty
     * @param resourceUrl url where scripts can be fetched
     * @param verificationParameters supplied by the vendor, not empty
     * @return validated resource
     */
    public static VerificationScriptResource createWithParams(String vendorKey, URL resourceUrl,
                                                 String verificationParameters) {
        // Here both the vendor key and the parameters must be non-empty, unlike in the other
        // factories.
        Validator.ensureNotEmpty(vendorKey, "VendorKey is null or empty");
        Validator.ensureNotNull(resourceUrl, "ResourceURL is null");
        Validator.ensureNotEmpty(verificationParameters, "VerificationParameters is null or empty");

        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }

    /**
     *
     * @param vendorKey non null
     * @param resourceUrl non null
     * @return Minimal script resource
     */
    public static VerificationScriptResource createWithoutParams(String vendorKey, URL resourceUrl) {
        Validator.ensureNotEmpty(vendorKey, "VendorKey is null or empty");
        Validator.ensureNotNull(resourceUrl, "ResourceURL is null");

        // Parameters are null here, so readers of getVerificationParameters must handle null.
        return new VerificationScriptResource(vendorKey, resourceUrl, null);
    }

    /**
     *
     * @param resourceUrl non null
     * @return Url only script resource
     */
    public static VerificationScriptResource createFromUrl(URL resourceUrl) {
        Validator.ensureNotNull(resourceUrl, "ResourceURL is null");

        // A URL-only resource has a null vendor key and null parameters.
        return new VerificationScriptResource(null, resourceUrl, null);
    }

    public final URL getResourceUrl() {
        return resourceUrl;
    }

    public final String getVerificationParameters() {
        return verificationParameters;
    }

    public final String getVendorKey() {
        return vendorKey;
    }

}
