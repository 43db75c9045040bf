package ads.session;

import app.cylalix.util.Validator;

import java.net.URL;

/**
 * Holds a URL to an Open Measurement JS file along with metadata necessary to use the resource.
 *
 */
public final class VerificationScriptResource {

    public final String vendorKey;
    public final URL resourceUrl;
    public final String verificationParameters;

    /**
     * No validation happens here. Use create or createForResource for checked instances.
     */
    public VerificationScriptResource(String vendorKey, URL resourceUrl,
                                      String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }

    /**
     * Creates a VerificationScriptResource.
     *
     * @param vendorKey the vendor key.
     * @param resourceUrl url for the resource.
     * @param verificationParameters verification parameters set by the vendor.
     * @return a VerificationScriptResource object
     */
    public static VerificationScriptResource create(String vendorKey,
                                                    URL resourceUrl,
                                                    String verificationParameters) {
        // Vendor key and parameters must be non-empty, while the URL only needs to be non-null.
        Validator.ensureNotEmpty(vendorKey, "VendorKey is null or empty");
        Validator.ensureNotNull(resourceUrl, "ResourceURL is null");
        Validator.ensureNotEmpty(verificationParameters, "VerificationParameters is null or empty");

        return new VerificationScriptResource(vendorKey, resourceUrl, verificationParameters);
    }

    /**
     * Create a VerificationScriptResource from a resource URL.
     *
     * @param resourceUrl url for the resource.
     * @return a VerificationScriptResource object
     */
    public static VerificationScriptResource createForResource(URL resourceUrl) {
        Validator.ensureNotNull(resourceUrl, "ResourceURL is null");

        // Vendor key and parameters stay null, so their getters may return null.
        return new VerificationScriptResource(null, resourceUrl, null);
    }

    /**
     * Returns the URL for the verification resource.
     *
     * @return resource URL.
     */
    public URL getResourceUrl() {
        return resourceUrl;
    }

    /**
     * Returns the vendor key.
     *
     * @return vendor key.
     */
    public String getVendorKey() {
        return vendorKey;
    }

    /**
     * Returns the verification parameters.
     *
     * @return verification parameters.
     */
    public String getVerificationParameters() {
        return verificationParameters;
    }
}
