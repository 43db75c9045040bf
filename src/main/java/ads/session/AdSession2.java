package ads.session;

import adsession2.AdSessionConfiguration;
import app.cylalix.util.Validator;

import android.view.View;

import androidx.annotation.Nullable;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

/**
 * Interactions between the publisher application and an ad creative and issue events communicating
 * ad playback state or interaction to the Open Measurement SDK.
 *
 */
public abstract class AdSession2 {

    /**
     * Creates an AdSession.
     *
     * @param adSessionConfiguration session configuration
     * @param adSessionContext       session context
     *
     * @return an ad session object
     */
    public static AdSession2 create(AdSessionConfiguration adSessionConfiguration,
                                    AdSessionContext adSessionContext) {

        // Must be called on the main thread, and both arguments must be non-null.
        Validator.ensureMainThread();

        Validator.ensureNotNull(adSessionConfiguration, "AdSessionConfiguration is null");
        Validator.ensureNotNull(adSessionContext, "AdSessionContext is null");

        // Every session created here is an AdSessionImpl, which AdEvents.create casts to.
        return new AdSessionImpl(adSessionConfiguration, adSessionContext);
    }

    /**
     * Get the session Id as a string.
     *
     * @return session id
     */
    public abstract String getId();

    /**
     * Sets a nested ad view to be the main view tracked.
     *
     * @param adView ad view to be tracked.
     */
    public abstract void registerAdView(View adView);

    /**
     * Stops counting a view as a friendly obstruction.
     *
     * @param adView view to drop from the friendly obstructions.
     */
    public abstract void unregisterAdView(View adView);

    /**
     * Start a new ad session.
     */
    public abstract void start();

    /**
     * Finishes a running ad session.
     */
    public abstract void finish();

    /**
     * Register an ad element as an viewability obstruction.
     * @param obstruction ad element to register
     */
    public abstract void registerObstruction(View obstruction,
                                             FriendlyObstructionPurpose purpose,
                                             @Nullable String detailedReason);
}
