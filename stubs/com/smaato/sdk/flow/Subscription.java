/*
 * Replacement for Smaato's flow library: the link a Subscriber asks for n more values through, or
 * cancels.
 */
package com.smaato.sdk.flow;

public interface Subscription {
    void request(long n);

    void cancel();
}
