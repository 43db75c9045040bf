package app.ui.dialog;

import app.common.DensityUtils;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hg.fitkeep.walk.fit.R;

/**
 * Base of the app's small input dialogs: no title bar and a see-through window, so the layout's
 * own rounded background shows. Subclasses set their content and then call initWindow().
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * Makes the window 300 dp wide and as tall as its content.
     */
    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtils.dpToPx(getContext(), 300);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
