/*
 * Shows a full-width dialog from a fixed layout whose close button dismisses it, with
 * OkDialogBuilder carrying the context into the constructor. The constructor sets the content view
 * and window size before initListeners looks up the close button, which requires the layout to be
 * in place.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.hg.fitkeep.walk.fit.R;

public class OkDialog extends Dialog {
    public Button closeButton;

    public OkDialog(@NonNull Context context,OkDialogBuilder dialogBuilder) {
        super(context,R.style.CustomDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ok);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        initListeners();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public final void initListeners() {
        closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    public static final class OkDialogBuilder {
        public Context context;

        public OkDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog from the stored context.
         */
        public OkDialog build() {
            return new OkDialog(context,this);
        }
    }


}
