/* Small working replacement for LitePal's LitePalSupport: base class of the stored models. */
package org.litepal.crud;

import org.litepal.ModelStore;

public class LitePalSupport {

    /** Writes this model as a new row, replacing a row that has the same value in a unique column. */
    public boolean save() {
        return ModelStore.insert(this);
    }
}
