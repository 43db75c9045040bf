/* Small working replacement for LitePal's entry point: starts queries on the model store. */
package org.litepal;

public final class LitePal {

    private LitePal() {
    }

    /** clause is an SQL WHERE clause with ? placeholders; args are bound to them in order. */
    public static FluentQuery where(String clause, String... args) {
        return new FluentQuery(clause, args);
    }
}
