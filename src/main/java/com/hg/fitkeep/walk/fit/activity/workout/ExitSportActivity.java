/*
 * Asks the user whether to end the running workout and reports the choice to the caller as a
 * result whose "action" extra is 0 for the end-training button and 1 for cancel. onActivityCreate
 * locks portrait except on API 26, inflates the layout, applies the locale and binds the three
 * click targets to the single onClick handler. The close image leaves without setting a result.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.common.LocaleHelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.audience.base.BaseActivity;
import com.hg.fitkeep.walk.fit.MainActivity;
import com.hg.fitkeep.walk.fit.R;

public class ExitSportActivity
        extends BaseActivity
        implements View.OnClickListener {

    public ImageView closeImage;
    public Button endButton;
    public Button cancelButton;

    public final void bindViews() {
        closeImage = findViewById(R.id.img_back);
        endButton = findViewById(R.id.end_training);
        cancelButton = findViewById(R.id.cancel);

        endButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_exit_sport);
        LocaleHelper.applyLocale(this);

        // These give 80% of the display width and 70% of its height, e.g. 1080x1920 becomes
        // 864x1344, written into the current window attributes object.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = display.getWidth() * 8 / 10;
        params.height = display.getHeight() * 7 / 10;

        getSharedPreferences("AppSharedPreferences", Context.MODE_MULTI_PROCESS);
        bindViews();
    }

    @Override
    public void onClick(View v) {
        if (v == endButton) {

            // Sets the static flag on MainActivity before the result is returned.
            MainActivity.isActive = true;
            if (DoingSportActivity.currentIndex > 1) {
                Intent intent = new Intent();
                intent.putExtra("action", 0);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("action", 0);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (v == cancelButton) {
            // Action 1 is the cancel choice, still reported with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("action", 1);
            setResult(RESULT_OK, intent);
            finish();
        } else if (v == closeImage) {
            // With no setResult call, the caller receives RESULT_CANCELED and no "action" extra.
            finish();
        }
    }
}
