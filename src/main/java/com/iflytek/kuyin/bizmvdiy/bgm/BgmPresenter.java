/*
 * Drives a paged background-music picker for a DIY work. A page of ring items is requested either
 * for one album or, on the recommended page, for the shared album id in MvdiyInstance. Items land
 * in mRings, which the list view shows. mSelectItem holds the single selection, and
 * PlayerController previews one item at a time. On confirm, the selected item's file is reused or
 * downloaded, then handed back through setResult and MvdiyInstance.onBgmSelected. Every open
 * picker page then closes. Subclasses change only the request parameters and whether a login is
 * needed first.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.abstracts.AbstractPresenter;
import com.iflytek.corebusiness.audioPlayer.IPlayResItem;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.audioPlayer.OnPlayerControllerListener;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.colres.QueryColRingsParams;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.instance.MvdiyInstance;
import com.iflytek.kuyin.bizringbase.impl.BgmRingItem;
import com.iflytek.kuyin.bizringbase.impl.ItemListener;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ContextHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.inter.IListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 配乐选择列表：按页取一个专辑（推荐页为推荐专辑）的铃声；试听、选中一首，
 * 确认后下载它的文件，把文件交回打开选配乐的页面
 */
public class BgmPresenter extends AbstractPresenter implements BgmRingItem.ActionListener, ItemListener,
        RecommendBgmColViewHolder.OnColClickListener, OnPlayerControllerListener {

    public static final String TYPE_RETURN_EMPTY = "type_return_empty";
    public static final String TYPE_LOADING_FAILED = "type_loading_failed";
    public static final String TYPE_NET_ERROR = "type_net_error";

    public static final int REQUEST_CODE_LOGIN = 1;

    public static final String RESULT_PATH = "path";
    public static final String RESULT_NAME = "name";
    public static final String RESULT_ID = "id";
    public static final String RESULT_DIY_TYPE = "key_diy_type";

    /**
     * This is set only by the album constructor. When it is null, createRequestParams falls back
     * to MvdiyInstance's colId.
     */
    public ColRes mColRes;
    public int mDiyType;
    public boolean mEditOnRelease;
    public String mSource;
    /**
     * Holds the first page's result, which acts as the paging cursor. requestNextPage updates its
     * px and total after each further page.
     */
    public BaseListResult<RingResItem> mListResult;
    /**
     * This list is identical to the one the list view displays. It is replaced on refresh and
     * appended to on each further page.
     */
    public List<RingResItem> mRings = new ArrayList<>();
    /**
     * Holds at most one selected item. It is compared by identity in isSelected.
     */
    public RingResItem mSelectItem;
    /**
     * These two fields are non-null only while a request is in flight. requestNextPage uses
     * mMoreRequest to allow only one next-page request at a time.
     */
    public BaseRequest mRefreshRequest;
    public BaseRequest mMoreRequest;
    /**
     * Holds the pending download for the confirmed item. It is cleared on completion or error and
     * cancelled when a new confirmation starts.
     */
    public MultiFileDownloader mDownloader;

    /**
     * 一个专辑的铃声
     */
    public BgmPresenter(Context context, ColRes colRes, int diyType, String source) {
        // Whatever activity the context resolves to must be a BaseActivity (or null), or this cast
        // throws ClassCastException.
        super(context, (BaseActivity) ContextHelper.converseActivityContext(context));
        mColRes = colRes;
        mDiyType = diyType;
        mSource = source;
    }

    /**
     * 推荐页：推荐专辑（MvdiyInstance.colId）的铃声
     */
    public BgmPresenter(Context context, IListView view, int diyType, boolean editOnRelease, String source) {
        super(context, (BaseActivity) ContextHelper.converseActivityContext(context));
        mListView = view;
        // An empty column list is given to the recommended fragment so that its column header
        // stays hidden.
        if (view instanceof RecommendBgmFragment) {
            // No request in the tree lists the columns: an empty list hides the header.
            ((RecommendBgmFragment) view).setColResList(new ArrayList<ColRes>());
        }
        mDiyType = diyType;
        mEditOnRelease = editOnRelease;
        mSource = source;
    }

    /**
     * 本页的第 px 页请求；没有可请求的专辑时为null
     */
    public AbsPBRequestParams createRequestParams(long px) {
        // Example: for an album item with id "12", page px 0 requests that album. With no album
        // and an empty shared colId, the result is null, and callers treat null as "nothing to
        // load".
        String colId = mColRes != null ? mColRes.id : MvdiyInstance.getInstance().colId;
        return TextUtils.isEmpty(colId) ? null : QueryColRingsParams.create(colId, px);
    }

    @Override
    public void showOrLoadData() {
        // Cached rings are shown again without a new request. Only an empty list triggers an
        // automatic refresh.
        if (ListUtils.isNotEmpty(mRings)) {
            mListView.onDataLoaded(true, mRings);
        } else {
            mListView.refreshAuto();
        }
    }

    /**
     * 列表是登录用户自己的（收藏、DIY）：未登录时先登录，登录后取第一页
     */
    public boolean needLogin() {
        return false;
    }

    @Override
    public void requestFirstPage(boolean isAutoRefresh) {
        // When a login is required and missing, the empty state is shown first, then the login is
        // started with REQUEST_CODE_LOGIN. No request is made.
        if (needLogin() && !UserMgr.getInstance().isLogin()) {
            mListView.onRequestResult(true, TYPE_RETURN_EMPTY, null);
            doLogin(mActivity, REQUEST_CODE_LOGIN);
            return;
        }
        // Cancelling drops any in-flight first page and next page, so a stale next page can't be
        // appended to the fresh list.
        cancelRequest();
        AbsPBRequestParams params = createRequestParams(0);
        if (params == null) {
            mListView.onRequestResult(true, TYPE_RETURN_EMPTY, null);
            return;
        }
        mRefreshRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // Clearing the field first marks that no refresh is pending, even if the view is
                // gone.
                mRefreshRequest = null;
                if (mListView == null) {
                    return;
                }
                // Success needs a list result with at least one item. A successful but empty
                // result, or one flagged noMore, shows the empty state instead. Anything else
                // shows the loading-failed state.
                if (result != null && result.requestSuccess() && result instanceof BaseListResult
                        && ListUtils.isNotEmpty(((BaseListResult) result).getList())) {
                    // The player is stopped before mRings is replaced. pausePlayer only stops an
                    // item that is still contained in mRings, so the old playing item would no
                    // longer be found afterwards.
                    stopPlayer();
                    mListResult = (BaseListResult<RingResItem>) result;
                    // Copying the list lets later pages be appended without touching the result
                    // object's own list.
                    mRings = new ArrayList<>(mListResult.getList());
                    // The selection is cleared because the old item no longer belongs to the new
                    // list.
                    mSelectItem = null;
                    mListView.stopRefreshing();
                    mListView.onDataLoaded(true, mRings);
                    if (!mListResult.hasMore()) {
                        mListView.onNoMoreData();
                    }
                } else if (result != null && (result.requestSuccess() || result.noMore())) {
                    mListView.onRequestResult(true, TYPE_RETURN_EMPTY, null);
                } else {
                    mListView.onRequestResult(true, TYPE_LOADING_FAILED, null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRefreshRequest = null;
                if (mListView != null) {
                    // Error code -2 maps to the network-error state. Any other code maps to
                    // loading failed.
                    mListView.onRequestResult(true, errorCode == -2 ? TYPE_NET_ERROR : TYPE_LOADING_FAILED, null);
                }
            }
        }, null);
    }

    @Override
    public void requestNextPage() {
        // Nothing happens while a next page is in flight, or before any first page has succeeded.
        if (mMoreRequest != null || mListResult == null) {
            return;
        }
        if (!mListResult.hasMore()) {
            mListView.onNoMoreData();
            return;
        }
        // The px of the latest page is the cursor for the following page.
        AbsPBRequestParams params = createRequestParams(mListResult.px);
        if (params == null) {
            mListView.onNoMoreData();
            return;
        }
        mMoreRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                mMoreRequest = null;
                if (mListView == null) {
                    return;
                }
                if (result != null && result.requestSuccess() && result instanceof BaseListResult
                        && ListUtils.isNotEmpty(((BaseListResult) result).getList())) {
                    // The cursor and total advance in mListResult so the next call continues from
                    // this page. onDataLoaded with false tells the view that rows were appended,
                    // not replaced.
                    mListResult.px = result.px;
                    mListResult.total = result.total;
                    mRings.addAll(((BaseListResult<RingResItem>) result).getList());
                    mListView.onDataLoaded(false, mRings);
                    if (!result.hasMore()) {
                        // The last page's retcode is carried into mListResult together with px and
                        // total.
                        mListResult.retcode = result.retcode;
                        mListView.onNoMoreData();
                    }
                } else if (result != null && (result.requestSuccess() || result.noMore())) {
                    // A successful or noMore result with no items ends paging instead of showing
                    // an error.
                    mListView.onNoMoreData();
                } else {
                    mListView.onRequestResult(false, TYPE_LOADING_FAILED, null);
                }
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mMoreRequest = null;
                if (mListView != null) {
                    // Unlike the first page, both -1 and -2 count as network errors here.
                    mListView.onRequestResult(false, errorCode == -2 || errorCode == -1 ? TYPE_NET_ERROR
                            : TYPE_LOADING_FAILED, null);
                }
            }
        }, null);
    }

    @Override
    public void cancelRequest() {
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }
        if (mMoreRequest != null) {
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
    }

    @Override
    public void onItemClick(RingResItem item) {
        // Tapping works as a toggle. Tapping A with nothing selected selects A and redraws row A.
        // Tapping A again clears the selection and redraws row A. Tapping B while A is selected
        // redraws both rows. Rows that are not in mRings are skipped.
        RingResItem old = mSelectItem;
        mSelectItem = item == old ? null : item;
        if (old != null && mRings.indexOf(old) >= 0) {
            mListView.onItemChanged(mRings.indexOf(old));
        }
        if (mSelectItem != null && mRings.indexOf(mSelectItem) >= 0) {
            mListView.onItemChanged(mRings.indexOf(mSelectItem));
        }
    }

    @Override
    public boolean isSelected(RingResItem item) {
        return item != null && item == mSelectItem;
    }

    @Override
    public void onClickPlay(RingResItem item, IPlayStatusChange playStatusChange) {
        int index = mRings.indexOf(item);
        if (index >= 0) {
            // The whole list and the index are handed to the player. canPlayNext returns false, so
            // playback stays on this one item.
            PlayerController.getInstance().play(mRings, index, this, playStatusChange);
        }
    }

    @Override
    public void onColClick(ColRes colRes) {
        // Nothing happens without a column or a host activity.
        if (colRes == null || mActivity == null) {
            return;
        }
        // The preview is stopped before leaving, so it doesn't keep playing behind the album page.
        stopPlayer();
        Intent intent = new Intent(mContext, BaseFragmentActivity.class);
        // The album opens as a BgmListFragment inside BaseFragmentActivity. The column, DIY type
        // and edit-on-release flag are passed along as extras.
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, BgmListFragment.class.getName());
        intent.putExtra("key_col", colRes);
        intent.putExtra("key_diy_type", mDiyType);
        intent.putExtra("key_edit_on_release", mEditOnRelease);
        mActivity.startActivity(intent);
    }

    public void pausePlayer() {
        IPlayResItem cur = PlayerController.getInstance().getCurPlayResItem();
        // Only playback of an item from this list is stopped, so another page's preview is left
        // alone.
        if (cur != null && mRings.contains(cur)) {
            PlayerController.getInstance().stopPlayer(cur, this);
        }
    }

    /**
     * Stopping here is the same as pausePlayer, which ends the player's current item.
     */
    public void stopPlayer() {
        pausePlayer();
    }

    public void confirm(int diyType) {
        confirmSelection(diyType);
    }

    /**
     * 选定的一首：已下载就直接交回，否则先下载
     */
    public void confirmSelection(final int diyType) {
        // The selection is captured at confirm time. The download callback therefore hands back
        // this item even if the user selects another row meanwhile.
        final RingResItem item = mSelectItem;
        if (item == null) {
            Toast.makeText(mContext, R.string.biz_mvdiy_bgm_select_none, Toast.LENGTH_SHORT).show();
            return;
        }
        stopPlayer();
        String filePath = item.getDestFileSavePath() + item.getDestFileSaveName();
        // A load state of 1 together with a valid file at the save path skips the download and
        // hands the file back at once.
        if (item.getFileLoadState() == 1 && RingResItem.RingFileValid(filePath)) {
            handBack(item, filePath, diyType);
            return;
        }
        // Any earlier download is cancelled, so at most one hand-back is pending.
        if (mDownloader != null) {
            mDownloader.cancel();
        }
        Toast.makeText(mContext, R.string.biz_mvdiy_bgm_downloading, Toast.LENGTH_SHORT).show();
        mDownloader = FileLoadAPI.getInstance().downLoad(item.id, new OnDownloadListener() {
            @Override
            public void onDownloadComplete(String downloadId, IDownloadItem... items) {
                mDownloader = null;
                // handBack checks the file again, so an invalid download still ends in the failure
                // toast.
                handBack(item, item.getDestFileSavePath() + item.getDestFileSaveName(), diyType);
            }

            @Override
            public void onDownloadError(String downloadId, int errorCode, IDownloadItem... items) {
                mDownloader = null;
                Toast.makeText(mContext, R.string.biz_mvdiy_bgm_download_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDownloadProgress(String downloadId, long currentSize, long totalSize, long speed,
                                           IDownloadItem... items) {
            }
        }, item);
    }

    /**
     * 文件路径、名称与id交回：开着的选配乐页都带着它关闭，最外层的打开者收到它
     */
    public void handBack(RingResItem item, String filePath, int diyType) {
        // An invalid file at the path shows the failure toast and returns nothing.
        if (!RingResItem.RingFileValid(filePath)) {
            Toast.makeText(mContext, R.string.biz_mvdiy_bgm_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra(RESULT_PATH, filePath);
        data.putExtra(RESULT_NAME, item.title);
        data.putExtra(RESULT_ID, item.id);
        data.putExtra(RESULT_DIY_TYPE, diyType);
        if (mActivity != null) {
            // The result has to be set before finish for Android to deliver it. The MvdiyInstance
            // call then closes the other open picker pages with the same data.
            mActivity.setResult(Activity.RESULT_OK, data);
        }
        MvdiyInstance.getInstance().onBgmSelected(data);
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }

    @Override
    public void onAskIsContinuallyPlayAtPhoneNet() {
        // When playback on a mobile network is queried, preview continues without asking the user.
        PlayerController.getInstance().continuePlayAtPhoneNet();
    }

    @Override
    public void onPlayerStop(IPlayResItem playItem, int index, int currentPosition, int totalDuration,
                             boolean isPlayNext) {
    }

    @Override
    public void onPlayIndexChanged(IPlayResItem playItem, int selPosition, boolean isAutoPlay) {
    }

    /**
     * 试听只放一首
     */
    @Override
    public boolean canPlayNext(int selPosition) {
        // Returning false keeps the player from advancing to the next row after the current one
        // ends.
        return false;
    }

    @Override
    public void restorePlayListStatus() {
        if (mListView != null) {
            // The list is redrawn so play-state icons match the player again.
            mListView.onDataSetChanged();
        }
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
    }
}
