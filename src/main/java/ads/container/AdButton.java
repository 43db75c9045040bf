package ads.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * A text or button view of an ad container, built from a "TextView.create" message.
 */
@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class AdButton extends TextView {
    public Responder message;
    public int id;
    public AdContainer container;

    public AdButton(Context context, Responder message, int id, AdContainer container) {
        super(context);
        this.message = message;
        this.id = id;
        this.container = container;
    }

    public AdButton(Context context, int defStyle, Responder message, int id, AdContainer container) {
        super(context, null, 0, defStyle);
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
