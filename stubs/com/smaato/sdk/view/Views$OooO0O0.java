/*
 * Stand-in for an obfuscated helper of Smaato's Views, kept under the name the project's
 * ViewLayoutDisposable imports: an action on a view, supplied by its user.
 */
package com.smaato.sdk.view;

import android.view.View;

import androidx.annotation.NonNull;

public interface Views$OooO0O0 {
    void OooO0O0(@NonNull View view);
}
