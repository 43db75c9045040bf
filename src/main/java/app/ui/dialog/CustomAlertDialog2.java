/*
 * Builds an alert-style dialog from the dialog_custom_alert_2 layout, with the title and two text
 * buttons in a top panel and an optional custom view slot below. The constructor inflates the
 * layout, stretches the window to full width and hides the content and custom panels. Callers then
 * set a title, buttons and optionally a custom view before calling show. A button click runs the
 * caller's listener first, then dismisses unless the matching dismissOn flag is false. Those flags
 * are read at click time, so they can be changed after the buttons are set.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.WalkApplication;

public class CustomAlertDialog2 extends Dialog {
    public View rootView;

    public View topPanel;
    public TextView negativeButton;
    public TextView positiveButton;

    public View contentPanel;
    public View customPanel;
    public View customView;
    /**
     * Both default to true; setting one to false keeps the dialog open after that button's
     * listener has run.
     */
    public boolean dismissOnPositive = true;
    public boolean dismissOnNegative = true;


    public CustomAlertDialog2(Context context) {
        super(context,R.style.CustomDialog);

        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom_alert_2);

        rootView = findViewById(R.id.root_view);

        // Makes the window full width with a height that follows its content; the other window
        // attributes keep the values they already have.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        topPanel = rootView.findViewById(R.id.topPanel);
        contentPanel = rootView.findViewById(R.id.contentPanel);
        customPanel = rootView.findViewById(R.id.customPanel);

        WalkApplication.getInstance().applyCustomFont((TextView) topPanel.findViewById(R.id.title));

        // Both panels start hidden; setCustomView reveals the custom panel, and nothing in this
        // class reveals the content panel.
        contentPanel.setVisibility(View.GONE);
        customPanel.setVisibility(View.GONE);
    }

    public void setNegativeButton(String buttonName, final DialogInterface.OnClickListener clickListener) {
        // The button is looked up again on each call, so a second call replaces the text and click
        // listener on the same view.
        negativeButton = topPanel.findViewById(R.id.override_button);

        WalkApplication.getInstance().applyCustomFont(negativeButton);

        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(buttonName);

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(CustomAlertDialog2.this, DialogInterface.BUTTON_NEGATIVE);
                }
                // The flag is read when the click happens, after the listener has run, so the
                // listener itself can still turn dismissal off.
                if (getDismissOnNegative(CustomAlertDialog2.this)) {
                    dismiss();
                }
            }
        });


    }

    public void setPositiveButton(String buttonName, final DialogInterface.OnClickListener clickListener) {
        positiveButton = topPanel.findViewById(R.id.ok_button);

        WalkApplication.getInstance().applyCustomFont(positiveButton);

        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(buttonName);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(CustomAlertDialog2.this, DialogInterface.BUTTON_POSITIVE);
                }
                if (getDismissOnPositive(CustomAlertDialog2.this)) {
                    dismiss();
                }
            }
        });


    }

    /**
     * Each call adds another child to the FrameLayout without removing earlier ones, so repeated
     * calls stack views; customView keeps only the last view added.
     */
    public void setCustomView(View view) {
        customPanel.setVisibility(View.VISIBLE);
        ((FrameLayout) customPanel.findViewById(R.id.custom)).addView(view);
        customView = view;
    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) topPanel.findViewById(R.id.title)).setText(title);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Static accessor that the click handlers use to read the given dialog's flag at click time.
     */
    public static boolean getDismissOnPositive(CustomAlertDialog2 customAlertDialog) {
        return customAlertDialog.dismissOnPositive;
    }

    public static boolean getDismissOnNegative(CustomAlertDialog2 customAlertDialog) {
        return customAlertDialog.dismissOnNegative;
    }

    @Override
    public void setTitle(int id){
        ((TextView) topPanel.findViewById(R.id.title)).setText(id);
    }
}
