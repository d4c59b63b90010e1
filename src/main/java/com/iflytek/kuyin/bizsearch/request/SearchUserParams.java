/*
 * Wraps a user-search protobuf request for the HTTP layer: create fills the common base
 * parameters, the search word and the page cursor, and the overrides name the service, the POST
 * method, the domain key and how reply bytes become a page result.
 */
package com.iflytek.kuyin.bizsearch.request;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.SearchUserRequestProtobuf.SearchUserRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.ringres.talentrank.QueryTalentRankParams;

/**
 * 搜索用户（按页，px 为页游标，第一页不带）；回复是一页用户（QueryUserListResponse）
 */
public class SearchUserParams extends AbsPBRequestParams<SearchUserRequest> {

    public SearchUserParams(SearchUserRequest request) {
        super(request);
    }

    public static SearchUserParams create(String word, long px) {
        SearchUserRequest.Builder builder = SearchUserRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // Protobuf builders reject null strings, so a null word leaves w unset.
        if (word != null) {
            builder.setW(word);
        }
        // Only a positive cursor is sent; UserSearchPresenter passes 0 for the first page, so that
        // request carries no px.
        if (px > 0) {
            builder.setPx(px);
        }
        return new SearchUserParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.SearchUserApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        return QueryTalentRankParams.parseUserPage(bytes);
    }
}
