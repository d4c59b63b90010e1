/*
 * Describes the ring query call for the HTTP layer. It wraps a QueryRingRequest protobuf message
 * and asks for GET with domain key 2 under the service name from getRequestName. It then turns the
 * raw reply bytes into a QueryRingResult.
 */
package com.iflytek.kuyin.bizringbase;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.service.entity.QueryRingRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingResponseProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public class QueryRingParams extends AbsPBRequestParams<QueryRingRequestProtobuf.QueryRingRequest> {
    public QueryRingParams(QueryRingRequestProtobuf.QueryRingRequest msg) {
        super(msg);
    }

    @Override
    public BaseResult parseResult(byte[] result) {
        try {
            // A body that is not a valid QueryRingResponse throws here and ends in the catch, so
            // parseResult returns null and callers must allow for that.
            QueryRingResponseProtobuf.QueryRingResponse response = QueryRingResponseProtobuf.QueryRingResponse.parseFrom(result);
            QueryRingResult queryRingResult = new QueryRingResult();
            queryRingResult.retcode = response.getRetcode();
            queryRingResult.retdesc = response.getRetdesc();

            // The response's data message is wrapped as a RingResItem, with 0 and an empty string
            // as the other two constructor arguments.
            RingResItem ringResItem = new RingResItem(response.getData(), 0, "");
            queryRingResult.data = ringResItem;
            return queryRingResult;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getKuyinDomainKey() {
        return 2;
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.column.api.QueryRingApiService";
    }
}
