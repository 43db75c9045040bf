/* Small working replacement for LitePal's FluentQuery: a WHERE clause waiting for its model class. */
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String clause;
    private final String[] args;

    FluentQuery(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /** Rows of the model's table that match the clause, oldest first. */
    public <T> List<T> find(Class<T> modelClass) {
        return ModelStore.select(modelClass, clause, args);
    }
}
