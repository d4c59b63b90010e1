/*
 * Builds, names and parses the paged ring list request for one column. create assembles the
 * request from the common base params, the column id and an optional page cursor. The reply is a
 * QueryUserStoreRingResponse, and it goes through parseRingPage and toResult, both of which are
 * public and static. toResult wraps each RingSimple in a RingResItem tagged with its page and the
 * reply's tc, then lets RingChargeStatusMergeManager merge bought state into the page.
 */
package com.iflytek.corebusiness.request.colres;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.QueryColRingsRequestProtobuf.QueryColRingsRequest;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询一个栏目（如排行榜）的铃声（按页，px 为页游标，第一页不带）
 */
public class QueryColRingsParams extends AbsPBRequestParams<QueryColRingsRequest> {

    public QueryColRingsParams(QueryColRingsRequest request) {
        super(request);
    }

    /**
     * @param px 下一页的游标；小于等于0时取第一页
     */
    public static QueryColRingsParams create(String colId, long px) {
        QueryColRingsRequest.Builder builder = QueryColRingsRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builder.setId(colId);
        // Only a positive cursor is sent, so create(id, 0) or a negative px leaves the field unset
        // and asks for the first page.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryColRingsParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryColRingsApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        return parseRingPage(bytes);
    }

    /** A page of rings (QueryUserStoreRingResponse), the reply of every ring list request. */
    public static BaseResult parseRingPage(byte[] bytes) {
        // Returns null when the bytes are not a QueryUserStoreRingResponse; otherwise it hands the
        // whole page to toResult.
        try {
            QueryUserStoreRingResponse response = QueryUserStoreRingResponse.parseFrom(bytes);
            return toResult(response.getRetcode(), response.getRetdesc(), response.getTc(), response.getPx(),
                    response.getTotal(), response.getDataList());
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A page of a ring list reply: each ring is numbered with the page it came on, the page before
     * the next-page cursor (px 3 gives 2); the rings' bought state is merged in.
     */
    public static QueryColRingsResult toResult(String retcode, String retdesc, String tc, long px, long total,
                                               List<RingSimple> rings) {
        QueryColRingsResult result = new QueryColRingsResult();
        result.retcode = retcode;
        result.retdesc = retdesc;
        result.tc = tc;
        result.px = px;
        result.total = total;
        // data is a new list even for an empty reply, so getList does not return null on a page
        // built here.
        result.data = new ArrayList<>();
        for (RingSimple item : rings) {
            // A reply with px 1 tags its rings with page 0, and a reply with no px reads as 0,
            // which gives -1.
            result.data.add(new RingResItem(item, (int) (px - 1), tc));
        }
        // Merging runs after every item is built and before the return, so callers get items with
        // bought state already applied.
        RingChargeStatusMergeManager.getInstance().mergeChargeStatus(result);
        return result;
    }
}
