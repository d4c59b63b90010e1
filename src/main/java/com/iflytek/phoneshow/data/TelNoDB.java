/*
 * Lazily created single instance that opens the TelNo.db database, version 1, in FileConstant's db
 * folder through DbUtils. isEmpty counts the rows of the TelNo table, and findCity fills in the
 * city and type of a given item by matching its number. Both methods synchronize on the instance,
 * so their queries do not overlap.
 */
package com.iflytek.phoneshow.data;

import android.content.Context;
import android.database.Cursor;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.db.DbUtils;
import com.iflytek.phoneshow.domain.TelNoItem;

public class  TelNoDB
{

    private static TelNoDB telNoDB = null;

    private DbUtils dbUtils;


    public static TelNoDB getInstance(Context context)
    {
        if (telNoDB == null)
        {
            telNoDB = new TelNoDB(context);
        }

        return telNoDB;
    }

    private TelNoDB(Context context)
    {
        // The path is read once here, so a later setRootFilePath call does not move the database
        // of an existing instance.
        String dbPath = FileConstant.getDbFilePath();
        int dbVersion = 1;
        // The application context is passed, so the long-lived instance does not hold on to the
        // caller's context.
        dbUtils = DbUtils.create(context.getApplicationContext(), dbPath, FileConstant.TEL_NO_DB_FILE_NAME, dbVersion, new DbUtils.DbUpgradeListener()
        {
            @Override
            public void onUpgrade(DbUtils dbUtils, int arg1, int arg2)
            {
                //nothing
            }
        });
    }


    /**
     * 号段表没有数据（或还没有这张表）时为 true
     */
    public synchronized boolean isEmpty()
    {
        Cursor cursor = null;
        try
        {
            cursor = dbUtils.execQuery("select count(*) from TelNo");
            // A null cursor, no rows or a zero count all count as empty. A query that throws, such
            // as on a missing table, also returns true.
            return cursor == null || !cursor.moveToFirst() || cursor.getInt(0) == 0;
        } catch (Exception e)
        {
            return true;
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    public synchronized void findCity(TelNoItem item)
    {
        try
        {
            // 号码作为字符串字面量，单引号需转义
            String telNo = String.valueOf(item.getTelNo()).replace("'", "''");
            String sql = "select * from TelNo where telNo == '" + telNo + "'";
            Cursor cursor = dbUtils.execQuery(sql);
            if (cursor != null && cursor.moveToFirst())
            {

                // Columns are read by position: index 2 is the city and index 3 is the type. If no
                // row matches, the item is left unchanged, and any exception is printed and
                // swallowed.
                item.setTelCity(cursor.getString(2));
                item.setTelType(cursor.getInt(3));
            }
            if (cursor != null)
            {
                cursor.close();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }


}
