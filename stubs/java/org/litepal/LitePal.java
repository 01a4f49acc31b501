// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal;

import android.content.Context;

import org.litepal.crud.Crud;
import org.litepal.crud.async.UpdateOrDeleteExecutor;

/**
 * Entry point: stores models (subclasses of LitePalSupport) in an SQLite database, one table per
 * model class. Conditions are an SQL where clause followed by the values of its ? placeholders.
 */
public class LitePal {
    public static void initialize(Context context) {
        Operator.initialize(context);
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Crud.deleteAll(modelClass, conditions);
    }

    public static UpdateOrDeleteExecutor deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        return new UpdateOrDeleteExecutor(() -> Crud.deleteAll(modelClass, conditions));
    }
}
