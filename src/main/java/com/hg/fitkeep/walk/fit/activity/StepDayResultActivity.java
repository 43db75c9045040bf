/*
 * Invisible, short-lived activity that applies the saved locale and then closes itself after a
 * short delay; it sets no layout.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.LocaleHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hg.fitkeep.walk.fit.WalkApplication;

public class StepDayResultActivity extends Activity {

    public static void start(Context context) {
        Intent starter = new Intent(context, StepDayResultActivity.class);
        // NEW_TASK lets start be called from a context that is not an Activity.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, ahead of any resource use.
        LocaleHelper.applyLocale(this);

        super.onCreate(savedInstanceState);

        // Finishing is posted instead of being called directly, so onCreate returns before the
        // activity closes.
        WalkApplication.postToUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5);
    }
}
