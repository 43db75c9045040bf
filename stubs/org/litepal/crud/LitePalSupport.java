/* Small working replacement for LitePal's LitePalSupport: base class of the stored models. */
package org.litepal.crud;

import org.litepal.ModelStore;

import java.util.Arrays;

public class LitePalSupport {

    /** Writes this model as a new row; false where the value of a unique column is taken. */
    public boolean save() {
        return ModelStore.insert(this);
    }

    /** conditions: an SQL WHERE clause with ? placeholders, then their values. Saves where no row matches. */
    public boolean saveOrUpdate(String... conditions) {
        String[] args = Arrays.copyOfRange(conditions, 1, conditions.length);
        return ModelStore.update(this, conditions[0], args) > 0 || save();
    }
}
