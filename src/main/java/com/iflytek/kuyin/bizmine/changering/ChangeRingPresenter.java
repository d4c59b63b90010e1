/*
 * Presenter for a change-ring list that is opened for a result. Paging comes from
 * AbstractRingPresenter. The private ListViewBridge translates the IRingListView callbacks it
 * expects into calls on the page's IListView. The bridge is created before super() so it can be
 * passed as the view, then linked back to this presenter, and setIListView fills in the page
 * later. After a ring is available locally, onRingDownloaded puts the file path, name, id and copy
 * flag into the activity result and finishes the page.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.CopyrightHelper;
import com.iflytek.kuyin.bizringbase.impl.IRingListView;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.IListView;
import com.iflytek.lib.view.inter.IPresenter;
import com.iflytek.ringres.changeringlist.ChangeRingListPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 换铃声列表页的 presenter：按页请求铃声（由各 loader 给出请求），点"设为铃声"下载后把文件交回打开换铃声的页面。
 * 列表页是 BaseRecycleViewFragment（IListView），铃声列表的回调经 ListViewBridge 转给它。
 */
public abstract class ChangeRingPresenter extends AbstractRingPresenter<IRingListView> implements IPresenter {

    /**
     * Set type chosen by the opener. It selects the stats page and stats set type, and is sent as
     * setType in the success event.
     */
    public int mSetMode;
    /**
     * Holds the page's IListView, which stays null until setIListView is called. Each bridge call
     * checks for it.
     */
    private final ListViewBridge mBridge;

    public ChangeRingPresenter(Context context, int setMode, StatsEntryInfo statsEntryInfo) {
        this(context, setMode, statsEntryInfo, new ListViewBridge());
    }

    /**
     * Exists so one bridge object can be both passed to super() and kept in mBridge.
     */
    private ChangeRingPresenter(Context context, int setMode, StatsEntryInfo statsEntryInfo, ListViewBridge bridge) {
        super(context, bridge, null);
        mBridge = bridge;
        // Back-link the bridge uses to read the merged list and the context for toasts.
        bridge.mPresenter = this;
        mSetMode = setMode;
        setStatsEntryInfo(statsEntryInfo);
        setLocInfo(ChangeRingListPresenter.getEventLocPage(setMode), null, null);
    }

    @Override
    public void setIListView(IListView listView) {
        mBridge.mListView = listView;
    }

    @Override
    public void showOrLoadData() {
        // Before setIListView there is nothing to show into, so the call is ignored.
        if (mBridge.mListView == null) {
            return;
        }
        List<RingResItem> items = getRingResItems();
        // Rows already loaded are shown without a request. With no rows, an automatic refresh
        // fetches the first page.
        if (CollectionUtils.isNotEmpty(items)) {
            mBridge.mListView.onDataLoaded(true, items);
            // mListResult is non-null here because the items came from it. A result with no more
            // pages also tells the list so.
            if (!mListResult.hasMore()) {
                mBridge.mListView.onNoMoreData();
            }
        } else {
            // 下拉刷新的样子请求第一页（未登录的页在 refreshAuto 里先提示登录）
            mBridge.mListView.refreshAuto();
        }
    }

    @Override
    public List<RingResItem> getRingResItems() {
        // Null until the first result arrives.
        return mListResult != null ? mListResult.getList() : null;
    }

    /**
     * 请求下一页；没有下一页可请求时返回 null
     */
    public BaseRequest tryRequestNextPage() {
        // Returns mMoreRequest as left by requestNextPage, not a value from the call itself.
        requestNextPage();
        return mMoreRequest;
    }

    /**
     * 点击"设为铃声"：已下载的直接交回，否则先下载
     */
    public void downloadAndSetRing(RingResItem item, int position, OnDownloadListener listener) {
        // The click is logged before downloading. The stats map records whether a download is
        // still needed, which is true when the item is not yet downloaded.
        onRingOptEvent("FT01005", item, position, item.pageNo,
                StatsRingOptParamsMgr.getSetLrClickMap(!item.hasDownloaded()));
        doDownloadRing(item, position, listener);
    }

    /**
     * Same path as downloadAndSetRing, including the click event.
     */
    public void downloadRing(RingResItem item, int position, OnDownloadListener listener) {
        downloadAndSetRing(item, position, listener);
    }

    /**
     * Example: an item with fileLoadState 1 and copy2SysDir false is handed back at once at
     * mCurOptRingPos. Any other item goes through the base download.
     */
    @Override
    public void realDownloadRing(RingResItem item, OnDownloadListener listener) {
        // 文件已下载且无需拷贝到系统目录时直接设置
        if (!item.copy2SysDir && item.getFileLoadState() == 1) {
            onRingDownloaded(item, mCurOptRingPos);
        } else {
            super.realDownloadRing(item, listener);
        }
    }

    /**
     * 铃声文件已在本地：路径、名称、id 交回打开者，页面关闭
     */
    public void onRingDownloaded(RingResItem item, int position) {
        // Built by plain concatenation with no separator added, so the save path has to end with
        // one.
        String filePath = item.getDestFileSavePath() + item.getDestFileSaveName();
        // An invalid file shows a long toast and leaves the page open without setting a result.
        if (!RingResItem.RingFileValid(filePath)) {
            Toast.makeText(mContext, R.string.biz_rb_set_ring_file_nonexist, Toast.LENGTH_LONG).show();
            return;
        }
        // mContext must be the hosting Activity, because it is cast to set the result and finish.
        Intent data = new Intent();
        data.putExtra("path", filePath);
        data.putExtra("name", item.title);
        data.putExtra("id", item.id);
        data.putExtra("copy2SysDir", item.copy2SysDir);
        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
        ((Activity) mContext).finish();
        // The stats events are sent after finish() is requested. The success event records
        // mSetMode as setType.
        onRingOptEvent("FT01008", item, position, item.pageNo, StatsRingOptParamsMgr.getSetLrResultMap(
                ChangeRingListPresenter.getEventSetType(mSetMode), "0"));
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", "1");
        paramsMap.put("setType", String.valueOf(mSetMode));
        paramsMap.put("desc", "成功");
        IDataHelper.onEvent("A001_0010", paramsMap);
    }

    /**
     * 有版权风险、不能设置的铃声：提示用户
     */
    public void showUnsafeTip(RingResItem item, int position) {
        // Here mContext must be a BaseActivity. The list's location fields and entry info are
        // passed on to the dialog.
        CopyrightHelper.showCopyrightDialog((BaseActivity) mContext, item, position, item.pageNo,
                mLocPage, mLocName, mLocId, mStatsEntryInfo);
    }

    @Override
    public void onLoginSuccess() {
        // After login the list refreshes before the base handling, so it reloads for the logged-in
        // user.
        if (mBridge.mListView != null) {
            mBridge.mListView.refreshAuto();
        }
        super.onLoginSuccess();
    }

    /**
     * 铃声列表的回调转给 BaseRecycleViewFragment 的 IListView
     */
    private static class ListViewBridge implements IRingListView {
        IListView mListView;
        ChangeRingPresenter mPresenter;

        /**
         * Maps error codes to result types: ERROR_EMPTY gives type_return_empty, -1 and -2 give
         * type_net_error, and any other code, such as -3, gives type_load_failed.
         */
        private static String typeOf(int errorType) {
            if (errorType == ERROR_EMPTY) {
                return "type_return_empty";
            }
            return errorType == -2 || errorType == -1 ? "type_net_error" : "type_load_failed";
        }

        /**
         * Refresh results reach onDataLoaded with true and load-more results with false, and the
         * same split holds for errors.
         */
        @Override
        public void onRefreshData(List<?> data, boolean noMore) {
            if (mListView != null) {
                mListView.onDataLoaded(true, data);
                if (noMore) {
                    mListView.onNoMoreData();
                }
            }
        }

        @Override
        public void onLoadMoreData(List<?> data, boolean noMore) {
            // data 只是新的一页，列表给出合并后的全部
            if (mListView != null) {
                mListView.onDataLoaded(false, mPresenter.getRingResItems());
                if (noMore) {
                    mListView.onNoMoreData();
                }
            }
        }

        @Override
        public void onRefreshErrorTips(int errorType, String tipsStr) {
            if (mListView != null) {
                // Refresh errors report true, mirroring onRefreshData.
                mListView.onRequestResult(true, typeOf(errorType), tipsStr);
            }
        }

        @Override
        public void onLoadMoreErrorTips(int errorType, String tipsStr) {
            if (mListView != null) {
                mListView.onRequestResult(false, typeOf(errorType), tipsStr);
            }
        }

        @Override
        public void onNoMore() {
            if (mListView != null) {
                mListView.onNoMoreData();
            }
        }

        @Override
        public void onRefreshList() {
            if (mListView != null) {
                mListView.onDataSetChanged();
            }
        }

        @Override
        public void onRefreshItem(int pos) {
            if (mListView != null) {
                mListView.onItemChanged(pos);
            }
        }

        @Override
        public void onNoRefresh() {
            if (mListView != null) {
                mListView.stopRefreshing();
            }
        }

        @Override
        public void onScrollItemVisible(int position) {
            if (mListView != null) {
                mListView.scrollToPosition(position);
            }
        }

        @Override
        public void toast(int resId) {
            // Toasts use the presenter's context, so they show even when no list view is set.
            Toast.makeText(mPresenter.mContext, resId, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void toast(CharSequence sequence) {
            Toast.makeText(mPresenter.mContext, sequence, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void update(String tips) {
        }

        @Override
        public void showWaitingDialog(DialogInterface.OnCancelListener listener, String tips) {
            // Only a BaseRecycleViewFragment has a loading view. Any other IListView shows
            // nothing, and the listener and tips are unused.
            if (mListView instanceof com.iflytek.lib.view.BaseRecycleViewFragment) {
                ((com.iflytek.lib.view.BaseRecycleViewFragment) mListView).showLoading();
            }
        }

        @Override
        public void showWaitingDialog(DialogInterface.OnCancelListener listener) {
            showWaitingDialog(listener, null);
        }

        @Override
        public void dismissWaitingDialog() {
            if (mListView instanceof com.iflytek.lib.view.BaseRecycleViewFragment) {
                ((com.iflytek.lib.view.BaseRecycleViewFragment) mListView).hideLoading();
            }
        }

        @Override
        public void setWaittingDlgCancel(boolean cancelable) {
        }

        @Override
        public boolean isViewAttached() {
            // Attached means the list is a Fragment currently added. A null or non-Fragment list
            // counts as detached.
            return mListView instanceof androidx.fragment.app.Fragment
                    && ((androidx.fragment.app.Fragment) mListView).isAdded();
        }

        @Override
        public boolean isViewDetached() {
            return !isViewAttached();
        }
    }
}
