/*
 * Shows a dialog where the user types a positive whole number, which is then passed to a callback.
 * InputDialogBuilder collects a message, a callback and a context, and create() builds the dialog.
 * The dialog's constructor reads the message once to set the title and wires up the two buttons.
 * The OK handler reads the callback from the builder at click time, so a callback set after create
 * still fires, while a message set after create never shows.
 */
package app.ui;

import app.ui.dialog.BaseDialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hg.fitkeep.walk.fit.statistics.utils.action.Action1;

import com.hg.fitkeep.walk.fit.R;

public class InputDialog extends BaseDialog {
    public Button cancelButton;
    public EditText input;
    public Button okButton;
    public TextView titleView;


    public InputDialog(@NonNull Context context, InputDialogBuilder builder) {
        super(context);
        // The layout must be set before the findViewById calls below, since they look up views
        // inside it.
        setContentView(R.layout.dialog_number_input);
        titleView = findViewById(R.id.title);
        // With a null or empty message, the title keeps the layout's own text. Otherwise it
        // becomes the edit-drink string, a space, and then the message.
        if (!TextUtils.isEmpty(InputDialogBuilder.getMessage(builder))) {
            titleView.setText(String.format("%s %s", context.getResources().getString(R.string.input_dialog_edit_drink_at), InputDialogBuilder.getMessage(builder)));
        }
        input = findViewById(R.id.value_input);
        cancelButton = findViewById(R.id.dialog_btn_cancel);
        okButton = findViewById(R.id.dialog_btn_ok);
        // Cancel only dismisses, so the callback never runs on this path.
        cancelButton.setOnClickListener(view -> onCancel(view));
        okButton.setOnClickListener(view -> onConfirm(builder, view));
        initWindow();
    }

    private void onCancel(View view) {
        dismiss();
    }

    /**
     * Empty text or a value of 0 or below leaves the dialog open and silent. Text that is not a
     * decimal int, such as "abc" or "3000000000", is treated the same way.
     */
    private void onConfirm(InputDialogBuilder builder, View view) {
        if (TextUtils.isEmpty(input.getText().toString())) {
            return;
        }
        int value;
        try {
            value = Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (value <= 0) {
            return;
        }
        // A missing callback is allowed, and the dialog still closes after a valid value.
        if (InputDialogBuilder.getCallback(builder) != null) {
            InputDialogBuilder.getCallback(builder).call(value);
        }
        dismiss();
    }


    public static final class InputDialogBuilder {
        public String message;
        public Action1<Integer> callback;
        public Context context;

        public InputDialogBuilder(Context context) {
            this.context = context;
        }

        public InputDialog create() {
            return new InputDialog(this.context, this);
        }

        public InputDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public InputDialogBuilder setCallback(Action1<Integer> cb) {
            this.callback = cb;
            return this;
        }

        /**
         * Returns the raw Action1 type, so call(value) compiles with no type check on its
         * argument.
         */
        public static Action1 getCallback(InputDialogBuilder builder) {
            return builder.callback;
        }

        public static String getMessage(InputDialogBuilder builder) {
            return builder.message;
        }
    }
}
