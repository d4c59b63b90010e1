/*
 * Opens a SQLite file in a given directory, creating both if needed, and wraps it for raw queries.
 */
package com.iflytek.phoneshow.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * 打开（或创建）指定目录下的 SQLite 数据库，版本变化时回调 DbUpgradeListener
 */
public class DbUtils
{
    public interface DbUpgradeListener
    {
        void onUpgrade(DbUtils dbUtils, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database)
    {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbDir, String dbName, int dbVersion, DbUpgradeListener listener)
    {
        File dir = new File(dbDir);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null);
        DbUtils dbUtils = new DbUtils(db);
        int oldVersion = db.getVersion();
        if (oldVersion != dbVersion)
        {
            // A new file reports version 0, so it gets the version set without an upgrade call.
            // For example, stored 1 and asked 2 calls onUpgrade(1, 2) and then stores 2; a
            // downgrade is reported the same way.
            if (oldVersion != 0 && listener != null)
            {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            db.setVersion(dbVersion);
        }
        return dbUtils;
    }

    public SQLiteDatabase getDatabase()
    {
        return database;
    }

    public Cursor execQuery(String sql)
    {
        // Callers own the returned cursor and close it.
        return database.rawQuery(sql, null);
    }

    public Cursor execQuery(String sql, String[] args)
    {
        return database.rawQuery(sql, args);
    }
}
