/*
 * Request parameters for one page of a user's collected rings, plus the parsing that turns the
 * protobuf reply into a QueryColRingsResult. create builds the request. parseResult maps each
 * returned ring to a RingResItem and marks every item liked when the queried id equals the
 * logged-in user's id. It can leave paid rings out of the returned data, passes the logged-in
 * user's list and total to RedPointManager, and finally merges charge status into the result.
 * setFilterCharge only takes effect if it is called before the reply is parsed.
 */
package com.iflytek.kuyin.bizringbase.store.request;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QueryColRingsResult;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingRequestProtobuf.QueryUserStoreRingRequest;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryUserStoreRingReqParams extends AbsPBRequestParams<QueryUserStoreRingRequest> {

    /**
     * Compared with the logged-in user's id by TextUtils.equals in parseResult; only an exact
     * match turns on the liked flags and the red-point updates.
     */
    public String mQueryUsid;

    /**
     * When true, rings whose needCharge() is true are kept out of result.data but still go into
     * the list handed to RedPointManager.
     */
    public boolean mFilterCharge;

    public QueryUserStoreRingReqParams(QueryUserStoreRingRequest request, String usId) {
        super(request);
        mQueryUsid = usId;
    }

    /**
     * The collected rings of usId (the logged-in user's when empty) from page cursor px (0: the
     * first page).
     */
    public static QueryUserStoreRingReqParams create(String usId, long px) {
        QueryUserStoreRingRequest.Builder builder = QueryUserStoreRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // A null or empty usId leaves qdusid unset in the request.
        if (!TextUtils.isEmpty(usId)) {
            builder.setQdusid(usId);
        }
        builder.setPx(px);
        return new QueryUserStoreRingReqParams(builder.build(), usId);
    }

    @Override
    public int getKuyinDomainKey() {
        return 3;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.ring.business.simple.api.QueryUserStoreRingApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }


    @Override
    public BaseResult parseResult(byte[] bytes) {
        try {
            QueryUserStoreRingResponse response = QueryUserStoreRingResponse.parseFrom(bytes);
            QueryColRingsResult result = new QueryColRingsResult();
            if (response != null) {
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.px = response.getPx();
                result.total = response.getTotal();
                result.tc = response.getTc();
                List<RingSimple> ringList = response.getDataList();
                // Every parsed reply gets a fresh data list, which stays empty when the reply has
                // no rings.
                result.data = new ArrayList<>();
                List<RingResItem> ringResItems = new ArrayList<>();
                if (ListUtils.isNotEmpty(ringList)) {
                    for (RingSimple item : ringList) {
                        // The page index given to each item is the reply's px minus one; for
                        // example, a reply px of 2 gives 1.
                        RingResItem ringEnjoyRingResItem = new RingResItem(item,(int)(result.px - 1),response.getTc());
                        if (TextUtils.equals(mQueryUsid, UserMgr.getInstance().getUsId())) {
                            ringEnjoyRingResItem.isLiked = true;
                        }
                        if(mFilterCharge && ringEnjoyRingResItem.needCharge()){
                            ringResItems.add(ringEnjoyRingResItem);
                        }else{
                            ringResItems.add(ringEnjoyRingResItem);
                            result.data.add(ringEnjoyRingResItem);
                        }
                    }
                }

                // For the user's own list, all parsed items, including filtered paid ones, go to
                // RedPointManager, and the reply total becomes the collected count.
                if (TextUtils.equals(mQueryUsid, UserMgr.getInstance().getUsId())) {
                    RedPointManager.getInstance().addUserEnjoyRing(ringResItems);
                    RedPointManager.getInstance().setEnjoyRingCount(result.total);
                }
            }
            // Runs even when response is null, in which case result.data is still unset.
            RingChargeStatusMergeManager.getInstance().mergeChargeStatus(result);
            return result;
        } catch (InvalidProtocolBufferException ex) {
            ex.printStackTrace();
            // A body that protobuf cannot parse yields null instead of a result.
            return null;
        }
    }

    public void setFilterCharge(boolean filterCharge) {
        this.mFilterCharge = filterCharge;
    }
}
