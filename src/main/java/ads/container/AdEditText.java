package ads.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.EditText;

import org.json.JSONObject;

/**
 * An editable text view of an ad container, built from a "TextView.create" message with
 * "editable".
 */
@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class AdEditText extends EditText {
    public Responder message;
    public int id;
    public AdContainer container;

    public AdEditText(Context context, Responder message, int id, AdContainer container) {
        super(context);
        this.message = message;
        this.id = id;
        this.container = container;
    }

    /**
     * Shows the message's text at its bounds in the container.
     */
    public void init() {
        JSONObject data = message.getData();
        setText(JsonUtils.getString(data, "text"));
        container.addView(this, AdImageView.boundsOf(data));
    }
}
