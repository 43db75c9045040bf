/*
 * Holds a video ad's VAST settings (skippability, skip offset, auto play and position) and turns
 * them into a JSONObject.
 */
package ads.media;

import app.cylalix.util.Validator;
import utils.Logger2;

import com.iab.omid.library.adcolony.adsession.media.Position;

import org.json.JSONException;
import org.json.JSONObject;

public final class VastProperties {
    public final boolean skippable;
    public final Float skipOffset;
    public final boolean autoPlay;
    public final Position position;

    public VastProperties(boolean skippable, Float skipOffset, boolean autoPlay, Position position) {
        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    /**
     * Non-skippable properties carry a null skipOffset, which toJson leaves out.
     */
    public static VastProperties createForNonSkippable(boolean autoPlay, Position position) {
        Validator.ensureNotNull(position, "Position is null");
        return new VastProperties(false, null, autoPlay, position);
    }

    public static VastProperties createForSkippable(float skipOffset, boolean autoPlay, Position position) {
        Validator.ensureNotNull(position, "Position is null");
        return new VastProperties(true, skipOffset, autoPlay, position);
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("skippable", skippable);
            // skipOffset is written only for skippable ads, so a non-skippable ad's null offset
            // never reaches the JSON.
            if (skippable) {
                json.put("skipOffset", skipOffset);
            }
            json.put("autoPlay", autoPlay);
            json.put("position", position);
        } catch (JSONException e) {
            Logger2.logError("VastProperties: JSON error", e);
        }
        return json;
    }
}
