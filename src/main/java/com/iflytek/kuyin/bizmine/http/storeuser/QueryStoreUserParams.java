package com.iflytek.kuyin.bizmine.http.storeuser;

import com.iflytek.kuyin.service.entity.QueryStoreUserRequestProtobuf.QueryStoreUserRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringres.talentrank.QueryTalentRankParams;

/**
 * One page of the users a user follows (reply QueryUserListResponse, read into a QueryTalentResult whose px is the
 * next page's cursor).
 */
public class QueryStoreUserParams extends AbsPBRequestParams<QueryStoreUserRequest> {

    public QueryStoreUserParams(QueryStoreUserRequest request) {
        super(request);
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        return QueryTalentRankParams.parseUserPage(data);
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.user.api.QueryStoreUserApiService";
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
