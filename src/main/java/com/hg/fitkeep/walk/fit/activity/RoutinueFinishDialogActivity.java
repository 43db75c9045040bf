/*
 * Shows a full-window congratulation dialog for a finished routine, filled from the intent extras
 * that start sets. initEvent looks up the views, sizes the window to the cached screen size, logs
 * a display event chosen by index, fills in whichever texts and icon were supplied, and hides the
 * Lottie animation once it ends. Tapping outside does not dismiss it; the close button finishes
 * it.
 */
package com.hg.fitkeep.walk.fit.activity;

import analytics.flurry.FlurryLogger;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.common.BaseActivity;
import com.kochava.core.util.internal.TextUtil;
import com.hg.fitkeep.walk.fit.R;

public class RoutinueFinishDialogActivity extends BaseActivity {

    public TextView titleView;
    public TextView text1View;
    public TextView text2View;
    public View     closeBtn;

    public LottieAnimationView mAnimationView;

    public ImageView iconView;

    /**
     * Launches for result with request code 32, so the caller's onActivityResult can react when
     * the dialog closes; pass -1 as imgSrc to keep the layout's default icon.
     */
    public static void start(Activity context, String title, String text1, String text2, int imgSrc, int index) {
        Intent starter = new Intent(context, RoutinueFinishDialogActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("t1", text1);
        starter.putExtra("t2", text2);
        starter.putExtra("imgSrc", imgSrc);
        starter.putExtra("index", index);
        context.startActivityForResult(starter, 32);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initEvent() {
        closeBtn = findViewById(R.id.btnClose);
        closeBtn.setOnClickListener(v -> closeDialog(v));
        titleView = findViewById(R.id.title);
        iconView = findViewById(R.id.icon);
        text1View = findViewById(R.id.text1);
        text2View = findViewById(R.id.text2);
        mAnimationView = findViewById(R.id.animation_view);

        // Width and height come from the screen size cached in WalkApplication, which
        // SplashActivity fills from the display metrics.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.height = WalkApplication.getInstance().getPendingCount();
            params.width = WalkApplication.getInstance().getSessionGroup();
            getWindow().setAttributes(params);
        }

        String title = getIntent().getStringExtra("title");
        String t1 = getIntent().getStringExtra("t1");
        String t2 = getIntent().getStringExtra("t2");
        int imgSrc = getIntent().getIntExtra("imgSrc", -1);
        int index = getIntent().getIntExtra("index", 0);
        // Index 0 to 4 picks the analytics label (all, steps, water, calories, workout); any other
        // value logs nothing, and a missing extra counts as 0.
        switch (index) {
            case 0:
                FlurryLogger.logEvent("normal_page", "ﬁnish_window", "all_ﬁnish", "interaction", "display");
                break;
            case 1:
                FlurryLogger.logEvent("normal_page", "ﬁnish_window", "step_counter", "interaction", "display");
                break;
            case 2:
                FlurryLogger.logEvent("normal_page", "ﬁnish_window", "drink_water", "interaction", "display");

                break;
            case 3:
                FlurryLogger.logEvent("normal_page", "ﬁnish_window", "burn_calorie", "interaction", "display");

                break;
            case 4:
                FlurryLogger.logEvent("normal_page", "ﬁnish_window", "home_workout", "interaction", "display");

                break;
        }

        // Null or blank extras leave the layout's default text in place.
        if (!TextUtil.isNullOrBlank(title)) {
            titleView.setText(title);
        }
        if (!TextUtil.isNullOrBlank(t1)) {
            text1View.setText(t1);
        }
        if (!TextUtil.isNullOrBlank(t2)) {
            text2View.setText(t2);
        }
        // -1 is the fallback when no image was passed, so the layout's own icon stays.
        if (imgSrc != -1) {
            iconView.setImageDrawable(getResources().getDrawable(imgSrc));
        }
        mAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once played through, the animation is stopped and made invisible, but it keeps
                // its space in the layout.
                mAnimationView.cancelAnimation();
                mAnimationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        WalkApplication.getInstance().applyCustomFont(titleView);
        WalkApplication.getInstance().applyCustomFont(text1View);
        WalkApplication.getInstance().applyCustomFont(text2View);

        // Only the close button or Back can end the dialog.
        setFinishOnTouchOutside(false);
    }

    private void closeDialog(View v) {
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_workout_finish_congratulation;
    }
}
