/* Stand-in for Kochava's US privacy dialog callback: told when the dialog is done. */
package com.kochava.consent.usprivacy.dialog;

public interface UsPrivacyDialogListener {

    void onUsPrivacyDialogComplete();
}
