/*
 * Request parameters for the category-columns query. The built request is sent by POST to the
 * service named in getRequestName. The reply bytes come back to parseResult, which turns them into
 * a QueryMVCategoryResult through toResult.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.service.entity.QueryMVCategoryRequestProtobuf.QueryMVCategoryRequest;
import com.iflytek.kuyin.service.entity.QueryMVCategoryResponseProtobuf.MVColumn;
import com.iflytek.kuyin.service.entity.QueryMVCategoryResponseProtobuf.QueryMVCategoryResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询视频分类下的栏目（分类页的标签）
 */
public class QueryMVCategoryParams extends AbsPBRequestParams<QueryMVCategoryRequest> {

    public QueryMVCategoryParams(QueryMVCategoryRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            return toResult(QueryMVCategoryResponse.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 回复转为结果：栏目按回复中的顺序，未带类型的栏目算作专辑
     */
    static QueryMVCategoryResult toResult(QueryMVCategoryResponse response) {
        QueryMVCategoryResult result = new QueryMVCategoryResult();
        result.retcode = response.getRetcode();
        result.retdesc = response.getRetdesc();
        result.tc = response.getTc();
        result.id = response.getId();
        result.subid = response.getSubid();
        // The list is sized to the reply's column count. An empty reply gives an empty list, never
        // null, so callers only need the emptiness check.
        result.data = new ArrayList<>(response.getColsCount());
        for (MVColumn col : response.getColsList()) {
            MVColumnSimple column = new MVColumnSimple();
            column.id = col.getId();
            column.name = col.getName();
            column.desc = col.getDesc();
            column.simg = col.getSimg();
            // Without this check, a column whose reply has no tp would have its own initial value
            // overwritten by the protobuf default.
            if (col.hasTp()) {
                column.tp = col.getTp();
            }
            result.data.add(column);
        }
        return result;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.simple.api.QueryMVCategoryApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        return 0;
    }
}
