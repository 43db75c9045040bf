/*
 * Reports video playback events for a native ad session. create checks the session's state and
 * registers the new instance with the session's publisher. Each event method then checks its
 * arguments and the session state before passing a named event, sometimes with a JSON payload, to
 * that publisher. loaded needs only an unfinished session, while the other event methods need a
 * running one, and start and volumeChange add the device volume read from the shared
 * OmidSessionManager instance.
 */
package ads.video.vast;

import adsession2.AdSession2;
import adsession2.NativeAdSession;

import app.cylalix.util.JsonUtils;
import app.cylalix.util.Validator;

import bridge.OmidSessionManager;

import com.iab.omid.library.smaato.adsession.video.InteractionType;
import com.iab.omid.library.smaato.adsession.video.PlayerState;

import org.json.JSONObject;

public final class VideoEvents {

    public final NativeAdSession adSession;

    public VideoEvents(NativeAdSession adSession) {
        this.adSession = adSession;
    }

    public static VideoEvents create(AdSession2 adSession_ads) {
        NativeAdSession adSession = (NativeAdSession) adSession_ads;
        Validator.ensureNotNull(adSession_ads, "AdSession is null");

        // Together these checks require a session that allows video, is neither started nor
        // finished, and has no video events registered yet.
        Validator.ensureVideoAllowed(adSession);
        Validator.ensureNotStarted(adSession);
        Validator.ensureNotFinished(adSession);
        Validator.ensureNoVideoEvents(adSession);

        VideoEvents videoEvents = new VideoEvents(adSession);
        // Registering hands this instance to the publisher, and every event method later sends
        // through that same publisher.
        adSession.getPublisher().registerVideoEvents(videoEvents);

        return videoEvents;
    }

    public void loaded(VastProperties vastProperties) {
        Validator.ensureNotNull(vastProperties, "VastProperties is null");
        Validator.ensureNotFinished(adSession);

        // loaded is the only event sent without requiring a running session; it checks only that
        // the session is not finished, and it sends the VastProperties JSON.
        adSession.getPublisher().sendEvent("loaded", vastProperties.toJson());
    }

    public void userInteraction(InteractionType interactionType) {
        Validator.ensureNotNull(interactionType, "InteractionType is null");
        Validator.ensureRunning(adSession);

        JSONObject jsonObject = new JSONObject();
        JsonUtils.putSafe(jsonObject, "interactionType", interactionType);

        adSession.getPublisher().sendEvent("adUserInteraction", jsonObject);
    }

    public void bufferFinish() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("bufferFinish");
    }

    public void bufferStart() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("bufferStart");
    }

    public void complete() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("complete");
    }

    public void checkVolume(float videoPlayerVolume) {
        // Both bounds are inclusive: 0 and 1 pass, while -0.1 or 1.5 throw
        // IllegalArgumentException.
        if (videoPlayerVolume < 0 || videoPlayerVolume > 1) {
            throw new IllegalArgumentException("Invalid Video volume");
        }
    }

    public void checkDuration(float duration) {
        // Zero is rejected along with negatives, so a duration of 0 throws while 0.01 passes.
        if (duration <= 0) {
            throw new IllegalArgumentException("Invalid Video duration");
        }
    }

    public void firstQuartile() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("firstQuartile");
    }

    public void midpoint() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("midpoint");
    }

    public void pause() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("pause");
    }

    public void playerStateChange(PlayerState state) {
        Validator.ensureNotNull(state, "PlayerState is null");
        Validator.ensureRunning(adSession);


        JSONObject jsonObject = new JSONObject();
        JsonUtils.putSafe(jsonObject, "state", state);

        adSession.getPublisher().sendEvent("playerStateChange", jsonObject);
    }

    public void skipped() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("skipped");
    }

    public void resume() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("resume");
    }

    public void start(float videoDuration, float videoPlayerVolume) {
        // Arguments are checked before the session state, so a bad duration or volume throws even
        // when the session is not running, and nothing is sent.
        checkDuration(videoDuration);
        checkVolume(videoPlayerVolume);

        Validator.ensureRunning(adSession);

        JSONObject jsonObject = new JSONObject();
        JsonUtils.putSafe(jsonObject, "duration", videoDuration);
        JsonUtils.putSafe(jsonObject, "videoPlayerVolume", videoPlayerVolume);
        // Device volume comes from the shared session manager rather than from the arguments, so
        // the payload carries both the player level and the device level.
        JsonUtils.putSafe(jsonObject, "deviceVolume", OmidSessionManager.getInstance().getVolume());

        adSession.getPublisher().sendEvent("start", jsonObject);
    }

    public void thirdQuartile() {
        Validator.ensureRunning(adSession);

        adSession.getPublisher().sendEvent("thirdQuartile");
    }

    public void volumeChange(float videoPlayerVolume) {
        checkVolume(videoPlayerVolume);
        Validator.ensureRunning(adSession);

        JSONObject jsonObject = new JSONObject();
        JsonUtils.putSafe(jsonObject, "videoPlayerVolume", videoPlayerVolume);
        JsonUtils.putSafe(jsonObject, "deviceVolume", OmidSessionManager.getInstance().getVolume());

        adSession.getPublisher().sendEvent("volumeChange", jsonObject);
    }
}
