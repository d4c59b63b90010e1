package com.iflytek.corebusiness.model.ring;

import com.iflytek.kuyin.service.entity.CopyrightInfoProtobuf;

import java.io.Serializable;

/**
 * 铃声在一个运营商处的彩铃版权
 */
public class RingCopyRightInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 版权所属运营商：1移动，2联通，3电信
     */
    public int type;
    /**
     * 该运营商的彩铃id
     */
    public String crid;

    public RingCopyRightInfo() {
    }

    public RingCopyRightInfo(CopyrightInfoProtobuf.CopyrightInfo info) {
        // A null source leaves type 0, which matches none of the carrier codes, and crid null.
        if (info != null) {
            type = info.getType();
            crid = info.getCrid();
        }
    }

}
