/*
 * Precondition checks that return normally when their condition holds and throw otherwise.
 * IllegalStateException covers an SDK that is not ready, a call off the main thread, or an ad
 * session in the wrong state. IllegalArgumentException covers null, empty, overlong or none-owner
 * arguments. None of them change any state.
 */
package app.cylalix.util;

import ads.session.AdSessionImpl;
import sdk.core.SdkManager;

import android.os.Looper;
import android.text.TextUtils;

import com.iab.omid.library.adcolony.adsession.Owner;

public class Validator {

    public static void ensureActivated() {
        if (!SdkManager.isReady()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
    }

    public static void ensureMainThread() {
        // A thread without a looper gets null here, which also fails the check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Method not called on the main thread");
        }
    }

    public static void ensureNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void ensureOwnerNotNone(Owner owner) {
        // owner must not be null, since equals is called on it.
        if (owner.equals(Owner.NONE)) {
            throw new IllegalArgumentException("Impression owner is none");
        }
    }

    public static void ensureNotEmpty(String value, String message) {
        // Rejects both null and the empty string.
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void ensureMaxLength(String value, int maxLength, String message) {
        // value must not be null; the length counts UTF-16 chars.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void ensureNotStarted(AdSessionImpl nativeAdSession) {
        if (nativeAdSession.isStarted()) {
            throw new IllegalStateException("AdSession is started");
        }
    }

    public static void ensureNotFinished(AdSessionImpl nativeAdSession) {
        if (nativeAdSession.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    public static void ensureStarted(AdSessionImpl nativeAdSession) {
        if (!nativeAdSession.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
    }

    public static void ensureRunning(AdSessionImpl nativeAdSession) {
        // The started check runs first, so a session that was never started reports that instead
        // of being finished.
        ensureStarted(nativeAdSession);
        ensureNotFinished(nativeAdSession);
    }

    public static void ensureAdEventsAbsent(AdSessionImpl nativeAdSession) {
        // At most one AdEvents object per session; a second creation attempt throws.
        if (nativeAdSession.getPublisher().getAdEvents() != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
    }

    public static void ensureNoVideoEvents(AdSessionImpl nativeAdSession) {
        if (nativeAdSession.getPublisher().getVideoEvents() != null) {
            throw new IllegalStateException("VideoEvents already exists for AdSession");
        }
    }

    public static void ensureImpressionAllowed(AdSessionImpl nativeAdSession) {
        if (!nativeAdSession.hasNativeContext()) {
            throw new IllegalStateException("Impression event is not expected from the Native AdSession");
        }
    }

    public static void ensureVideoAllowed(AdSessionImpl nativeAdSession) {
        if (!nativeAdSession.hasJavascriptContext()) {
            throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
        }
    }
}
