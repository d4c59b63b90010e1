/*
 * Keeps the user's up and down votes on script items as one shared list of ScriptOptRecord, capped
 * at 1000 and stored in its own SharedPreferences file, with no network calls. Reporting is driven
 * by the caller: setCommitItems fills a request list and marks those records in progress (OPT_UP),
 * update marks the ones the server returns as done (OPT_DOWN), and getNeedCommitCount counts what
 * is still pending. Reloading keeps only UP votes, so a DOWN vote lasts only for the life of the
 * instance. The static helpers combine a stored vote with the server's counts for display.
 */
package com.iflytek.ringdiyclient.opt;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 彩铃操作权重记录集合
 * 
 */
public class ScriptOptList {

    /**
     * 持久化存储的xml文件名称
     */
    public static final String OPT_FILE_NAME = "com.iflytek.ringdiyclient.script.opt.xml";

    /**
     * 操作记录的最大容量
     */
    public static final int MAX_SIZE = 1000;

    /**
     * 操作记录的集合
     */
    private List<ScriptOptRecord> mOptList = new ArrayList<ScriptOptRecord>();

    /**
     * Shared instance created by getInstance and cleared by unInit.
     */
    private static ScriptOptList mInstance = null;

    /**
     * 获取彩铃操作记录集合实例
     * 
     * @param context
     * @return
     */
    public final static ScriptOptList getInstance(Context context) {
        // The first call loads from storage with this context; later calls ignore their context.
        if (mInstance == null) {
            mInstance = new ScriptOptList();
            mInstance.load(context);
        }

        return mInstance;
    }

    public void unInit() {
        // The next getInstance reloads from storage, so unsaved records and all DOWN votes are
        // missing from the new instance.
        mInstance = null;
    }

    /**
     * 获取操作记录在集合中的位置
     * 
     * @param record
     * @return
     */
    private int indexOf(ScriptOptRecord record) {
        if (null == record) {
            return -1;
        }

        int size = size();
        // A record without an ID never matches, so it cannot be found or removed here.
        if (record.getID() == null) {
            return -1;
        }
        String id = record.getID();

        ScriptOptRecord r = null;
        for (int i = 0; i < size; i++) {
            r = mOptList.get(i);
            if (id.equals(r.getID())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 添加一条操作记录
     * 
     * @param record
     */
    public void addRecord(ScriptOptRecord record) {
        if (record == null || record.getID() == null) {
            return;
        }

        // Only UP or DOWN votes are kept, and an ID already present is ignored, so the first vote
        // on an item stays. Nothing is saved or reported here.
        if ((record.getOptStatus() == ScriptOptRecord.OPT_DOWN || record.getOptStatus() == ScriptOptRecord.OPT_UP)
                && indexOf(record) < 0) {
            mOptList.add(record);

            // The list grows by at most one per call, so removing the record with the smallest opt
            // time brings 1001 back to 1000.
            if (size() > MAX_SIZE) {
                // 去掉最早一条操作记录
                ScriptOptRecord r = getEarliestRecord();
                removeRecord(r);
            }
        }
    }

    /**
     * 删除一条操作记录
     * 
     * @param record
     */
    public void removeRecord(ScriptOptRecord record) {
        // A null record, or one not in the list, is a no-op.
        int index = indexOf(record);
        if (index >= 0) {
            mOptList.remove(index);
        }
    }

    /**
     * 获取指定彩铃对应的操作类型, 赞或踩
     * 
     * @param id
     * @return 类型已经定义在ScriptOptRecord.OPT_*
     */
    public int getOptStatus(String id) {
        // Items without a stored vote report OPT_NONE.
        int status = ScriptOptRecord.OPT_NONE;

        ScriptOptRecord record = getRecord(id);

        if (null != record) {
            status = record.getOptStatus();
        }

        return status;
    }

    /**
     * 获取彩铃对应的操作记录
     * 
     * @param id
     * @return
     */
    public ScriptOptRecord getRecord(String id) {
        if (id == null) {
            return null;
        }

        int size = size();

        ScriptOptRecord record = null;
        for (int i = 0; i < size; i++) {
            record = mOptList.get(i);
            if (id.equals(record.getID())) {
                return record;
            }
        }

        return null;
    }

    /**
     * 获取操作记录集合中的记录数目
     * 
     * @return
     */
    public int size() {
        return mOptList.size();
    }

    /**
     * 获取集合中最早的一条操作记录
     * 
     * @return
     */
    private ScriptOptRecord getEarliestRecord() {
        Iterator<ScriptOptRecord> iter = mOptList.iterator();

        // Any record beats Long.MAX_VALUE. With a strict less-than the earlier position wins a
        // tie, and an empty list yields null.
        long t = Long.MAX_VALUE;
        ScriptOptRecord record = null;
        while (iter.hasNext()) {
            ScriptOptRecord cur = iter.next();

            if (cur.getOptTime() < t) {
                t = cur.getOptTime();
                record = cur;
            }
        }

        return record;
    }

    /**
     * 保存操作记录, 持久化存储
     * 
     * @param context
     */
    public void save(Context context) {
        SharedPreferences sp = context.getSharedPreferences(OPT_FILE_NAME, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();

        Iterator<ScriptOptRecord> iter = mOptList.iterator();

        int index = 0;

        int size = size();

        // Writes contiguous indexes 0..SIZE-1 with KEY, OPT, TIME and STATUS. No type is stored
        // for these records.
        editor.putInt("SIZE", size);

        String s = null;
        while (iter.hasNext()) {
            ScriptOptRecord cur = iter.next();

            s = cur.getID();

            editor.putString("KEY" + index, s); // key

            editor.putInt("OPT" + index, cur.getOptStatus()); // value

            editor.putLong("TIME" + index, cur.getOptTime());

            editor.putInt("STATUS" + index, cur.getCommitStatus());

            index++;
        }

        editor.commit();

    }

    /**
     * 加载操作记录, 只加载赞的记录
     * 
     * @param context
     */
    private void load(Context context) {
        mOptList.clear();

        SharedPreferences sp = context.getSharedPreferences(OPT_FILE_NAME, Context.MODE_PRIVATE);

        // 获取操作记录数目
        int size = sp.getInt("SIZE", -1);

        String id = null;
        int opt = 0;
        long t = -1l;
        int status = 0;

        ScriptOptRecord r = null;
        // SIZE defaults to -1, so nothing loads without a saved file. Entries with no KEY, an OPT
        // other than UP, or no TIME are skipped, which drops every DOWN vote that save wrote.
        for (int i = 0; i < size; i++) {
            id = sp.getString("KEY" + i, null);

            if (null != id) {
                opt = sp.getInt("OPT" + i, -1);
                if (opt != ScriptOptRecord.OPT_UP) {
                    continue;
                }
                t = sp.getLong("TIME" + i, -1);
                if (t != -1) {
                    r = new ScriptOptRecord(id, opt, t);
                    status = sp.getInt("STATUS" + i, ScriptOptRecord.OPT_NONE);
                    // 上报中的记录重新置为未上报
                    if (status == ScriptOptRecord.OPT_UP) {
                        status = ScriptOptRecord.OPT_NONE;
                    }
                    r.setCommitStatus(status);
                    mOptList.add(r);
                }
            }

        }

    }

    /**
     * 更新服务器返回的散播素材数据
     * 
     * 
     */
    public void update(List<ScriptInfo> list) {
        // Each in-progress record whose ID appears in the server's list becomes done (OPT_DOWN);
        // other records keep their status.
        if (list == null || list.size() <= 0) {
            return;
        }

        if (mOptList != null && mOptList.size() > 0) {
            ScriptInfo info = null;
            ScriptOptRecord record = null;
            String key = null;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                info = list.get(i);
                key = info.getId();
                record = getRecord(key);
                if (record != null) {
                    if (record.getCommitStatus() == ScriptOptRecord.OPT_UP) {
                        record.setCommitStatus(ScriptOptRecord.OPT_DOWN);
                    }
                }
            }
        }
    }

    /**
     * 获取需要上报到服务器的操作记录数目
     * 
     * @return
     */
    public int getNeedCommitCount() {
        ScriptOptRecord record = null;

        int count = 0;

        int size = mOptList.size();

        for (int i = 0; i < size; i++) {
            record = mOptList.get(i);

            // Counts only records not yet handed out by setCommitItems.
            if (record.getCommitStatus() == ScriptOptRecord.OPT_NONE) {
                count++;
            }
        }

        return count;
    }

    /**
     * 更新上报状态
     * 
     * @param key
     * @param status
     */
    public void setCommitStatus(String key, int status) {
        ScriptOptRecord record = getRecord(key);

        if (record != null) {
            record.setCommitStatus(status);
        }

    }

    /**
     * 设置需要上报的当前上报数据
     */
    public void setCommitItems(List<ScriptOptRequest.ScriptOptItem> list) {

        // Appends one item per OPT_NONE record to the caller's list and marks that record in
        // progress, so a later call does not hand it out again.
        if (mOptList != null) {
            int size = mOptList.size();

            ScriptOptRecord record = null;

            ScriptOptRequest.ScriptOptItem item = null;

            for (int i = 0; i < size; i++) {
                record = mOptList.get(i);

                if (record != null && record.getCommitStatus() == ScriptOptRecord.OPT_NONE) {
                    item = new ScriptOptRequest.ScriptOptItem();
                    // A record with no ID is not added and keeps OPT_NONE.
                    if (record.getID() != null) {
                        item.mId = record.getID();
                        item.mOpt = record.getOptStatus();

                        list.add(item);
                        record.setCommitStatus(ScriptOptRecord.OPT_UP);
                    }
                }

            }

        }
    }

    /**
     * 获取用户显示的顶个数
     * 
     * @param info
     * @param context
     * @return
     */
    public static final int getShowUpCount(ScriptInfoV2 info, Context context) {
        int count = 0;

        if (info != null && info.getId() != null) {
            String id = info.getId();
            ScriptOptList list = ScriptOptList.getInstance(context);
            ScriptOptRecord record = list.getRecord(id);
            // A stored UP vote adds one to the server count; for example, 5 shows 6. A result of
            // zero or less is raised to 1, so an upCount of -1 shows 1, as does Integer.MAX_VALUE,
            // whose +1 wraps to a negative number.
            if (record != null && record.getOptStatus() == ScriptOptRecord.OPT_UP) {
                count = info.getUpCount() + 1;
                if (count <= 0) {
                    count = 1;
                }
            } else {
                count = info.getUpCount();
            }
        }

        return count;
    }

    /**
     * 获取用户显示的踩个数
     * 
     * @param info
     * @param context
     * @return
     */
    public static final int getShowDownCount(ScriptInfoV2 info, Context context) {
        int count = 0;

        if (info != null && info.getId() != null) {
            String id = info.getId();
            ScriptOptList list = ScriptOptList.getInstance(context);
            ScriptOptRecord record = list.getRecord(id);
            // Both branches return the server's down count, so a stored DOWN vote does not change
            // the number shown; a null info or ID gives 0.
            if (record != null && record.getOptStatus() == ScriptOptRecord.OPT_DOWN) {
                count = info.getDownCount();
            } else {
                count = info.getDownCount();
            }
        }

        return count;
    }

}
