package com.iflytek.kuyin.bizmine.http.userfans;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.kuyin.service.entity.QueryFansRequestProtobuf.QueryFansRequest;
import com.iflytek.kuyin.service.entity.QueryUserListResponseProtobuf.QueryUserListResponse;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringres.talentrank.QueryTalentResult;

import java.util.ArrayList;

/**
 * One page of the fans of a user (reply QueryUserListResponse, read into a QueryTalentResult whose px is the
 * next page's cursor).
 */
public class QueryFansParams extends AbsPBRequestParams<QueryFansRequest> {

    public QueryFansParams(QueryFansRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryUserListResponse response = QueryUserListResponse.parseFrom(data);
            QueryTalentResult result = new QueryTalentResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            result.data = new ArrayList<>();
            for (UserSimple user : response.getDataList()) {
                result.data.add(new User(user));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.user.api.QueryFansApiService";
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
