/*
 * An immutable, serializable statistics record of one ring operation. The ring's id, name and path
 * come from an AudioInfo, and the source and operation are stored exactly as passed. Each
 * operation and source constant takes its value from the matching NewStat constant, so these codes
 * stay in step with NewStat.
 */
package com.iflytek.stat;

import com.iflytek.utility.AudioInfo;

import java.io.Serializable;

/**
 * 铃音平台统计：一条记录是对一首铃音的一次操作，带来源（页面 pid、来源类型 ot、栏目 id 与名称）。
 * 操作(opt)与来源类型(ot)的编码与 {@link NewStat} 的同名编码取值一致。
 */
public final class RingStat implements Serializable {

    private static final long serialVersionUID = 1L;

    // 操作类型
    public static final String OPT_PLAY = NewStat.OPT_PLAY;
    public static final String OPT_LIKE = NewStat.OPT_LIKE;
    public static final String OPT_COMMENT = NewStat.OPT_COMMENT_SUCCESS;
    public static final String OPT_DELETE = NewStat.OPT_DELETE;
    public static final String OPT_SET_CR_SUCCESS = NewStat.OPT_SET_RING_SUCCESS;
    public static final String OPT_SET_OPTCR = NewStat.OPT_SET_OPTRING_RESULT;
    public static final String OPT_ORDER_DIYRING = NewStat.OPT_ORDER_DIYRING_RESULT;
    public static final String OPT_SET_RING_SUCCESS = NewStat.OPT_SET_RING_SUCCESS;
    public static final String OPT_SET_SMS_SUCCESS = NewStat.OPT_SET_SMS_SUCCESS;
    public static final String OPT_SET_ALRAM_SUCCESS = NewStat.OPT_SET_ALARM_SUCCESS;
    public static final String OPT_SET_CONTACT_RING = NewStat.OPT_SET_CONTACTRING_SUCCESS;

    // 来源类型
    public static final String OT_RANK = NewStat.LOCTYPE_RANK;
    public static final String OT_CATEGORY = NewStat.LOCTYPE_CATEGORY;
    public static final String OT_CHOICE_RING = NewStat.LOCTYPE_CHOICE_RING;
    public static final String OT_MY_DOWNLOAD = NewStat.LOCTYPE_MY_DOWNLOAD;
    public static final String OT_MY_WORKS = NewStat.LOCTYPE_MY_WORKS;
    public static final String OT_MY_STOREING = NewStat.LOCTYPE_MY_STOREING;

    /**
     * All eight fields are final and set only by the constructor, so a record cannot change after
     * it is built and can be handed between threads or serialized as is.
     */
    public final String mRingId;
    public final String mRingName;
    public final String mPath;
    public final String mPid;
    public final String mOt;
    public final String mOid;
    public final String mOnm;
    public final String mOpt;

    /** A local file (e.g. a downloaded ring): its id, name and path identify the ring. */
    public RingStat(AudioInfo info, String pid, String ot, String oid, String onm, String opt) {
        // When info is null, the three ring fields all become null; the other five fields are
        // stored without any check and may be null too.
        mRingId = info != null ? info.getId() : null;
        mRingName = info != null ? info.mName : null;
        mPath = info != null ? info.mPath : null;
        mPid = pid;
        mOt = ot;
        mOid = oid;
        mOnm = onm;
        mOpt = opt;
    }
}
