/*
 * Saves and restores the on/off state of Check-type settings rows in one private SharedPreferences
 * file, keyed by each row's id. saveCheckState writes from the list into the file, and
 * loadCheckState copies the stored values back onto a list. readPushInfoControlState reads one
 * fixed key from the same file.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

/**
 * 设置界面列表管理类 <br>
 * 
 * 
 * 
 */
public class MoreFuncListManager
{
    private static final String MOREFUNCLISTITEM_FILE = "morefunclistitem_file";

    /**
     * 保存多选开关的勾选状态
     * 
     * @param context
     *            上下文
     * @param moreFuncList
     *            列表
     */
    public static void saveCheckState(Context context,
            List<MoreFuncListItem> moreFuncList)
    {
        SharedPreferences shpf = context.getSharedPreferences(
                MOREFUNCLISTITEM_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shpf.edit();

        for (MoreFuncListItem moreFuncListItem : moreFuncList)
        {
            // Only Check rows are persisted; Normal and Text rows are skipped, so their state is
            // never stored.
            if (moreFuncListItem.getType() == MoreFuncListItem.MoreFuncType.Check)
            {
                editor.putBoolean(moreFuncListItem.getId(),
                        moreFuncListItem.isCheck());
                // commit writes to disk synchronously and runs once for each Check row, not once
                // per call.
                editor.commit();
            }
        }
    }

    /**
     * 读取多选开关的勾选状态
     * 
     * @param context
     *            上下文
     * @param moreFunList
     *            列表
     */
    public static void loadCheckState(Context context,
            List<MoreFuncListItem> moreFunList)
    {
        SharedPreferences shpf = context.getSharedPreferences(
                MOREFUNCLISTITEM_FILE, Context.MODE_PRIVATE);

        for (MoreFuncListItem moreFuncListItem : moreFunList)
        {
            if (moreFuncListItem.getType() == MoreFuncListItem.MoreFuncType.Check)
            {
                // The default of true means a row with no stored value reads as on, which matches
                // MoreFuncListItem's own default.
                moreFuncListItem.setCheck(shpf.getBoolean(
                        moreFuncListItem.getId(), true));
            }
        }
    }

    /**
     * 读取推送信息开关状态
     * 
     * @param context
     *            上下文
     * @return 开关状态
     */
    public static boolean readPushInfoControlState(Context context)
    {
        SharedPreferences shpf = context.getSharedPreferences(
                MOREFUNCLISTITEM_FILE, Context.MODE_PRIVATE);
        // The value comes from saveCheckState only when a Check row's id is exactly
        // push_message_control; before any such save the switch reads as on.
        return shpf.getBoolean("push_message_control", true);
    }

}
