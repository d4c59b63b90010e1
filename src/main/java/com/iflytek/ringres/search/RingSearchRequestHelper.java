/*
 * Builds the ring search request, sends it and parses its reply. startRequest turns its arguments
 * into QuerySearchRingParams through createParams and enqueues them on the shared KuYinRequestAPI.
 * The request library then calls parseResult, which hands the bytes to parseRingSearch. Empty text
 * arguments and a non-positive cursor are left out of the protobuf message, so those fields keep
 * their defaults.
 */
package com.iflytek.ringres.search;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizsearch.request.QuerySearchRingResult;
import com.iflytek.kuyin.service.entity.QuerySearchRingRequestProtobuf.QuerySearchRingRequest;
import com.iflytek.kuyin.service.entity.QuerySearchRingResponseProtobuf.QuerySearchRingResponse;
import com.iflytek.kuyin.service.entity.RecommendWordProtobuf.RecommendWord;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 铃声搜索请求：搜索词（或歌手、歌名）、会话ID、纠错标记、内容类型、页游标与客户端场景；
 * 回复是一页铃声（QuerySearchRingResult，含分词结果）
 */
public class RingSearchRequestHelper {

    /**
     * Gives the listener type a name of its own; it adds nothing to OnRequestListener<BaseResult>.
     */
    public interface OnRingSearchRequestListener extends OnRequestListener<BaseResult> {
    }

    /**
     * @param px 下一页的游标；小于等于0时取第一页
     */
    public BaseRequest startRequest(String word, String singer, String song, String ssid, String faultTolerant,
                                    int contentType, long px, String clientScene, OnRingSearchRequestListener listener) {
        // The enqueued request is returned so the caller can cancel it; no cache listener is
        // passed.
        return KuYinRequestAPI.getInstance().request(createParams(word, singer, song, ssid, faultTolerant,
                contentType, px, clientScene)).enqueue(listener, null);
    }

    public static QuerySearchRingParams createParams(String word, String singer, String song, String ssid,
                                                     String faultTolerant, int contentType, long px, String clientScene) {
        QuerySearchRingRequest.Builder builder = QuerySearchRingRequest.newBuilder();
        // The common base parameters are set on every search, whatever the other arguments are.
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // TextUtils.isEmpty is true for both null and "", so either one leaves the field unset
        // instead of sending it.
        if (!TextUtils.isEmpty(word)) {
            builder.setW(word);
        }
        if (!TextUtils.isEmpty(singer)) {
            builder.setSg(singer);
        }
        if (!TextUtils.isEmpty(song)) {
            builder.setSong(song);
        }
        if (!TextUtils.isEmpty(ssid)) {
            builder.setSsid(ssid);
        }
        if (!TextUtils.isEmpty(faultTolerant)) {
            builder.setFt(faultTolerant);
        }
        // The content type is always sent, including 0.
        builder.setSt(contentType);
        // A cursor of 0 or less leaves px unset; a positive px from the previous reply asks for
        // the page after it.
        if (px > 0) {
            builder.setPx(px);
        }
        if (!TextUtils.isEmpty(clientScene)) {
            builder.setCs(clientScene);
        }
        return new QuerySearchRingParams(builder.build());
    }

    public static class QuerySearchRingParams extends AbsPBRequestParams<QuerySearchRingRequest> {

        public QuerySearchRingParams(QuerySearchRingRequest request) {
            super(request);
        }

        @Override
        public int getKuyinDomainKey() {
            return 0;
        }

        @Override
        public String getRequestName() {
            return "com.iflytek.kuyin.service.api.ring.search.api.QuerySearchRingApiService";
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public BaseResult parseResult(byte[] bytes) {
            return parseRingSearch(bytes);
        }
    }

    /**
     * A page of found rings: each ring is numbered with the page it came on (the one before the
     * next-page cursor), with the reply's session id, sort strategy and split words.
     */
    public static QuerySearchRingResult parseRingSearch(byte[] bytes) {
        QuerySearchRingResponse response;
        try {
            // A malformed reply is logged and gives null instead of an exception, so the listener
            // sees a null result.
            response = QuerySearchRingResponse.parseFrom(bytes);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
        QuerySearchRingResult result = new QuerySearchRingResult();
        result.retcode = response.getRetcode();
        result.retdesc = response.getRetdesc();
        result.tc = response.getTc();
        result.px = response.getPx();
        result.total = response.getTotal();
        // Set from the result's own hasMore() after the paging fields above are copied, not read
        // from the reply.
        result.hasmore = result.hasMore();
        result.ssid = response.getSsid();
        result.rsrc = response.getRsrc();
        result.sortstg = response.getSortstg();
        result.rsortstg = response.getRsortstg();
        result.data = new ArrayList<>();
        for (RingSimple item : response.getDataList()) {
            // Each ring gets page index px - 1 and the reply's tc. For example, a reply whose next
            // cursor is px = 3 marks its rings as page 2, and a reply without px (0) marks them
            // -1. The subtraction is done in long and then narrowed to int.
            result.data.add(new RingResItem(item, (int) (result.px - 1), result.tc));
        }
        result.rws = new ArrayList<>();
        // Split words keep the reply's order; a reply without rws gives an empty list, not null.
        for (RecommendWord word : response.getRwsList()) {
            result.rws.add(new Word(word));
        }
        return result;
    }
}
