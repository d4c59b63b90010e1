package com.iflytek.corebusiness.message;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountRequestProtobuf.QueryMsgUnreadCountRequest;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountResponseProtobuf.MsgCategory;
import com.iflytek.kuyin.service.entity.QueryMsgUnreadCountResponseProtobuf.QueryMsgUnreadCountResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询消息中心各类消息的未读数目
 */
public class QueryMessageUnreadCountParams extends AbsPBRequestParams<QueryMsgUnreadCountRequest> {

    public QueryMessageUnreadCountParams(QueryMsgUnreadCountRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryMsgUnreadCountResponse response = QueryMsgUnreadCountResponse.parseFrom(data);
            QueryMessageUnreadCountResult result = new QueryMessageUnreadCountResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.data = new ArrayList<MessageCategory>();
            for (MsgCategory item : response.getDataList()) {
                MessageCategory category = new MessageCategory();
                category.type = item.getType();
                category.unReadCount = item.getUnreadcount();
                category.lastReadId = item.getLastreadid();
                result.data.add(category);
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.QueryMsgUnreadCountApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        return 6;
    }
}
