/*
 * Stand-in for Kochava's consent config: the real one arrives from the service, which is never
 * contacted here, so the config stays not ready, with no modes, unless setReady is called.
 */
package com.kochava.consent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ConsentConfig {
    private final Set<String> modes = new HashSet<>();
    private boolean ready;

    ConsentConfig() {
    }

    /** Makes the config ready with the given consent modes (e.g. "ccpa"). */
    public synchronized void setReady(String... modes) {
        this.modes.clear();
        this.modes.addAll(Arrays.asList(modes));
        ready = true;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public synchronized boolean isModePresent(String mode) {
        return modes.contains(mode);
    }
}
