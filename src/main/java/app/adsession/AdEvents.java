package app.adsession;

import ads.media.vast.VastProperties;
import app.utils.Checks;

import androidx.annotation.NonNull;

/**
 * Sends the impression and loaded events of an AdSession
 */

public final class AdEvents {
    public final AdSessionImpl session;

    public AdEvents(AdSessionImpl session) {
        this.session = session;
    }


    public static AdEvents createAdEvents(final AdSession2 adSession) {
        // Only AdSessionImpl is accepted. A null session passes the cast and is caught by the null
        // check below.
        AdSessionImpl sessionImpl = (AdSessionImpl) adSession;
        Checks.checkNotNull(adSession, "AdSession is null");
        Checks.checkCanCreateAdEvents(sessionImpl);
        Checks.checkSessionNotFinished(sessionImpl);
        final AdEvents adEvents = new AdEvents(sessionImpl);
        sessionImpl.getPublisher().OooO0Oo(adEvents);
        return adEvents;
    }

    /**
     * Send Impression event to the AdSession, starting the session first if it is not active
     */

    public void impressionOccurred() {
        Checks.checkSessionNotFinished(session);
        Checks.checkCanSendEvent(session);
        if (!session.isActive()) {
            // Start errors are ignored; the check below then skips the impression instead of
            // throwing.
            try {
                session.start();
            } catch (final Exception ignored) {
            }
        }
        if (session.isActive()) {
            // A second impression throws IllegalStateException.
            session.sendImpression();
        }

    }

    /**
     * Send the Loaded event to the AdSession
     */

    public void loaded() {
        Checks.checkCanSendLoaded(this.session);
        Checks.checkCanSendEvent(this.session);
        // Loaded may be sent once per session; a repeat throws IllegalStateException, even after
        // loadedWithVast.
        this.session.sendLoaded();
    }

    /**
     * Send Loaded event to the AdSession with vast information
     *
     * @param properties the vast properties
     */

    public void loadedWithVast(@NonNull final VastProperties properties) {
        Checks.checkNotNull(properties, "VastProperties is null");
        Checks.checkCanSendLoaded(this.session);
        Checks.checkCanSendEvent(this.session);
        this.session.sendLoadedWithVast(properties.toJson());
    }
}
