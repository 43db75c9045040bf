package app.adsession;

import app.utils.Checks;

import android.view.View;

import androidx.annotation.Nullable;

import com.iab.omid.library.verizonmedia4.adsession.FriendlyObstructionPurpose;

public abstract class AdSession2 {
	/**
	 * Static factory method used to create a new {@link AdSession2} object from
	 * an {@link AdSessionConfiguration} configuration and {@link AdSessionContext} context.
	 *
	 * @param configuration AdSessionConfiguration needed for the AdSession
	 * @param context AdSessionContext needed for the AdSession
	 */
	public static AdSession2 createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
		// The SDK must be active, and both arguments non-null, before a session is created.
		Checks.checkSdkActive();
		Checks.checkNotNull(configuration, "AdSessionConfiguration is null");
		Checks.checkNotNull(context, "AdSessionContext is null");
		// The new session registers itself and creates its publisher during construction.
		return new AdSessionImpl(configuration, context);
	}

	/**
	 * Remove all the known friendly obstructions within an AdSession
	 */
	abstract public void removeFriendlyObstructions();


	/**
	 * Begins the session; AdEvents.impressionOccurred calls this itself when the session is not
	 * yet active.
	 */
	abstract public void start();

	/**
	 * End an {@link AdSession2}
	 */
	abstract public void finish();


	/**
	 * Register a {@link View} with an {@link AdSession2}
	 */
	abstract public void registerAdView(View adView);

	/**
	 * Add a FriendlyObstruction for the provided {@link View} to the OmidAdSession
	 *
	 * @throws IllegalArgumentException if view is null
	 */
	abstract public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, @Nullable String detailedReason);

}
