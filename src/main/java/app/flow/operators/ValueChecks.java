package app.flow.operators;

import java.util.Objects;

/**
 * The check CheckingFunction makes on each value before passing it on: flows carry no null.
 */
public abstract class ValueChecks {

    public static void checkInput(Object value) {
        Objects.requireNonNull(value, "'value' specified as non-null is null");
    }
}
