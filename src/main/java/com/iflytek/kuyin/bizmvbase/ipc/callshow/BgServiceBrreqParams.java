/*
 * Holds request context for the background process: user session id, the operation-node query
 * result, user rights and location. CallShowService2's broadcast receiver fills these in through
 * the setters. Two builders turn that state into protobuf headers: a general one mixing AppConfig
 * constants with the stored values, and a ring-specific one carrying rights and node data. Each
 * optional value is added only when present, so unset state leaves the matching protobuf field at
 * its default.
 */
package com.iflytek.kuyin.bizmvbase.ipc.callshow;

import android.text.TextUtils;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.location.Location;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.biz.QueryOpInfoResult;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf;
import com.iflytek.kuyin.service.entity.ApiBaseRingRequestProtobuf;

/**
 * 类说明：后台进程 br http参数设置，运营点信息，user id，location 等
 */

public class BgServiceBrreqParams {
    /**
     * getInstance creates one instance lazily under synchronized, but reads and writes of the
     * public fields are not synchronized.
     */
    public static BgServiceBrreqParams mInstance;

    public String mUsid;
    public QueryOpInfoResult mOperateNodeResult;
    public String mUserRights;
    public Location mLocation;

    public static synchronized BgServiceBrreqParams getInstance() {
        if (mInstance == null) {
            mInstance = new BgServiceBrreqParams();
        }
        return mInstance;
    }

    public ApiBaseRequestProtobuf.ApiBaseRequest initApiBaseReqParams() {
        ApiBaseRequestProtobuf.ApiBaseRequest.Builder builder = ApiBaseRequestProtobuf.ApiBaseRequest.newBuilder();
        builder.setV(AppConfig.VERSION_NAME);
        builder.setCn(AppConfig.CHANNEL);
        builder.setAn(AppConfig.AN);
        builder.setUi(AppConfig.getUid());
        builder.setDi(AppConfig.ANDROID_ID);
        builder.setOt(AppConfig.OT);
        // A null or empty usid is left out rather than sent as an empty string.
        if (!TextUtils.isEmpty(mUsid)) {
            builder.setUsid(mUsid);
        }
        QueryOpInfoResult operateNodeResult = mOperateNodeResult;
        // Province and city are set only when both the result and its operateNode are non-null.
        if (operateNodeResult != null) {
            OperateNode operateNode = operateNodeResult.operateNode;
            if (operateNode != null) {
                builder.setP(operateNode.province);
                builder.setCity(mOperateNodeResult.operateNode.city);
            }
        }
        // Country code, province and city are copied from the location as they stand.
        if (mLocation != null) {
            builder.setLcc(mLocation.countrycode);
            builder.setLp(mLocation.province);
            builder.setLcity(mLocation.city);
        }
        return builder.build();
    }

    public ApiBaseRingRequestProtobuf.ApiBaseRingRequest initApiBaseRingReqParams() {
        ApiBaseRingRequestProtobuf.ApiBaseRingRequest.Builder builder = ApiBaseRingRequestProtobuf.ApiBaseRingRequest.newBuilder();
        // A null query result leaves oprights and all node fields unset, and a result without a
        // node still supplies oprights.
        if (mOperateNodeResult != null) {
            builder.setOprights(mOperateNodeResult.rights);
            if (mOperateNodeResult.operateNode != null) {
                builder.setDucrtodiy(mOperateNodeResult.operateNode.ducrtodiy);
                builder.setNdusdiy(mOperateNodeResult.operateNode.ndusdiy);
                builder.setP(mOperateNodeResult.operateNode.province);
                builder.setCt(mOperateNodeResult.operateNode.ct);
            }
        }
        // ringdiy_changed with no result stores "", and this check skips it, so rights stays
        // unset.
        if (!TextUtils.isEmpty(mUserRights)) {
            builder.setRights(mUserRights);
        }
        // rpv is set whatever the stored state.
        builder.setRpv(ApiBaseRequestParams.getRpv());
        return builder.build();
    }

    public void setUsid(String usid) {
        mUsid = usid;
    }

    public void setBrreqNode(QueryOpInfoResult operateNode) {
        mOperateNodeResult = operateNode;
    }

    public void setBrreqRights(String rights) {
        mUserRights = rights;
    }

    public void setLocation(Location location){
        mLocation = location;
    }

}
