/* Stand-in for Kochava's consent exception: a dialog was requested before the config allows one. */
package com.kochava.consent.dialog;

public class DialogNotReadyException extends Exception {

    public DialogNotReadyException(String message) {
        super(message);
    }
}
