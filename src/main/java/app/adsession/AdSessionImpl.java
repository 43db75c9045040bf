/*
 * Implements the ad session lifecycle around a publisher object. The constructor picks an HTML or
 * a native publisher from the context type and registers the session with AdSessionRegistry. start
 * marks the session active, adds it to the registry's active sessions and passes the current
 * volume to the publisher. The loaded and impression events may each be sent once, and finish
 * clears the view and obstructions, deregisters the session and drops the publisher. The started
 * and finished flags gate most calls, and registerAdView keeps a view from being held by two
 * registered sessions at once.
 */
package app.adsession;

import ads.session.core.AdSessionRegistry;
import ads.session.core.FriendlyObstruction;
import ads.session.core.OmidManager;
import app.publisher.HtmlAdSessionPublisher;
import app.publisher.NativeAdSessionPublisher;
import app.utils.Checks;
import app.omid.viewref.ViewRef;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iab.omid.library.verizonmedia4.adsession.AdSessionContextType;
import com.iab.omid.library.verizonmedia4.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.verizonmedia4.publisher.AdSessionStatePublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AdSessionImpl extends AdSession2  {
    /**
     * Allows only letters, digits and spaces, at least one character: "close button" matches,
     * while "close-button" does not.
     */
    public static final Pattern detailedReasonPattern = Pattern.compile("^[a-zA-Z0-9 ]+$");
    public final List<FriendlyObstruction> friendlyObstructions = new ArrayList<>();
    public final String sessionId;
    public final AdSessionConfiguration configuration;
    public final AdSessionContext adSessionContext;
    public AdSessionStatePublisher publisher;
    /**
     * Never null: the constructor wraps a null view, and finish clears the reference instead of
     * replacing it.
     */
    public ViewRef adViewRef;
    public boolean started = false;
    public boolean finished = false;
    public boolean loadedSent;
    public boolean impressionSent;

    public AdSessionImpl(AdSessionConfiguration configuration, AdSessionContext adSessionContext) {
        this.configuration = configuration;
        this.adSessionContext = adSessionContext;
        this.sessionId = UUID.randomUUID().toString();
        setAdView(null);
        // HTML and JAVASCRIPT contexts get a WebView publisher; every other type, such as NATIVE,
        // gets the resource map and service script.
        this.publisher = (adSessionContext.getAdSessionContextType() == AdSessionContextType.HTML || adSessionContext.getAdSessionContextType() == AdSessionContextType.JAVASCRIPT)
                ? new HtmlAdSessionPublisher(adSessionContext.getWebView())
                : new NativeAdSessionPublisher(adSessionContext.getResourceIdMap(), adSessionContext.getServiceScript());
        publisher.OooO00o();
        // The session is in the registry before the constructor returns, so
        // removeConflictingAdViews in other sessions can clear its view even before start.
        AdSessionRegistry.getInstance().register(this);
        publisher.OooO0o0(configuration);
    }

    public static void validateView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("FriendlyObstruction is null");
        }
    }

    public final void validateDetailedReason(String detailedReason) {
        // A null reason is allowed. Otherwise a reason longer than 50 characters, or one that
        // breaks the pattern, throws.
        if (detailedReason != null && (detailedReason.length() > 50 || !detailedReasonPattern.matcher(detailedReason).matches())) {
            throw new IllegalArgumentException("FriendlyObstruction has improperly formatted detailed reason");
        }
    }

    @Override
    public void addFriendlyObstruction(final View view, final FriendlyObstructionPurpose friendlyObstructionPurpose, @Nullable final String detailedReason) {
        // After finish the call is silently ignored. An invalid view or reason throws before
        // anything is stored. A view that is already present, compared by identity, keeps its
        // first purpose and reason.
        if (!finished) {
            validateView(view);
            validateDetailedReason(detailedReason);

            if (findFriendlyObstruction(view) == null) {
                friendlyObstructions.add(new FriendlyObstruction(view, friendlyObstructionPurpose, detailedReason));
            }
        }
    }

    /**
     * Signal ends of the AdSession
     */
    @Override
    public void finish() {
        if (!finished) {
            adViewRef.clear();
            // This runs before finished is set, because removeFriendlyObstructions does nothing
            // once finished is true.
            removeFriendlyObstructions();
            finished = true;
            getPublisher().OooOOoo();
            AdSessionRegistry.getInstance().removeSession(this);
            getPublisher().OooOOO();
            // From here on getPublisher returns null.
            this.publisher = null;
        }
    }

    @Override
    public void registerAdView(View view) {
        // After finish the call is ignored. Registering the same view again returns early, so the
        // publisher call and the conflict sweep run only on a real change.
        if (finished)
            return;
        Checks.checkNotNull(view, "AdView is null");
        if (getAdView() == view) {
            return;
        }
        setAdView(view);
        getPublisher().OooOo0o();
        removeConflictingAdViews(view);
    }


    /**
     * Signals the AdSession has started
     */
    @Override
    public void start() {
        // Only the first call has any effect. started stays true after finish, so a finished
        // session cannot become active again.
        if (started)
            return;
        started = true;
        AdSessionRegistry.getInstance().addActiveSession(this);
        float volume = OmidManager.getInstance().getVolume();
        publisher.OooO0O0(volume);
        getPublisher().OooO0o(this, this.adSessionContext);
    }

    /**
     * Remove all the known objects that overlay the Ad View
     */
    @Override
    public void removeFriendlyObstructions() {
        if (finished)
            return;
        friendlyObstructions.clear();
    }

    public final FriendlyObstruction findFriendlyObstruction(View view) {
        for (final FriendlyObstruction friendlyObstruction : friendlyObstructions) {
            View fov = friendlyObstruction.getView().get();
            if (fov == view) {
                return friendlyObstruction;
            }
        }
        return null;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<FriendlyObstruction> getFriendlyObstructions() {
        return this.friendlyObstructions;
    }


    public void sendLoadedWithVast(@NonNull final JSONObject properties) {
        // loadedSent is shared with sendLoaded, so only one of the two loaded calls can ever
        // succeed. The flag is set only after the publisher call returns.
        this.assertLoadedNotSent();
        this.getPublisher().OooOO0o(properties);
        this.loadedSent = true;
    }


    public void sendImpression() {
        assertImpressionNotSent();
        this.getPublisher().OooOo00();
        this.impressionSent = true;
    }

    public final void setAdView(View adView) {
        adViewRef = new ViewRef(adView);
    }


    public void sendLoaded() {
        this.assertLoadedNotSent();
        this.getPublisher().OooOo0O();
        this.loadedSent = true;
    }

    public View getAdView() {
        return adViewRef.get();
    }

    /**
     * Clears the ad view of every other session that uses the same view
     */
    public final void removeConflictingAdViews(View view) {
        // A null or empty collection means there are no other sessions to check.
        Collection<AdSessionImpl> sessions = AdSessionRegistry.getInstance().getSessions();
        if (sessions != null && !sessions.isEmpty()) {
            Iterator<AdSessionImpl> iterator = sessions.iterator();

            while(iterator.hasNext()) {
                AdSessionImpl session = iterator.next();
                if (session != this && session.getAdView() == view) {
                    session.adViewRef.clear();
                }
            }

        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isActive() {
        // True only between start and finish.
        return this.started && !this.finished;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public final void assertImpressionNotSent() {
        if (this.impressionSent) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
    }

    public AdSessionStatePublisher getPublisher() {
        return publisher;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public boolean isVideoEnabled() {
        return this.configuration.isVideoEnabled();
    }

    public boolean isNativeEnabled() {
        return this.configuration.isNativeEnabled();
    }


    public final void assertLoadedNotSent() {
        if (this.loadedSent) {
            throw new IllegalStateException("Loaded event can only be sent once");
        }
    }


}
