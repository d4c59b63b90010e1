/*
 * Opens the SQLite database "kuyin_app.db" as a process-wide singleton that owns one
 * SearchHistoryDao, and hands out that same dao each time. onCreate creates the search history
 * table. onUpgrade drops that table and creates it again, so stored history is lost.
 */
package com.iflytek.corebusiness.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用的本地数据库（目前只有搜索历史）
 */
public class AppDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "kuyin_app.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes the search
     * history.
     */
    private static final int DB_VERSION = 1;

    private static volatile AppDatabase sInstance;

    private final SearchHistoryDao mSearchHistoryDao;

    private AppDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mSearchHistoryDao = new SearchHistoryDao(this);
    }

    public static AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppDatabase.class) {
                if (sInstance == null) {
                    // The application context is kept, so the singleton holds no reference to the
                    // caller's activity or other component.
                    sInstance = new AppDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public SearchHistoryDao searchHistoryDao() {
        return mSearchHistoryDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SearchHistoryDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped with no data migration before onCreate creates it again.
        db.execSQL("DROP TABLE IF EXISTS " + SearchHistoryDao.TABLE);
        onCreate(db);
    }
}
