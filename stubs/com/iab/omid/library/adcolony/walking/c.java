/*
 * Stand-in for the OM SDK's tree-walk view type of the AdColony build (no registry here serves the
 * SDK; the name `c` is the one app.omid.viewtracking imports): a view on the path to an ad view, a
 * view drawn over the ad after it, or a view under it.
 */
package com.iab.omid.library.adcolony.walking;

public enum c {
    PARENT_VIEW, OBSTRUCTION_VIEW, UNDERLYING_VIEW
}
