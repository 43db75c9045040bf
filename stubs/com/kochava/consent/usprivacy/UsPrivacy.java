/* Stand-in for Kochava's US privacy consent: hands out the dialog once the config has the "ccpa" mode. */
package com.kochava.consent.usprivacy;

import android.content.Context;

import com.kochava.consent.Consent;
import com.kochava.consent.ConsentConfig;
import com.kochava.consent.dialog.DialogNotReadyException;
import com.kochava.consent.usprivacy.dialog.UsPrivacyDialog;

public final class UsPrivacy {

    public UsPrivacy() {
    }

    public UsPrivacyDialog requestDialog(Context context) throws DialogNotReadyException {
        ConsentConfig config = Consent.getInstance().getConfig();
        if (!config.isReady() || !config.isModePresent("ccpa")) {
            throw new DialogNotReadyException("US privacy consent config is not ready");
        }
        return new UsPrivacyDialog(context);
    }
}
