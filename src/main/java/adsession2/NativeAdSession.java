/*
 * Holds the state of one ad session: its configuration and context, the ad view and friendly
 * obstruction views wrapped in ViewRef, and the started, finished and impression flags. The
 * constructor picks an HTML or native publisher from the context type and registers the session
 * with SessionRegistry. startSession activates it there; endSession removes it and drops the
 * publisher. Methods that check the finished flag do nothing after endSession, and an impression
 * can be sent only once.
 */
package adsession2;

import bridge.OmidSessionManager;
import bridge.SessionRegistry;
import publisher.HtmlSessionPublisher;
import publisher.NativeSessionPublisher;
import app.cylalix.ref.ViewRef;
import app.cylalix.util.Validator;

import android.view.View;

import com.iab.omid.library.smaato.adsession.AdSessionContextType;
import com.iab.omid.library.smaato.publisher.AdSessionStatePublisher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

public class NativeAdSession extends AdSession2{
    public final AdSessionConfiguration configuration;
    /**
     * addFriendlyObstruction keeps each view here at most once, compared by identity through
     * findObstruction.
     */
    public final List<ViewRef> friendlyObstructions = new ArrayList<ViewRef>();

    public final AdSessionContext context;

    public String id;
    public boolean started = false;
    public boolean finished = false;
    /**
     * Set by sendImpression; from then on checkNotImpressed throws.
     */
    public boolean impressionOccurred;

    public ViewRef adViewRef;
    public AdSessionStatePublisher publisher;

    public NativeAdSession(AdSessionConfiguration config,
                              AdSessionContext context) {
        //initialize settings
        this.configuration = config;
        this.context = context;

        id = UUID.randomUUID().toString();
        // Starts with an empty ViewRef so getAdView and the clear() in endSession have an object
        // to call before any registerAdView.
        setAdViewRef(null);
        AdSessionContextType contextType = context.getContextType();
        // A context built without verification scripts is HTML and hands its WebView to the
        // publisher; a native context passes its scripts and script content instead.
        if(contextType == AdSessionContextType.HTML){
            publisher = new HtmlSessionPublisher(context.getWebView());
        } else{
            publisher = new NativeSessionPublisher(context.getVerificationScripts(), context.getCylaLixScript());
        }
        publisher.OooO00o();
        // Registering in the constructor makes every created session visible to
        // SessionRegistry.getSessions, and so to clearOtherAdViews in other sessions, until
        // endSession removes it.
        SessionRegistry.getInstance().registerSession(this);

        publisher.OooO0o0(config);
    }

    @Override
    public void addFriendlyObstruction(View friendlyObstruction) {
        // Once finished the list is left alone; otherwise a null view throws
        // IllegalArgumentException and a view already present is not added again.
        if (!this.finished) {
            validateObstruction(friendlyObstruction);
            ViewRef obstruction = findObstruction(friendlyObstruction);
            if (obstruction == null) {
                friendlyObstructions.add(new ViewRef(friendlyObstruction));
            }
        }
    }

    @Override
    public void endSession() {
        // Only the first call does work. clearObstructions must run before finished is set,
        // because it clears only while the session is unfinished. The publisher gets OooOOo0
        // before removal from the registry and OooOO0o after, then the field is dropped, so
        // getPublisher returns null afterwards.
        if (!this.finished) {
            adViewRef.clear();
            clearObstructions();
            finished = true;
            getPublisher().OooOOo0();
            SessionRegistry.getInstance().removeSession(this);
            getPublisher().OooOO0o();
            publisher=null;
        }
    }

    @Override
    public void registerAdView(View adView) {
        if (!this.finished) {
            Validator.ensureNotNull(adView, "AdView is null");

            // Passing the view already registered returns before the publisher call and the scan
            // of other sessions.
            if(getAdView()==adView){
                return;
            }

            setAdViewRef(adView);
            getPublisher().OooOo00();
            // Among registered sessions, a view ends up held by this one only, because any other
            // session holding it has its reference cleared.
            clearOtherAdViews(adView);
        }
    }

    @Override
    public void startSession() {
        // Only the first call acts: the flag is set, the registry activates the session, and the
        // publisher gets the current volume from OmidSessionManager before OooO0o with this
        // session and its context.
        if (!this.started) {
            this.started = true;
            SessionRegistry.getInstance().activateSession(this);
            float volume = OmidSessionManager.getInstance().getVolume();
            publisher.OooO0O0(volume);
            publisher.OooO0o(this, context);
        }
    }

    @Override
    public void removeFriendlyObstruction(View friendlyObstruction) {
        if (!this.finished) {
            validateObstruction(friendlyObstruction);
            ViewRef obstruction = findObstruction(friendlyObstruction);
            // A view that was never added is ignored.
            if (obstruction != null) {
                friendlyObstructions.remove(obstruction);
            }
        }
    }

    /**
     * Linear search by reference equality on the wrapped view; null when absent.
     */
    public final ViewRef findObstruction(View friendlyObstruction) {
        for (ViewRef obstruction : friendlyObstructions) {
            if (obstruction.get() == friendlyObstruction) {
                return obstruction;
            }
        }

        return null;
    }

    public List<ViewRef> getFriendlyObstructions() {
        return friendlyObstructions;
    }

    public final void validateObstruction(View friendlyObstruction) {
        if (friendlyObstruction == null) {
            throw new IllegalArgumentException("FriendlyObstruction is null");
        }
    }

    public View getAdView() {
        return adViewRef.get();
    }

    public final void setAdViewRef(View adView) {
        this.adViewRef = new ViewRef(adView);
    }

    public boolean isActive() {
        // True only between startSession and endSession; SessionController uses it to decide
        // whether the impression is sent.
        return started && !finished;
    }

    /**
     * Other sessions keep their ViewRef object but it is cleared, so their getAdView no longer
     * returns this view.
     */
    public final void clearOtherAdViews(View adView) {
        Collection<NativeAdSession> sessions = SessionRegistry.getInstance().getSessions();
        if (sessions != null && sessions.size() > 0) {
            for (NativeAdSession session : sessions) {
                if (session != this && session.getAdView() == adView) {
                    session.adViewRef.clear();
                }
            }
        }
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getId() {
        return id;
    }

    /**
     * @return true if impressionOwner is native
     */
    public boolean isNativeImpressionOwner() {
        return configuration.isNativeImpressionOwner();
    }

    public AdSessionStatePublisher getPublisher() {
        return publisher;
    }

    /**
     * A second call throws IllegalStateException. The flag is set only after the publisher call
     * returns, so if that call throws, the flag stays unset.
     */
    public void sendImpression() {
        checkNotImpressed();
        getPublisher().OooOOo();
        this.impressionOccurred = true;
    }

    public final void checkNotImpressed() {
        if (impressionOccurred) {
            throw new IllegalStateException("Impression event can only be sent once");
        }
    }

    /**
     * @return true if videoEventsOwner is native
     */
    public boolean isNativeVideoOwner() {
        return configuration.isNativeVideoOwner();
    }

    /**
     * Does nothing once finished, which is why endSession calls it before setting the flag.
     */
    public void clearObstructions() {
        if (!this.finished) {
            friendlyObstructions.clear();
        }
    }

}
