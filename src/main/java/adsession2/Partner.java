package adsession2;

import app.cylalix.util.Validator;

/**
 * Name and version of the integrating partner.
 */
public class Partner {

    public final String name;
    public final String version;

    /**
     * This constructor makes no checks; createPartner rejects a null or empty name or version.
     */
    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     *
     * @param name partner name, not empty
     * @param version partner version, not empty
     * @return validated and built partner
     */
    public static Partner createPartner(String name, String version) {
        Validator.ensureNotEmpty(name, "Name is null or empty");
        Validator.ensureNotEmpty(version, "Version is null or empty");

        return new Partner(name, version);
    }

    /**
     * @return partner name
     */
    public String getName() {
        return name;
    }

    /**
     * @return partner version
     */
    public String getVersion() {
        return version;
    }

}
