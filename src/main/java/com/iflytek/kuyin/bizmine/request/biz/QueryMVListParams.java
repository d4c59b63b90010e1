/*
 * Builds a paged video-list request for one of four services and parses the shared
 * QueryMVListResponse into a result class chosen by the same type. The type is fixed at
 * construction, so getRequestName and parseResult always agree. getList reads the list back out of
 * whichever of the four result classes it is given.
 */
package com.iflytek.kuyin.bizmine.request.biz;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 视频列表的分页查询：推荐（QueryRecmMVRequest）、某用户的DIY（QueryUserDiyMVRequest）、
 * 收藏（QueryUserStoreMVRequest）与本人的设置历史（QueryUserSetMVHistoryRequest），
 * 回复均为 QueryMVListResponse，按类型放入对应的结果
 */
public class QueryMVListParams extends AbsPBRequestParams<MessageLite> {

    /**
     * Any value other than 2, 3 or 4 is treated as TYPE_RECOMMEND in both the service name and the
     * result class.
     */
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_DIY = 2;
    public static final int TYPE_STORE = 3;
    public static final int TYPE_SET_HISTORY = 4;

    /**
     * Final, so the service chosen for sending and the class chosen for parsing cannot drift
     * apart.
     */
    private final int mType;

    public QueryMVListParams(MessageLite request, int type) {
        super(request);
        mType = type;
    }

    public int getType() {
        return mType;
    }

    @Override
    public String getRequestName() {
        // The default case covers TYPE_RECOMMEND and any unknown type, such as 0 or 7.
        switch (mType) {
            case TYPE_DIY:
                return "com.iflytek.kuyin.service.api.mv.simple.api.QueryUserDiyMVApiService";
            case TYPE_STORE:
                return "com.iflytek.kuyin.service.api.mv.simple.api.QueryUserStoreMVApiService";
            case TYPE_SET_HISTORY:
                return "com.iflytek.kuyin.service.api.mv.simple.api.QueryUserSetMVHistoryApiService";
            default:
                return "com.iflytek.kuyin.service.api.mv.simple.api.QueryRecmMVApiService";
        }
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public int getKuyinDomainKey() {
        // Domain key 0, unlike the ring queries here, which use 3.
        return 0;
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryMVListResponse response = QueryMVListResponse.parseFrom(data);
            // The list is filled before the type switch, so every branch shares it and only wraps
            // it in its own class.
            ArrayList<MVSimple> list = new ArrayList<>();
            for (MVSimpleProtobuf.MVSimple item : response.getDataList()) {
                list.add(new MVSimple(item));
            }
            BaseResult result;
            switch (mType) {
                case TYPE_DIY: {
                    QueryMVDiyHistoryResult r = new QueryMVDiyHistoryResult();
                    r.data = list;
                    result = r;
                    break;
                }
                case TYPE_STORE: {
                    QueryMVStoreHistoryResult r = new QueryMVStoreHistoryResult();
                    r.data = list;
                    result = r;
                    break;
                }
                case TYPE_SET_HISTORY: {
                    QueryMVSetHistoryResult r = new QueryMVSetHistoryResult();
                    r.data = list;
                    result = r;
                    break;
                }
                default: {
                    QueryRecmMVResult r = new QueryRecmMVResult();
                    r.data = list;
                    result = r;
                    break;
                }
            }
            // The common fields are set once through the BaseResult reference after the switch, so
            // each branch only assigns data.
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            result.px = response.getPx();
            result.total = response.getTotal();
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // A reply that does not parse yields null instead of a result.
        return null;
    }

    /**
     * 结果中的视频列表（类型不符时为null）
     */
    public static ArrayList<MVSimple> getList(BaseResult result) {
        if (result instanceof QueryRecmMVResult) {
            return ((QueryRecmMVResult) result).data;
        } else if (result instanceof QueryMVDiyHistoryResult) {
            return ((QueryMVDiyHistoryResult) result).data;
        } else if (result instanceof QueryMVStoreHistoryResult) {
            return ((QueryMVStoreHistoryResult) result).data;
        } else if (result instanceof QueryMVSetHistoryResult) {
            return ((QueryMVSetHistoryResult) result).data;
        }
        return null;
    }
}
