/*
 * Ties an event tracker to a session and sends impressions, starting the session first when
 * needed. create runs the Validator checks and hands the new tracker to the publisher through
 * OooO0Oo.
 */
package adsession;

import utils.Validator;

public final class AdSessionTracker
{

    public final ActiveAdSession session;

    public AdSessionTracker(ActiveAdSession session)
    {
        this.session = session;
    }

    public static AdSessionTracker create(AdSession2 session)
    {
        ActiveAdSession activeSession = (ActiveAdSession) session;
        Validator.checkNotNull(session, "AdSession is null");
        Validator.checkEventsNotCreated(activeSession);
        Validator.checkSessionNotFinished(activeSession);
        AdSessionTracker eventTracker = new AdSessionTracker(activeSession);
        activeSession.getPublisher().OooO0Oo(eventTracker);
        return eventTracker;
    }

    public void trackImpression()
    {
        Validator.checkSessionNotFinished(session);
        Validator.checkImpressionAllowed(session);
        if (!session.isActive())
        {
            try
            {
                // Any exception from start is swallowed; the check below decides whether the
                // impression is still recorded.
                session.start();
            }
            catch (Exception e)
            {
                // failures while starting are ignored
            }
        }
        if (session.isActive())
        {
            // recordImpression throws IllegalStateException if an impression was already recorded.
            session.recordImpression();
        }
    }

}
