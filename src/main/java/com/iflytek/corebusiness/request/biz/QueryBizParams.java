/*
 * Wraps the ring and personalised-ring query and converts its response into a QueryRingDiyResult.
 * This is the same result type that ApiBaseRequestParams reads from UserBizInfo to fill the ring
 * rights field. The type constants name the values callers choose from for what to query. The
 * parser copies the status strings and rights, rebuilds two detail lists as model objects, and
 * stamps a client-side expiry; bad bytes yield null.
 */
package com.iflytek.corebusiness.request.biz;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.biz.DiyDetail;
import com.iflytek.kuyin.service.entity.DiyDetailProtobuf;
import com.iflytek.kuyin.service.entity.QueryBizRequestProtobuf.QueryBizRequest;
import com.iflytek.kuyin.service.entity.QueryBizResponseProtobuf.QueryBizResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 彩铃与个性化查询参数
 *
 */
public class QueryBizParams
        extends AbsPBRequestParams<QueryBizRequest> {
    //-----type：查询类型----
    /**
     * 查询彩铃
     */
    public static final String QUERY_TYPE_ONLY_RING = "1";
    /**
     * 查询个性化彩铃
     */
    public static final String QUERY_TYPE_ONLY_DIY_RING = "2";
    /**
     * 查询彩铃和个性化彩铃
     */
    public static final String QUERY_TYPE_RING_AND_DIY = "3";
    /**
     * 查询彩铃，个人彩铃，包月
     */
    public static final String QUERY_TYPE_CHARGE_RING_AND_RING_AND_DIY = "19";
    /**
     * 查询彩铃包月
     */
    public static final String QUERY_TYPE_CHARGE_RING = "16";

    public QueryBizParams(QueryBizRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryBizResponse response = QueryBizResponse.parseFrom(data);
            QueryRingDiyResult result = new QueryRingDiyResult();
            result.ringsts = response.getRingsts();
            result.diysts = response.getDiysts();
            result.rights = response.getRights();
            List<DiyDetailProtobuf.DiyDetail> diyList = response.getDiydsList();
            // The list is created only when the response has entries, so an empty response leaves
            // diyds null rather than an empty list.
            if (ListUtils.isNotEmpty(diyList)) {
                result.diyds = new ArrayList<DiyDetail>();
                for (DiyDetailProtobuf.DiyDetail diy : diyList) {
                    DiyDetail diyDetail = new DiyDetail(diy);
                    result.diyds.add(diyDetail);
                }
            }

            // dvipsts is the monthly-package flag that QueryRingDiyResult.isChargeRingVip compares
            // with "1".
            result.dvipsts = response.getDvipsts();
            List<DiyDetailProtobuf.DiyDetail> ddsList = response.getDdsList();
            // The same rule applies to dds: it stays null when the response has none.
            if (ListUtils.isNotEmpty(ddsList)) {
                result.dds = new ArrayList<DiyDetail>();
                for (DiyDetailProtobuf.DiyDetail diy : ddsList) {
                    DiyDetail diyDetail = new DiyDetail(diy);
                    result.dds.add(diyDetail);
                }
            }
            // 有效时间由客户端固定为30分钟
            result.validTime = System.currentTimeMillis() + 30 * 60 * 1000L;
            // The validTime above is the current time plus 30 × 60 × 1000 = 1,800,000 ms. It
            // ignores any lifetime from the server, unlike the token results, which use ep.
            result.tc = response.getTc();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.core.api.QueryBizApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        // Domain key 0 is shared with QueryOpInfoParams, whereas the account requests use 6.
        return 0;
    }

}
