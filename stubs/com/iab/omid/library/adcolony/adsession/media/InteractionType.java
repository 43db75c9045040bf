/*
 * Stand-in for the OM SDK's media InteractionType of the AdColony build (no registry here serves the
 * SDK): the user's interaction with a video ad. The wire name goes into the media-event JSON.
 */
package com.iab.omid.library.adcolony.adsession.media;

public enum InteractionType {
    CLICK("click"), INVITATION_ACCEPTED("invitationAccept");

    private final String wireName;

    InteractionType(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public String toString() {
        return wireName;
    }
}
