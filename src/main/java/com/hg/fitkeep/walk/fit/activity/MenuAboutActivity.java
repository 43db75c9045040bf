/*
 * Shows an about screen with the app version and three tappable rows: one opens a URL from string
 * resources in an external viewer, one opens a consent screen when the consent configuration is
 * ready and includes the "ccpa" mode, and one starts the privacy settings activity.
 * onActivityCreate applies the locale, inflates the layout, wires the views in initViews and then
 * registers a home key watcher, which onDestroy unregisters. Back, a header tap, toolbar up and a
 * home press all end in the overridden finish, so each one gets the slide-out-right transition.
 */
package com.hg.fitkeep.walk.fit.activity;

import app.job.HomeKeyWatcher;
import app.common.LocaleHelper;
import app.common.AppLog;
import app.prefs.DeviceUtils;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.kochava.consent.Consent;

import com.hg.fitkeep.walk.fit.R;

public class MenuAboutActivity extends BaseActivity implements View.OnClickListener {
    public TextView headerText;
    public TextView versionText;
    public RelativeLayout websiteLayout;
    public RelativeLayout privacyLayout;

    public RelativeLayout ccpaLayout;

    public HomeKeyWatcher homeWatcher = null;
    /**
     * Set when the recent-apps key is seen, so the next home callback only clears it instead of
     * finishing the screen.
     */
    public boolean recentAppsPressed = false;

    public View logoView;
    /**
     * Incremented on each long press of the logo.
     */
    public int longClickCount;

    private void onBackClick(View view){
        closeWithResult();
    }

    private void openTestActivity(View view){
        Intent testIntent = new Intent(MenuAboutActivity.this, TestActivity.class);
        startActivity(testIntent);
    }

    public final void initViews(){
        headerText = findViewById(R.id.tvHeaderTitle);
        headerText.setOnClickListener((view) -> onBackClick(view));

        versionText = findViewById(R.id.tvVersion);
        // The label is "v" followed by the version name, so a version name of 2.1 shows as v2.1.
        String version = "v" + DeviceUtils.getVersionName(getApplicationContext());
        versionText.setText(version);

        websiteLayout = findViewById(R.id.actionWebsite);
        privacyLayout = findViewById(R.id.actionPrivacy);

        ccpaLayout = findViewById(R.id.actionCCPA);

        logoView = findViewById(R.id.logoView);
        // The logo opens the test screen only when WalkApplication.debug is set, but the
        // long-press listener below is attached either way.
        if (WalkApplication.debug) {
            logoView.setOnClickListener((view) -> openTestActivity(view));
        }

        privacyLayout.setOnClickListener(this);
        websiteLayout.setOnClickListener(this);

        ccpaLayout.setOnClickListener(this);

        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // incrementLongClickCount returns the value from before the increment, so the
                // first long press returns 0 while the field becomes 1.
                incrementLongClickCount(MenuAboutActivity.this);
                getLongClickCount(MenuAboutActivity.this);
                Toast text = Toast.makeText(MenuAboutActivity.this,R.string.app_name, Toast.LENGTH_SHORT);

                text.show();
                // Returning true consumes the long press, so no plain click follows it.
                return true;
            }
        });

        // Set font for header
        WalkApplication.getInstance().applyCustomFont(headerText);
    }

    /**
     * Sets RESULT_OK with an empty intent before finishing, so a caller that started this screen
     * for a result sees success after a header tap or toolbar up.
     */
    public final void closeWithResult(){
        Intent backIntent = new Intent();
        setResult(RESULT_OK, backIntent);
        finish();
    }

    public final void initHomeWatcher() {
        try {

            // On home the screen finishes unless recent apps was pressed first; in that case the
            // flag is cleared and this one home event is ignored. If construction throws, the
            // exception is swallowed and homeWatcher stays null.
            homeWatcher = new HomeKeyWatcher(this, new HomeKeyWatcher.HomeKeyListener() {
                @Override
                public void onHome() {
                    try {
                        if (recentAppsPressed) {
                            recentAppsPressed = false;
                        } else {
                            finish();
                        }
                    } catch (Exception ignored) {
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
     * Any exception from startActivity, such as when no app can view the URI, is swallowed, so the
     * tap then does nothing.
     */
    public final void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void backPressed() {
        this.finish();
    }

    /**
     * The exit animation (stay, slide out right) is set right after super.finish, so every path
     * that calls finish gets it.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        // initViews looks views up by id, so it has to run after setContentView.
        LocaleHelper.applyLocale(this);
        setContentView(R.layout.activity_menu_about);

        initViews();
        initHomeWatcher();
    }

    @Override
    public void onClick(View view) {
        // Views are matched against the stored fields, so initViews must have assigned those
        // fields before any click arrives.
        if (view.equals(websiteLayout)) {
            String url = getResources().getString(R.string.string_privacy_policy_url);
            openUrl(url);
        } else if (view.equals(ccpaLayout)) {
            AppLog.logError("nukix", "isReady: " + Consent.getInstance().getConfig().isReady() + ", isModePresent: " + Consent.getInstance().getConfig().isModePresent("ccpa"));
            // The consent screen opens only when the config is both ready and includes the "ccpa"
            // mode; otherwise a log line is written and nothing is shown.
            if (Consent.getInstance().getConfig().isReady() && Consent.getInstance().getConfig().isModePresent("ccpa")) {
                startActivity(new Intent(MenuAboutActivity.this, AboutPrivacyActivity.class));
            } else {
                AppLog.logError("nukix", "CCPA does not apply to this user, display an alternate message or dialog of some kind");
            }
        } else if (view.equals(privacyLayout)) {
            try {

                Intent intent = new Intent(MenuAboutActivity.this, PrivacyActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing PrivacyActivity in the task and
                // clears the activities above it, rather than stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            } catch (Exception ignored) {

            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // homeWatcher is still null if its construction threw, hence the check before
            // unregistering.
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
        // Returns true for every item, so all selections count as handled even though only home
        // acts.
        return true;
    }

    /**
     * The static accessors read or write the instance fields directly, and the setter returns the
     * value it assigned.
     */
    public static boolean getRecentAppsPressed(MenuAboutActivity instance) {
        return instance.recentAppsPressed;
    }

    public static boolean setRecentAppsPressed(MenuAboutActivity instance, boolean value) {
        return instance.recentAppsPressed = value;
    }

    public static int getLongClickCount(MenuAboutActivity instance) {
        return instance.longClickCount;
    }

    /**
     * Post-increment, so the count from before adding one is returned.
     */
    public static int incrementLongClickCount(MenuAboutActivity instance) {
        return instance.longClickCount++;
    }

}
