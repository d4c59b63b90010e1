/*
 * Stores theme records in SQLite through reflection over ThemeDetailInfo: the constructor collects
 * each field with an Id or Column annotation, db() opens the database and creates the table on
 * first use, and query and toValues map rows to objects and back through that same field list.
 * Public data methods synchronize on the single instance, while the service start and stop methods
 * only send intents.
 */
package com.iflytek.phoneshow.services;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.db.DbUtils;
import com.iflytek.phoneshow.db.annotation.Column;
import com.iflytek.phoneshow.db.annotation.Id;
import com.iflytek.phoneshow.db.annotation.Table;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 来电秀主题记录（ThemeDetailInfo，表名和列名取自其注解）：当前使用的主题（_use = 1）、
 * 用过的主题（_isHistory = 1）和自定义主题（_custom = 1）。数据库在 FileConstant 的 db 目录下。
 */
public class ThemeHelper {
    private static final String DB_NAME = "PhoneShowTheme.db";
    /**
     * Must match the fully qualified name of the call-show service; the string is not checked at
     * compile time.
     */
    private static final String SERVICE_CLASS = "com.iflytek.phoneshow.service.CallShowService";

    private static ThemeHelper sInstance;

    private final String mTable;
    /**
     * mFields and mColumns are parallel: entry i of one names entry i of the other. Their order
     * follows getDeclaredFields, which the language does not fix.
     */
    private final List<Field> mFields = new ArrayList<Field>();
    private final List<String> mColumns = new ArrayList<String>();
    private DbUtils mDbUtils;

    public static synchronized ThemeHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeHelper();
        }
        return sInstance;
    }

    private ThemeHelper() {
        Table table = ThemeDetailInfo.class.getAnnotation(Table.class);
        // Falls back to ThemeDetailTab when the class carries no Table annotation.
        mTable = table != null ? table.name() : "ThemeDetailTab";
        for (Field f : ThemeDetailInfo.class.getDeclaredFields()) {
            String column = null;
            Id id = f.getAnnotation(Id.class);
            Column c = f.getAnnotation(Column.class);
            // Id wins over Column when both are present; a field with an empty or missing column
            // name is left out of every query.
            if (id != null) {
                column = id.column();
            } else if (c != null) {
                column = c.column();
            }
            if (column != null && column.length() > 0) {
                // Lets the later get and set calls reach private fields.
                f.setAccessible(true);
                mFields.add(f);
                mColumns.add(column);
            }
        }
    }

    private synchronized SQLiteDatabase db() {
        if (mDbUtils == null) {
            Context context = PhoneShowAPI.getApplicationContext();
            mDbUtils = DbUtils.create(context, FileConstant.getDbFilePath(), DB_NAME, 1, null);
            // Runs only on the first db() call in the process; IF NOT EXISTS leaves an existing
            // table untouched, so a field added later gets no column from here.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + mTable + "\" (");
            for (int i = 0; i < mFields.size(); i++) {
                Field f = mFields.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append('"').append(mColumns.get(i)).append('"');
                Class<?> t = f.getType();
                // String fields become TEXT, every other type INTEGER; a String Id field with
                // column x gives x TEXT PRIMARY KEY.
                sql.append(t == String.class ? " TEXT" : " INTEGER");
                if (f.getAnnotation(Id.class) != null) {
                    sql.append(" PRIMARY KEY");
                }
            }
            sql.append(")");
            mDbUtils.getDatabase().execSQL(sql.toString());
        }
        return mDbUtils.getDatabase();
    }

    private String column(String fieldName) {
        for (int i = 0; i < mFields.size(); i++) {
            if (mFields.get(i).getName().equals(fieldName)) {
                return mColumns.get(i);
            }
        }
        // Thrown when no mapped field has this name, so renaming createTime, uuid, isUse,
        // isHistory or isCustom breaks the queries that use them.
        throw new IllegalArgumentException(fieldName);
    }

    private List<ThemeDetailInfo> query(String where, String[] args) {
        List<ThemeDetailInfo> list = new ArrayList<ThemeDetailInfo>();
        // Reads all columns, newest createTime first, so callers taking get(0) get the latest row.
        Cursor c = db().query("\"" + mTable + "\"", null, where, args, null, null, "\"" + column("createTime") + "\" DESC");
        try {
            while (c.moveToNext()) {
                ThemeDetailInfo info = new ThemeDetailInfo();
                for (int i = 0; i < mFields.size(); i++) {
                    int index = c.getColumnIndex(mColumns.get(i));
                    // A missing or NULL column leaves the field at its default.
                    if (index < 0 || c.isNull(index)) {
                        continue;
                    }
                    Field f = mFields.get(i);
                    Class<?> t = f.getType();
                    // Only String, long and int fields are filled; fields of other types keep
                    // their defaults.
                    if (t == String.class) {
                        f.set(info, c.getString(index));
                    } else if (t == long.class) {
                        f.setLong(info, c.getLong(index));
                    } else if (t == int.class) {
                        f.setInt(info, c.getInt(index));
                    }
                }
                list.add(info);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private ContentValues toValues(ThemeDetailInfo info) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < mFields.size(); i++) {
                Object v = mFields.get(i).get(info);
                if (v == null) {
                    values.putNull(mColumns.get(i));
                } else if (v instanceof String) {
                    values.put(mColumns.get(i), (String) v);
                } else {
                    // Any non-String value goes in as its longValue, so int and long fields share
                    // INTEGER storage.
                    values.put(mColumns.get(i), ((Number) v).longValue());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    /** 当前使用的主题，没有时为 null */
    public synchronized ThemeDetailInfo findUse() {
        List<ThemeDetailInfo> list = query("\"" + column("isUse") + "\" = 1", null);
        // If several rows are marked in use, the one with the latest createTime is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    /** uuid 对应的主题正在使用时返回它，否则为 null */
    public synchronized ThemeDetailInfo findUse(String uuid) {
        List<ThemeDetailInfo> list = query("\"" + column("uuid") + "\" = ? AND \"" + column("isUse") + "\" = 1",
                new String[]{uuid});
        return list.isEmpty() ? null : list.get(0);
    }

    /** uuid 对应的主题用过（在历史中） */
    public synchronized boolean hasHistory(String uuid) {
        return !query("\"" + column("uuid") + "\" = ? AND \"" + column("isHistory") + "\" = 1",
                new String[]{uuid}).isEmpty();
    }

    /** 设为当前主题：其它主题不再使用，该主题记入历史 */
    public synchronized void settingTheme(ThemeDetailInfo info) {
        // Clearing every isUse flag first leaves at most this record in use after the insert.
        closeTheme();
        info.isUse = 1;
        info.isHistory = 1;
        // The passed object is changed in place; the new createTime puts it first in every query.
        info.createTime = System.currentTimeMillis();
        // CONFLICT_REPLACE swaps any row with the same primary key for all values of this object.
        db().insertWithOnConflict("\"" + mTable + "\"", null, toValues(info), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** 不再使用任何主题（历史保留） */
    public synchronized void closeTheme() {
        ContentValues values = new ContentValues();
        values.put(column("isUse"), 0);
        // A null where clause updates every row.
        db().update("\"" + mTable + "\"", values, null, null);
    }

    /** 清除未在使用的历史主题 */
    public synchronized void clearHistory() {
        // Deletes every row whose isUse is 0, custom or not, so only the theme in use survives.
        db().delete("\"" + mTable + "\"", "\"" + column("isUse") + "\" = 0", null);
    }

    /** 清除未在使用的自定义主题 */
    public synchronized void clearCustomHistory() {
        db().delete("\"" + mTable + "\"", "\"" + column("isCustom") + "\" = 1 AND \"" + column("isUse") + "\" = 0", null);
    }

    /** 历史中的所有主题（用过的来电秀） */
    public synchronized List<ThemeDetailInfo> findHistoryAll() {
        return query("\"" + column("isHistory") + "\" = 1", null);
    }

    /** 历史中的所有自定义主题 */
    public synchronized List<ThemeDetailInfo> findHistoryCustomAll() {
        return query("\"" + column("isCustom") + "\" = 1 AND \"" + column("isHistory") + "\" = 1", null);
    }

    /** 开启来电秀：启动监听来电的服务 */
    public void startUIThread() {
        Context context = PhoneShowAPI.getApplicationContext();
        context.startService(new Intent().setClassName(context, SERVICE_CLASS));
    }

    /** 关闭来电秀：停止监听来电的服务 */
    public void cancelUIThread() {
        Context context = PhoneShowAPI.getApplicationContext();
        context.stopService(new Intent().setClassName(context, SERVICE_CLASS));
    }

    /** 关闭来电秀：不再使用当前主题 */
    public void apiCancel() {
        // Only clears the in-use flags; it does not stop the service, which cancelUIThread does.
        closeTheme();
    }
}
