/*
 * Drives the DIY ring list. It builds paged query and delete requests, reacts to deletions, and
 * handles setting a ring as a color ring or a local ring. The constructor stores the queried user,
 * the self-page and embedded flags, and a stats location chosen by the embedded flag.
 * createReqParams sends mQueryUsid with offset 0 on refresh, and otherwise with the last result's
 * px. onLoginSuccess and onUserInfoChanged copy the current user id into both this presenter and
 * the fragment, keeping the two mQueryUsid fields equal. A listener, if set, is told of each
 * successful delete.
 */
package com.iflytek.ringres.myringlist;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.inter.ringres.IWorkCountChangeListener;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsRingBaseParams;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.bizringbase.impl.CopyrightHelper;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingDialog;
import com.iflytek.kuyin.service.entity.DeleteRingRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryUserDiyRingRequestProtobuf;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.utility.system.ApnHelper;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.changeringlist.IRefreshRingView;
import com.iflytek.ringres.myringlist.request.DeleteRingRequestParams;
import com.iflytek.ringres.myringlist.request.QueryUserDiyRingReqParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的diy铃声
 *
 */
public class MyDiyRingPresenter extends MyServerRingPresenter {
    /**
     * Activity used as the origin for the bind-phone screen in clickSetCr.
     */
    public BaseActivity mActivity;
    public String mQueryUsid;

    /**
     * Back reference used to keep the fragment's mQueryUsid equal to this presenter's.
     */
    public MyDiyRingFragment myDiyRingFragment;

    public boolean mSelfPage;
    public boolean mEmbemUserPage;

    public MyDiyRingPresenter(
        BaseActivity activity
        , String queryUsId
        , boolean selfPage
        , boolean embemUserPage
        , MyDiyRingFragment fragment
        , StatsEntryInfo statsEntryInfo
        , IRefreshRingView iRefreshRingView
        , StatsLocInfo outLocInfo) {
        super(activity, iRefreshRingView, outLocInfo);
        mActivity = activity;
        mQueryUsid = queryUsId;
        myDiyRingFragment = fragment;
        mSelfPage = selfPage;
        mStatsEntryInfo = statsEntryInfo;
        mEmbemUserPage = embemUserPage;
        // The embedded and standalone pages use different location ids and names; both pass the
        // queried user id as the location id.
        if (mEmbemUserPage) {
            setLocInfo("0603", "个人主页", mQueryUsid);
        } else {
            setLocInfo("0626", "铃声DIY页", mQueryUsid);
        }
    }

    @Override
    public void deleteSuccessToast(RingResItem ringResItem) {
        // A successful delete updates the DIY red-point count and shows a toast. It also calls the
        // listener, if any, with the fixed values 2 and -1.
        RedPointManager.getInstance().updateDiyRingCount(false);
        Toast.makeText(mContext, com.iflytek.ringres.R.string.lib_view_delete_success, Toast.LENGTH_SHORT).show();
        if (mListener != null) {
            mListener.onWorkCountChange(2, -1);
        }
    }

    @Override
    public void deleteFailedToast() {
        Toast.makeText(mContext, com.iflytek.ringres.R.string.lib_view_delete_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void clickSetCr(RingResItem ringResItem, int position) {
        // Setting a color ring needs a bound phone number. Without one, the bind screen opens; if
        // no user implementation is routed, nothing happens.
        if (!UserMgr.getInstance().hasPhoneNumber()) {
            if (Router.getInstance().getUserImpl() != null) {
                Router.getInstance().getUserImpl().goBindPhone(mActivity, false, false, 2, new ActivityResultTask() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            // Retries after a successful bind, so the phone-number check runs
                            // again before the base class is reached.
                            clickSetCr(ringResItem, position);
                        }
                    }
                });
            }
        } else {
            super.clickSetCr(ringResItem, position);
        }
    }

    @Override
    public void clickSetLocalRing(final RingResItem ringResItem, int pos, AbstractRingPresenter.onSetDlgDismissListener listener, String from) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("from", from);
        // The event is logged with its "from" value before any check, so blocked attempts are
        // recorded too.
        IDataHelper.onRingEvent("A001_0001", paramsMap, ringResItem);
        // Saved in fields because the dismiss listener and the stats params read them later.
        mCurOptRing = ringResItem;
        mCurOptRingPos = pos;
        if (ringResItem.canDownloadOrSetLocal) {
            // Blocks only when offline with no local copy. For example, an offline ring with a
            // valid cached file still opens the dialog.
            if (!ApnHelper.hasNetwork(mContext) && !ringResItem.hasDownloaded() &&
                !RingResItem.RingFileValid(ringResItem.getCacheFilePath())) {
                Toast.makeText(mContext, R.string.core_biz_player_network_error_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            // Cancels any running download before a new dialog takes over.
            cancelDownload();

            mSetLocalDlg = new SetLocalRingDialog(mContext, 0, ringResItem, new SetLocalRingDialog.OnDownloadListener() {
                @Override
                public void onDownloadStart() {

                }
            });
            mSetLocalDlg.setShowShare(false);
            mSetLocalDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (listener != null) {
                        listener.onSetDlgDismiss();
                    }
                    // On dismiss, refreshes the row at the saved position, reading the fields as
                    // they are at dismiss time.
                    if (mCurOptRing != null) {
                        if (mBaseView != null) {
                            mBaseView.onRefreshItem(mCurOptRingPos);
                        }
                    }
                }
            });
            mSetLocalDlg.setStatsParams(new StatsRingBaseParams(mLocPage, mLocName, mLocId, mStatsEntryInfo, mCurOptRingPos
                , mCurOptRing.pageNo, getStatsSearchParams(ringResItem.id)));
            mSetLocalDlg.show();
        } else {
            // mContext must be a BaseActivity for this cast to succeed.
            CopyrightHelper.showCopyrightDialog((BaseActivity) mContext, mCurOptRing, mCurOptRingPos, ringResItem.pageNo,
                mLocPage, mLocName, mLocId, mStatsEntryInfo);
        }

    }

    @Override
    public AbsPBRequestParams getDeleteReqParams(RingResItem ringResItem) {
        DeleteRingRequestProtobuf.DeleteRingRequest.Builder builder = DeleteRingRequestProtobuf.DeleteRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // The request carries only the base params and the ring id.
        builder.setId(ringResItem.getId());
        return new DeleteRingRequestParams(builder.build());
    }

    /**
     * Scene set by the fragment from its arguments and returned through getScene.
     */
    public int mScene;

    @Override
    public int getScene() {
        return mScene;
    }

    public void setScene(int scene) {
        mScene = scene;
    }

    @Override
    public AbsPBRequestParams createReqParams(boolean isRefreshOp, boolean isFirstPage) {
        QueryUserDiyRingRequestProtobuf.QueryUserDiyRingRequest.Builder builder = QueryUserDiyRingRequestProtobuf.QueryUserDiyRingRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams("301"));
        builder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());
        builder.setQdusid(mQueryUsid);
        // A refresh restarts at px 0; a next-page load continues from the px of the last result,
        // or 0 before any result. For example, a last result with px 20 gives a next request with
        // px 20.
        if (isRefreshOp) {
            builder.setPx(0);
        } else {
            builder.setPx(mListResult == null ? 0: mListResult.px);
        }
        return new QueryUserDiyRingReqParams(builder.build());
    }

    @Override
    public void onLoginSuccess() {
        // 登录成功后，把查询用户ID设置为当前用户ID
        mQueryUsid = UserMgr.getInstance().getUsId();
        // The fragment gets the same id, so its adapter's self-page check uses the new user.
        if (myDiyRingFragment != null) {
            myDiyRingFragment.mQueryUsid = mQueryUsid;
        }
        // The ids are updated before the base handling runs, so anything it triggers reads the new
        // user.
        super.onLoginSuccess();
    }

    public void onUserInfoChanged() {
        mQueryUsid = UserMgr.getInstance().getUsId();
        if (myDiyRingFragment != null) {
            myDiyRingFragment.mQueryUsid = mQueryUsid;
        }
        ((MyDiyRingFragment) mBaseView).startAutoRefresh();
    }

    public void setOnWorkCountChangeListener(IWorkCountChangeListener l) {
        // Only stored here; deleteSuccessToast reads it.
        mListener = l;
    }

    public IWorkCountChangeListener mListener;
}
