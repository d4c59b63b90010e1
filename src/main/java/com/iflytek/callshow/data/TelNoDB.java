/*
 * Keeps the number-segment table in an SQLite file under the external cache directory and answers
 * area lookups from it. Each call opens the file, creating the table if it is missing, and closes
 * it again before returning. Both methods are synchronized on the single instance, so their opens
 * and closes never overlap. findCity fills a TelNoItem in place, and saveTelNo appends a batch of
 * rows.
 */
package com.iflytek.callshow.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.callshow.CallShowApplication;
import com.iflytek.callshow.utils.log.Logger;

import in.srain.cube.cache.DiskFileUtils;

import java.io.File;
import java.util.List;

/**
 * 号段数据库 TelNo.db（外部缓存目录下），表 TelNo(id, telNo, telCity, telType)。
 * UpdateTelNoFileRequest 下载并解压后放在同一路径。
 */
public class TelNoDB {
    private static final String DB_NAME = "TelNo.db";
    private static final String TABLE = "TelNo";

    private static TelNoDB instance = null;

    private final String dbPath;

    public static synchronized TelNoDB getInstance() {
        if (instance == null) {
            instance = new TelNoDB();
        }
        return instance;
    }

    private TelNoDB() {
        File dir = DiskFileUtils.getExternalCacheDir(CallShowApplication.getInstance().getApplication().getApplicationContext());
        // The path is fixed when the instance is first created.
        dbPath = dir.getAbsolutePath() + File.separator + DB_NAME;
    }

    private SQLiteDatabase open() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
        // Creating the table here means a lookup on a fresh or empty file finds no row instead of
        // failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, telNo INTEGER, telCity TEXT, telType INTEGER)");
        return db;
    }

    /**
     * 按号段（号码前七位）查归属地，查到时写入 item 的 telCity 和 telType
     */
    public synchronized void findCity(TelNoItem item) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
            cursor = db.rawQuery("select telCity, telType from " + TABLE + " where telNo = ?",
                    new String[]{String.valueOf(item.getTelNo())});
            // Only the first matching row is used. With no match, the item keeps whatever city and
            // type it already had.
            if (cursor.moveToFirst()) {
                item.setTelCity(cursor.getString(0));
                item.setTelType(cursor.getInt(1));
            }
        } catch (Exception e) {
            Logger.log().e("TelNoDB findCity error", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 批量写入号段，一个事务内完成；失败返回 false
     */
    public synchronized boolean saveTelNo(List<TelNoItem> list) {
        SQLiteDatabase db = null;
        try {
            db = open();
            db.beginTransaction();
            try {
                // Rows are appended and existing rows stay. A null list throws here, which ends
                // the transaction without success, rolls it back and returns false.
                for (TelNoItem item : list) {
                    ContentValues values = new ContentValues();
                    values.put("telNo", item.getTelNo());
                    values.put("telCity", item.getTelCity());
                    values.put("telType", item.getTelType());
                    db.insert(TABLE, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            Logger.log().e("TelNoDB saveTelNo error", e);
            return false;
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
