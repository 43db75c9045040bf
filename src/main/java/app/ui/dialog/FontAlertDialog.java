/*
 * Shows a fixed-width dialog from the dialog_font_alert layout, with a title and up to two text
 * buttons drawn in the Bebas font from the app assets. The constructor sets the dialog_bg
 * background and sizes the window to 300 passed through DensityUtils.dpToPx, with a height that
 * follows the content. It then caches the title view and both button views. Each set*Button call
 * loads the typeface, sets the text and installs a listener that runs the caller's callback and
 * then always dismisses.
 */
package app.ui.dialog;

import app.common.DensityUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hg.fitkeep.walk.fit.WalkApplication;

import com.hg.fitkeep.walk.fit.R;

public class FontAlertDialog extends Dialog {
    /**
     * Path is relative to the APK assets folder; Typeface.createFromAsset throws if no such asset
     * exists.
     */
    private static final String BEBAS_FONT_PATH = "fonts/BEBAS___.TTF";
    public TextView titleView;

    public TextView negativeButton;
    public TextView positiveButton;

    public FontAlertDialog(@NonNull Context context) {
        super(context);

        // Must run before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_font_alert);

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.dialog_bg);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dpToPx(context,300);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        titleView = findViewById(R.id.title);
        negativeButton = findViewById(R.id.font_button_left);
        positiveButton = findViewById(R.id.font_button_right);
        WalkApplication.getInstance().applyCustomFont(titleView);
    }

    public void setNegativeButton(String buttonName, final DialogInterface.OnClickListener clickListener) {
        // A new Typeface is created from the asset on every call rather than being kept between
        // calls.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), BEBAS_FONT_PATH);
        negativeButton.setTypeface(typeface);
        // Only this setter changes visibility; the right button keeps whatever visibility the
        // layout gives it.
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(buttonName);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(FontAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                // Dismisses after the callback even when the callback is null, so any click on
                // this button closes the dialog.
                dismiss();
            }
        });
    }

    public void setPositiveButton(String buttonName, final DialogInterface.OnClickListener clickListener) {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), BEBAS_FONT_PATH);
        positiveButton.setTypeface(typeface);
        positiveButton.setText(buttonName);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(FontAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        // Writes to the cached title view, since FEATURE_NO_TITLE removed the window's own title
        // bar.
        titleView.setText(title);
    }

    @Override
    public void setTitle(int id){
        titleView.setText(id);
    }

}
