/*
 * Wraps the protobuf request for the query-my-net-show service, sent by POST, and turns the
 * protobuf reply into a QueryMyNetShowResult.
 */
package com.iflytek.kuyin.bizmvbase.helper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.service.entity.QueryMyNetShowRequestProtobuf.QueryMyNetShowRequest;
import com.iflytek.kuyin.service.entity.QueryMyNetShowResponseProtobuf.QueryMyNetShowResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询我的网络秀
 */
public class QueryMyNetShowParams extends AbsPBRequestParams<QueryMyNetShowRequest> {

    public QueryMyNetShowParams(QueryMyNetShowRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            // The return code, description and tc are copied as they are; the video detail is set
            // only when the reply carries one.
            QueryMyNetShowResponse response = QueryMyNetShowResponse.parseFrom(data);
            QueryMyNetShowResult result = new QueryMyNetShowResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            if (response.hasMv()) {
                result.mvDetail = new MvDetail(response.getMv());
            }
            // switchOn is true only for mvsw 1; 0, 2 or any other value gives false.
            result.switchOn = response.getMvsw() == 1;
            return result;
        } catch (InvalidProtocolBufferException e) {
            // An unparsable reply prints the stack trace and returns null, which
            // QueryMyNetShowHelper passes on without touching the switch.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.business.api.QueryMyNetShowApiService";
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
