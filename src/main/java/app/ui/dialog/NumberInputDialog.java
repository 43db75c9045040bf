/*
 * Asks for a positive whole-number target in the dialog_common layout and passes the parsed value
 * to a callback supplied through the nested Builder. The constructor hides the input panel and
 * shows the main panel. It then sets the target icon and title, wires the cancel and confirm
 * buttons, and finally calls initWindow from BaseDialog. Confirm calls back and dismisses only for
 * a valid positive int; any other input leaves the dialog open and shows no message.
 */
package app.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hg.fitkeep.walk.fit.statistics.utils.action.Action1;

import com.hg.fitkeep.walk.fit.R;

public class NumberInputDialog extends BaseDialog {

    public TextView titleView;

    public LinearLayout mainPanel;
    public LinearLayout inputPanel;

    public Button confirmButton;
    public Button cancelButton;

    public EditText numberInput;
    public ImageView iconView;


    public NumberInputDialog(@NonNull Context context, Builder builder) {
        super(context);

        setContentView(R.layout.dialog_common);

        iconView = findViewById(R.id.icon_image_view);
        inputPanel = findViewById(R.id.input_panel);
        inputPanel.setVisibility(View.GONE);
        mainPanel = findViewById(R.id.main_panel);
        mainPanel.setVisibility(View.VISIBLE);

        cancelButton = findViewById(R.id.dialog_cancel_button);
        confirmButton = findViewById(R.id.dialog_confirm_button);
        titleView = findViewById(R.id.title);
        numberInput = findViewById(R.id.target_value_input);

        iconView.setImageResource(R.drawable.dialog_target);
        titleView.setText(context.getString(R.string.set_target));

        cancelButton.setOnClickListener(view -> onCancel(view));
        // The builder itself is captured, so its callback is read when confirm is pressed; calling
        // setCallback after create still takes effect.
        confirmButton.setOnClickListener(view -> onConfirm(builder, view));

        initWindow();
    }


    private void onCancel(View view) {
        dismiss();
    }

    private void onConfirm(Builder builder, View view) {

        // Empty text returns at once and keeps the dialog open.
        if (TextUtils.isEmpty(numberInput.getText().toString())) {
            return;
        }
        int num;
        // Non-numeric text, or a value outside int range such as "99999999999", throws
        // NumberFormatException and is ignored. For example "12" gives 12, while "0" and "-5" fail
        // the next check.
        try {
            num = Integer.parseInt(numberInput.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        if (num <= 0) {
            return;
        }
        // With no callback set, a valid number still dismisses the dialog without reporting the
        // value.
        if (Builder.getCallback(builder) != null) {
            Builder.getCallback(builder).call(num);
        }
        dismiss();
    }


    /**
     * Holds the context and an optional callback; each create call builds a new dialog that shares
     * this builder.
     */
    public static final class Builder {
        public Context context;
        public Action1<Integer> callback;

        public NumberInputDialog create() {
            return new NumberInputDialog(context, this);
        }

        public Builder(Context context) {
            this.context = context;
        }

        public static Action1<Integer> getCallback(Builder builder) {
            return builder.callback;
        }

        public Builder setCallback(Action1<Integer> val) {
            this.callback = val;
            return this;
        }
    }
}
