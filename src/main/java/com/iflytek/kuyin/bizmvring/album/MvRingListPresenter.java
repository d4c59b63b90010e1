/*
 * Loads the paged MV list of one album or activity column into a list view. The base presenter
 * drives paging through createParams and getMVList. When a CDN address is given, requestFirstPage
 * instead fetches that address with a plain GET, parses the body with the same QueryColMVParams
 * parser, and hands the result to onCdnPage on the main thread. onCdnPage fills mDataList and
 * mNextPx, so later pages go through the normal column query. mCdnCall holds the one CDN request
 * in flight; callbacks for any other call are dropped.
 */
package com.iflytek.kuyin.bizmvring.album;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvbase.model.MvColumnDetail;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.QueryColMVParams;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.QueryColMVResult;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.QueryColMVRequestProtobuf.QueryColMVRequest;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.IListView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 音集（专辑、活动）的视频列表：按栏目id分页查询；给了专辑的CDN地址时，第一页从该地址读取
 * （回复与栏目查询相同），以后的页仍按栏目id查询
 */
public class MvRingListPresenter extends AbstractMVListPresenter {

    /**
     * Shared by every instance and created on the first CDN request.
     */
    private static OkHttpClient sCdnClient;

    private final MVColumnSimple mColumnSimple;
    private final MvColumnDetail mColumnDetail;
    private final String mCdnUrl;
    private final int mSortNo;
    /**
     * The CDN first-page request in flight, or null; posted callbacks compare their call against
     * it.
     */
    private Call mCdnCall;

    public MvRingListPresenter(Context context, MVColumnSimple columnSimple, MvColumnDetail columnDetail,
                               IListView listView, int sortNo) {
        // With no CDN address, every page, the first included, comes from the column query.
        this(context, null, columnSimple, columnDetail, listView, null, sortNo);
    }

    public MvRingListPresenter(BaseActivity activity, MVColumnSimple columnSimple, MvColumnDetail columnDetail,
                               IListView listView, String cdnUrl, int sortNo) {
        this(activity, activity, columnSimple, columnDetail, listView, cdnUrl, sortNo);
    }

    private MvRingListPresenter(Context context, BaseActivity activity, MVColumnSimple columnSimple,
                                MvColumnDetail columnDetail, IListView listView, String cdnUrl, int sortNo) {
        super(context, activity);
        mColumnSimple = columnSimple;
        mColumnDetail = columnDetail;
        mCdnUrl = cdnUrl;
        mSortNo = sortNo;
        setIListView(listView);
    }

    /**
     * 专辑在所在列表中的序号
     */
    public int getSortNo() {
        return mSortNo;
    }

    /**
     * Uses the detail's id when it is non-empty, else the simple column's id; null when neither
     * exists, and then createParams sends no id.
     */
    private String getColumnId() {
        if (mColumnDetail != null && !TextUtils.isEmpty(mColumnDetail.id)) {
            return mColumnDetail.id;
        }
        return mColumnSimple != null ? mColumnSimple.id : null;
    }

    @Override
    protected IRequestParams<?> createParams(ApiBaseRequest breq, long px) {
        QueryColMVRequest.Builder builder = QueryColMVRequest.newBuilder();
        builder.setBreq(breq);
        String id = getColumnId();
        if (!TextUtils.isEmpty(id)) {
            builder.setId(id);
        }
        // A px of 0 or less, as the CDN path passes, leaves the paging field unset.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryColMVParams(builder.build());
    }

    @Override
    protected ArrayList<MVSimple> getMVList(BaseResult result) {
        // Copies the data into a new list; any other result type or missing data gives null, which
        // onCdnPage reports as a failed load.
        if (result instanceof QueryColMVResult && ((QueryColMVResult) result).data != null) {
            return new ArrayList<>(((QueryColMVResult) result).data);
        }
        return null;
    }

    @Override
    public void requestFirstPage(boolean isAutoRefresh) {
        if (TextUtils.isEmpty(mCdnUrl)) {
            super.requestFirstPage(isAutoRefresh);
            return;
        }
        // Cancels a running column or CDN request first, so only this call's outcome is acted on.
        cancelRequest();
        if (sCdnClient == null) {
            sCdnClient = new OkHttpClient();
        }
        // OkHttp calls back on its own threads; the handler moves the outcome to the main thread,
        // where the list view and mCdnCall are touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Used only to parse the body, since the CDN reply has the same format as the column query
        // reply.
        final QueryColMVParams parser = (QueryColMVParams) createParams(ApiBaseRequest.getDefaultInstance(), 0);
        mCdnCall = sCdnClient.newCall(new Request.Builder().url(mCdnUrl).get().build());
        mCdnCall.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A call cancelled or replaced in the meantime no longer equals mCdnCall,
                        // so its outcome is dropped.
                        if (call != mCdnCall) {
                            return;
                        }
                        onCdnPage(null);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                // Parsing runs on the OkHttp thread; a failed status, missing body or read error
                // becomes a null result, shown as a load failure.
                BaseResult parsed = null;
                try {
                    parsed = response.isSuccessful() && response.body() != null
                            ? parser.parseResult(response.body().bytes()) : null;
                } catch (IOException e) {
                    parsed = null;
                } finally {
                    // Closing in finally releases the response whether or not the body was read.
                    response.close();
                }
                final BaseResult result = parsed;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (call != mCdnCall) {
                            return;
                        }
                        onCdnPage(result);
                    }
                });
            }
        });
    }

    /**
     * Handles the CDN first page like a first page: failure or an empty list stops the refresh and
     * shows the failed or empty view; otherwise the list is shown and mNextPx is stored, so
     * loading more continues with the column query from that position.
     */
    private void onCdnPage(BaseResult result) {
        mCdnCall = null;
        if (mListView == null) {
            return;
        }
        ArrayList<MVSimple> list = result != null && result.requestSuccess() ? getMVList(result) : null;
        if (list == null) {
            mListView.stopRefreshing();
            mListView.onRequestResult(true, "type_loading_failed", result != null ? result.retdesc : null);
            return;
        }
        mDataList = list;
        mNextPx = result.px;
        if (mDataList.isEmpty()) {
            mListView.stopRefreshing();
            mListView.onRequestResult(true, "type_return_empty", null);
            return;
        }
        mListView.onDataLoaded(true, mDataList);
        if (!result.hasMore()) {
            mListView.onNoMoreData();
        }
    }

    @Override
    public void cancelRequest() {
        super.cancelRequest();
        // The base class does not know the CDN call, so it is cancelled here; clearing it also
        // makes an already posted callback return early.
        if (mCdnCall != null) {
            mCdnCall.cancel();
            mCdnCall = null;
        }
    }
}
