/*
 * Builds the request that stores or unstores a ring, and keeps the red-point bookkeeping of
 * collected rings in step after a successful reply. getRequestParams wraps the item id and the
 * wanted status in a protobuf request inside StoreRingParams. onResponse first lets the base
 * presenter handle the reply. It then reads the item's store status to set the new-ring flag, but
 * only while mUpdateRedpoint is on, and moves the collected count up or down.
 */
package com.iflytek.kuyin.bizringbase.store;

import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.store.StorePresenter;
import com.iflytek.kuyin.bizringbase.store.request.StoreRingParams;
import com.iflytek.kuyin.service.entity.StoreRingRequestProtobuf;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.result.BaseResult;

public final class RingStorePresenter extends StorePresenter<RingResItem> {
    /**
     * Defaults to true; when false, a successful store still updates the count but no longer sets
     * the new-ring red point.
     */
    public boolean mUpdateRedpoint = true;

    public final void setUpdateRedpoint(boolean updateRedpoint) {
        this.mUpdateRedpoint = updateRedpoint;
    }

    @Override
    public IRequestParams getRequestParams(RingResItem storeItem, boolean status) {
        StoreRingRequestProtobuf.StoreRingRequest.Builder builder = StoreRingRequestProtobuf.StoreRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builder.setId(storeItem.id);
        // A status of true is sent as tp 1 and false as tp 0.
        builder.setTp(status ? 1 : 0);
        StoreRingRequestProtobuf.StoreRingRequest request = builder.build();
        return new StoreRingParams(request);
    }

    @Override
    public void onResponse(BaseResult result) {
        super.onResponse(result);
        // A failed reply changes no red-point state.
        if (result.requestSuccess()) {
            if (this.getMStoreItem().getStoreStaust()) {
                if (this.mUpdateRedpoint) {
                    RedPointManager.getInstance().setHasNewEnjoyRing();
                }

                RedPointManager.getInstance().updateEnjoyRingCount(true, this.getMStoreItem().id);
            } else {
                RedPointManager.getInstance().updateEnjoyRingCount(false, this.getMStoreItem().id);
            }
        }

    }
}
