/* Stand-in for Kochava's consent SDK entry point (no registry here serves the SDK): holds the config and the US privacy part. */
package com.kochava.consent;

import com.kochava.consent.usprivacy.UsPrivacy;

public final class Consent {
    private static final Consent INSTANCE = new Consent();

    private final ConsentConfig config = new ConsentConfig();
    private final UsPrivacy usPrivacy = new UsPrivacy();

    private Consent() {
    }

    public static Consent getInstance() {
        return INSTANCE;
    }

    public ConsentConfig getConfig() {
        return config;
    }

    public UsPrivacy usPrivacy() {
        return usPrivacy;
    }
}
