/*
 * Stores the name and version that identify an integration partner.
 */
package adsession;

import utils.Validator;

public class Partner
{

    public final String name;
    public final String version;

    public Partner(String name, String version)
    {
        this.name = name;
        this.version = version;
    }

    public static Partner create(String name, String version)
    {
        // Only create validates, rejecting null or empty strings; the public constructor accepts
        // any values unchecked.
        Validator.checkNotEmpty(name, "Name is null or empty");
        Validator.checkNotEmpty(version, "Version is null or empty");
        return new Partner(name, version);
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }

}
