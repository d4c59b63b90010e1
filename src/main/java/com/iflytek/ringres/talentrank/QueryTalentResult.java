/*
 * Talent search result whose user list grows across pages: merge runs the base merge, then appends
 * the incoming users, taking over the incoming list itself when none is held yet. A null incoming
 * list changes nothing, and newData must be a QueryTalentResult or the cast fails.
 */
package com.iflytek.ringres.talentrank;

import com.iflytek.corebusiness.model.User;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 搜索达人返回结果
 */
public class QueryTalentResult extends BaseResult {

    private static final long serialVersionUID = 1838494974714152423L;

    public ArrayList<User> data;

    @Override
    public void merge(BaseResult newData) {
        super.merge(newData);
        if (((QueryTalentResult) newData).data != null) {
            if (data != null) {
                this.data.addAll(((QueryTalentResult) newData).data);
            } else {
                this.data = ((QueryTalentResult) newData).data;
            }
        }
    }

}
