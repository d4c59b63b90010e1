/*
 * Keeps downloaded net shows in one SQLite table keyed by scid and phoneNumber, with the whole
 * bean stored as a JSON column. Callers normally go through getInstance, which builds one shared
 * instance on the application context. Every read and write is synchronized on that instance. Null
 * keys are stored as "", so lookups with null match rows that were written with null.
 */
package com.iflytek.phoneshow.netshow;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 已下载的网络秀（数据库 netshow.db，按 scid + phoneNumber 唯一），整条记录以 JSON 保存
 */
public class NetShowDao {
    private static final String TABLE = "netshow";
    private static NetShowDao sInstance;

    private final SQLiteOpenHelper mHelper;

    public static synchronized NetShowDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetShowDao(context);
        }
        return sInstance;
    }

    public NetShowDao(Context context) {
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "netshow.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // updateOrInsert relies on the composite primary key to replace an existing row
                // instead of adding a second one.
                db.execSQL("CREATE TABLE " + TABLE + " (scid TEXT NOT NULL DEFAULT '', phoneNumber TEXT NOT NULL DEFAULT '',"
                        + " json TEXT, PRIMARY KEY (scid, phoneNumber))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    private static String key(String s) {
        // The key columns are NOT NULL, so null becomes "". For example, a bean with a null scid
        // is saved under "", and query(null, number) finds it.
        return s == null ? "" : s;
    }

    /** 按 scid + phoneNumber 更新，没有则插入 */
    public synchronized void updateOrInsert(NetShowBean bean) {
        ContentValues values = new ContentValues();
        values.put("scid", key(bean.scid));
        values.put("phoneNumber", key(bean.phoneNumber));
        values.put("json", JSON.toJSONString(bean));
        // CONFLICT_REPLACE removes any row with the same scid and phoneNumber before inserting, so
        // the stored JSON is always the latest bean.
        mHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized NetShowBean query(String scid, String phoneNumber) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"json"}, "scid = ? AND phoneNumber = ?",
                new String[]{key(scid), key(phoneNumber)}, null, null, null);
        try {
            // Returns null when no row matches. Only the JSON column is read, so the returned scid
            // and phoneNumber come from the JSON.
            return c.moveToFirst() ? JSON.parseObject(c.getString(0), NetShowBean.class) : null;
        } finally {
            c.close();
        }
    }

    public synchronized List<NetShowBean> queryAll() {
        List<NetShowBean> list = new ArrayList<NetShowBean>();
        Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"json"}, null, null, null, null, null);
        try {
            while (c.moveToNext()) {
                // Rows whose JSON parses to null are skipped.
                NetShowBean bean = JSON.parseObject(c.getString(0), NetShowBean.class);
                if (bean != null) {
                    list.add(bean);
                }
            }
        } finally {
            // The cursor is closed even if parsing throws.
            c.close();
        }
        return list;
    }

    public synchronized void delete(String scid, String phoneNumber) {
        // Deleting a pair that has no row does nothing.
        mHelper.getWritableDatabase().delete(TABLE, "scid = ? AND phoneNumber = ?", new String[]{key(scid), key(phoneNumber)});
    }
}
