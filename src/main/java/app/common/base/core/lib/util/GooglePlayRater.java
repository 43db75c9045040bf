package app.common.base.core.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hg.fitkeep.walk.fit.WalkApplication;

/**
 * Opens this app's page in the Play Store, where the user can rate it.
 */
public class GooglePlayRater {

    /**
     * Started from the application context, so the store opens as a new task.
     */
    public static void openStorePage() {
        Context context = WalkApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
