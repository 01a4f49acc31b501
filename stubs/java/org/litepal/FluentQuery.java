// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal;

import org.litepal.crud.Crud;
import org.litepal.crud.async.FindMultiExecutor;

/** A query with where conditions: the first is the SQL where clause, the others its ? values. */
public class FluentQuery {
    private final String[] conditions;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> FindMultiExecutor<T> findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(() -> Crud.find(modelClass, conditions));
    }
}
