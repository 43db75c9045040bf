/*
 * Wraps a NativeAdSession to report its impression. create checks the session, builds the
 * controller and hands it to the session's publisher through OooO0Oo. reportImpression starts the
 * session if needed and sends the impression only when the session is active.
 */
package adsession2;

import app.cylalix.util.Validator;

public final class SessionController {

    public final NativeAdSession nativeSession;

    public SessionController(NativeAdSession nativeSession) {
        this.nativeSession = nativeSession;
    }

    public final void reportImpression() {
        Validator.ensureNotFinished(nativeSession);
        Validator.ensureImpressionAllowed(nativeSession);

        // Starting is best effort; the impression is only sent for an active session
        if(!nativeSession.isActive()){
            try {
                nativeSession.startSession();
            } catch (Exception e) {
            }
        }

        // Checked again because a failed start is swallowed above.
        if(nativeSession.isActive()){
            nativeSession.sendImpression();
        }

    }

    public static SessionController create(AdSession2 session) {
        // An AdSession2 that is not a NativeAdSession throws ClassCastException here.
        NativeAdSession nativeSession = (NativeAdSession) session;
        Validator.ensureNotNull(session, "AdSession is null");
        Validator.ensureAdEventsAbsent(nativeSession);
        Validator.ensureNotFinished(nativeSession);

        SessionController sessionController = new SessionController(nativeSession);
        nativeSession.getPublisher().OooO0Oo(sessionController);
        return sessionController;
    }
}
