/*
 * Builds and reads the paged query for one user's DIY rings. create fills the protobuf with the
 * base request and base ring request parts, the queried user id and the page cursor. parseResult
 * reads the reply as a ring page. When the queried user is the logged-in user, a successful reply
 * also records the total in RedPointManager.
 */
package com.iflytek.ringres.myringlist.request;

import android.text.TextUtils;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.kuyin.service.entity.QueryUserDiyRingRequestProtobuf.QueryUserDiyRingRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询一个用户的DIY铃声（按页）
 */
public class QueryUserDiyRingReqParams extends AbsPBRequestParams<QueryUserDiyRingRequest> {

    public QueryUserDiyRingReqParams(QueryUserDiyRingRequest request) {
        super(request);
    }

    /**
     * @param scene 请求场景（ApiBaseRequest 的 scene）
     * @param px    页游标，0 为第一页
     */
    public static QueryUserDiyRingReqParams create(String scene, String queryUsid, long px) {
        QueryUserDiyRingRequest.Builder builder = QueryUserDiyRingRequest.newBuilder();
        // scene goes only into the base request part; the ring part takes no arguments.
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams(scene));
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        // The queried user id is read back in parseResult to tell whether this is the current
        // user's own list.
        builder.setQdusid(queryUsid);
        builder.setPx(px);
        return new QueryUserDiyRingReqParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryUserDiyRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] bytes) {
        BaseResult result = QueryColRingsParams.parseRingPage(bytes);
        // 当前用户自己的列表：DIY铃声总数记入 RedPointManager（"我的"页显示）
        if (result != null && result.requestSuccess()
                && TextUtils.equals(mRequestPb.getQdusid(), UserMgr.getInstance().getUsId())) {
            RedPointManager.getInstance().setDiyRingCount(result.total);
        }
        return result;
    }
}
