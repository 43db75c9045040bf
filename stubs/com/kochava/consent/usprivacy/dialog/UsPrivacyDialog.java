/*
 * Stand-in for Kochava's US privacy dialog: the real one shows the service's consent form; this
 * one builds an empty view that reports completion to the listener once it is shown.
 */
package com.kochava.consent.usprivacy.dialog;

import android.content.Context;
import android.view.View;

public final class UsPrivacyDialog {
    private final Context context;

    public UsPrivacyDialog(Context context) {
        this.context = context;
    }

    public View buildView(UsPrivacyDialogListener listener) {
        View view = new View(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attached) {
                attached.removeOnAttachStateChangeListener(this);
                attached.post(listener::onUsPrivacyDialogComplete);
            }

            @Override
            public void onViewDetachedFromWindow(View detached) {
            }
        });
        return view;
    }
}
