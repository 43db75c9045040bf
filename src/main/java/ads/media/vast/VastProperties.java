package ads.media.vast;

import ads.tracking.omid.app.sdk.util.Checks;
import ads.tracking.omid.app.sdk.util.Logger;

import com.iab.omid.library.verizonmedia4.adsession.media.Position;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for storing external properties of a creative.
 */

public final class VastProperties {

    /**
     * These fields are immutable. The public constructor accepts any combination, including a
     * non-skippable object with a null skipOffset.
     */
    public final boolean skippable;
    public final Float skipOffset;
    public final boolean autoPlay;
    public final Position position;

    public VastProperties(
            boolean skippable, Float skipOffset, boolean autoPlay, Position position) {

        this.skippable = skippable;
        this.skipOffset = skipOffset;
        this.autoPlay = autoPlay;
        this.position = position;
    }

    /**
     * Creates a skippable VASTProperties object containing the skip offset, the autoplay flag
     * and the position of the creative.
     *
     * @param skipOffset Amount of video user must watch before being able to skip
     * @param autoPlay   A flag denoting whether or not the video will start playing without user
     *                   interaction
     * @param position   Enum denoting the position of the creative
     * @return returns created VASTProperties object
     */
    public static VastProperties createSkippable(
            float skipOffset, boolean autoPlay, Position position) {
        Checks.checkNotNull(position, "Position is null");

        // The float offset is autoboxed into the Float field, so objects made here never hold a
        // null offset.
        return new VastProperties(true, skipOffset, autoPlay, position);
    }

    /**
     * Returns the VASTProperties object as a JSON object
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();

        try {
            data.put("skippable", skippable);
            // skipOffset is only written for skippable creatives. A non-skippable object produces
            // JSON with no skipOffset key, whatever the field holds.
            if (skippable) {
                data.put("skipOffset", skipOffset);
            }
            data.put("autoPlay", autoPlay);
            data.put("position", position);
        } catch (JSONException e) {
            Logger.logError("VastProperties: JSON error", e);
        }

        return data;
    }
}
