package app.common;

import android.app.Activity;
import android.content.Intent;

import com.hg.fitkeep.walk.fit.activity.subscribe.SubscribeVideoActivity;

/**
 * Opens the subscription page. The "isStartpage" extra tells the page where it was opened from:
 * 0 a plan, 1 the start page (closing goes to MainActivity), 2 the heart rate screens.
 * Nothing in the app chooses between the three paywall variants, so the first one, the
 * video page, is always shown.
 */
public class SubscribeLauncher {

    public static void launchSubscribe(Activity activity, int startPageType) {
        activity.startActivity(createIntent(activity, startPageType));
    }

    public static void launchSubscribeForResult(Activity activity, int startPageType, int requestCode) {
        activity.startActivityForResult(createIntent(activity, startPageType), requestCode);
    }

    private static Intent createIntent(Activity activity, int startPageType) {
        Intent intent = new Intent(activity, SubscribeVideoActivity.class);
        intent.putExtra("isStartpage", startPageType);
        return intent;
    }
}
