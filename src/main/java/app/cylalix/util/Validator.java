package app.cylalix.util;

import ads.sdk.SdkFacade;
import adsession2.NativeAdSession;

import android.text.TextUtils;

import com.iab.omid.library.smaato.adsession.Owner;

/**
 * Guards that throw unchecked exceptions. IllegalArgumentException is used for bad arguments and
 * IllegalStateException for a session in the wrong state.
 */
public class Validator {

    public static void ensureActivated() {
        if (!SdkFacade.isInitialized()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
    }

    public static void ensureNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void ensureOwnerNotNone(Owner owner) {
        // A null owner throws NullPointerException here rather than IllegalArgumentException.
        if (owner.equals(Owner.NONE)) {
            throw new IllegalArgumentException("Impression owner is none");
        }
    }

    public static void ensureNotEmpty(String value, String message) {
        // Rejects both null and "".
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void ensureMaxLength(String value, int maxLength, String message) {
        // A length equal to the limit passes. With a limit of 50, a 50-character value is accepted
        // and 51 is rejected. A null value throws NullPointerException.
        if (value.length() > maxLength) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void ensureNotStarted(NativeAdSession nativeAdSession) {
        if (nativeAdSession.isStarted()) {
            throw new IllegalStateException("AdSession is started");
        }
    }

    public static void ensureNotFinished(NativeAdSession nativeAdSession) {
        if (nativeAdSession.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    public static void ensureStarted(NativeAdSession nativeAdSession) {
        if (!nativeAdSession.isStarted()) {
            throw new IllegalStateException("AdSession is not started");
        }
    }

    public static void ensureRunning(NativeAdSession nativeAdSession) {
        // The started check runs first, so a session never started reports "not started" even if
        // it is also finished.
        ensureStarted(nativeAdSession);
        ensureNotFinished(nativeAdSession);
    }

    public static void ensureAdEventsAbsent(NativeAdSession nativeAdSession) {
        if (nativeAdSession.getPublisher().getAdEvents() != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
    }

    public static void ensureNoVideoEvents(NativeAdSession nativeAdSession) {
        if (nativeAdSession.getPublisher().getVideoEvents() != null) {
            throw new IllegalStateException("VideoEvents already exists for AdSession");
        }
    }

    public static void ensureImpressionAllowed(NativeAdSession nativeAdSession) {
        if (!nativeAdSession.isNativeImpressionOwner()) {
            throw new IllegalStateException("Impression event is not expected from the Native AdSession");
        }
    }

    public static void ensureVideoAllowed(NativeAdSession nativeAdSession) {
        if (!nativeAdSession.isNativeVideoOwner()) {
            throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
        }
    }
}
