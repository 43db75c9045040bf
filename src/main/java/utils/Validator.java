/*
 * Guard checks that return quietly on valid input and otherwise throw: IllegalArgumentException
 * for bad arguments and IllegalStateException for SDK or session state, each with a fixed or
 * caller-given message.
 */
package utils;

import app.omid.init.OmidManager;
import adsession.ActiveAdSession;

import android.text.TextUtils;

import com.iab.omid.library.ironsrc.adsession.Owner;

public class Validator {
    public static void checkOwnerNotNone(Owner impressionOwner) {
        if (impressionOwner.equals(Owner.NONE)) {
            throw new IllegalArgumentException("Impression owner is none");
        }
    }

    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException(str);
        }
    }

    public static void checkMaxLength(String str, int i, String str2) {
        // Only strictly longer strings fail: with a limit of 10, a 10-character string passes.
        if (str.length() > i) {
            throw new IllegalArgumentException(str2);
        }
    }

    public static void checkActivated() {
        if (!OmidManager.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
    }

    public static void checkSessionNotFinished(ActiveAdSession adSession) {
        if (adSession.isFinished()) {
            throw new IllegalStateException("AdSession is finished");
        }
    }

    public static void checkNotEmpty(String str, String str2) {
        // Both null and the empty string fail.
        if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(str2);
        }
    }

    public static void checkEventsNotCreated(ActiveAdSession adSession) {
        // Fails once the publisher already holds an AdEvents object, so events can be created only
        // once per session.
        if (adSession.getPublisher().getAdEvents() != null) {
            throw new IllegalStateException("AdEvents already exists for AdSession");
        }
    }

    public static void checkImpressionAllowed(ActiveAdSession adSession) {
        if (!adSession.isOwnerNative()) {
            throw new IllegalStateException("Impression event is not expected from the Native AdSession");
        }
    }
}
