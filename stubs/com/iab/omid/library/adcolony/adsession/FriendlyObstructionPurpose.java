/*
 * Stand-in for the OM SDK's FriendlyObstructionPurpose of the AdColony build (no registry here
 * serves the SDK): why a view may cover the ad. The wire name goes into the tree-walk JSON.
 */
package com.iab.omid.library.adcolony.adsession;

public enum FriendlyObstructionPurpose {
    VIDEO_CONTROLS("videoControls"), CLOSE_AD("closeAd"), NOT_VISIBLE("notVisible"), OTHER("other");

    private final String wireName;

    FriendlyObstructionPurpose(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public String toString() {
        return wireName;
    }
}
