package ads.session;

import app.cylalix.util.Validator;

/**
 * Represents an Open Measurement integration partner.
 *
 */
public class Partner {

    public final String name;
    public final String version;

    /**
     * No validation happens here. Use create for checked name and version.
     */
    public Partner(String name, String version) {
        this.name = name;
        this.version = version;
    }

    /**
     * Creates a partner for CYLALIX integration.
     *
     * @param name             Name of the partner
     * @param integrationVersion Integration library version
     * @return An instance of Partner created with the specified parameters.
     */
    public static Partner create(String name, String integrationVersion) {
        // Both name and version must be non-null and non-empty.
        Validator.ensureNotEmpty(name, "Name is null or empty");
        Validator.ensureNotEmpty(integrationVersion, "Version is null or empty");

        return new Partner(name, integrationVersion);
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
