package adsession2;

import app.cylalix.util.Validator;
import utils.ViewJsonUtils;

import com.iab.omid.library.adcolony.adsession.Owner;

import org.json.JSONObject;

/**
 * Holds the owners of the impression and video events for one session, plus the flag for isolating
 * verification scripts.
 */
public class AdSessionConfiguration {


    public final Owner impressionOwner;
    public final Owner videoEventsOwner;
    public final boolean isolateVerificationScripts;


    /**
     * This constructor skips the checks made in create. Its only change to the input is turning a
     * null video owner into NONE.
     */
    public AdSessionConfiguration(Owner impressionOwner, Owner videoEventsOwner,
                                   boolean isolateVerificationScripts) {
        this.impressionOwner = impressionOwner;


        // A null video events owner is stored as NONE, so this field is never null and toJson
        // always writes an owner.
        if (videoEventsOwner == null) {
            this.videoEventsOwner = Owner.NONE;
        } else {
            this.videoEventsOwner = videoEventsOwner;
        }

        this.isolateVerificationScripts = isolateVerificationScripts;
    }


    /**
     *
     * @param impressionOwner owner of the impression, not null and not NONE
     * @param videoEventsOwner owner of the video events, null means NONE
     * @param isolateVerificationScripts specify if verification scripts must be isolated
     * @return Configuration which is checked for validity
     */
    public static AdSessionConfiguration create(Owner impressionOwner, Owner videoEventsOwner,
                                                boolean isolateVerificationScripts) {
        Validator.ensureNotNull(impressionOwner, "Impression owner is null");
        Validator.ensureOwnerNotNone(impressionOwner);

        return new AdSessionConfiguration(impressionOwner,
                videoEventsOwner,
                isolateVerificationScripts);
    }

    /**
     * @return true if impressionOwner is native
     */
    public boolean isNativeImpressionOwner() {
        // Enum constants compare by identity, and a null owner gives false.
        return Owner.NATIVE == impressionOwner;
    }

    /**
     * @return true if videoEventsOwner is native
     */
    public boolean isNativeVideoOwner() {
        return Owner.NATIVE == videoEventsOwner;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();

        ViewJsonUtils.putSafe(jsonObject, "impressionOwner", impressionOwner);
        ViewJsonUtils.putSafe(jsonObject, "videoEventsOwner", videoEventsOwner);
        ViewJsonUtils.putSafe(jsonObject, "isolateVerificationScripts", isolateVerificationScripts);

        return jsonObject;
    }

}
