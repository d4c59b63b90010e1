/*
 * Stores search words in the search_history table with one row per derived key, and serves the
 * list newest first through one LiveData. Inserting with CONFLICT_REPLACE overwrites a row with
 * the same key and a new time, which moves a repeated word to the top. Every insert or delete
 * re-queries the whole table and posts the new list, so observers of getAll see each change. All
 * public methods are synchronized on the dao, and the first getAll runs the initial query.
 */
package com.iflytek.corebusiness.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iflytek.kuyin.bizsearch.model.SearchWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：每个搜索词一条，最近搜索的在前；再次搜索同一词时移到最前。
 * getAll 给出的列表在每次改动后更新
 */
public class SearchHistoryDao {

    /**
     * Package-private so that AppDatabase can name the table in onUpgrade.
     */
    static final String TABLE = "search_history";
    private static final String COL_KEY = "word_key";
    private static final String COL_TYPE = "type";
    private static final String COL_W = "w";
    private static final String COL_SONG = "song";
    private static final String COL_SG = "sg";
    private static final String COL_SEARCH_WORD = "search_word";
    private static final String COL_TIME = "time";

    private final AppDatabase mDatabase;
    private final MutableLiveData<List<SearchWord>> mAll = new MutableLiveData<>();
    /**
     * True once a query has been posted, so that getAll does not query again.
     */
    private boolean mLoaded;

    SearchHistoryDao(AppDatabase database) {
        mDatabase = database;
    }

    static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (" + COL_KEY + " TEXT PRIMARY KEY, "
                + COL_TYPE + " INTEGER, " + COL_W + " TEXT, " + COL_SONG + " TEXT, " + COL_SG + " TEXT, "
                + COL_SEARCH_WORD + " TEXT, " + COL_TIME + " INTEGER)");
    }

    private static String keyOf(SearchWord word) {
        // searchWord "abc" with w "x" gives key "abc"; an empty searchWord falls back to w; if
        // both are null the key is "", and all such words share one row.
        String key = !TextUtils.isEmpty(word.searchWord) ? word.searchWord : word.w;
        return key == null ? "" : key;
    }

    public synchronized LiveData<List<SearchWord>> getAll() {
        if (!mLoaded) {
            mLoaded = true;
            // query runs on the calling thread; postValue hands the list to observers later, on
            // the main thread.
            mAll.postValue(query());
        }
        return mAll;
    }

    public synchronized void insertSearchWord(SearchWord word) {
        if (word == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_KEY, keyOf(word));
        values.put(COL_TYPE, word.type);
        values.put(COL_W, word.w);
        values.put(COL_SONG, word.song);
        values.put(COL_SG, word.sg);
        values.put(COL_SEARCH_WORD, word.searchWord);
        values.put(COL_TIME, System.currentTimeMillis());
        // A row with the same key is replaced with the new values and the current time, so the
        // word moves to the front.
        mDatabase.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        refresh();
    }

    public synchronized void deleteSearchWord(SearchWord word) {
        if (word == null) {
            return;
        }
        // Deletes by the derived key, so any stored word with the same key is removed, whatever
        // its other fields hold.
        mDatabase.getWritableDatabase().delete(TABLE, COL_KEY + "=?", new String[]{keyOf(word)});
        refresh();
    }

    public synchronized void deleteAll() {
        mDatabase.getWritableDatabase().delete(TABLE, null, null);
        refresh();
    }

    private void refresh() {
        // Marks the list as loaded, so a later getAll only returns the LiveData.
        mLoaded = true;
        mAll.postValue(query());
    }

    private List<SearchWord> query() {
        List<SearchWord> list = new ArrayList<>();
        // The column order here has to match the indexes 0 to 4 read below; word_key and time are
        // not read back.
        Cursor cursor = mDatabase.getReadableDatabase().query(TABLE,
                new String[]{COL_TYPE, COL_W, COL_SONG, COL_SG, COL_SEARCH_WORD},
                null, null, null, null, COL_TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new SearchWord(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            }
        } finally {
            // The cursor is closed in finally, so a failure while reading rows still releases it.
            cursor.close();
        }
        return list;
    }
}
