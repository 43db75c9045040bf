/*
 * Holds one shared boxed Boolean constant whose value is false.
 */
package sdk.core;

public final class Defaults {

    public static final Boolean DISABLED = false;

}
