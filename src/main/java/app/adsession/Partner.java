/*
 * Carries a partner name and version; createPartner runs both through Checks.checkNotEmpty first,
 * while the public constructor takes any values.
 */
package app.adsession;

import app.utils.Checks;

public class Partner {
    public final String name;
    public final String version;


    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static Partner createPartner(String name, String version) {
        Checks.checkNotEmpty(name, "Name is null or empty");
        Checks.checkNotEmpty(version, "Version is null or empty");
        return new Partner(name, version);
    }


    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

}
