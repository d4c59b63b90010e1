package com.iflytek.business.contract;

import android.content.Intent;

import com.iflytek.business.command.Command;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.s_task_sync.SyncTask;
import com.iflytek.mvp.PresenterEvents;
import com.iflytek.stat.StatInfo;

/**
 * Contracts for the opt flow: the presenter drives it, the view shows results, and the model
 * supplies nodes and user ring status.
 */
public final class OptContracts {
    public interface OptPresenter {
        void cancelOpt(String key, Command cmd);

        void onActivityResult(int requestCode, Intent data);

        void onStart();

        /**
         * The automatic flag is passed on to BaseOptPresenter.onOptReady as autoOpt.
         */
        void startRingOpt(String key, RingResItem res, Command resumeCommand, boolean automatic);

        void startSyncOpt(String key, SyncTask task, Command resumeCommand, boolean automatic);

        void setOpt(String key, Command cmd);

        android.content.Context getContext();

        boolean isOptSupported(int opType);

        void setStatInfo(StatInfo statInfo);

        void release();

        StatInfo getStatInfo();
    }

    public interface BaseView<T> extends BaseContract.BaseView {
        void showStat(String action, String currentObj, String prev, String next);

        void showConfirm(String synName, boolean isComposite, int displayMode);

        void showCheckResult(boolean withHfw, String resId, String title, int type, String enterUrl, String synName, boolean fromRing);

        void showRingState(int hashCode);

        void bindPresenter(T presenter);

        void showLoading();

        /** Ends the wait shown by onSuccess. */
        void dismissLoading();

        /**
         * The presenter calls onSuccess both when no node is cached for a key and just before it
         * starts loadOptInfo.
         */
        @Override
        void onSuccess();

        void onOptResult(int code);

        void onOptResultWithMsg(int code, String msgTip);

        void onOptResultFull(int code, String srcMsg, int optType);

        void showOptSuccess(String sourceName, String obj, int action);
    }

    public interface OptView extends BaseView<OptPresenter> {
        void showProgress();

        void showMessage(String title, int action);

        void dismiss();

        /** Asks to confirm setting the ring (as showConfirm). */
        void showOrderConfirm(String title, boolean fromSync, int optType);

        /** Asks to confirm ordering the colour ring at its fee (as showOptSuccess). */
        void showOrderConfirm(String title, String ringFee, int optType);

        /** Asks to confirm opening the DIY service at its fee (as showCheckResult). */
        void showDiyChargeConfirm(boolean ringOpened, String diyFee, String ringFee, int optType, String orderDiyConfirm,
                                  String optName, boolean forceConfirm);

        /** Tells that the DIY service is being opened (as showRingState). */
        void showOpenDiyTip(int optType);

        /** Tells the outcome of an opening, types 1 to 4 (as onOptResultFull). */
        void showOpenSuccess(int successType, String tipMessage, int optType);

        /** Tells that the services are already open (as showLoading). */
        void showBizOpenedTip();

        /** Tells that the operator does not offer the DIY service to this number. */
        void showDiyUnavailable(int optType);

        /** Tells that the operator does not let this ring be set as colour ring. */
        void showRingUnavailable(int optType, String title);
    }

    public interface LoadingView {
        void showLoading2();

        void hideLoading();
    }

    /**
     * queryOptNode and queryUserRingStatus may return null, and the presenter handles that case.
     */
    public interface OptModel {
        void loadOptInfo(String key);

        OptNodeV5 queryOptNode(String key);

        QueryUserRingStatusResultV5 queryUserRingStatus(String key);

        void cancelQuery(String key);

        void addQueryListener(QueryOptContracts.RingStatusListener l);

        void addOptListener(QueryOptContracts.OptInfoListener l);
    }
}
