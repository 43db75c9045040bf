/*
 * Runs a three-page heart-rate guide in a 300 dp wide dialog; each page takes its description,
 * image and action label from parallel arrays indexed by currentPage. The constructor loads those
 * arrays and records in PreferenceStore that the guide was shown. showPage jumps straight to a
 * page. The action click set up by setActionListener steps forward, logs events and hands control
 * to the caller's listener on the last page. Leaving with back, or stepping past the end, finishes
 * HeartRateActivity.
 */
package app.ui.dialog;

import app.common.ActivityStack;
import app.common.DensityUtils;
import app.common.PreferenceStore;
import analytics.flurry.FlurryLogger;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.HeartRate.HeartRateActivity;

import com.hg.fitkeep.walk.fit.R;

public class RateGuideDialog extends Dialog {
    public TextView titleView;
    public TextView actionButton;
    public TextView descriptionView;
    public ImageView imageView;

    /**
     * Valid pages are 0 to 2, matching the three entries in each array below.
     */
    public int currentPage = 0;
    public String[] descriptions;
    public String[] actionTexts;
    public int[] images;

    public RateGuideDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_heart_guide);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.heart_guide_bg);

        WindowManager.LayoutParams params = window.getAttributes();
        // 300 dp converted to pixels for the current screen density.
        params.width = DensityUtils.dpToPx(context, 300.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        titleView = findViewById(R.id.title);
        descriptionView = findViewById(R.id.heart_guide_desc);
        actionButton = findViewById(R.id.heart_guide_action);
        imageView = findViewById(R.id.heart_guide_image);


        descriptions = new String[]{
                getContext().getString(R.string.heart_guide_desc_1),
                getContext().getString(R.string.heart_guide_desc_2),
                getContext().getString(R.string.heart_guide_desc_3)
        };

        actionTexts = new String[]{
                getContext().getString(R.string.heart_guide_next),
                getContext().getString(R.string.heart_guide_got_it),
                getContext().getString(R.string.heart_guide_close)
        };
        images = new int[]{
                R.mipmap.heart_guide_step_1,
                R.mipmap.heart_guide_step_2,
                R.mipmap.heart_guide_step_3
        };
        WalkApplication.getInstance().applyCustomFont(titleView);

        // Written when the dialog is constructed, even if it is never shown.
        PreferenceStore.getInstance().putBoolean("has_show_rate_guide", true);
    }

    public static int getCurrentPage(RateGuideDialog dialog) {
        return dialog.currentPage;
    }

    /**
     * Post-increment: it returns the page before the step, so with currentPage 1 it returns 1 and
     * leaves the field at 2.
     */
    public static int incrementPage(RateGuideDialog dialog) {
        return dialog.currentPage++;
    }

    public static String[] getActionTexts(RateGuideDialog dialog) {
        return dialog.actionTexts;
    }

    public static TextView getActionButton(RateGuideDialog dialog) {
        return dialog.actionButton;
    }

    public static TextView getDescriptionView(RateGuideDialog dialog) {
        return dialog.descriptionView;
    }

    public static String[] getDescriptions(RateGuideDialog dialog) {
        return dialog.descriptions;
    }

    public static int[] getImages(RateGuideDialog dialog) {
        return dialog.images;
    }

    /**
     * Expects 0 to 2; a larger page throws ArrayIndexOutOfBoundsException from the arrays. The
     * title is reset to the guide title on every call.
     */
    public void showPage(int page) {
        currentPage = page;
        actionButton.setText(actionTexts[currentPage]);
        descriptionView.setText(descriptions[currentPage]);
        setImage(images[page]);
        titleView.setText(getContext().getString(R.string.heart_guide_title));
    }

    public void setImage(int resId) {
        imageView.setImageDrawable(getContext().getResources().getDrawable(resId));
    }

    public void setActionListener(final DialogInterface.OnClickListener actionListener) {
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BEBAS___.TTF");
        actionButton.setTypeface(myTypeface);


        // Steps through the guide pages; past the last page the heart rate screen is finished.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace from page 0: the first tap moves to 1 and logs guide_next; the second
                // moves to 2, logs guide_gotit, calls the listener and dismisses. With a null
                // listener the dialog stays on page 2, and a third tap reaches 3, which finishes
                // the activity.
                currentPage++;
                if (currentPage > 2) {
                    ActivityStack.getInstance().finishActivity(HeartRateActivity.instance);
                    RateGuideDialog.this.dismiss();
                } else {
                    actionButton.setText(actionTexts[currentPage]);
                    descriptionView.setText(descriptions[currentPage]);
                    setImage(images[currentPage]);
                    if (currentPage == 1) {
                        FlurryLogger.logEvent("normal_page", "heart_rate", "guide_next", "interaction", "click");
                    } else {
                        FlurryLogger.logEvent("normal_page", "heart_rate", "guide_gotit", "interaction", "click");
                        if (actionListener != null) {
                            actionListener.onClick(RateGuideDialog.this, BUTTON_POSITIVE);
                            RateGuideDialog.this.dismiss();
                        }
                    }
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the heart rate activity is finished if its static
        // instance is set.
        super.onBackPressed();
        if (HeartRateActivity.instance != null) {
            HeartRateActivity.instance.finish();
        }
    }

    /**
     * Writes to the layout's title view; a later showPage overwrites it with the guide title.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }
}
