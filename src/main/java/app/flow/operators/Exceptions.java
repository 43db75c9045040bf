/*
 * Rethrows a Throwable that is a VirtualMachineError, ThreadDeath, LinkageError or AssertionError,
 * so catch blocks in these operators let such errors escape and handle only the rest.
 */
package app.flow.operators;

import androidx.annotation.NonNull;

import java.util.Objects;

public abstract class Exceptions {

    public static void throwIfFatal(@NonNull final Throwable t) {
        Objects.requireNonNull(t, "'t' specified as non-null is null");
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        } else if (t instanceof AssertionError) {
            throw (AssertionError) t;
        }
    }
}
