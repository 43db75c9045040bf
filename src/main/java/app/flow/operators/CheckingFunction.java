/*
 * Passes each value through ValueChecks.checkInput and returns it unchanged; the single INSTANCE
 * is shared by all callers.
 */
package app.flow.operators;

import com.smaato.sdk.flow.Function1;

public final class CheckingFunction implements Function1 {
    public static final CheckingFunction INSTANCE = new CheckingFunction();

    @Override
    public Object apply(Object object) throws Throwable {
        ValueChecks.checkInput(object);
        return object;
    }
}
