package com.iflytek.lib.http.result;

import java.io.Serializable;

/**
 * The common part of every server reply: the return code and text, the terminal code, and the
 * paging cursor. Kept in the request cache, so it must stay Serializable.
 */
public class BaseResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The request succeeded. */
    public static final String RETCODE_SUCCESS = "0000";
    /** The list has no (further) entries. */
    public static final String RETCODE_NO_MORE = "0001";
    /** The user is on the server's black list. */
    public static final String RETCODE_BLACK_LIST = "4003";

    public String retcode;
    public String retdesc;
    public String tc;
    /**
     * The cursor of the next page: its page index (0 or less when there is no further page).
     */
    public long px;
    /**
     * The number of entries of the whole list.
     */
    public long total;
    /**
     * The id of the last entry of this page, the cursor of requests that page by id.
     */
    public String lresid;

    public boolean requestSuccess() {
        return RETCODE_SUCCESS.equals(retcode);
    }

    public boolean noMore() {
        return RETCODE_NO_MORE.equals(retcode);
    }

    public boolean isBlackList() {
        return RETCODE_BLACK_LIST.equals(retcode);
    }

    /**
     * True when the server named a further page.
     */
    public boolean hasMore() {
        return px > 0;
    }

    /**
     * Takes over the paging state of the next page's reply; subclasses add its entries.
     */
    public void merge(BaseResult newData) {
        if (newData == null) {
            return;
        }
        retcode = newData.retcode;
        retdesc = newData.retdesc;
        tc = newData.tc;
        px = newData.px;
        total = newData.total;
        lresid = newData.lresid;
    }
}
