package com.hg.fitkeep.walk.fit.activity;

import app.common.AppLog;
import app.job.HomeKeyWatcher;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class TestActivity extends Activity {

    public HomeKeyWatcher helper=null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(2131492923);
    }

    @Override
    public void onDestroy() {
        try {
            // helper stays null unless assigned from outside. Unregister errors are only logged,
            // so super.onDestroy() always runs.
            if (helper != null) {
                helper.unregister();
            }
        } catch (Exception e) {
            AppLog.printTrace(e);
        }
        super.onDestroy();
    }
}
