/*
 * Shows a dialog of six Lottie animation views: five pick an amount from 100 to 500, and the sixth
 * opens a free-entry field. The chosen positive integer is passed to the builder's callback.
 * initViews binds the views, preselects the option that matches WalkApplication's
 * getRequestInterval and wires the clicks. Each option tap stores its value in selectedValue and
 * calls playSelectedAnimation, which resets every animation and plays only the tapped one. On
 * confirm the dialog reads the typed number if the input is showing, otherwise selectedValue, and
 * then dismisses.
 */
package app.ui.dialog;

import app.common.LocaleHelper;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;
import com.hg.fitkeep.walk.fit.statistics.utils.action.Action1;

public class AnimatedChoiceDialog extends Dialog {
    /**
     * -1 means nothing is chosen yet; onConfirmClick rejects any value of zero or less.
     */
    public int selectedValue = -1;

    public LottieAnimationView animation100, animation200, animation300, animation400, animation500, animation600;
    public Button cancelButton;
    public Button okButton;

    public TextView titleView;

    public LinearLayout optionLayout;
    public LinearLayout inputLayout;
    public EditText valueInput;
    /**
     * The builder that created this dialog; its callback field is read only when confirm is
     * tapped, so a callback set on the builder after build() still takes effect.
     */
    public ChoiceDialogBuilder callback;

    public AnimatedChoiceDialog(@NonNull Context context, ChoiceDialogBuilder callback) {
        super(context, R.style.CustomDialog);
        LocaleHelper.applyLocale(context);
        this.callback = callback;
        initViews();
    }

    /**
     * Static accessors that the anonymous animator listener in initViews uses to reach this
     * dialog's views.
     */
    public static LinearLayout getOptionLayout(AnimatedChoiceDialog dialog) {
        return dialog.optionLayout;
    }

    public static LinearLayout getInputLayout(AnimatedChoiceDialog dialog) {
        return dialog.inputLayout;
    }

    public static TextView getTitleView(AnimatedChoiceDialog dialog) {
        return dialog.titleView;
    }

    private void onSelect100(View view) {
        selectedValue = 100;
        playSelectedAnimation(view);
    }

    private void onSelect200(View view) {
        selectedValue = 200;
        playSelectedAnimation(view);
    }

    private void onSelect300(View view) {
        selectedValue = 300;
        playSelectedAnimation(view);
    }

    private void onSelect400(View view) {
        selectedValue = 400;
        playSelectedAnimation(view);
    }

    private void onSelect500(View view) {
        selectedValue = 500;
        playSelectedAnimation(view);
    }

    /**
     * The custom option assigns no value; it only plays its animation, and the end listener in
     * initViews then switches to the input layout.
     */
    private void onAnimationClick(View view) {
        playSelectedAnimation(view);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        // Typed text counts only while the input layout is visible and non-empty; a blank field
        // keeps the earlier value, so with the default preselection confirming a blank field
        // returns 200.
        if (inputLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(valueInput.getText().toString())) {
            try {
                selectedValue = Integer.parseInt(valueInput.getText().toString());
            } catch (NumberFormatException e) {
                Toast.makeText(getContext(), "select, please!", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Also catches typed zero or negatives: "-5" parses without error but is stopped here.
        if (selectedValue <= 0) {
            Toast.makeText(getContext(), "select, please!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the builder's callback is null-checked; the builder itself is always non-null when
        // the dialog comes from ChoiceDialogBuilder.build().
        if (callback.callback != null) {
            callback.callback.call(selectedValue);
        }
        dismiss();
    }

    public final void stopAnimations() {
        animation100.cancelAnimation();
        animation200.cancelAnimation();
        animation300.cancelAnimation();
        animation400.cancelAnimation();
        animation500.cancelAnimation();
        animation600.cancelAnimation();
    }

    public final void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_drink_amount);

        cancelButton = findViewById(R.id.dialog_btn_cancel);
        okButton = findViewById(R.id.dialog_btn_ok);
        optionLayout = findViewById(R.id.drink_option_layout);
        inputLayout = findViewById(R.id.drink_input_layout);
        valueInput = findViewById(R.id.value_input);

        titleView = findViewById(R.id.title);
        animation100 = findViewById(R.id.drink_anim_100);
        animation200 = findViewById(R.id.drink_anim_200);
        animation300 = findViewById(R.id.drink_anim_300);
        animation400 = findViewById(R.id.drink_anim_400);
        animation500 = findViewById(R.id.drink_anim_500);
        animation600 = findViewById(R.id.drink_anim_custom);

        // The input layout starts hidden; only the custom animation's end handler shows it.
        inputLayout.setVisibility(View.GONE);

        // Set after setContentView, so the dialog spans the screen width and wraps its content
        // height.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Preselects the option that matches the stored interval; any other value, such as 350,
        // falls to the default and selects 200.
        switch (WalkApplication.getInstance().getRequestInterval()) {
            case 100: {
                selectedValue = 100;
                playSelectedAnimation(animation100);
                break;
            }
            case 200: {
                selectedValue = 200;
                playSelectedAnimation(animation200);
                break;
            }
            case 300: {
                selectedValue = 300;
                playSelectedAnimation(animation300);
                break;
            }
            case 400: {
                selectedValue = 400;
                playSelectedAnimation(animation400);
                break;
            }
            case 500: {
                selectedValue = 500;
                playSelectedAnimation(animation500);
                break;
            }
            default: {
                selectedValue = 200;
                playSelectedAnimation(animation200);
                break;
            }
        }
        animation100.setOnClickListener(this::onSelect100);
        animation200.setOnClickListener(this::onSelect200);
        animation300.setOnClickListener(this::onSelect300);
        animation400.setOnClickListener(this::onSelect400);
        animation500.setOnClickListener(this::onSelect500);
        animation600.setOnClickListener(this::onAnimationClick);
        // When the last animation finishes, switch to the manual input layout.
        animation600.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // Besides the layout swap, this retitles the dialog; the swap is one-way, since
            // nothing in this class shows the option layout again.
            @Override
            public void onAnimationEnd(Animator animator) {
                getOptionLayout(AnimatedChoiceDialog.this).setVisibility(View.GONE);
                getInputLayout(AnimatedChoiceDialog.this).setVisibility(View.VISIBLE);
                getTitleView(AnimatedChoiceDialog.this).setText(AnimatedChoiceDialog.this.getContext().getResources().getText(R.string.drink_custom_amount_title));
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        cancelButton.setOnClickListener(this::onCancelClick);
        okButton.setOnClickListener(this::onConfirmClick);
    }

    public final void playSelectedAnimation(View target) {
        // Every animation is cancelled and rewound to frame 0 first, so only one option appears
        // active at a time.
        stopAnimations();
        animation100.setFrame(0);
        animation200.setFrame(0);
        animation300.setFrame(0);
        animation400.setFrame(0);
        animation500.setFrame(0);
        animation600.setFrame(0);

        // Views are matched by reference; a view that is none of the six leaves all of them reset
        // and none playing.
        if (target == animation100) {
            animation100.playAnimation();
        } else if (target == animation200) {
            animation200.playAnimation();
        } else if (target == animation300) {
            animation300.playAnimation();
        } else if (target == animation400) {
            animation400.playAnimation();
        } else if (target == animation500) {
            animation500.playAnimation();
        } else if (target == animation600) {
            animation600.playAnimation();
        }
    }


    @Override
    public void dismiss() {
        // Cancels running animations before the window closes, so none keep playing after
        // dismissal.
        stopAnimations();
        super.dismiss();
    }

    /**
     * Holds the context and the result callback; build() passes the builder itself into the dialog
     * rather than copying the callback.
     */
    public static final class ChoiceDialogBuilder {
        public Context context;
        public Action1<Integer> callback;

        public ChoiceDialogBuilder(Context context) {
            this.context = context;
        }

        public static Action1<Integer> getCallback(ChoiceDialogBuilder builder) {
            return builder.callback;
        }

        public AnimatedChoiceDialog build() {
            return new AnimatedChoiceDialog(context, this);
        }

        /**
         * Returns this builder for chaining; a null callback is allowed and makes confirm only
         * dismiss.
         */
        public ChoiceDialogBuilder setCallback(Action1<Integer> callback) {
            this.callback = callback;
            return this;
        }
    }
}
