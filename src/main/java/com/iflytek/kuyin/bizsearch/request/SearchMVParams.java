/*
 * Builds a video search request and turns the reply into a QuerySearchMVResult. create sets only
 * the fields that carry a value, so the server sees absent fields rather than empty ones.
 * parseResult copies the status, the paging cursor, the total and each video into app models.
 */
package com.iflytek.kuyin.bizsearch.request;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.kuyin.service.entity.SearchMVRequestProtobuf.SearchMVRequest;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 搜索视频（按页，px 为页游标，第一页不带）；回复是一页视频（QueryMVListResponse）
 */
public class SearchMVParams extends AbsPBRequestParams<SearchMVRequest> {

    public SearchMVParams(SearchMVRequest request) {
        super(request);
    }

    public static SearchMVParams create(ApiBaseRequest breq, String word, String contentType, long px) {
        SearchMVRequest.Builder builder = SearchMVRequest.newBuilder();
        builder.setBreq(breq);
        // Example: create(breq, "rain", null, 0) sets only breq and w, leaving st and px unset.
        if (!TextUtils.isEmpty(word)) {
            builder.setW(word);
        }
        if (!TextUtils.isEmpty(contentType)) {
            builder.setSt(contentType);
        }
        // A cursor of 0 or less is left out, and that is how the first page is requested.
        if (px > 0) {
            builder.setPx(px);
        }
        return new SearchMVParams(builder.build());
    }

    @Override
    public int getKuyinDomainKey() {
        // Unlike the set-ring and store requests, which use 3.
        return 0;
    }

    @Override
    public String getRequestName() {
        return "com.iflytek.kuyin.service.api.mv.search.api.SearchMVApiService";
    }

    @Override
    public String getRequestMethod() {
        return "POST";
    }

    @Override
    public BaseResult parseResult(byte[] data) {
        try {
            QueryMVListResponse response = QueryMVListResponse.parseFrom(data);
            QuerySearchMVResult result = new QuerySearchMVResult();
            result.retcode = response.getRetcode();
            result.retdesc = response.getRetdesc();
            result.tc = response.getTc();
            // The cursor to pass back to create to get the next page.
            result.px = response.getPx();
            result.total = response.getTotal();
            result.data = new ArrayList<>();
            // The reply's order is kept, and each proto item becomes an MVSimple model.
            for (MVSimpleProtobuf.MVSimple item : response.getDataList()) {
                result.data.add(new MVSimple(item));
            }
            return result;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        // Malformed bytes give null instead of a result, so callers must check for it before
        // casting to QuerySearchMVResult.
        return null;
    }
}
