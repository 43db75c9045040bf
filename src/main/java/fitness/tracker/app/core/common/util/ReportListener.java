package fitness.tracker.app.core.common.util;

import android.app.Activity;

/**
 * Asks for the fitness-tracking (physical activity) access. It is granted on the same app
 * settings page as storage, and the return arrives in onActivityResult under the given code.
 */
public class ReportListener {

    public static void requestAccess(Activity activity, int requestCode) {
        PermissionHelper.launchForResult(PermissionHelper.createIntent(), activity, requestCode);
    }
}
