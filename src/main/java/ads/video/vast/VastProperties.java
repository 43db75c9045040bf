/*
 * Holds a video ad's playback settings (skippability, skip offset, autoplay and position) and
 * turns them into the JSON payload that VideoEvents sends with its loaded event. The two factories
 * check the position and set the skippable flag so that it matches whether an offset is given.
 */
package ads.video.vast;

import app.cylalix.util.OmLog;
import app.cylalix.util.Validator;

import com.iab.omid.library.smaato.adsession.video.Position;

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

    public static VastProperties createNonSkippable(boolean autoPlay, Position position) {
        Validator.ensureNotNull(position, "Position is null");
        // Non-skippable properties carry a null offset, which toJson never writes because the
        // offset is only added when skippable is true.
        return new VastProperties(false, null, autoPlay, position);
    }

    public static VastProperties createSkippable(float skipOffset, boolean autoPlay, Position position) {
        Validator.ensureNotNull(position, "Position is null");
        return new VastProperties(true, skipOffset, autoPlay, position);
    }

    public final JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("skippable", skippable);

            if (skippable) {
                jsonObject.put("skipOffset", skipOffset);
            }

            jsonObject.put("autoPlay", autoPlay);
            jsonObject.put("position", position);
        } catch (JSONException e) {
            OmLog.error("VastProperties: JSON error", e);
        }

        return jsonObject;
    }

}
