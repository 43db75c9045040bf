package app.remoteconfig;

/**
 * Keys of the remote settings kept in the "profile_config" preferences: whether the subscribe
 * page is the start page, and the D variant of the plan offer (1 = on).
 */
public class FlurryConfigFetcher {

    public static final String startPageKey = "key_start_page";

    public static final String planKeyD = "key_plan_d";
}
