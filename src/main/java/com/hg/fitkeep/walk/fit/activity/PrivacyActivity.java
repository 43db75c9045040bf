/*
 * Shows privacy settings with a delete-data row below an action bar that has an up arrow. Tapping
 * the row opens a confirmation dialog whose positive button wipes the app's user data, then
 * finishes this activity and those below it with the same affinity. initEvent registers a home key
 * watcher that finishes the screen on home unless recent apps was pressed just before, and
 * onDestroy unregisters it.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.job.HomeKeyWatcher;
import app.common.LocaleHelper;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.hg.fitkeep.walk.fit.view.PermissionDialog;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    public RelativeLayout deleteDataLayout;

    public HomeKeyWatcher homeWatcher = null;
    public boolean recentAppsPressed = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    public void initView() {
        // getSupportActionBar can return null, so the up arrow and title are set only when an
        // action bar exists.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.string_privacy_setting));
        }

        deleteDataLayout = findViewById(R.id.deleteDataLayout);
        deleteDataLayout.setOnClickListener(this);

    }

    @Override
    public void initEvent() {
        LocaleHelper.applyLocale(this);

        initHomeWatcher();
    }

    /**
     * On API 19 (KITKAT) and above, the ActivityManager call clears the data; on older versions
     * the package is cleared by running the pm clear shell command. Any exception is printed and
     * swallowed, so a failure leaves the data in place and the caller is not told.
     */
    public final void clearAppData() {
        try
        {
            // clearing app data
            if (Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT)
            {
                ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData(); // note: it has a return value!
            }
            else
            {
                // Example: for a package named com.example.app the command run is "pm clear
                // com.example.app".
                String packageName = getApplicationContext().getPackageName();
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("pm clear "+packageName);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public final void closeWithResult() {
        Intent backIntent = new Intent();
        setResult(RESULT_OK, backIntent);
        finish();
    }

    public final void initHomeWatcher() {
        try {

            // A home press that follows recent apps only resets the flag; any other home press
            // finishes the screen. Exceptions inside onHome are printed rather than thrown.
            homeWatcher = new HomeKeyWatcher(this, new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onHome() {
                    try {
                        if (recentAppsPressed) {
                            recentAppsPressed = false;
                        } else {
                            finish();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onRecentApps() {
                    recentAppsPressed = true;
                }

                @Override
                public void onLock() {

                }
            });

        } catch (Exception ignored) {
        }
    }

    /**
     * Back just finishes without setting a result; toolbar up goes through closeWithResult and
     * sets RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.equals(deleteDataLayout)) {
            // Both button listeners capture dialog and dismiss it after acting.
            PermissionDialog dialog = PermissionDialog.newInstance();
            dialog.setTitle("");
            dialog.setMessage("Please attention to this: According to relevant regulations, we should delete your existing data if you are going to close it. And this app will NOT work properly.");
            dialog.setNegativeButton("Keep", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("Delete data", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Data is cleared first, then finishAffinity closes this activity and those
                    // below it with the same affinity, and the dialog is dismissed last.
                    clearAppDataFor(PrivacyActivity.this);
                    finishAffinity();
                    dialog.dismiss();
                }
            });
            // Cancelable, so back or a tap outside closes the dialog the same way Keep does, and
            // the data stays.
            dialog.setCancelable(true);
            dialog.show(getFragmentManager(), "PrivacyDialog");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // homeWatcher is still null if its construction threw.
            if (homeWatcher != null) {
                homeWatcher.unregister();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            closeWithResult();
        }
        // Returns true for every item, even though only home acts.
        return true;
    }

    public static boolean getRecentAppsPressed(PrivacyActivity instance) {
        return instance.recentAppsPressed;
    }

    public static boolean setRecentAppsPressed(PrivacyActivity instance, boolean value) {
        return instance.recentAppsPressed = value;
    }

    /**
     * Static wrapper that the dialog's positive button uses to call clearAppData on the given
     * instance.
     */
    public static void clearAppDataFor(PrivacyActivity instance) {
        instance.clearAppData();
    }

}
