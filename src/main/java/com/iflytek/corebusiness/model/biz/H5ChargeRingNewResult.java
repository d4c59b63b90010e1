/*
 * Carries the return code and description that a charging web page reports back.
 */
package com.iflytek.corebusiness.model.biz;

import java.io.Serializable;

/**
 * 新版付费铃声H5页面回传的结果（JSON）：retcode为"0000"表示开通成功
 */
public class H5ChargeRingNewResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String retcode;
    public String retdesc;

    public boolean success() {
        // Putting the constant first makes a null retcode a failure instead of an exception.
        return "0000".equals(retcode);
    }
}
