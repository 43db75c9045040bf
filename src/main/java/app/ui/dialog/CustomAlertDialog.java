/*
 * Builds an alert-style dialog from a fixed layout with title, content, custom and button panels,
 * which callers fill before show(). The constructor sizes the window to full width and hides the
 * content and custom panels; setCustomView reveals the custom panel. Each button setter reveals
 * its button and wires a click that first calls the caller's listener, then dismisses unless the
 * matching autoDismiss flag was cleared. show() hides the button panel when no button setter has
 * run, so buttons must be set before showing.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;

public class CustomAlertDialog extends Dialog {
    public View rootView;
    public View topPanel;
    public View contentPanel;
    public View customPanel;
    public View buttonPanel;

    public Button negativeButton;
    public Button positiveButton;

    public View customView;

    /**
     * Both flags default to true; set one to false to keep the dialog open after that button's
     * listener runs.
     */
    public boolean autoDismissPositive = true;
    public boolean autoDismissNegative = true;

    public CustomAlertDialog(Context context) {
        super(context, R.style.CustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        rootView = findViewById(R.id.custom_dialog_root);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        topPanel = rootView.findViewById(R.id.topPanel);
        contentPanel = rootView.findViewById(R.id.contentPanel);
        buttonPanel = rootView.findViewById(R.id.buttonPanel);
        customPanel = rootView.findViewById(R.id.customPanel);

        contentPanel.setVisibility(View.GONE);
        customPanel.setVisibility(View.GONE);
    }

    public static boolean isAutoDismissPositive(CustomAlertDialog dialog) {
        return dialog.autoDismissPositive;
    }

    public static boolean isAutoDismissNegative(CustomAlertDialog dialog) {
        return dialog.autoDismissNegative;
    }

    public void hideTopPanel() {
        topPanel.setVisibility(View.GONE);
    }

    public void setNegativeButton(String text,final DialogInterface.OnClickListener onClickListener) {
        negativeButton = buttonPanel.findViewById(R.id.button2);

        // The typeface is loaded from assets again on every call to this setter.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BEBAS___.TTF");
        negativeButton.setTypeface(myTypeface);


        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the tap then only dismisses, provided auto-dismiss
                // is on.
                if (onClickListener != null) {
                    onClickListener.onClick(CustomAlertDialog.this, BUTTON_NEGATIVE);
                }
                if (isAutoDismissNegative(CustomAlertDialog.this)) {
                    CustomAlertDialog.this.dismiss();
                }
            }
        });
    }

    public void setCustomView(View view) {
        customPanel.setVisibility(View.VISIBLE);
        FrameLayout customFrame = customPanel.findViewById(R.id.custom);
        // Each call adds another child to the frame; customView keeps only the latest one.
        customFrame.addView(view);
        customView = view;
    }

    public void setPositiveButton(String text,final DialogInterface.OnClickListener onClickListener) {
        positiveButton = buttonPanel.findViewById(R.id.button1);

        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/BEBAS___.TTF");
        positiveButton.setTypeface(myTypeface);

        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(CustomAlertDialog.this, BUTTON_POSITIVE);
                }
                if (isAutoDismissPositive(CustomAlertDialog.this)) {
                    CustomAlertDialog.this.dismiss();
                }
            }
        });
    }

    /**
     * Writes to the layout's own title view, because the window title feature is turned off in the
     * constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        TextView titleView = topPanel.findViewById(R.id.title);
        titleView.setText(title);
    }

    @Override
    public void show() {
        // The button fields are set only by the two button setters, so both being null means
        // neither setter was called.
        if (positiveButton == null && negativeButton == null) {
            buttonPanel.setVisibility(View.GONE);
        }
        super.show();
    }

    @Override
    public void setTitle(int titleId) {
        TextView titleView = topPanel.findViewById(R.id.title);
        titleView.setText(titleId);
    }
}
