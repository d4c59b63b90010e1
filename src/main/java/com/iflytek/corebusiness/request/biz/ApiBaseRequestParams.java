/*
 * Assembles the common base blocks attached to API requests from process-wide state. The cached
 * business results and operator node come from UserBizInfo, the location from LocationManager, the
 * session id from UserMgr, and the app constants from AppConfig. initApiBaseRingReqParams builds
 * the ring-specific block, and initApiBaseReqParams builds the general one, optionally tagged with
 * a scene. Values are read at call time, so a block built before the operator node, location or
 * login is known lacks those fields.
 */
package com.iflytek.corebusiness.request.biz;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.location.Location;
import com.iflytek.corebusiness.helper.location.LocationManager;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.ApiBaseRingRequestProtobuf.ApiBaseRingRequest;
import com.iflytek.lib.utility.StringUtil;

/**
 * api通用请求参数
 */
public class ApiBaseRequestParams {

    /**
     * 初始化通用参数（带彩铃参数）
     */
    public static ApiBaseRingRequest initApiBaseRingReqParams() {
        ApiBaseRingRequest.Builder builder = ApiBaseRingRequest.newBuilder();

        // 可操作权限查询返回权限信息
        QueryOpInfoResult opResult = UserBizInfo.getInstance().getOpInfoResult();
        // Each cached source is optional; when one is absent, its fields keep the protobuf
        // defaults.
        if (opResult != null) {
            builder.setOprights(opResult.rights);
        }

        // 运营商节点查询获取相关参数
        OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
        if (operateNode != null) {
            builder.setDucrtodiy(operateNode.ducrtodiy);
            builder.setNdusdiy(operateNode.ndusdiy);
            builder.setP(operateNode.province);
            builder.setCt(operateNode.ct);
        }

        QueryRingDiyResult ringDiyResult = UserBizInfo.getInstance().getRingDiyResult();
        if (ringDiyResult != null) {
            builder.setRights(ringDiyResult.rights);
        }

        // 请求版本（彩铃功能版本标识）
        // 彩铃为3，铃声为7
        builder.setRpv(getRpv());

        // 构造请求参数
        return builder.build();
    }

    /**
     * 获取RPV
     */
    public static String getRpv() {
        // The value is decided by AppConfig.isKuYin on every call, so it follows the app build
        // rather than being cached.
        return AppConfig.isKuYin() ? "7" : "3";
    }

    public static ApiBaseRequest initApiBaseReqParams() {
        // Passes an empty scene, so the scene field is set only when a caller of the one-argument
        // form supplies one.
        return initApiBaseReqParams("");
    }

    /**
     * 初始化通用参数(非彩铃带参数)
     */
    public static ApiBaseRequest initApiBaseReqParams(String scene) {
        ApiBaseRequest.Builder builder = ApiBaseRequest.newBuilder();
        builder.setV(AppConfig.VERSION_NAME);
        builder.setCn(AppConfig.CHANNEL);
        builder.setAn(AppConfig.AN);
        // 没有设备号时（取不到ANDROID_ID）不带这两项，protobuf 的 set 不收 null
        if (AppConfig.getUid() != null) {
            builder.setUi(AppConfig.getUid());
        }
        if (AppConfig.ANDROID_ID != null) {
            builder.setDi(AppConfig.ANDROID_ID);
        }
        builder.setOt(AppConfig.OT);

        // 传递运营商节点“省”、“市”给服务器，注意，此处是“服务器”的“运营商节点”
        OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
        // Here the operator node supplies province and city. The ring block instead takes
        // province, ct and the two diy flags from it.
        if (operateNode != null) {
            builder.setP(operateNode.province);
            builder.setCity(operateNode.city);
        }

        Location location = LocationManager.getInstance().getLocation();
        // These l-prefixed fields carry the device location and are kept apart from the operator
        // node's province and city.
        if (location != null) {
            builder.setLcc(location.countrycode);
            builder.setLp(location.province);
            builder.setLcity(location.city);
        }

        // 用户sessionId（未登录时没有；protobuf 的 setter 不收 null）
        String usid = UserMgr.getInstance().getUsId();
        if (usid != null) {
            builder.setUsid(usid);
        }

        if (StringUtil.isNotEmpty(scene)) {
            builder.setScene(scene);
        }

        // 构造请求参数
        return builder.build();
    }

}
