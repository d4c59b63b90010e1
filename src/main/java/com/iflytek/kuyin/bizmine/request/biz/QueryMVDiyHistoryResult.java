/*
 * Result whose public data field carries a list of MVSimple items, added to BaseResult's fields.
 */
package com.iflytek.kuyin.bizmine.request.biz;

import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

public class QueryMVDiyHistoryResult extends BaseResult {
    private static final long serialVersionUID = 1427520258122824699L;
    public ArrayList<MVSimple> data;
}
