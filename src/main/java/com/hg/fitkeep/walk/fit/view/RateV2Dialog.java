/*
 * Shows a rating prompt dialog and keeps two stored values: a "has rated or sent feedback" flag
 * and the start of the last day the prompt was allowed. Together these let the static check
 * suppress later prompts. Inside one inflated layout the dialog moves between layers: the like
 * card leads from the feedback layer to the star layer, where an animated hint sweeps across the
 * stars, and the later card leads to a thanks layer instead. Star taps store a level from 1 to 5
 * in ratingLevel, and submit acts on that level. The store and feedback buttons set the stored
 * flag before leaving, while the other exits leave it unset. The anonymous listeners reach
 * instance fields and methods through the static accessors at the end of the class.
 */
package com.hg.fitkeep.walk.fit.view;

import app.common.DateTimeUtils;
import app.common.DensityUtils;
import app.common.base.core.lib.util.GooglePlayRater;
import app.common.NamedPreferences;
import app.common.PreferenceStore;
import analytics.flurry.FlurryLogger;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.activity.FeedBackActivity;

/**
 * A platform android.app DialogFragment, shown through the activity's platform FragmentManager in
 * showDialog.
 */
public class RateV2Dialog extends DialogFragment {

    /**
     * Lets the host learn when the dialog closes by any path, because onDismiss forwards to it.
     */
    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Optional and assigned from outside; when it is null, onDismiss notifies nobody.
     */
    public DismissListener dismissListener;

    public static RateV2Dialog newInstance () {
        RateV2Dialog dialogFragment = new RateV2Dialog();
        return dialogFragment;
    }

    /**
     * View references are filled only in onCreateView and stay null until then, so listeners and
     * the hint animation rely on the view already existing.
     */
    public ImageView headerImage;
    public RelativeLayout feedbackLayer;
    public RelativeLayout completedLayer;
    public RelativeLayout emptyLayer;
    public RelativeLayout thanksLayer;

    /**
     * The stars are declared out of order, but each field is bound to the matching rate_star_N id
     * in onCreateView.
     */
    public ImageView star5;
    public ImageView star4;
    public ImageView star2;
    public ImageView star1;
    public ImageView star3;

    /**
     * Image moved sideways by updateStarsByProgress to act out the swipe; it is hidden when the
     * hint animation ends.
     */
    public ImageView swipeHint;

    public CardView dismissCard;
    public CardView laterCard;
    public CardView hintCard;
    public CardView closeCard;
    public CardView submitCard;
    public CardView skipCard;
    public CardView feedbackCard;
    public CardView googleCard;

    /**
     * Writes to the named preference file, which is a different store from the PreferenceStore
     * that holds the show time.
     */
    public static void setHasRatedOrFeedback(Boolean hasRatedOrFeedback) {
        NamedPreferences preferences = NamedPreferences.forName("default_sharepreferences_file_name");
        preferences.putBoolean("has_go_gp_or_feedback", hasRatedOrFeedback);
    }

    /**
     * Returns true at most once per day from this method: after a true return the stored day start
     * equals today, so a later call the same day exits at the first test. Example: the stored
     * value is yesterday's start and the flag is false, so today's start is saved and true is
     * returned; any later call today returns false. When the flag is set, the day is not saved.
     */
    public static boolean shouldShowRateDialog() {
        if (RateV2Dialog.getShowBeginTime() == DateTimeUtils.getTodayStartMillis()) {
            return false;
        } else {
            if (hasRatedOrFeedback()) {
                // 当前用户已经打分或反馈完毕,所以不再需要打分,也无需显示给他
                return false;
            } else {
                // The day is recorded before true is returned, so it counts as shown even if the
                // caller then fails to display the dialog.
                setShowBeginTime(DateTimeUtils.getTodayStartMillis());
                return true;
            }
        }
    }

    /**
     * Reads false when the key has never been written.
     */
    public static boolean hasRatedOrFeedback() {
        NamedPreferences preferences = NamedPreferences.forName("default_sharepreferences_file_name");
        return preferences.getBoolean("has_go_gp_or_feedback", Boolean.FALSE);
    }

    /**
     * Reads 0 when no day has been stored yet.
     */
    public static long getShowBeginTime() {
        return PreferenceStore.getInstance().getLong("KEY_RATE_DIALOG_SHOW_BEGIN_TIME", 0L);
    }

    public static void setShowBeginTime(long showBeginTime) {
        PreferenceStore.getInstance().putLong("KEY_RATE_DIALOG_SHOW_BEGIN_TIME", showBeginTime);
    }

    /**
     * Any exception while building or showing the dialog is printed and swallowed, so the caller
     * gets no signal and the dialog simply does not appear.
     */
    public static void showDialog(boolean isCancelable, Activity activity) {
        try {
            RateV2Dialog dialog = newInstance();
            dialog.setMessage(WalkApplication.getContext().getResources().getString(R.string.rate_dialog_message));
            dialog.setTitle(WalkApplication.getContext().getResources().getString(R.string.rate_dialog_title));
            dialog.setCancelable(isCancelable);
            dialog.show(activity.getFragmentManager(), "RateDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RateV2Dialog setTitle(String title) {
        return this;
    }

    public RateV2Dialog setMessage(String message) {
        return this;
    }

    /**
     * Called from onCreateView only after every view field is assigned; each statement here
     * dereferences a field and would throw if run earlier.
     */
    public final void bindClickListeners() {
        hintCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the feedback layer for the star layer, then waits 400 ms before starting
                // the hint sweep; the sweep is scheduled only when the star layer exists.
                if (RateV2Dialog.getFeedbackLayer(RateV2Dialog.this) != null) RateV2Dialog.getFeedbackLayer(RateV2Dialog.this).setVisibility(View.GONE);
                if (RateV2Dialog.getCompletedLayer(RateV2Dialog.this) != null) {
                    RateV2Dialog.getCompletedLayer(RateV2Dialog.this).setVisibility(View.VISIBLE);
                    WalkApplication.postToUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RateV2Dialog.runSwipeAnimationFor(RateV2Dialog.this);
                        }
                    }, 400L);
                }
            }
        });

        laterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (RateV2Dialog.getFeedbackLayer(RateV2Dialog.this) != null) RateV2Dialog.getFeedbackLayer(RateV2Dialog.this).setVisibility(View.GONE);
                // Declining hides the feedback layer, shows the thanks layer and puts the sad face
                // in the header.
                if (RateV2Dialog.getThanksLayer(RateV2Dialog.this) != null) { RateV2Dialog.getHeaderImage(RateV2Dialog.this).setImageDrawable(getResources().getDrawable(R.mipmap.rate_face_sad));
                    RateV2Dialog.getThanksLayer(RateV2Dialog.this).setVisibility(View.VISIBLE);
                }
            }
        });

        // Close, dismiss and skip all leave the rated flag unset, so shouldShowRateDialog can
        // return true again on a later day.
        closeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        feedbackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before leaving, so later prompts are suppressed whatever the
                // user does on the feedback screen.
                RateV2Dialog.setHasRatedOrFeedback(Boolean.TRUE);
                FlurryLogger.logEvent("normal_page", "rate_window", "go_feedback", "interaction", "click");
                // Opens the feedback screen through the fragment's startActivity before dismiss
                // detaches it.
                startActivity(FeedBackActivity.newIntent(WalkApplication.getContext()));
                dismiss();
            }
        });

        googleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryLogger.logEvent("normal_page", "rate_window", "go_google", "interaction", "click");
                // Follows the same order as feedback: the flag is set, the store page is opened,
                // then the dialog is dismissed.
                RateV2Dialog.setHasRatedOrFeedback(Boolean.TRUE);
                GooglePlayRater.openStorePage();
                dismiss();
            }
        });

        dismissCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each star handler sets ratingLevel to its own number, lights stars 1 to N and turns the
        // rest off. Tapping a lower star after a higher one therefore clears the extra stars; for
        // example, tapping star 2 after star 4 leaves stars 1 and 2 lit and sets the level to 2.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateV2Dialog.setRatingLevel(RateV2Dialog.this, 1);
                RateV2Dialog.getStar1(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar2(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                RateV2Dialog.getStar3(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                RateV2Dialog.getStar4(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                RateV2Dialog.getStar5(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                // A failure while recolouring the submit card is swallowed, so the header face
                // still updates.
                try {
                    RateV2Dialog.getSubmitCard(RateV2Dialog.this).setCardBackgroundColor(getResources().getColor(R.color.rate_submit_active));
                } catch (Exception e){}
                // The header face follows the level: sad for 1 and 2, neutral for 3 and 4, happy
                // for 5.
                RateV2Dialog.getHeaderImage(RateV2Dialog.this).setImageResource(R.mipmap.rate_face_sad);
            }
        });
        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RateV2Dialog.setRatingLevel(RateV2Dialog.this, 2);
                RateV2Dialog.getStar1(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar2(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar3(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                RateV2Dialog.getStar4(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                RateV2Dialog.getStar5(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                try {
                    RateV2Dialog.getSubmitCard(RateV2Dialog.this).setCardBackgroundColor(getResources().getColor(R.color.rate_submit_active));
                } catch (Exception e){}
                RateV2Dialog.getHeaderImage(RateV2Dialog.this).setImageResource(R.mipmap.rate_face_sad);
            }
        });
        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stars 3 and 4 log an event, and both log the same just_ok name.
                FlurryLogger.logEvent("normal_page", "rate_window", "just_ok", "interaction", "click");
                RateV2Dialog.setRatingLevel(RateV2Dialog.this, 3);
                RateV2Dialog.getStar1(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar2(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar3(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar4(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                RateV2Dialog.getStar5(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                try {
                    RateV2Dialog.getSubmitCard(RateV2Dialog.this).setCardBackgroundColor(getResources().getColor(R.color.rate_submit_active));
                } catch (Exception e){}
                RateV2Dialog.getHeaderImage(RateV2Dialog.this).setImageResource(R.mipmap.rate_face_neutral);
            }
        });
        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryLogger.logEvent("normal_page", "rate_window", "just_ok", "interaction", "click");
                RateV2Dialog.setRatingLevel(RateV2Dialog.this, 4);
                RateV2Dialog.getStar1(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar2(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar3(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar4(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar5(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                try {
                    RateV2Dialog.getSubmitCard(RateV2Dialog.this).setCardBackgroundColor(getResources().getColor(R.color.rate_submit_active));
                } catch (Exception e){}
                RateV2Dialog.getHeaderImage(RateV2Dialog.this).setImageResource(R.mipmap.rate_face_neutral);
            }
        });
        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Star 5 lights all five; the calls run in a different order, but the result is
                // the same.
                RateV2Dialog.setRatingLevel(RateV2Dialog.this, 5);
                RateV2Dialog.getStar1(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar2(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar5(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar4(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                RateV2Dialog.getStar3(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_on);
                try {
                    RateV2Dialog.getSubmitCard(RateV2Dialog.this).setCardBackgroundColor(getResources().getColor(R.color.rate_submit_active));
                } catch (Exception e){}
                RateV2Dialog.getHeaderImage(RateV2Dialog.this).setImageResource(R.mipmap.rate_face_happy);
            }
        });
    }

    /**
     * 0 means no star has been chosen yet; the hint animation stops once it is non-zero, and
     * submit ignores taps while it is 0.
     */
    public int ratingLevel = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Logs the display event every time the view is created, so a recreated view logs again.
        FlurryLogger.logEvent("normal_page", "rate_window", "page", "interaction", "display");

        // The no-title feature has to be requested before the dialog's content is set, so it is
        // done before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is inflated with a null parent, so the root's layout_ attributes from the XML
        // are not applied.
        View view = inflater.inflate(R.layout.dialog_rate_v2, null);

        headerImage = view.findViewById(R.id.rate_header_image);
        feedbackLayer = view.findViewById(R.id.rate_feedback_layer);
        hintCard = view.findViewById(R.id.rate_like_card);
        laterCard = view.findViewById(R.id.rate_later_card);
        thanksLayer = view.findViewById(R.id.rate_thanks_layer);
        feedbackCard = view.findViewById(R.id.rate_feedback_card);
        closeCard = view.findViewById(R.id.rate_close_card);
        // The field names differ from the ids: completedLayer holds the star layer and emptyLayer
        // holds the store layer.
        completedLayer = view.findViewById(R.id.rate_stars_layer);
        emptyLayer = view.findViewById(R.id.rate_google_layer);
        googleCard = view.findViewById(R.id.rate_google_card);
        dismissCard = view.findViewById(R.id.rate_dismiss_card);

        swipeHint = view.findViewById(R.id.rate_swipe_hint);

        star1 = view.findViewById(R.id.rate_star_1);
        star2 = view.findViewById(R.id.rate_star_2);
        star5 = view.findViewById(R.id.rate_star_5);
        star4 = view.findViewById(R.id.rate_star_4);
        star3 = view.findViewById(R.id.rate_star_3);

        skipCard = view.findViewById(R.id.rate_skip_card);
        submitCard = view.findViewById(R.id.rate_submit_card);

        // Six text views get the app's custom font; each cast assumes that id is a TextView in
        // this layout.
        WalkApplication.getInstance().applyCustomFont((TextView)view.findViewById(R.id.rate_thanks_title));
        WalkApplication.getInstance().applyCustomFont((TextView)view.findViewById(R.id.rate_question_text));
        WalkApplication.getInstance().applyCustomFont((TextView)view.findViewById(R.id.rate_stars_title));
        WalkApplication.getInstance().applyCustomFont((TextView)view.findViewById(R.id.rate_thanks_message));
        WalkApplication.getInstance().applyCustomFont((TextView)view.findViewById(R.id.rate_google_title));
        WalkApplication.getInstance().applyCustomFont((TextView)view.findViewById(R.id.rate_google_message));

        // Skip closes the dialog without changing the rating or the flag.
        skipCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Submit branches on ratingLevel. Levels 1 to 4 dismiss and then show the thanks toast;
        // level 5 swaps the star layer for the store layer and keeps the dialog open; level 0 does
        // nothing. Example: at level 3 the dialog closes and the toast appears.
        submitCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RateV2Dialog.getRatingLevel(RateV2Dialog.this) == 1) {
                    try {
                        dismiss();
                        // The toast is built with the application context, so it can still show
                        // after the dialog has been dismissed.
                        RateV2Dialog.showThanksToastFor(RateV2Dialog.this);
                    } catch (Exception e){}
                }
                else if (RateV2Dialog.getRatingLevel(RateV2Dialog.this) == 2){
                    try {
                        dismiss();
                        RateV2Dialog.showThanksToastFor(RateV2Dialog.this);
                    }  catch (Exception e){}
                }
                else if (RateV2Dialog.getRatingLevel(RateV2Dialog.this) == 3){
                    try {
                        dismiss();
                        RateV2Dialog.showThanksToastFor(RateV2Dialog.this);
                    }  catch (Exception e){}
                }
                else if (RateV2Dialog.getRatingLevel(RateV2Dialog.this) == 4){
                    try {
                        dismiss();
                        RateV2Dialog.showThanksToastFor(RateV2Dialog.this);
                    }  catch (Exception e){}
                }
                else if (RateV2Dialog.getRatingLevel(RateV2Dialog.this) == 5){
                    // Level 5 does not set the rated flag itself; only googleCard and feedbackCard
                    // write it.
                    if (RateV2Dialog.getEmptyLayer(RateV2Dialog.this) != null) {
                        RateV2Dialog.getCompletedLayer(RateV2Dialog.this).setVisibility(View.GONE);
                        RateV2Dialog.getEmptyLayer(RateV2Dialog.this).setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Must come after all the findViewById calls above, because bindClickListeners
        // dereferences those fields.
        bindClickListeners();

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The platform dismiss handling runs first; then the hint is reset and the listener, if
        // any, is notified.
        super.onDismiss(dialog);
        // Relies on onCreateView having run, because swipeHint is assigned only there.
        swipeHint.setTranslationX(0);
        swipeHint.clearAnimation();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Turns a hint-animation progress value between 0 and 1 into a hint offset and a set of lit
     * stars.
     */
    public final void updateStarsByProgress(float progress) {

        // 当线性滑动进度大于多少的时候,就让当前显示全黄色
        float slideToMaxOffset = star5.getWidth() * 4f;
        if (slideToMaxOffset <= 0) {
            // 星星宽度尚未测量时, 默认给定90dp的宽度
            slideToMaxOffset = DensityUtils.dpToPx(WalkApplication.getContext(), 90.0f);
        }
        // Example: a star width of 40 px gives an offset of 160 px, so progress 0.5 moves the hint
        // 80 px and lights stars 2, 3 and 4.
        swipeHint.setTranslationX(slideToMaxOffset * progress);

        // The thresholds 0.1, 0.3, 0.5 and 0.7 light stars 2 to 5 in turn; star 1 is not touched
        // here and keeps whatever image it already had.
        if (progress >= 0.1f) {
            star2.setImageResource(R.mipmap.rate_star_on);
        } else {
            star2.setImageResource(R.mipmap.rate_star_off);
        }

        if (progress >= 0.3f) {
            star3.setImageResource(R.mipmap.rate_star_on);
        } else {
            star3.setImageResource(R.mipmap.rate_star_off);
        }

        if (progress >= 0.5f) {
            star4.setImageResource(R.mipmap.rate_star_on);
        } else {
            star4.setImageResource(R.mipmap.rate_star_off);
        }

        if (progress >= 0.7f) {
            star5.setImageResource(R.mipmap.rate_star_on);
        } else {
            star5.setImageResource(R.mipmap.rate_star_off);
        }
    }

    /**
     * Animates from 0 to 1 over 1200 ms; with a repeat count of 1 it plays once more from the
     * start, so an uninterrupted sweep runs twice, 2400 ms in all.
     */
    public final void runSwipeAnimation() {
        // Sends the hint back to its start position before the sweep begins.
        swipeHint.animate().translationX(0);
        ValueAnimator animator1 = ValueAnimator.ofFloat(0.0f, 1f);
        animator1.setDuration(1200);
        animator1.setRepeatCount(1);
        animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A star tap sets ratingLevel, and the next frame cancels the sweep so it stops
                // overwriting the stars the user picked.
                if (RateV2Dialog.getRatingLevel(RateV2Dialog.this) != 0) {
                    animation.cancel();
                    return;
                }
                Float value = (Float) animation.getAnimatedValue();
                RateV2Dialog.setSwipeProgress(RateV2Dialog.this, value);
            }
        });
        animator1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs after a cancel, because a cancelled animator still reports its
                // end. The stars are cleared only when no level was picked, and the hint is hidden
                // in both cases.
                if (RateV2Dialog.getRatingLevel(RateV2Dialog.this) == 0) {
                    RateV2Dialog.getStar1(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                    RateV2Dialog.getStar2(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                    RateV2Dialog.getStar5(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                    RateV2Dialog.getStar4(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                    RateV2Dialog.getStar3(RateV2Dialog.this).setImageResource(R.mipmap.rate_star_off);
                }
                RateV2Dialog.getSwipeHint(RateV2Dialog.this).clearAnimation();
                RateV2Dialog.getSwipeHint(RateV2Dialog.this).setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // 左右滑动(即x轴平移),重复只有一次，省略
            }
        });
        animator1.start();
    }

    /**
     * Builds a short toast from its own layout using the application context rather than the
     * dialog's.
     */
    public final void showThanksToast() {
        Toast toast = new Toast(WalkApplication.getContext());
        View view = LayoutInflater.from(WalkApplication.getContext()).inflate(R.layout.toast_rate_thanks, null);
        TextView textView = view.findViewById(R.id.rate_toast_text);
        textView.setText(R.string.rate_thanks_toast);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    @Override
    public void onResume() {
        // Sets a transparent window background so only the inflated layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.onResume();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    /**
     * Static accessors that read or write the given dialog's fields; the anonymous listeners go
     * through these instead of the fields themselves.
     */
    public static int getRatingLevel(RateV2Dialog dialog) {
        return dialog.ratingLevel;
    }
    /**
     * Stores the level and returns the same value.
     */
    public static int setRatingLevel(RateV2Dialog dialog, int level) {
        dialog.ratingLevel = level;
        return level;
    }
    public static ImageView getStar1(RateV2Dialog dialog) {
        return dialog.star1;
    }
    public static ImageView getStar2(RateV2Dialog dialog) {
        return dialog.star2;
    }
    public static ImageView getStar3(RateV2Dialog dialog) {
        return dialog.star3;
    }
    public static ImageView getStar4(RateV2Dialog dialog) {
        return dialog.star4;
    }
    public static ImageView getStar5(RateV2Dialog dialog) {
        return dialog.star5;
    }
    public static CardView getSubmitCard(RateV2Dialog dialog) {
        return dialog.submitCard;
    }
    public static ImageView getHeaderImage(RateV2Dialog dialog) {
        return dialog.headerImage;
    }
    public static RelativeLayout getFeedbackLayer(RateV2Dialog dialog) {
        return dialog.feedbackLayer;
    }
    public static RelativeLayout getCompletedLayer(RateV2Dialog dialog) {
        return dialog.completedLayer;
    }
    public static RelativeLayout getThanksLayer(RateV2Dialog dialog) {
        return dialog.thanksLayer;
    }
    public static RelativeLayout getEmptyLayer(RateV2Dialog dialog) {
        return dialog.emptyLayer;
    }
    public static ImageView getSwipeHint(RateV2Dialog dialog) {
        return dialog.swipeHint;
    }

    /**
     * Thin static wrappers that forward to the given dialog's instance methods.
     */
    public static void showThanksToastFor(RateV2Dialog dialog) {
        dialog.showThanksToast();
    }
    public static void setSwipeProgress(RateV2Dialog dialog, float progress) {
        dialog.updateStarsByProgress(progress);
    }
    public static void runSwipeAnimationFor(RateV2Dialog dialog) {
        dialog.runSwipeAnimation();
    }
}
