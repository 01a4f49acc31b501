// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud;

import org.litepal.crud.async.SaveExecutor;

/** Base class of the stored models: each field of a plain type is a column of the model's table. */
public class LitePalSupport {
    /** Row id once saved, 0 before. */
    long baseObjId;

    public boolean save() {
        return Crud.save(this);
    }

    /**
     * Writes every stored field, defaults too; LitePal's updateAll skips fields left at default
     * values.
     */
    public int updateAll(String... conditions) {
        return Crud.updateAll(this, conditions);
    }

    public SaveExecutor saveOrUpdateAsync(final String... conditions) {
        return new SaveExecutor(() -> Crud.saveOrUpdate(this, conditions));
    }
}
