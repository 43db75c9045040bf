/*
 * Records one view marked as a friendly obstruction: a ViewRef around it, its class name, the
 * purpose and an optional reason, all fixed at construction and read back through getters.
 */
package measurement.sdk.library.core.internal.session;

import selnovo.ViewRef;

import android.view.View;

import androidx.annotation.Nullable;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

public class ObstructionInfo {
    public final ViewRef viewReference;
    public final String className;
    public final FriendlyObstructionPurpose purpose;
    public final String detailedReason;

    public ObstructionInfo(View view, FriendlyObstructionPurpose obstructionPurpose, @Nullable String reason) {
        viewReference = new ViewRef(view);
        // getCanonicalName returns null for anonymous and local classes, so className can be null
        // for such views.
        className = view.getClass().getCanonicalName();
        purpose = obstructionPurpose;
        detailedReason = reason;
    }

    public ViewRef getViewReference() {
        return viewReference;
    }

    public String getClassName() {
        return className;
    }

    public FriendlyObstructionPurpose getPurpose() {
        return purpose;
    }

    public String getDetailedReason() {
        return detailedReason;
    }

}
