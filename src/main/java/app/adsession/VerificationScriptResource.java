package app.adsession;

import app.utils.Checks;

import java.net.URL;

/**
 * Class that represents a Verification Script inside the AdSession Context
 */
public final class VerificationScriptResource {

    /**
     * Null for resources made by createFromUrl.
     */
    public final String vendorKey;
    public final URL resourceUrl;
    public final String verificationParameters;

    /**
     * Performs no validation; the factory methods enforce the required fields.
     */
    public VerificationScriptResource(String vendorKey, URL resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    /**
     * Call this static method to create a {@link VerificationScriptResource}
     *
     * @param vendorKey              A vendor key
     * @param resourceUrl            URL of the verification script
     * @param verificationParameters Parameters for the verification script
     * @return VerificationScriptResource
     */
    public static VerificationScriptResource createVerificationScriptResource(final String vendorKey, final URL resourceUrl, final String verificationParameters) {
        Checks.checkNotEmpty(vendorKey, "VendorKey is null or empty");
        Checks.checkNotNull(resourceUrl, "ResourceURL is null");
        // Vendor key and parameters are required here, while createFromUrl leaves them null.
        Checks.checkNotEmpty(verificationParameters, "VerificationParameters is null or empty");
        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }

    /**
     * Only the URL is set, so getVendorKey and getVerificationParameters return null.
     */
    public static VerificationScriptResource createFromUrl(final URL resourceUrl) {
        Checks.checkNotNull(resourceUrl, "ResourceURL is null");
        return new VerificationScriptResource(null, resourceUrl, null);
    }


    public URL getResourceUrl() {
        return resourceUrl;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public String getVerificationParameters() {
        return verificationParameters;
    }
}
