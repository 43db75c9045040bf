package ads.media;

import ads.session.AdSession2;
import ads.session.AdSessionImpl;
import measurement.sdk.library.core.internal.session.OmidSessionController;
import ads.measurement.omid.sdk.internal.util.JsonHelper;
import ads.measurement.omid.sdk.internal.util.Validator;

import com.iab.omid.library.adcolony.adsession.media.InteractionType;

import org.json.JSONObject;

public final class MediaEvents {

    public final AdSessionImpl adSession;

    public MediaEvents(AdSessionImpl adSession) {
        this.adSession = adSession;
    }

    /**
     * Must be created before the session is started or loaded, and only for a video ad.
     */
    public static MediaEvents createMediaEvents(AdSession2 adSession) {
        AdSessionImpl adSessionImpl = (AdSessionImpl) adSession;
        Validator.notNull(adSession, "AdSession is null");
        Validator.validateVideoAd(adSessionImpl);
        Validator.validateNotFinished(adSessionImpl);
        Validator.validateNotStarted(adSessionImpl);
        Validator.validateNotLoaded(adSessionImpl);

        MediaEvents mediaEvents = new MediaEvents(adSessionImpl);
        adSessionImpl.getPublisher().OooO0oo(mediaEvents);

        return mediaEvents;
    }

    public void pause() {
        // Every event requires a started, unfinished session.
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("pause");
    }

    public void resume() {
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("resume");
    }

    public void bufferStart() {
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("bufferStart");
    }

    public void bufferFinished() {
        Validator.validateActive(adSession);
        // The event name sent is "bufferFinish", not the method name.
        adSession.getPublisher().OooO("bufferFinish");
    }

    public void skipped() {
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("skipped");
    }

    public void complete() {
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("complete");
    }

    public void firstQuartile() {
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("firstQuartile");
    }

    public void midpoint() {
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("midpoint");
    }

    public void thirdQuartile() {
        Validator.validateActive(adSession);
        adSession.getPublisher().OooO("thirdQuartile");
    }

    public void start(float duration, float mediaPlayerVolume) {
        // Arguments are checked before session state, so a bad duration or volume throws
        // IllegalArgumentException whatever the session state.
        validateDuration(duration);
        validateVolume(mediaPlayerVolume);
        Validator.validateActive(adSession);
        JSONObject data = new JSONObject();
        JsonHelper.put(data, "duration", duration);
        JsonHelper.put(data, "mediaPlayerVolume", mediaPlayerVolume);
        // Device volume is read fresh on every call, not taken from session start.
        JsonHelper.put(data, "deviceVolume", OmidSessionController.getInstance().getDeviceVolume());
        adSession.getPublisher().OooOO0O("start", data);
    }

    public void volumeChange(float mediaPlayerVolume) {
        validateVolume(mediaPlayerVolume);
        Validator.validateActive(adSession);
        JSONObject data = new JSONObject();
        JsonHelper.put(data, "mediaPlayerVolume", mediaPlayerVolume);
        JsonHelper.put(data, "deviceVolume", OmidSessionController.getInstance().getDeviceVolume());
        adSession.getPublisher().OooOO0O("volumeChange", data);
    }

    public void adUserInteraction(InteractionType interactionType) {
        Validator.notNull(interactionType, "InteractionType is null");
        Validator.validateActive(adSession);
        JSONObject data = new JSONObject();
        JsonHelper.put(data, "interactionType", interactionType);
        adSession.getPublisher().OooOO0O("adUserInteraction", data);
    }

    public final void validateDuration(float duration) {
        // Zero is rejected; any positive value, e.g. 0.5, passes.
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Media duration");
        }
    }

    public final void validateVolume(float mediaPlayerVolume) {
        // Inclusive range from 0 to 1: 0 and 1 pass, 1.01 throws.
        if (mediaPlayerVolume < 0 || mediaPlayerVolume > 1) {
            throw new IllegalArgumentException("Invalid Media volume");
        }
    }
}
