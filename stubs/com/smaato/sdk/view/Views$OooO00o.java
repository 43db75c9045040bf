/*
 * Stand-in for an obfuscated helper of Smaato's Views (no registry here serves the SDK), kept under
 * the name the project's ViewDisposable imports: an action on a view, supplied by its user.
 */
package com.smaato.sdk.view;

import android.view.View;

import androidx.annotation.NonNull;

public interface Views$OooO00o {
    void OooO0O0(@NonNull View view);
}
