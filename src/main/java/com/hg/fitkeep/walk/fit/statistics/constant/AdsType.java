/*
 * Defines int codes and string keys for ad slots, ad networks, ad sizes and per-network ad
 * formats, with no logic of its own. The int groups reuse the same small numbers, so a code only
 * has meaning together with the group it was taken from.
 */
package com.hg.fitkeep.walk.fit.statistics.constant;

public class AdsType {
    /**
     * String keys follow the pattern network_format, with the FULL constants ending in
     * _interstitial.
     */
    public static final String ADMOBE_BANNER = "admob_banner";
    public static final String ADMOBE_FULL = "admob_interstitial";
    public static final String ADMOBE_NATIVE = "admob_native";
    /**
     * Slot codes overlap: ADSTYPE_AC and ADSTYPE_BANNER are both 1, ADSTYPE_UNLOCK and
     * ADSTYPE_NATIVE both 2, ADSTYPE_LOCK and ADSTYPE_NATIVE_FULL both 3, ADSTYPE_CL and
     * ADSTYPE_REWARD both 4, so a switch over this group cannot tell these pairs apart.
     */
    public static final int ADSTYPE_AC = 1;
    public static final int ADSTYPE_BANNER = 1;
    public static final int ADSTYPE_CL = 4;
    public static final int ADSTYPE_FULL = 0;
    public static final int ADSTYPE_LOCK = 3;
    public static final int ADSTYPE_NATIVE = 2;
    public static final int ADSTYPE_NATIVE_FULL = 3;
    public static final int ADSTYPE_REWARD = 4;
    public static final int ADSTYPE_SENSE = 5;
    public static final int ADSTYPE_SENSE_CLOSE = 6;
    /**
     * Network source ids run 0 to 7, one per network, with no repeats.
     */
    public static final int ADSTYPE_SOURCE_ADMOB = 0;
    public static final int ADSTYPE_SOURCE_APPODEAL = 7;
    public static final int ADSTYPE_SOURCE_FB = 2;
    public static final int ADSTYPE_SOURCE_FLURRY = 3;
    public static final int ADSTYPE_SOURCE_FYBER = 6;
    public static final int ADSTYPE_SOURCE_MOBFOX = 4;
    public static final int ADSTYPE_SOURCE_MOPUB = 1;
    public static final int ADSTYPE_SOURCE_STARTAPP = 5;
    public static final int ADSTYPE_UNLOCK = 2;
    public static final int ADS_SIZE_CARD = 0;
    public static final int ADS_SIZE_FULL = 1;
    /**
     * Network-and-format codes form one range 0 to 23 with no value reused, so unlike the slot
     * codes above one value identifies both network and format; the order of native, banner and
     * full differs per network, for example ADTYPE_ADMOBE_FULL is 0 but ADTYPE_FB_NATIVE is 7.
     */
    public static final int ADTYPE_ADMOBE_BANNER = 1;
    public static final int ADTYPE_ADMOBE_FULL = 0;
    public static final int ADTYPE_ADMOBE_NATIVE = 2;
    public static final int ADTYPE_APPODEAL_BANNER = 22;
    public static final int ADTYPE_APPODEAL_FULL = 23;
    public static final int ADTYPE_APPODEAL_NATIVE = 21;
    public static final int ADTYPE_FB_FULL = 8;
    public static final int ADTYPE_FB_NATIVE = 7;
    public static final int ADTYPE_FLURRY_BANNER = 10;
    public static final int ADTYPE_FLURRY_FULL = 11;
    public static final int ADTYPE_FLURRY_NATIVE = 9;
    public static final int ADTYPE_FYBER_BANNER = 19;
    public static final int ADTYPE_FYBER_FULL = 20;
    public static final int ADTYPE_FYBER_NATIVE = 18;
    public static final int ADTYPE_MOBFOX_BANNER = 13;
    public static final int ADTYPE_MOBFOX_FULL = 14;
    public static final int ADTYPE_MOBFOX_NATIVE = 12;
    public static final int ADTYPE_MOPUB_BANNER = 4;
    public static final int ADTYPE_MOPUB_FULL = 3;
    /**
     * Deprecated but still holds 6, so that value stays taken in the 0 to 23 range.
     */
    @Deprecated
    public static final int ADTYPE_MOPUB_FULLADV = 6;
    public static final int ADTYPE_MOPUB_NATIVE = 5;
    public static final int ADTYPE_STARTAPP_BANNER = 16;
    public static final int ADTYPE_STARTAPP_FULL = 17;
    public static final int ADTYPE_STARTAPP_NATIVE = 15;
    public static final String APPODEAL_BANNER = "appodeal_banner";
    public static final String APPODEAL_FULL = "appodeal_interstitial";
    public static final String APPODEAL_NATIVE = "appodeal_native";
    public static final String FB_FULL = "fb_interstitial";
    public static final String FB_NATIVE = "fb_native";
    public static final String FLURRY_FULL = "flurry_interstitial";
    public static final String FLURRY_NATIVE = "flurry_native";
    public static final String FYBER_BANNER = "fyber_banner";
    public static final String FYBER_FULL = "fyber_interstitial";
    public static final String FYBER_NATIVE = "fyber_native";
    public static final String MOBFOX_BANNER = "mobfox_banner";
    public static final String MOBFOX_FULL = "mobfox_interstitial";
    public static final String MOBFOX_NATIVE = "mobfox_native";
    public static final String STARTAPP_BANNER = "startapp_banner";
    public static final String STARTAPP_FULL = "startapp_interstitial";
    public static final String STARTAPP_NATIVE = "startapp_native";
}
