/*
 * Stand-in for Smaato's Views, with the obfuscated static the project's ViewsResetDisposable calls.
 * The library keeps no view state here, so the reset has nothing to clear.
 */
package com.smaato.sdk.view;

public final class Views {

    private Views() {
    }

    public static void OooO00o() {
    }
}
