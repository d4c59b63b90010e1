/*
 * Wraps the operator-node query and maps its response into a QueryOpInfoResult: the node from the
 * data field, the default node in dopnd, the rights string and the status fields. Both nodes are
 * converted into the OperateNode model, whose province, city, ct and diy flags
 * ApiBaseRequestParams later sends with requests. Malformed bytes yield null.
 */
package com.iflytek.corebusiness.request.biz;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.kuyin.service.entity.QueryOperatorNodeRequestProtobuf.QueryOperatorNodeRequest;
import com.iflytek.kuyin.service.entity.QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询运营商节点及可操作权限
 */
public class QueryOpInfoParams
        extends AbsPBRequestParams<QueryOperatorNodeRequest> {

    public QueryOpInfoParams(QueryOperatorNodeRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryOperatorNodeResponse response = QueryOperatorNodeResponse.parseFrom(data);
            QueryOpInfoResult result = new QueryOpInfoResult();
            // Both nodes are built from the response on every successful parse, so neither field
            // is null afterwards.
            result.operateNode = new OperateNode(response.getData());
            result.dopnd = new OperateNode(response.getDopnd());
            result.rights = response.getRights();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.core.api.QueryOperatorNodeApiService";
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
