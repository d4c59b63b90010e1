package com.iflytek.kuyin.bizmine.http.userfans;

import com.iflytek.kuyin.service.entity.QueryFansRequestProtobuf.QueryFansRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringres.talentrank.QueryTalentRankParams;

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
        return QueryTalentRankParams.parseUserPage(data);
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
