/*
 * Presenter for a ring-change list. When the user picks an item it is downloaded if needed, and
 * its local path, title, id and copy flag are returned to the hosting Activity, which is then
 * finished and stats events are logged. In set mode 1, refresh and load-more results are first
 * tagged by GetRingTagMgr and filtered with filteUnSetCrItem before they reach the view. If the
 * filtered size equals mLastListSize, the next page is requested instead of showing the result.
 * mLastListSize is shared by both callbacks, and every other mode passes straight to the base
 * class.
 */
package com.iflytek.ringres.changeringlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述：换上线-上线列表基类
 */
public abstract class ChangeRingListPresenter extends AbstractRingPresenter<IRefreshRingView> {
    /**
     * Mode 1 turns on the filtering in the result callbacks; the value is also mapped by
     * getEventSetType and reported as setType in the analytics event.
     */
    public int mSetMode;  // 设置模式
    public StatsEntryInfo mStatsEntryInfo;

    /**
     * Filtered size from the latest tagged callback; each new filtered size is compared with it to
     * decide whether to fetch the next page instead of showing data.
     */
    public int mLastListSize;

    public ChangeRingListPresenter(Context context,
                                   int setMode, StatsEntryInfo statsEntryInfo,
                                   IRefreshRingView baseView, StatsLocInfo statsLocInfo) {
        super(context, baseView, statsLocInfo);
        mSetMode = setMode;
        mStatsEntryInfo = statsEntryInfo;
    }

    /**
     * 点击设置铃声
     */
    public void clickSetLocalRing(RingResItem item, int position, OnDownloadListener listener) {
        // The click is logged before downloading, and the map records whether the item still needs
        // a download.
        onRingOptEvent("FT01005",
                item,
                position,
                item.pageNo,
                StatsRingOptParamsMgr.getSetLrClickMap(!item.hasDownloaded()));
        doDownloadRing(item, position, listener);
    }

    /**
     * Ends the pick flow; mContext must be an Activity or the casts below throw
     * ClassCastException.
     */
    public void doSetLocalRing(RingResItem item, int position) {
        // 判断文件是否下载完成
        String filePath = item.getDestFileSavePath() + item.getDestFileSaveName();
        // On an invalid file a toast is shown and nothing is returned, so the Activity stays open.
        if (!RingResItem.RingFileValid(filePath)) {
            Toast.makeText(mContext, R.string.biz_rb_set_ring_file_nonexist, Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", filePath);
        data.putExtra("name", item.title);
        data.putExtra("id", item.id);
        data.putExtra("copy2SysDir", item.copy2SysDir);
        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
        ((Activity) mContext).finish();
        // finish() only schedules the close, so these stats calls still run.
        onRingOptEvent("FT01008",
                item,
                position,
                item.pageNo,
                StatsRingOptParamsMgr.getSetLrResultMap(getEventSetType(mSetMode), "0"));
        // 上报数据分析事件
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("result", "1");
        paramsMap.put("setType", String.valueOf(mSetMode));
        paramsMap.put("desc", "成功");
        IDataHelper.onEvent("A001_0010",
                paramsMap);
    }

    @Override
    public List<RingResItem> getRingResItems() {
        // Null until a list result has been stored; callers must handle null.
        if (mListResult != null) {
            return mListResult.getList();
        }
        return null;
    }

    @Override
    public void onLoginSuccess() {
        // The view re-requests the list before the base login handling runs.
        mBaseView.onRequestRingList();
        super.onLoginSuccess();
    }

    @Override
    public void onRefreshSuccess(final BaseListResult listResult) {
        // 非彩铃设置模式（1 为彩铃）不做彩铃过滤
        if (mSetMode != 1) {
            super.onRefreshSuccess(listResult);
        } else {
            // With no GetRingTagMgr instance the result is dropped, and the view gets neither data
            // nor an error.
            GetRingTagMgr mgr = GetRingTagMgr.getInstance();
            if (mgr == null) {
                return;
            }
            mgr.getRingTag(listResult.getList(), getScene(), () -> {
                // Reset so that, on refresh, the size check matches only when filtering removed
                // every item; e.g. 20 items all filtered gives 0 == 0, so the next page is
                // requested.
                mLastListSize = 0;
                // 网络返回数据需要做一次彩铃过滤
                GetRingTagMgr.filteUnSetCrItem(listResult.getList());
                if (mLastListSize == ListUtils.size(listResult.getList())) {
                    // A null request means no further page was requested, so the filtered list is
                    // shown, or error tip -4 when it is empty.
                    BaseRequest request = tryRequestNextPage();
                    if (request == null) {
                        if (ListUtils.isEmpty(listResult.getList())) {
                            mBaseView.onRefreshErrorTips(-4, null);
                        } else {
                            mBaseView.onRefreshData(listResult.getList(), !listResult.hasMore());
                        }
                    }
                } else {
                    mBaseView.onRefreshData(listResult.getList(), !listResult.hasMore());
                }
                // Stored for the next load-more callback to compare against.
                mLastListSize = ListUtils.size(listResult.getList());
            });
        }
    }

    @Override
    public void onLoadMoreSuccess(final BaseListResult listResult) {
        if (mSetMode != 1) {
            super.onLoadMoreSuccess(listResult);
        } else {
            GetRingTagMgr mgr = GetRingTagMgr.getInstance();
            if (mgr == null) {
                return;
            }
            mgr.getRingTag(listResult.getList(), getScene(), () -> {
                // 网络返回数据需要做一次彩铃过滤
                GetRingTagMgr.filteUnSetCrItem(listResult.getList());
                // Not reset here, so it compares with the size from the previous callback; e.g.
                // previous 12 and this page filtered to 12 means the next page is requested and
                // this page reaches the view only if no request was made.
                if (mLastListSize == ListUtils.size(listResult.getList())) {
                    BaseRequest request = tryRequestNextPage();
                    if (request == null) {
                        if (ListUtils.isEmpty(listResult.getList())) {
                            // An empty filtered page with no further request is reported through
                            // the refresh error path, even on load-more.
                            mBaseView.onRefreshErrorTips(-4, null);
                        } else {
                            mBaseView.onLoadMoreData(listResult.getList(), !listResult.hasMore());
                        }
                    }
                } else {
                    mBaseView.onLoadMoreData(listResult.getList(), !listResult.hasMore());
                }
                mLastListSize = ListUtils.size(listResult.getList());
            });
        }
    }

    /**
     * Returns mMoreRequest as it stands after requestNextPage; null means that field holds no
     * request.
     */
    public BaseRequest tryRequestNextPage() {
        requestNextPage();
        return mMoreRequest;
    }

    @Override
    public void realDownloadRing(RingResItem item, OnDownloadListener listener) {
        // 文件已下载且无需拷贝到系统目录时直接设置
        if (!item.copy2SysDir && item.getFileLoadState() == 1) {
            // This override gets no position, so the stored mCurOptRingPos is used.
            doSetLocalRing(item, mCurOptRingPos);
        } else {
            // Runs when the file is not yet loaded or must be copied to the system directory.
            super.realDownloadRing(item, listener);
        }
    }

    /**
     * Maps set mode to a stats set-type code; 5 and 6 map to "5" and "4", and mode 1 or any
     * unknown mode gives "".
     */
    public static String getEventSetType(int mode) {
        switch (mode) {
            case 2:
                return "1";
            case 3:
                return "2";
            case 4:
                return "3";
            case 5:
                return "5";
            case 6:
                return "4";
            default:
                break;
        }
        return "";
    }

    /**
     * Maps set modes 1 to 6 to a stats page code; any other mode gives "".
     */
    public static String getEventLocPage(int mode) {
        switch (mode) {
            case 1:
                return "0620";
            case 2:
                return "0621";
            case 3:
                return "0622";
            case 4:
                return "0623";
            case 5:
                return "0624";
            case 6:
                return "0632";
            default:
                break;
        }
        return "";
    }
}
