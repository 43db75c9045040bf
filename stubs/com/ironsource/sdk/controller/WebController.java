/*
 * Small working replacement for ironSource's WebController (no registry here serves the SDK): the
 * native side of the controller page. Its NativeAPI offers the page's calls as @JavascriptInterface
 * methods taking the call's params, and keeps what reached it: the calls, as "name(params)", and
 * the reports of calls the bridge refused (sendUnauthorizedError, not callable from the page).
 */
package com.ironsource.sdk.controller;

import android.webkit.JavascriptInterface;

import java.util.ArrayList;
import java.util.List;

public class WebController {

    public static class NativeAPI {

        public final List<String> calls = new ArrayList<>();
        public final List<String> unauthorizedErrors = new ArrayList<>();

        @JavascriptInterface
        public void adClicked(String params) {
            calls.add("adClicked(" + params + ")");
        }

        public void sendUnauthorizedError(String payload) {
            unauthorizedErrors.add(payload);
        }
    }
}
