/*
 * Keeps the user's up and down votes on image items as one shared list of ScriptOptRecord, capped
 * at 1000, stored in a SharedPreferences file and reported to the server. addRecord stores a new
 * vote and calls sync. sync gathers every record whose commit status is OPT_NONE, marks it OPT_UP
 * (in progress) and sends them in one OperatingImageRequest, while mIsReq keeps a single request
 * in flight. The HTTP callbacks mark the sent records OPT_DOWN (done) on success or reset them to
 * OPT_NONE on failure, then call sync again so votes added meanwhile go out. getInstance loads the
 * list on first use, and changes reach storage only through save.
 */
package com.iflytek.ringdiyclient.opt;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.pic.operate.OperatingImageRequest;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.App;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 图片彩铃操作记录集合
 * 
 */
public class ScriptImageOptList implements HttpRequestListener {

    /**
     * 持久化存储的xml文件名称
     */
    public static final String OPT_FILE_NAME = "com.iflytek.ringdiyclient.image.opt.xml";

    /**
     * 图片彩铃操作记录的最大容量
     */
    public static final int MAX_SIZE = 1000;

    /**
     * 图片彩铃操作记录的集合
     */
    private List<ScriptOptRecord> mOptList = new ArrayList<ScriptOptRecord>();

    /**
     * 图片彩铃操作记录集合实例
     */
    private static ScriptImageOptList mInstance = null;

    /**
     * Context last passed to addRecord; the HTTP callbacks reuse it to start the next sync, so it
     * is null until addRecord has run.
     */
    private Context mContext;
    /**
     * Handle of the outstanding request, kept so cancelSync can cancel it.
     */
    private BaseRequestHandler mReqHandler;
    /**
     * True while a request is outstanding; sync does nothing while it is set, so at most one
     * upload runs at a time.
     */
    private boolean mIsReq = false;
    /**
     * Last request built by sync; its item list tells setCommitingStatus which records were sent,
     * and it stays set after the request ends.
     */
    private OperatingImageRequest mRequest = null;

    /**
     * 获取图片彩铃操作记录集合实例
     * 
     * @param context
     * @return
     */
    public final static ScriptImageOptList getInstance(Context context) {
        // The first call reads the stored records with the given context; later calls ignore their
        // context.
        if (mInstance == null) {
            mInstance = new ScriptImageOptList();
            mInstance.load(context);
        }

        return mInstance;
    }

    public void unInit() {
        // Drops only the static reference; the next getInstance builds a new list from storage, so
        // changes not yet saved do not carry over to it.
        mInstance = null;
    }

    /**
     * 获取图片彩铃操作记录在集合中的位置
     * 
     * @param record
     * @return
     */
    private int indexOf(ScriptOptRecord record) {
        if (null == record) {
            return -1;
        }

        int size = size();
        // A record without an ID never matches, so this lookup can neither find nor remove it.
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
     * 添加一条图片彩铃操作记录
     * 
     * @param record
     */
    public void addRecord(ScriptOptRecord record, Context context) {
        // Stored before the checks, so later callbacks have a context even when this record is
        // rejected.
        mContext = context;
        if (record == null || record.getID() == null) {
            return;
        }

        // Only UP or DOWN votes are kept, and an ID already in the list is ignored, so a later
        // vote on the same item does not replace the first one.
        if ((record.getOptStatus() == ScriptOptRecord.OPT_DOWN || record.getOptStatus() == ScriptOptRecord.OPT_UP)
                && indexOf(record) < 0) {
            mOptList.add(record);
            // sync runs before trimming, so the new record is already marked in progress and
            // placed in the request even if it turns out to be the earliest and is removed.
            sync(context);
            // The list grows by at most one per call, so removing one record restores the limit;
            // for example, at 1001 records the one with the smallest opt time is removed.
            if (size() > MAX_SIZE) {
                // 去掉最早一条操作记录
                ScriptOptRecord r = getEarliestRecord();
                removeRecord(r);
            }
        }
    }

    private void sync(Context context) {
        // While a request is outstanding this is skipped, and new records stay OPT_NONE until the
        // sync run from onHttpRequestCompleted picks them up.
        if (!mIsReq) {
            List<OperatingImageRequest.ImageOptItem> list = new ArrayList<OperatingImageRequest.ImageOptItem>();
            for (ScriptOptRecord item : mOptList) {
                if (item.getCommitStatus() == ScriptOptRecord.OPT_NONE) {
                    OperatingImageRequest.ImageOptItem opt = new OperatingImageRequest.ImageOptItem();
                    opt.mId = item.getID();
                    opt.mOpt = item.getOptStatus();
                    opt.mType = item.mType;
                    list.add(opt);
                    // Marking the record in progress here keeps a later sync from sending it a
                    // second time.
                    item.setCommitStatus(ScriptOptRecord.OPT_UP);
                }
            }
            // With nothing pending, no request is sent and mIsReq stays false.
            if (!list.isEmpty()) {
                mIsReq = true;
                mRequest = new OperatingImageRequest();
                mRequest.setOptList(list);
                mRequest.setCaller(App.getInstance().getConfig().getCaller());
                mRequest.setHandleUpgrate(false);
                mReqHandler = HttpRequestInvoker.execute(mRequest, this, mRequest.getPostContent(), context);
            }
        }
    }

    /**
     * Cancels any outstanding request and resets the records of the last request to OPT_NONE, so
     * the next sync sends them again.
     */
    public void cancelSync() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
        setCommitingStatus(ScriptOptRecord.OPT_NONE);
        mIsReq = false;
    }

    /**
     * Finds each item of the last request by ID and sets that record's commit status; items whose
     * record has since been removed are skipped.
     */
    private void setCommitingStatus(int status) {
        if (mRequest != null) {
            List<OperatingImageRequest.ImageOptItem> list = mRequest.getOptList();
            for (OperatingImageRequest.ImageOptItem item : list) {
                ScriptOptRecord record = getRecord(item.mId);
                if (record != null) {
                    record.setCommitStatus(status);
                }
            }
        }
    }

    /**
     * 删除一条图片彩铃操作记录
     * 
     * @param record
     */
    public void removeRecord(ScriptOptRecord record) {
        // A null record, or one whose ID is not in the list, leaves the list unchanged.
        int index = indexOf(record);
        if (index >= 0) {
            mOptList.remove(index);
        }
    }

    /**
     * 获取指定图片彩铃对应的操作记录类型, 赞或踩
     * 
     * @param id
     * @return 类型已经定义在ScriptOptRecord.OPT_*
     */
    public int getOptStatus(String id) {
        // Items the user has not voted on report OPT_NONE.
        int status = ScriptOptRecord.OPT_NONE;

        ScriptOptRecord record = getRecord(id);

        if (null != record) {
            status = record.getOptStatus();
        }

        return status;
    }

    /**
     * 获取图片彩铃对应的操作记录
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
        // Linear scan by ID; the first match is returned.
        for (int i = 0; i < size; i++) {
            record = mOptList.get(i);
            if (id.equals(record.getID())) {
                return record;
            }
        }

        return null;
    }

    /**
     * 获取图片彩铃操作记录集合中的记录数目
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

        // Starting at Long.MAX_VALUE lets any record win the first comparison. Because the test is
        // a strict less-than, the earlier position wins a tie, and an empty list gives null.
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

        // Records are written under contiguous indexes 0..SIZE-1 with the prefixes KEY, OPT, TIME,
        // STATUS and TYPE, which are exactly the keys load reads. Entries left over from a longer
        // earlier save stay in the file but fall outside SIZE.
        editor.putInt("SIZE", size);

        String s = null;
        while (iter.hasNext()) {
            ScriptOptRecord cur = iter.next();

            s = cur.getID();

            editor.putString("KEY" + index, s); // key

            editor.putInt("OPT" + index, cur.getOptStatus()); // value

            editor.putLong("TIME" + index, cur.getOptTime());

            editor.putInt("STATUS" + index, cur.getCommitStatus());

            editor.putString("TYPE" + index, cur.mType);

            index++;
        }

        // commit writes synchronously and returns only after the file has been stored.
        editor.commit();

    }

    /**
     * 加载操作记录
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
        // A missing SIZE yields -1, so without a saved file nothing loads. An entry is skipped
        // when its KEY is missing, its OPT is neither UP nor DOWN, or its TIME is absent (-1).
        for (int i = 0; i < size; i++) {
            id = sp.getString("KEY" + i, null);

            if (null != id) {
                opt = sp.getInt("OPT" + i, -1);
                String type = sp.getString("TYPE" + i, null);
                if (opt != ScriptOptRecord.OPT_DOWN && opt != ScriptOptRecord.OPT_UP) {
                    continue;
                }
                t = sp.getLong("TIME" + i, -1);
                if (t != -1) {
                    // The type may be null when the stored entry had none.
                    r = new ScriptOptRecord(id, opt, t);
                    r.mType = type;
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
        // Each in-progress record whose ID appears in the server's list is marked done (OPT_DOWN);
        // all other records and statuses stay as they are.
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

            // Counts only records still waiting to be sent; in-progress and done records are
            // excluded.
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
        // progress, the same claim sync makes, so a record handed out here is not sent by sync.
        // Only the ID and the vote are set on each item.
        if (mOptList != null) {
            int size = mOptList.size();

            ScriptOptRecord record = null;

            ScriptOptRequest.ScriptOptItem item = null;

            for (int i = 0; i < size; i++) {
                record = mOptList.get(i);

                if (record != null && record.getCommitStatus() == ScriptOptRecord.OPT_NONE) {
                    item = new ScriptOptRequest.ScriptOptItem();
                    // A record with no ID gets no item and keeps OPT_NONE.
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
     * 获取显示的顶个数
     * 
     * @param info
     * @param context
     * @return
     */
    public static final int getShowUpCount(ScriptInfoV2 info, Context context) {
        int count = 0;

        // Adds the user's own UP vote to the server count; for example, an upCount of 5 with a
        // stored UP record shows 6. Any other case shows the server count, and a null info or ID
        // gives 0. Calls getInstance, so the first use loads from storage.
        if (info != null && info.getId() != null) {
            String id = info.getId();
            ScriptImageOptList list = ScriptImageOptList.getInstance(context);
            ScriptOptRecord record = list.getRecord(id);
            if (record != null) {
                if (record.getOptStatus() == ScriptOptRecord.OPT_UP) {
                    count = info.getUpCount() + 1;
                } else {
                    count = info.getUpCount();
                }
            } else {
                count = info.getUpCount();
            }
        }

        return count;
    }

    /**
     * 获取显示的踩个数
     * 
     * @param info
     * @param context
     * @return
     */
    public static final int getShowDownCount(ScriptInfoV2 info, Context context) {
        int count = 0;

        // Adds the user's own DOWN vote to the server count; for example, a downCount of 3 with a
        // stored DOWN record shows 4. Otherwise the server count is shown, and a null info or ID
        // gives 0.
        if (info != null && info.getId() != null) {
            String id = info.getId();
            ScriptImageOptList list = ScriptImageOptList.getInstance(context);
            ScriptOptRecord record = list.getRecord(id);
            if (record != null) {
                if (record.getOptStatus() == ScriptOptRecord.OPT_DOWN) {
                    count = info.getDownCount() + 1;
                } else {
                    count = info.getDownCount();
                }
            } else {
                count = info.getDownCount();
            }
        }

        return count;
    }

    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestTypeId) {
        // Cleared first so the sync below can start a new request.
        mIsReq = false;
        // A null or failed result resets the sent records to OPT_NONE for resending. A result that
        // is neither failed nor successful leaves them in progress.
        if (result == null || result.requestFailed()) {
            cancelSync();
        } else {
            if (result.requestSuccess()) {
                setCommitingStatus(ScriptOptRecord.OPT_DOWN);
            }
            // Sends any records that became pending while this request was out.
            sync(mContext);
        }
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
        // Resets the sent records to OPT_NONE and sends them again at once, together with
        // everything else that is pending.
        cancelSync();
        sync(mContext);
    }

}
