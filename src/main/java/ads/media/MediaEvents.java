/*
 * Reports a video ad's playback events to its session's publisher. createMediaEvents checks the
 * session and registers the new instance with the publisher through OooO0oo. Every event method
 * then checks the session with Validator.ensureRunning before sending. Plain events pass only a
 * name to OooO, while start, volumeChange and adUserInteraction build a JSONObject and send it
 * with OooOO0O.
 */
package ads.media;

import ads.session.AdSession2;
import ads.session.AdSessionImpl;
import measurement.sdk.library.core.internal.session.OmidSessionController;
import app.cylalix.util.Validator;
import utils.ViewJsonUtils;

import com.iab.omid.library.adcolony.adsession.media.InteractionType;

import org.json.JSONObject;

public final class MediaEvents {

    public final AdSessionImpl adSession;

    public MediaEvents(AdSessionImpl adSession) {
        this.adSession = adSession;
    }

    /**
     * If any Validator check throws, no MediaEvents is built, so the publisher never receives an
     * instance for that session. Casting null does not throw in Java, so a null session still
     * reaches the null check.
     */
    public static MediaEvents createMediaEvents(AdSession2 adSession) {
        AdSessionImpl adSessionImpl = (AdSessionImpl) adSession;
        Validator.ensureNotNull(adSession, "AdSession is null");
        Validator.ensureVideoAllowed(adSessionImpl);
        Validator.ensureNotFinished(adSessionImpl);
        Validator.ensureNotStarted(adSessionImpl);
        Validator.ensureNoVideoEvents(adSessionImpl);

        MediaEvents mediaEvents = new MediaEvents(adSessionImpl);
        adSessionImpl.getPublisher().OooO0oo(mediaEvents);

        return mediaEvents;
    }

    public void pause() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("pause");
    }

    public void resume() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("resume");
    }

    public void bufferStart() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("bufferStart");
    }

    public void bufferFinished() {
        Validator.ensureRunning(adSession);
        // The name sent is "bufferFinish", not the method's name.
        adSession.getPublisher().OooO("bufferFinish");
    }

    public void skipped() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("skipped");
    }

    public void complete() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("complete");
    }

    public void firstQuartile() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("firstQuartile");
    }

    public void midpoint() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("midpoint");
    }

    public void thirdQuartile() {
        Validator.ensureRunning(adSession);
        adSession.getPublisher().OooO("thirdQuartile");
    }

    /**
     * Arguments are checked before the session state, so a duration of 0 or a volume of 1.5 throws
     * IllegalArgumentException even when the session is not running. The device volume is read
     * from OmidSessionController when the event is sent.
     */
    public void start(float duration, float mediaPlayerVolume) {
        validateDuration(duration);
        validateVolume(mediaPlayerVolume);
        Validator.ensureRunning(adSession);
        JSONObject data = new JSONObject();
        ViewJsonUtils.putSafe(data, "duration", duration);
        ViewJsonUtils.putSafe(data, "mediaPlayerVolume", mediaPlayerVolume);
        ViewJsonUtils.putSafe(data, "deviceVolume", OmidSessionController.getInstance().getDeviceVolume());
        adSession.getPublisher().OooOO0O("start", data);
    }

    /**
     * Sends the given player volume together with the device volume read at call time.
     */
    public void volumeChange(float mediaPlayerVolume) {
        validateVolume(mediaPlayerVolume);
        Validator.ensureRunning(adSession);
        JSONObject data = new JSONObject();
        ViewJsonUtils.putSafe(data, "mediaPlayerVolume", mediaPlayerVolume);
        ViewJsonUtils.putSafe(data, "deviceVolume", OmidSessionController.getInstance().getDeviceVolume());
        adSession.getPublisher().OooOO0O("volumeChange", data);
    }

    public void adUserInteraction(InteractionType interactionType) {
        Validator.ensureNotNull(interactionType, "InteractionType is null");
        Validator.ensureRunning(adSession);
        JSONObject data = new JSONObject();
        ViewJsonUtils.putSafe(data, "interactionType", interactionType);
        adSession.getPublisher().OooOO0O("adUserInteraction", data);
    }

    /**
     * Only positive durations pass: 0 and -1 both throw.
     */
    public final void validateDuration(float duration) {
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
    }

    /**
     * Accepts the closed range 0 to 1, so 0 and 1 pass while 1.01 or -0.1 throw.
     */
    public final void validateVolume(float mediaPlayerVolume) {
        if (mediaPlayerVolume < 0 || mediaPlayerVolume > 1) {
            throw new IllegalArgumentException("Invalid Media volume");
        }
    }
}
