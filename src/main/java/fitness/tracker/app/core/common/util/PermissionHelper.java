package fitness.tracker.app.core.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * Sends the user to this app's system settings page, where a permission such as storage can be
 * granted, and reports back through onActivityResult.
 */
public class PermissionHelper {

    public static Intent createIntent() {
        Uri packageUri = Uri.fromParts("package", WalkApplication.getContext().getPackageName(), null);
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
    }

    public static void launchForResult(Intent intent, Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
