package com.iflytek.corebusiness.message;

import java.io.Serializable;

/**
 * 消息数目统计
 */
public class MessageCategory implements Serializable {
    /**
     * Fixed serialization id; changing it stops previously serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 1890219274151113384L;

    /**
     * 消息类型
     */
    public int type;

    /**
     * 未读消息数量
     */
    public long unReadCount;

    /**
     * 最后一条已读消息id
     */
    public long lastReadId;
}
