/*
 * Copies one ring-tone entry from its protobuf form into a plain Serializable object. RingResItem
 * builds one of these for each rts entry.
 */
package com.iflytek.corebusiness.model.ring;

import com.iflytek.kuyin.service.entity.RingToneInfoProtobuf;

import java.io.Serializable;

public class RingToneInfo implements Serializable{

    /**
     * 彩铃id
     */
    public String id;

    /**
     * 彩铃类型
     */
    public int type;

    /**
     * 彩铃过期时间
     */
    public long deadline;

    /**
     * 彩铃文件下载地址
     */
    public String url;

    public RingToneInfo(RingToneInfoProtobuf.RingToneInfo simple){
        id = simple.getId();
        type = simple.getType();
        deadline = simple.getDeadline();
        url = simple.getUrl();
    }
}
