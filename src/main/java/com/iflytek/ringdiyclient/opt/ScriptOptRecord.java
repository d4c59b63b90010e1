package com.iflytek.ringdiyclient.opt;

/**
 * 
 * 散播素材操作记录
 * 
 */

public class ScriptOptRecord {

    /**
     * Only ScriptImageOptList reads, sends and saves this field, and it may stay null.
     */
    public String mType;

    /**
     * 不赞不踩
     */
    public static final int OPT_NONE = 0;
    /**
     * 赞
     */
    public static final int OPT_UP = 1;
    /**
     * 踩
     */
    public static final int OPT_DOWN = 2;
    /**
     * 彩铃ID
     */
    private String mID;

    /**
     * 操作类型, 赞或者是踩
     */
    private int mOptStatus;

    /**
     * 操作时间
     */
    private long mOptTime;

    /**
     * 设置默认上报状态,0=未上报, 1=上报中, 2=上报完成
     */
    private int mCommitStatus = 0;

    /**
     * Leaves the ID null, so addRecord in both lists rejects the record until setID is called.
     */
    public ScriptOptRecord() {

    }

    /**
     * 构造函数
     * 
     * @param id
     * @param opt
     */
    public ScriptOptRecord(String id, int opt) {
        mID = id;
        mOptStatus = opt;
        // Stamps the current time, which getEarliestRecord uses to choose the record to evict.
        mOptTime = System.currentTimeMillis();
    }

    /**
     * 构造函数
     * 
     * @param id
     * @param opt
     * @param time
     */
    public ScriptOptRecord(String id, int opt, long time) {
        mID = id;
        mOptStatus = opt;
        mOptTime = time;
    }

    /**
     * 设定彩铃ID
     * 
     * @param id
     */
    public void setID(String id) {
        mID = id;
    }

    /**
     * 获取彩铃ID
     * @return 
     */
    public String getID() {
        return mID;
    }

    /**
     * 设置操作记录类型
     * @param status 必须为OPT_UP / OPT_DOWN 
     */
    public void setOptStatus(int status) {
        mOptStatus = status;
    }

    /**
     * 获取操作记录类型
     * @return 返回OPT_UP / OPT_DOWN
     */
    public int getOptStatus() {
        return mOptStatus;
    }

    /**
     * 设置操作发生的时间
     * @param time
     */
    public void setOptTime(long time) {
        mOptTime = time;
    }

    /**
     * 获取操作发生的时间
     * @return 
     */
    public long getOptTime() {
        return mOptTime;
    }

    /**
     * 设置上报状态,0=未上报, 1=上报中, 2=上报完成
     */
    public void setCommitStatus(int status) {
        // The lists store OPT_NONE, OPT_UP and OPT_DOWN here to mean not uploaded, uploading and
        // uploaded.
        mCommitStatus = status;
    }

    /**
     * 获取上报状态,0=未上报, 1=上报中, 2=上报完成
     */
    public int getCommitStatus() {
        return mCommitStatus;
    }

}
