/*
 * Collects exception log entries in memory, persists the pending list to a private file with Java
 * serialization, and hands batches off for upload. getInstance creates the singleton and loads any
 * saved list once. getNewUploadExceptionLogList moves the pending list into mUploadList and leaves
 * pending as null. After the upload, clearUploadList drops the batch, or resetUploadList puts it
 * back ahead of entries added in the meantime.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExceptionlogManager {

    private static ExceptionlogManager mExceptionlogManager;

    private static final String EXCEPTIONLOG_SAVE_FILE = "exceptionlog_save_file";

    /**
     * Pending entries; this is null on a fresh instance, after a hand-off, or after clear.
     * getExceptionlogList and addExceptionlog create an empty list when it is null.
     */
    private List<Exceptionlog> mExceptionlogList;

    /**
     * The batch handed out for upload, held until clearUploadList or resetUploadList runs.
     */
    private List<Exceptionlog> mUploadList;

    public static ExceptionlogManager getInstance(Context context) {
        if (mExceptionlogManager == null) {
            mExceptionlogManager = new ExceptionlogManager();
            mExceptionlogManager.load(context);
        }
        return mExceptionlogManager;
    }

    public List<Exceptionlog> getExceptionlogList() {
        if (mExceptionlogList == null) {
            mExceptionlogList = new ArrayList<Exceptionlog>();
        }
        return mExceptionlogList;
    }

    public List<Exceptionlog> getNewUploadExceptionLogList() {
        // The list object itself moves, not a copy, so entries added afterwards go into a new
        // pending list; this returns null when nothing is pending.
        mUploadList = mExceptionlogList;
        mExceptionlogList = null;
        return mUploadList;
    }

    public void resetUploadList() {
        if (mExceptionlogList == null) {
            // If nothing was added since the hand-off, the batch becomes the pending list again.
            mExceptionlogList = mUploadList;
        } else {
            // Example: batch [A, B] is handed off and C is added meanwhile; reset produces [A, B,
            // C], keeping the original order.
            mExceptionlogList.addAll(0, mUploadList);
        }
        mUploadList = null;
    }

    public void addExceptionlog(Exceptionlog elog) {
        if (mExceptionlogList == null) {
            mExceptionlogList = new ArrayList<Exceptionlog>();
        }
        mExceptionlogList.add(elog);
    }

    public void addExceptionlog(String action, String time, String errorCode, String errorDesc) {
        Exceptionlog elog = new Exceptionlog(action, time, errorCode, errorDesc);
        addExceptionlog(elog);
    }

    public void load(Context context) {
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput(EXCEPTIONLOG_SAVE_FILE);
            ois = new ObjectInputStream(fis);
            // Any failure, such as a missing file or unreadable data, is printed, and the list
            // keeps its earlier value.
            mExceptionlogList = (List<Exceptionlog>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
                if (null != ois) {
                    ois.close();
                }
            } catch (IOException e) {

            }
        }
    }

    public void save(Context context) {
        ObjectOutputStream oos = null;
        FileOutputStream fos = null;
        try {
            fos = context.openFileOutput(EXCEPTIONLOG_SAVE_FILE, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // The pending list is written as it stands; a null list is written as null, and load
            // reads it back as null.
            oos.writeObject(mExceptionlogList);
            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
                if (null != oos) {
                    oos.close();
                }
            } catch (IOException e) {

            }
        }
    }

    public void clearUploadList() {
        mUploadList = null;
    }

    public void clear(Context context) {
        File file = context.getFileStreamPath(EXCEPTIONLOG_SAVE_FILE);
        // Deletes the saved file and drops the pending entries, while an upload batch in
        // mUploadList is kept.
        file.delete();
        mExceptionlogList = null;
    }

    /**
     * 异常日志实体类
     */
    public static class Exceptionlog implements Serializable {

        /**
         * The only stored field; it is serialized as part of the list in save.
         */
        private String mLogInfo;

        public Exceptionlog() {

        }

        /**
         * 日志构造函数
         * @param action 执行操作
         * @param time 时间
         * @param errorCode 错误码
         * @param errorDesc 错误描述
         */
        public Exceptionlog(String action, String time, String errorCode, String errorDesc) {
            // Parts are joined with "|" in the order action, time, code, description; for example
            // ("upload", "t", "500", "err") gives "upload|t|500|err", and a null part appears as
            // "null".
            mLogInfo = action + "|" + time + "|" + errorCode + "|" + errorDesc;
        }

        /**
         * 获取日志信息
         * @return 日志信息
         */
        public String getLogInfo() {
            return mLogInfo;
        }

        /**
         * 设置日志信息
         * @param logInfo 日志信息
         */
        public void setLogInfo(String logInfo) {
            this.mLogInfo = logInfo;
        }
    }
}
