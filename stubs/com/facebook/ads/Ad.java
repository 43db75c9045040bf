/* Stand-in for Audience Network's Ad (no registry here serves the SDK): the common type of the ads
   passed to listeners. */
package com.facebook.ads;

public interface Ad {
}
