// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): DbUtils, a small
// reflection ORM over SQLite. Entities name their table with @h(a=...) and their columns with
// @b(a=...); an int column "id" is the auto-increment key. Obfuscated members kept as called:
// static a(...) = create, b(Selector) = findAll, a(List) = deleteAll, a(Object) = save.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.a.b;
import com.lidroid.xutils.db.a.h;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion);
    }

    private static final String ID = "id";

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** create: database dbName in directory dbDir (version 1) */
    public static DbUtils a(Context context, String dbDir, String dbName, DbUpgradeListener listener) {
        File dir = new File(dbDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
        int version = db.getVersion();
        if (version != 1) {
            if (version != 0 && listener != null) {
                // The listener receives null in place of the DbUtils instance in this stub,
                // whereas xUtils passes the DbUtils being opened.
                listener.onUpgrade(null, version, 1);
            }
            db.setVersion(1);
        }
        return new DbUtils(db);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    private static String tableName(Class<?> type) {
        h table = type.getAnnotation(h.class);
        return table != null ? table.a() : type.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : type.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) {
                continue;
            }
            Class<?> t = f.getType();
            if (t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class) {
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    private static String columnName(Field f) {
        b column = f.getAnnotation(b.class);
        return column != null ? column.a() : f.getName();
    }

    /**
     * Only a numeric field whose column is named id counts as the key in this stub; xUtils also
     * takes a field named _id or one marked with its id annotation.
     */
    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return ID.equals(columnName(f)) && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    private void createTableIfNotExist(Class<?> type) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        boolean first = true;
        boolean hasId = false;
        for (Field f : columns(type)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append('"').append(columnName(f)).append('"');
            if (isId(f)) {
                sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                hasId = true;
            } else {
                Class<?> t = f.getType();
                if (t == String.class) {
                    sql.append(" TEXT");
                } else if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
                    sql.append(" REAL");
                } else {
                    sql.append(" INTEGER");
                }
            }
        }
        if (!hasId) {
            sql.append(first ? "" : ", ").append("\"").append(ID).append("\" INTEGER PRIMARY KEY AUTOINCREMENT");
        }
        sql.append(")");
        database.execSQL(sql.toString());
    }

    /** findAll: every row of the selector's table, as new entity objects */
    public List b(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        List<Object> result = new ArrayList<Object>();
        try {
            // A missing table is created here and an empty list returned, while xUtils returns
            // null when the table does not exist; no selector conditions are applied, since this
            // Selector holds only the entity type.
            createTableIfNotExist(type);
            Cursor cursor = database.rawQuery("SELECT * FROM \"" + tableName(type) + "\"", null);
            try {
                List<Field> fields = columns(type);
                while (cursor.moveToNext()) {
                    java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor();
                    c.setAccessible(true);
                    Object entity = c.newInstance();
                    for (Field f : fields) {
                        int index = cursor.getColumnIndex(columnName(f));
                        if (index < 0 || cursor.isNull(index)) {
                            continue;
                        }
                        Class<?> t = f.getType();
                        if (t == String.class) {
                            f.set(entity, cursor.getString(index));
                        } else if (t == int.class || t == Integer.class) {
                            f.set(entity, cursor.getInt(index));
                        } else if (t == long.class || t == Long.class) {
                            f.set(entity, cursor.getLong(index));
                        } else if (t == boolean.class || t == Boolean.class) {
                            f.set(entity, cursor.getInt(index) != 0);
                        } else if (t == float.class || t == Float.class) {
                            f.set(entity, cursor.getFloat(index));
                        } else if (t == double.class || t == Double.class) {
                            f.set(entity, cursor.getDouble(index));
                        } else if (t == short.class || t == Short.class) {
                            f.set(entity, cursor.getShort(index));
                        }
                    }
                    result.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
        return result;
    }

    /** deleteAll: deletes the rows of the given entities (by id) */
    public void a(List<?> entities) throws DbException {
        if (entities == null) {
            return;
        }
        try {
            for (Object entity : entities) {
                Class<?> type = entity.getClass();
                createTableIfNotExist(type);
                Field idField = null;
                for (Field f : columns(type)) {
                    if (isId(f)) {
                        idField = f;
                    }
                }
                if (idField != null) {
                    database.delete("\"" + tableName(type) + "\"", "\"" + ID + "\" = ?",
                            new String[]{String.valueOf(idField.get(entity))});
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** save: inserts the entity; an auto-increment id is written back into it */
    public void a(Object entity) throws DbException {
        if (entity instanceof List) {
            a((List<?>) entity);
            return;
        }
        try {
            Class<?> type = entity.getClass();
            createTableIfNotExist(type);
            ContentValues values = new ContentValues();
            Field idField = null;
            for (Field f : columns(type)) {
                Object v = f.get(entity);
                if (isId(f)) {
                    idField = f;
                    if (v == null || ((Number) v).longValue() == 0) {
                        continue;
                    }
                }
                String name = columnName(f);
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof String) {
                    values.put(name, (String) v);
                } else if (v instanceof Boolean) {
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Double || v instanceof Float) {
                    values.put(name, ((Number) v).doubleValue());
                } else {
                    values.put(name, ((Number) v).longValue());
                }
            }
            // The new row id is written back into the entity here; in xUtils only saveBindingId
            // does that, and save leaves the id field as it was.
            long rowId = database.insertOrThrow("\"" + tableName(type) + "\"", null, values);
            if (idField != null && rowId > 0) {
                if (idField.getType() == int.class || idField.getType() == Integer.class) {
                    idField.set(entity, (int) rowId);
                } else {
                    idField.set(entity, rowId);
                }
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }
}
