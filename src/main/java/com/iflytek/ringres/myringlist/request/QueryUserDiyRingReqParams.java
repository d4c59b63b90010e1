package com.iflytek.ringres.myringlist.request;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.colres.QueryColRingsResult;
import com.iflytek.kuyin.service.entity.QueryUserDiyRingRequestProtobuf.QueryUserDiyRingRequest;
import com.iflytek.kuyin.service.entity.QueryUserDiyRingResponseProtobuf.QueryUserDiyRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询一个用户的DIY铃声（按页）
 */
public class QueryUserDiyRingReqParams extends AbsPBRequestParams<QueryUserDiyRingRequest> {

    public QueryUserDiyRingReqParams(QueryUserDiyRingRequest request) {
        super(request);
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryUserDiyRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    /**
     * Null when the bytes are no valid reply; each ring is numbered with its page (px - 1).
     */
    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryUserDiyRingResponse response = QueryUserDiyRingResponse.parseFrom(bytes);
            QueryColRingsResult result = new QueryColRingsResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            result.data = new ArrayList<>();
            for (RingSimple item : response.getDataList()) {
                result.data.add(new RingResItem(item, (int) (result.px - 1), response.getTc()));
            }
            RingChargeStatusMergeManager.getInstance().mergeChargeStatus(result);
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }
}
