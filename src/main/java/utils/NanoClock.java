/*
 * One monotonic nanosecond source used to time each walk.
 */
package utils;

public final class NanoClock {
    public static long nanoTime() {
        return System.nanoTime();
    }
}
