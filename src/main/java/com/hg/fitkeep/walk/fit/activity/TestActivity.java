/*
 * Bare activity that inflates a test layout and, on destroy, unregisters a home-key watcher if the
 * helper field has been set.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.common.AppLog;
import app.job.HomeKeyWatcher;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.hg.fitkeep.walk.fit.R;

public class TestActivity extends Activity {

    public HomeKeyWatcher helper=null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
    }

    @Override
    public void onDestroy() {
        // Any failure while unregistering is logged, so super.onDestroy still runs.
        try {
            if (helper != null) {
                helper.unregister();
            }
        } catch (Exception e) {
            AppLog.printTrace(e);
        }
        super.onDestroy();
    }
}
