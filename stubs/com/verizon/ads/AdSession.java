/* Stand-in for Verizon Ads' AdSession (no registry here serves the SDK): an opaque token of one served ad. */
package com.verizon.ads;

public class AdSession {
}
