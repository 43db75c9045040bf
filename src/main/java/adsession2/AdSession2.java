package adsession2;

import android.view.View;

import app.cylalix.util.Validator;

/**
 * Base type for ad sessions; createSession always returns a NativeAdSession.
 */
public abstract class AdSession2 {

    /**
     * Creates a session from the given configuration and context
     * @param configuration session configuration, not null
     * @param context session context, not null
     * @return the new session
     */
    public static AdSession2 createSession(AdSessionConfiguration configuration, AdSessionContext context) {
        // Activation is checked first, before either argument.
        Validator.ensureActivated();
        Validator.ensureNotNull(configuration, "AdSessionConfiguration is null");
        Validator.ensureNotNull(context, "AdSessionContext is null");
        // The context type picks the publisher: an HTML context gets an HtmlSessionPublisher and a
        // native context gets a NativeSessionPublisher.
        return new NativeAdSession(configuration, context);
    }

    /**
     * Starts tracking the session
     */
    public abstract void startSession();

    /**
     * Ends the session
     */
    public abstract void endSession();

    /**
     * Sets the view the ad is shown in
     * @param view the ad view, not null
     */
    public abstract void registerAdView(View view);

    /**
     * Adds a friendly obstruction of the ad
     * @param friendlyObstruction view that is not part of the ad, not null
     */
    public abstract void addFriendlyObstruction(View friendlyObstruction);

    /**
     * Removes reference to the friendly obstruction
     * @param friendlyObstruction view added before, not null
     */
    public abstract void removeFriendlyObstruction(View friendlyObstruction);


}
