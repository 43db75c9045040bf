/*
 * Millisecond reading from System.nanoTime; only differences between two readings carry meaning.
 */
package app.cylalix.util;

import java.util.concurrent.TimeUnit;

public final class Clock {

    public static double nowMillis() {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime());
    }
}
