/*
 * Shows a guide dialog for heart-rate measurement, with a title, a message, an icon, a cancel view
 * and one action button. Building the dialog already stores has_show_rate_guide as true in
 * PreferenceStore and logs a display event through FlurryLogger, whether or not show is called
 * later. The action button runs the caller's listener, dismisses and logs a click event. Pressing
 * back dismisses the dialog and also finishes the HeartRateActivity instance when one is held.
 */
package app.ui.dialog;

import analytics.flurry.FlurryLogger;
import app.common.DensityUtils;
import app.common.PreferenceStore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;

import com.hg.fitkeep.walk.fit.R;

public class HeartRateGuideDialog extends Dialog {
    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public TextView actionButton;


    public HeartRateGuideDialog(@NonNull Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_hrm_guide);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = window.getAttributes();
        // A fixed width from 300 passed through DensityUtils.dpToPx, with a height that follows
        // the content.
        lp.width = DensityUtils.dpToPx(context,300);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        actionButton = findViewById(R.id.font_button_right);
        iconView = findViewById(R.id.image);
        // The cancel view only dismisses; unlike the back key, it logs nothing and leaves the
        // activity open.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        WalkApplication.getInstance().applyCustomFont(titleView);
        // Written at construction time, so creating the dialog counts as having shown the guide,
        // even if show is never called.
        PreferenceStore.getInstance().putBoolean("has_show_rate_guide", true);
        FlurryLogger.logEvent("normal_page","\ufb01nish_window","track_heart_tips","interaction","display");
    }

    public void setIconResource(int id) {
        // Resolves the id through the dialog context's resources, so it must be a drawable
        // resource of this app.
        iconView.setImageDrawable(getContext().getResources().getDrawable(id));
    }

    public void setActionButton(String buttonName, final DialogInterface.OnClickListener clickListener) {
        // The same Bebas asset used by the other dialogs, loaded again on each call.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BEBAS___.TTF");
        actionButton.setTypeface(typeface);
        actionButton.setText(buttonName);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal sits inside the null check: with a null listener the dialog stays
                // open, while the click event below is logged in both cases.
                if (clickListener != null) {
                    clickListener.onClick(HeartRateGuideDialog.this, DialogInterface.BUTTON_POSITIVE);
                    dismiss();
                }
                FlurryLogger.logEvent("normal_page","\ufb01nish_window","track_heart_go","interaction","click");
            }
        });
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int id){
        titleView.setText(id);
    }

    @Override
    public void onBackPressed() {
        // The base class cancels the dialog first; then the static activity reference is finished,
        // so back also leaves the heart-rate screen.
        super.onBackPressed();
        Activity activity = HeartRateActivity.instance;
        if(activity != null){
            activity.finish();
        }
    }
}
