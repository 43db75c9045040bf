package ads.media.vast;

import app.adsession.AdSession2;
import app.adsession.AdSessionImpl;
import ads.session.core.OmidManager;
import ads.tracking.omid.app.sdk.util.Checks;
import ads.tracking.omid.app.sdk.util.JsonUtils;

import com.iab.omid.library.verizonmedia4.adsession.media.InteractionType;

import org.json.JSONObject;

/**
 * Publishes media playback events (like VAST) for an ad session.
 */

public final class MediaEvents {
    public final AdSessionImpl adSession;

    /**
     * Constructor to pass in the AdSession.
     */
    public MediaEvents(AdSessionImpl adSession) {
        this.adSession = adSession;
    }

    /**
     * Creates a MediaEvents instance for the supplied AdSession and attaches it to the session.
     *
     * @param adSession AdSession to associate
     * @return a new instance of MediaEvents
     */
    public static MediaEvents create(AdSession2 adSession) {
        // The cast runs before the null check, but casting null succeeds, so a null session still
        // reaches checkNotNull. An argument that is not an AdSessionImpl fails here with
        // ClassCastException.
        AdSessionImpl session = (AdSessionImpl) adSession;
        Checks.checkNotNull(adSession, "AdSession is null");
        Checks.checkMediaEventsOwner(session);
        Checks.checkNotStarted(session);
        Checks.checkNotFinished(session);
        Checks.checkNoMediaEvents(session);

        // Every check has passed before the instance is attached, so a rejected call leaves the
        // session's publisher unchanged.
        MediaEvents out = new MediaEvents(session);
        session.getPublisher().setMediaEvents(out);
        return out;
    }

    /**
     * Needs to be called by the user when Media playback resumes.
     */
    public void resume() {
        Checks.checkActive(adSession);
        adSession.getPublisher().publishMediaEvent("resume");
    }

    /**
     * Needs to be called by the user from interaction events like CTA button click or player
     * controls interaction.
     *
     * @param interactionType The type of interaction
     */
    public void userInteraction(InteractionType interactionType) {
        Checks.checkNotNull(interactionType, "InteractionType is null");
        Checks.checkActive(adSession);

        JSONObject data = new JSONObject();
        JsonUtils.put(data, "interactionType", interactionType);

        adSession.getPublisher().publishMediaEvent("adUserInteraction", data);
    }

    /**
     * Needs to be called by the user when media playback is complete.
     */

    public void complete() {
        Checks.checkActive(adSession);
        adSession.getPublisher().publishMediaEvent("complete");
    }

    /**
     * Zero and negative durations are rejected.
     */
    public final void validateDuration(float value) {
        if (value <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
    }

    /**
     * Both bounds are inclusive, so 0 (muted) and 1 (full) are accepted.
     */
    public final void validateVolume(float value) {
        if (value < 0 || value > 1) {
            throw new IllegalArgumentException("Invalid Media volume");
        }
    }

    /**
     * Needs to be called by the user when media playback first quartile is complete.
     */
    public void firstQuartile() {
        Checks.checkActive(adSession);
        adSession.getPublisher().publishMediaEvent("firstQuartile");
    }

    /**
     * Needs to be called by the user when media playback midpoint is complete.
     */
    public void midpoint() {
        Checks.checkActive(adSession);
        adSession.getPublisher().publishMediaEvent("midpoint");
    }

    /**
     * Needs to be called by the user when media playback is paused.
     */
    public void pause() {
        Checks.checkActive(adSession);
        adSession.getPublisher().publishMediaEvent("pause");
    }

    /**
     * Needs to be called by the user when user skips the Media.
     */
    public void skipped() {
        Checks.checkActive(adSession);
        adSession.getPublisher().publishMediaEvent("skipped");
    }

    /**
     * Needs to be called by the user when Media loads and starts for the first time.
     *
     * @param duration    Media duration
     * @param mediaVolume Volume value of the Media player. Range [0, 1]
     */
    public void start(float duration, float mediaVolume) {
        // Arguments are validated before the session state. A bad duration or volume throws
        // IllegalArgumentException even when the session is not active.
        validateDuration(duration);
        validateVolume(mediaVolume);

        Checks.checkActive(adSession);

        JSONObject data = new JSONObject();
        JsonUtils.put(data, "duration", duration);
        JsonUtils.put(data, "mediaPlayerVolume", mediaVolume);
        // This is the last device volume OmidManager received through onVolumeChanged. It is 0.0
        // until the first callback arrives. Calling getInstance also creates the shared manager if
        // it does not exist yet.
        JsonUtils.put(data, "deviceVolume", OmidManager.getInstance().getVolume());

        adSession.getPublisher().publishMediaEvent("start", data);
    }

    /**
     * Used by the user when media playback third quartile is complete.
     */
    public void thirdQuartile() {
        Checks.checkActive(adSession);
        adSession.getPublisher().publishMediaEvent("thirdQuartile");
    }

    /**
     * Needs to be called by the user when the Media volume changes.
     *
     * @param mediaVolume Volume value of the Media player. Range [0, 1]
     */
    public void volumeChange(float mediaVolume) {
        // As in start, the volume is checked before the session state.
        validateVolume(mediaVolume);
        Checks.checkActive(adSession);

        JSONObject data = new JSONObject();
        JsonUtils.put(data, "mediaPlayerVolume", mediaVolume);
        JsonUtils.put(data, "deviceVolume", OmidManager.getInstance().getVolume());

        adSession.getPublisher().publishMediaEvent("volumeChange", data);
    }
}
