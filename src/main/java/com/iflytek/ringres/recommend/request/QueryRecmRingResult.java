package com.iflytek.ringres.recommend.request;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.result.BaseListResult;

import java.util.List;

/**
 * 推荐铃声的一页（合并后为已加载的全部推荐铃声）
 */
public class QueryRecmRingResult extends BaseListResult<RingResItem> {

    private static final long serialVersionUID = 1L;

    public List<RingResItem> data;

    @Override
    public List<RingResItem> getList() {
        return data;
    }
}
