package ads.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.json.JSONObject;

/**
 * An image view of an ad container, built from an "ImageView.create" message.
 */
@SuppressLint({"AppCompatCustomView", "ViewConstructor"})
public class AdImageView extends ImageView {
    public Responder message;
    public int id;
    public AdContainer container;

    public AdImageView(Context context, Responder message, int id, AdContainer container) {
        super(context);
        this.message = message;
        this.id = id;
        this.container = container;
    }

    /**
     * Shows the image file at "filepath" at the message's bounds in the container.
     */
    public void init() {
        JSONObject data = message.getData();
        setImageBitmap(BitmapFactory.decodeFile(JsonUtils.getString(data, "filepath")));
        container.addView(this, boundsOf(data));
    }

    /**
     * A container child's place: its size, and its "x"/"y" as margins.
     */
    public static FrameLayout.LayoutParams boundsOf(JSONObject data) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(JsonUtils.getInt(data, "width"), JsonUtils.getInt(data, "height"));
        params.setMargins(JsonUtils.getInt(data, "x"), JsonUtils.getInt(data, "y"), 0, 0);
        params.gravity = Gravity.NO_GRAVITY;
        return params;
    }
}
