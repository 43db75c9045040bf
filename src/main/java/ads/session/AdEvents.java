package ads.session;

import ads.media.VastProperties;

import app.cylalix.util.Validator;

import androidx.annotation.NonNull;

/**
 * Sends ad events for an ad session.
 *
 */
public final class AdEvents {

    public final AdSessionImpl session;

    public AdEvents(AdSessionImpl session) {
        this.session = session;
    }

    /**
     * Creates an AdEvents class.
     *
     * @param adSession active ad session to connect to.
     *
     * @return AdEvents object
     */
    public static AdEvents create(AdSession2 adSession) {

        AdSessionImpl adSessionImpl = (AdSessionImpl) adSession;

        Validator.ensureNotNull(adSession, "AdSession is null");
        Validator.ensureAdEventsAbsent(adSessionImpl);
        Validator.ensureNotFinished(adSessionImpl);

        AdEvents adEvents = new AdEvents(adSessionImpl);
        // Hands this instance to the session's publisher.
        adSessionImpl.getPublisher().setAdEvents(adEvents);

        return adEvents;
    }

    /**
     * Sends the impression event, starting the session first if it is not active.
     */
    public void sendImpression() {
        Validator.ensureNotFinished(session);
        Validator.ensureImpressionAllowed(session);

        // An exception from start is swallowed. The impression is sent only if the session is
        // active afterwards.
        if (!session.isActive()) {
            try {
                session.start();
            } catch (Exception ignored) {
            }
        }

        if (session.isActive()) {
            session.sendImpression();
        }
    }

    /**
     * Sends the loaded event.
     */
    public void sendLoaded() {
        // The session must be running and its impression the native side's; the session itself
        // refuses a second loaded event.
        Validator.ensureRunning(session);
        Validator.ensureImpressionAllowed(session);

        session.sendLoaded();
    }

    /**
     * Sends loaded event with VAST properties.
     *
     * @param vastProperties vast properties for the ad load.
     */
    public void sendLoadedWithProperties(@NonNull VastProperties vastProperties) {
        Validator.ensureNotNull(vastProperties, "VastProperties is null");
        Validator.ensureRunning(session);
        Validator.ensureImpressionAllowed(session);

        // The properties are passed as JSON.
        session.sendLoadedWithData(vastProperties.toJson());
    }
}
