package com.iflytek.kuyin.bizmine.messagecenter.messagecenterrequest;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.MessageItemProtobuf.MessageItem;
import com.iflytek.kuyin.service.entity.MessageItemProtobuf.MessageUrl;
import com.iflytek.kuyin.service.entity.QueryMessageListRequestProtobuf.QueryMessageListRequest;
import com.iflytek.kuyin.service.entity.QueryMessageListResponseProtobuf.QueryMessageListResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息中心某一类消息的列表（分页）
 */
public class QueryMessageListParams extends AbsPBRequestParams<QueryMessageListRequest> {

    public QueryMessageListParams(QueryMessageListRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryMessageListResponse response = QueryMessageListResponse.parseFrom(data);
            QueryMessageListResult result = new QueryMessageListResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            result.lastReadId = response.getLastreadid();
            result.data = new ArrayList<>();
            for (MessageItem item : response.getDataList()) {
                result.data.add(toPushMessage(item));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    static PushMessage toPushMessage(MessageItem item) {
        PushMessage message = new PushMessage();
        message.id = item.getId();
        message.version = item.getVer();
        message.tp = item.getTp();
        message.mst = item.getMst();
        message.title = item.getTitle();
        message.content = item.getContent();
        message.createTime = item.getCtime();
        if (item.hasUser()) {
            message.user = new User(item.getUser());
        }
        PushMessage.PushMessageBody body = new PushMessage.PushMessageBody();
        body.id = item.getBid();
        body.uid = item.getBuid();
        body.u = item.getBu();
        body.title = item.getBtitle();
        body.text = item.getBtext();
        body.pushtitle = item.getBpushtitle();
        message.body = body;
        if (item.getBurlsCount() > 0) {
            message.burlMap = new HashMap<>();
            for (MessageUrl url : item.getBurlsList()) {
                message.burlMap.put(url.getName(), url.getUrl());
            }
        }
        return message;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.message.api.QueryMessageListApiService";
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
