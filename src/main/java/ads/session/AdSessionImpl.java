/*
 * Tracks one ad measurement session: its random id, its ad view, the friendly obstructions over
 * that view, and its start, finish, loaded and impression state. The constructor picks the
 * publisher by context type: a SimpleWebViewPublisher on the context's web view for HTML or
 * JAVASCRIPT, otherwise a WebViewSessionPublisher built from the resource map and script content.
 * It then registers the session with SessionTracker. Later calls forward events to that publisher.
 * After finish the publisher is nulled and the session leaves the tracker, and the registering
 * methods and start then return without effect.
 */
package ads.session;

import adsession2.AdSessionConfiguration;
import measurement.sdk.library.core.internal.session.ObstructionInfo;
import measurement.sdk.library.core.internal.session.OmidSessionController;
import measurement.sdk.library.core.internal.session.SessionTracker;
import app.cylalix.util.Validator;
import app.session.webview.SimpleWebViewPublisher;
import app.session.webview.WebViewSessionPublisher;
import selnovo.ViewRef;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iab.omid.library.adcolony.adsession.AdSessionContextType;
import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.adcolony.publisher.AdSessionStatePublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AdSessionImpl extends AdSession2 {
    public static final Pattern DETAILED_REASON_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+$");
    public final AdSessionContext context;
    public final AdSessionConfiguration configuration;
    public final List<ObstructionInfo> friendlyObstructions = new ArrayList<>();
    public ViewRef adView;
    public String id;
    public AdSessionStatePublisher publisher;
    public boolean started = false;
    public boolean finished = false;
    public boolean loaded;
    public boolean impressionOccurred;

    public AdSessionImpl(AdSessionConfiguration sessionConfiguration, AdSessionContext sessionContext) {
        this.context = sessionContext;
        this.configuration = sessionConfiguration;
        this.id = UUID.randomUUID().toString();
        // Starts with an empty ViewRef rather than null, so getAdView and finish can use adView
        // before any view is registered.
        setAdView(null);
        this.publisher = sessionContext.getContextType() == AdSessionContextType.HTML || sessionContext.getContextType() == AdSessionContextType.JAVASCRIPT ? new SimpleWebViewPublisher(sessionContext.getWebView()) : new WebViewSessionPublisher(sessionContext.getResourceMap(), sessionContext.getScriptContent());
        // OooO00o runs before the session joins SessionTracker, and the configuration goes to
        // OooO0o0 only after it has joined.
        this.publisher.OooO00o();
        SessionTracker.getInstance().addSession(this);
        this.publisher.OooO0o0(sessionConfiguration);
    }

    public List<ObstructionInfo> getFriendlyObstructions() {
        return friendlyObstructions;
    }

    @Override
    public void registerObstruction(View view, FriendlyObstructionPurpose purpose, @Nullable String detailedReason) {
        if (finished) {
            return;
        }
        validateView(view);
        validateDetailedReason(detailedReason);
        // A second registration of the same view is ignored, so the first purpose and reason are
        // kept.
        if (findFriendlyObstruction(view) == null) {
            friendlyObstructions.add(new ObstructionInfo(view, purpose, detailedReason));
        }
    }

    @Override
    public void finish() {
        if (finished) {
            return;
        }
        this.adView.clear();
        // Obstructions are cleared before finished is set, because removeAllFriendlyObstructions
        // returns early once the session is finished.
        removeAllFriendlyObstructions();
        finished = true;
        // The publisher gets OooOOoo before the session leaves SessionTracker and OooOOO after it;
        // the field is then nulled, so getPublisher returns null from here on.
        getPublisher().OooOOoo();
        SessionTracker.getInstance().removeSession(this);
        getPublisher().OooOOO();
        this.publisher = null;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void unregisterAdView(View view) {
        if (finished) {
            return;
        }
        validateView(view);
        // Removes only the friendly obstruction registered for this view, if one exists; the ad
        // view itself stays registered.
        ObstructionInfo friendlyObstruction = findFriendlyObstruction(view);
        if (friendlyObstruction != null) {
            friendlyObstructions.remove(friendlyObstruction);
        }
    }

    @Override
    public void registerAdView(View view) {
        if (finished) {
            return;
        }
        Validator.ensureNotNull(view, "AdView is null");
        // Registering the current view again does nothing, so OooOo0o and the clearing of other
        // sessions run only when the view changes.
        if (getAdView() == view) {
            return;
        }
        setAdView(view);
        getPublisher().OooOo0o();
        clearOtherSessionsForView(view);
    }

    public AdSessionStatePublisher getPublisher() {
        return publisher;
    }

    public View getAdView() {
        return this.adView.get();
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isActive() {
        return started && !finished;
    }

    @Override
    public void start() {
        // start takes effect at most once and never after finish, so the active-session entry and
        // the volume sent to OooO0O0 happen once per session.
        if (started || finished) {
            return;
        }
        started = true;
        SessionTracker.getInstance().addActiveSession(this);
        float deviceVolume = OmidSessionController.getInstance().getDeviceVolume();
        publisher.OooO0O0(deviceVolume);
        this.publisher.OooO0o(this, this.context);
    }

    public boolean hasNativeContext() {
        return configuration.isNativeImpressionOwner();
    }

    public boolean hasJavascriptContext() {
        return configuration.isNativeVideoOwner();
    }

    /**
     * Linear scan that compares views by reference, not by equals.
     */
    public final ObstructionInfo findFriendlyObstruction(View view) {
        for (ObstructionInfo obstructionInfo : friendlyObstructions) {
            if (obstructionInfo.getViewReference().get() == view) {
                return obstructionInfo;
            }
        }
        return null;
    }

    public final void validateDetailedReason(String detailedReason) {
        // Null is allowed. Otherwise the reason must be at most 50 characters of letters, digits
        // and spaces, so "Close button" passes while "close-button" throws.
        if (detailedReason != null && (detailedReason.length() > 50 || !DETAILED_REASON_PATTERN.matcher(detailedReason).matches())) {
            throw new IllegalArgumentException("FriendlyObstruction has improperly formatted detailed reason");
        }
    }

    public void removeAllFriendlyObstructions() {
        if (finished) {
            return;
        }
        this.friendlyObstructions.clear();
    }

    public final void validateView(View view) {
        if (view == null) {
            throw new IllegalArgumentException("FriendlyObstruction is null");
        }
    }

    public final void setAdView(View view) {
        this.adView = new ViewRef(view);
    }

    // Detaches the view from every other session that still holds it.
    public final void clearOtherSessionsForView(View view) {
        Collection<AdSessionImpl> sessions = SessionTracker.getInstance().getSessions();
        if (sessions != null && sessions.size() > 0) {
            for (AdSessionImpl adSession : sessions) {
                // Compares by reference and skips this session, which has just taken the view.
                if (adSession != this && adSession.getAdView() == view) {
                    adSession.adView.clear();
                }
            }
        }
    }

    /**
     * sendLoaded and sendLoadedWithData share the loaded flag, so only one of them succeeds per
     * session. The flag is set after the publisher call, so if that call throws, a later attempt
     * is still allowed.
     */
    public void sendLoadedWithData(@NonNull JSONObject data) {
        validateLoadedOnce();
        getPublisher().OooOO0o(data);
        loaded = true;
    }

    public void sendLoaded() {
        validateLoadedOnce();
        getPublisher().OooOo0O();
        loaded = true;
    }

    public final void validateLoadedOnce() {
        if (loaded) {
            throw new IllegalStateException("Loaded event can only be sent once");
        }
    }

    /**
     * The flag is set after OooOo00, so if that call throws, the impression can still be sent
     * later.
     */
    public void sendImpression() {
        validateImpressionOnce();
        getPublisher().OooOo00();
        impressionOccurred = true;
    }

    public final void validateImpressionOnce() {
        if (impressionOccurred) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
    }
}
