/*
 * Small working replacement for LitePal's storage: one SQLite table per model class, named after
 * the class, with a column for each non-static, non-transient field of type int, long, float,
 * double, boolean or String. Tables are created on first use in a database of the running
 * Application (the app never hands a Context over).
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.annotation.Column;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ModelStore {
    private static final String DATABASE_NAME = "models.db";

    private static Context openedFor;
    private static SQLiteDatabase database;
    private static final Set<Class<?>> createdTables = new HashSet<>();

    private ModelStore() {
    }

    public static synchronized boolean insert(Object model) {
        Class<?> type = model.getClass();
        return table(type).insert(quote(type.getSimpleName()), null, values(model)) != -1;
    }

    /** clause is an SQL WHERE clause with ? placeholders; returns the number of rows updated. */
    public static synchronized int update(Object model, String clause, String[] args) {
        Class<?> type = model.getClass();
        return table(type).update(quote(type.getSimpleName()), values(model), clause, args);
    }

    private static ContentValues values(Object model) {
        Class<?> type = model.getClass();
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(type)) {
                Object value = field.get(model);
                String name = field.getName();
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else {
                    values.put(name, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    public static synchronized <T> List<T> select(Class<T> type, String clause, String[] args) {
        List<T> models = new ArrayList<>();
        try (Cursor cursor = table(type).query(
                quote(type.getSimpleName()), null, clause, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                T model = newModel(type);
                for (Field field : columns(type)) {
                    int index = cursor.getColumnIndexOrThrow(field.getName());
                    field.set(model, read(cursor, index, field.getType()));
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return models;
    }

    /** The open database with the model's table in it. */
    private static SQLiteDatabase table(Class<?> type) {
        Context context = currentApplication();
        // A new Application (as under a test runner) or a closed database means opening afresh.
        if (database == null || !database.isOpen() || context != openedFor) {
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            openedFor = context;
            createdTables.clear();
        }
        if (createdTables.add(type)) {
            List<String> definitions = new ArrayList<>();
            for (Field field : columns(type)) {
                Column column = field.getAnnotation(Column.class);
                boolean unique = column != null && column.unique();
                definitions.add(quote(field.getName()) + " " + sqlType(field.getType())
                        + (unique ? " UNIQUE" : ""));
            }
            database.execSQL("CREATE TABLE IF NOT EXISTS " + quote(type.getSimpleName())
                    + " (" + String.join(", ", definitions) + ")");
        }
        return database;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                    || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == long.class || type == boolean.class) {
            return "INTEGER";
        } else if (type == float.class || type == double.class) {
            return "REAL";
        } else if (type == String.class) {
            return "TEXT";
        }
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == int.class) {
            return cursor.getInt(index);
        } else if (type == long.class) {
            return cursor.getLong(index);
        } else if (type == float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class) {
            return cursor.getDouble(index);
        } else if (type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Builds a model through its constructor with the fewest parameters, passing zeros and nulls,
     * since some models have no empty constructor; the fields are filled in afterwards.
     */
    private static <T> T newModel(Class<T> type) throws ReflectiveOperationException {
        Constructor<?> chosen = null;
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (chosen == null || constructor.getParameterCount() < chosen.getParameterCount()) {
                chosen = constructor;
            }
        }
        Class<?>[] parameterTypes = chosen.getParameterTypes();
        Object[] arguments = new Object[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++) {
            // A one-element array of a primitive type holds that type's zero.
            arguments[i] = parameterTypes[i].isPrimitive()
                    ? Array.get(Array.newInstance(parameterTypes[i], 1), 0) : null;
        }
        chosen.setAccessible(true);
        return type.cast(chosen.newInstance(arguments));
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }
}
