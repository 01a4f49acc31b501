// Stand-in for LitePal (org.litepal; not served here): only the members this app calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.Operator;
import org.litepal.annotation.Column;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The SQLite work behind LitePal and LitePalSupport. A model's table is named after its class and
 * has an "id" primary key plus one column per field of the types the app's models use (int, long,
 * boolean, String); other fields (models, lists) are not stored. Tables are created, and
 * columns added, on first use.
 */
public final class Crud {
    private static final String DB_NAME = "litepal.db";
    private static SQLiteOpenHelper helper;
    private static Context helperContext;
    private static final Set<Class<?>> READY = new HashSet<>();

    private Crud() {
    }

    private static synchronized SQLiteDatabase db(Class<?> modelClass) {
        // A newly initialized context (a new start of the app) has its own database.
        if (helper == null || helperContext != Operator.getContext()) {
            helperContext = Operator.getContext();
            READY.clear();
            // The name and version are fixed and both callbacks do nothing; LitePal reads them
            // from litepal.xml, builds the mapped tables when the database is created and upgrades
            // them when that version rises.
            helper = new SQLiteOpenHelper(helperContext, DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (READY.add(modelClass)) {
            createTable(db, modelClass);
        }
        return db;
    }

    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = table(modelClass);
        List<Field> fields = fields(modelClass);
        StringBuilder sql = new StringBuilder("create table if not exists ").append(quote(table))
                .append(" (id integer primary key autoincrement");
        for (Field f : fields) {
            sql.append(", ").append(quote(f.getName())).append(' ').append(sqlType(f.getType()));
            Column column = f.getAnnotation(Column.class);
            if (column != null && column.unique()) {
                sql.append(" unique");
            }
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        Cursor c = db.rawQuery("pragma table_info(" + quote(table) + ")", null);
        try {
            while (c.moveToNext()) {
                existing.add(c.getString(c.getColumnIndexOrThrow("name")).toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        for (Field f : fields) {
            if (!existing.contains(f.getName().toLowerCase(Locale.US))) {
                db.execSQL("alter table " + quote(table) + " add column " + quote(f.getName()) + " " + sqlType(f.getType()));
            }
        }
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    private static boolean storable(Class<?> t) {
        return t == int.class || t == long.class || t == boolean.class || t == String.class;
    }

    private static String sqlType(Class<?> t) {
        return t == String.class ? "text" : "integer";
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> result = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || !storable(f.getType()) || f.getName().equalsIgnoreCase("id")) {
                    continue;
                }
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    private static ContentValues values(Object model) {
        ContentValues cv = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                String name = f.getName();
                if (v == null) {
                    cv.putNull(name);
                } else if (v instanceof Boolean) {
                    cv.put(name, (Boolean) v ? 1 : 0);
                } else if (v instanceof Number) {
                    cv.put(name, ((Number) v).longValue());
                } else {
                    cv.put(name, (String) v);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return cv;
    }

    private static void read(Cursor c, Object model, List<Field> fields) throws IllegalAccessException {
        for (Field f : fields) {
            int i = c.getColumnIndex(f.getName());
            if (i < 0) {
                continue;
            }
            Class<?> t = f.getType();
            if (c.isNull(i)) {
                if (!t.isPrimitive()) {
                    f.set(model, null);
                }
            } else if (t == int.class) {
                f.set(model, c.getInt(i));
            } else if (t == long.class) {
                f.set(model, c.getLong(i));
            } else if (t == boolean.class) {
                f.set(model, c.getInt(i) != 0);
            } else {
                f.set(model, c.getString(i));
            }
        }
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    static boolean save(LitePalSupport model) {
        SQLiteDatabase db = db(model.getClass());
        try {
            if (model.baseObjId > 0) {
                return db.update(quote(table(model.getClass())), values(model), "id = ?",
                        new String[]{String.valueOf(model.baseObjId)}) > 0;
            }
            long id = db.insertOrThrow(quote(table(model.getClass())), null, values(model));
            model.baseObjId = id;
            return id > 0;
        } catch (SQLException e) {
            return false;
        }
    }

    static boolean saveOrUpdate(LitePalSupport model, String[] conditions) {
        if (where(conditions) == null) {
            return save(model);
        }
        SQLiteDatabase db = db(model.getClass());
        String table = quote(table(model.getClass()));
        long first = 0;
        Cursor c = db.query(table, new String[]{"id"}, where(conditions), args(conditions), null, null, "id");
        try {
            if (c.moveToFirst()) {
                first = c.getLong(0);
            }
        } finally {
            c.close();
        }
        if (first == 0) {
            return save(model);
        }
        try {
            db.update(table, values(model), where(conditions), args(conditions));
        } catch (SQLException e) {
            return false;
        }
        model.baseObjId = first;
        return true;
    }

    static int updateAll(LitePalSupport model, String[] conditions) {
        return db(model.getClass()).update(quote(table(model.getClass())), values(model), where(conditions), args(conditions));
    }

    public static int deleteAll(Class<?> modelClass, String[] conditions) {
        return db(modelClass).delete(quote(table(modelClass)), where(conditions), args(conditions));
    }

    public static <T> List<T> find(Class<T> modelClass, String[] conditions) {
        SQLiteDatabase db = db(modelClass);
        List<Field> fields = fields(modelClass);
        List<T> result = new ArrayList<>();
        Cursor c = db.query(quote(table(modelClass)), null, where(conditions), args(conditions), null, null, "id");
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            int idIndex = c.getColumnIndexOrThrow("id");
            while (c.moveToNext()) {
                T model = constructor.newInstance();
                read(c, model, fields);
                if (model instanceof LitePalSupport) {
                    ((LitePalSupport) model).baseObjId = c.getLong(idIndex);
                }
                result.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + modelClass.getName(), e);
        } finally {
            c.close();
        }
        return result;
    }
}
