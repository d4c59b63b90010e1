/*
 * Holds the subscription details of one personalized ringback service, copied from a protobuf
 * DiyDetail.
 */
package com.iflytek.corebusiness.model.biz;

import com.iflytek.kuyin.service.entity.DiyDetailProtobuf;

import java.io.Serializable;

/**
 * 一项个性彩铃业务的开通详情
 */
public class DiyDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 业务类型
     */
    public String tp;
    /**
     * 开通状态，"1"已开通
     */
    public String sts;
    /**
     * 失效时间（毫秒）
     */
    public long et;

    public DiyDetail() {
    }

    public DiyDetail(DiyDetailProtobuf.DiyDetail detail) {
        // A null source leaves tp and sts null and et at 0.
        if (detail == null) {
            return;
        }
        tp = detail.getTp();
        sts = detail.getSts();
        et = detail.getEt();
    }

}
