/*
 * Builds the talent-rank page request and reads its reply. create adds the common base parameters
 * and, when the cursor is positive, px. The class names the service and sends by POST on domain
 * key 3. parseResult delegates to parseUserPage, which turns a QueryUserListResponse into a
 * QueryTalentResult holding a list of User objects.
 */
package com.iflytek.ringres.talentrank;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.service.entity.QueryTalentRankRequestProtobuf.QueryTalentRankRequest;
import com.iflytek.kuyin.service.entity.QueryUserListResponseProtobuf.QueryUserListResponse;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 查询达人榜（按页，px 为页游标，第一页不带）
 */
public class QueryTalentRankParams extends AbsPBRequestParams<QueryTalentRankRequest> {

    public QueryTalentRankParams(QueryTalentRankRequest request) {
        super(request);
    }

    public static QueryTalentRankParams create(long px) {
        QueryTalentRankRequest.Builder builder = QueryTalentRankRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // A cursor of 0 or less sends no px. TalentRankPresenter passes 0 for a refresh and
        // mResult.px for the next page.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryTalentRankParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.common.account.api.QueryTalentRankApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        return parseUserPage(bytes);
    }

    /** A page of users (QueryUserListResponse), read into a QueryTalentResult whose px is the next page's cursor. */
    public static BaseResult parseUserPage(byte[] bytes) {
        try {
            QueryUserListResponse response = QueryUserListResponse.parseFrom(bytes);
            // The return code, description, tc, px and total are copied unchanged from the reply.
            QueryTalentResult result = new QueryTalentResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            result.data = new ArrayList<>();
            // Users keep the reply's order. A reply with no users still gives a result with an
            // empty list, which TalentRankPresenter treats as an empty list or the end of paging.
            for (UserSimple user : response.getDataList()) {
                result.data.add(new User(user));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }
}
