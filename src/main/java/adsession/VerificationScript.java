/*
 * Plain holder for a verification script's URL, vendor key and parameters; it has no constructor,
 * so its public fields are assigned directly.
 */
package adsession;

import java.net.URL;

public final class VerificationScript {

    public URL url;
    public String vendorKey;
    public String parameters;

    public URL getUrl() {
        return url;
    }

    public String getVendorKey() {
        return vendorKey;
    }

    public String getParameters() {
        return parameters;
    }

}
