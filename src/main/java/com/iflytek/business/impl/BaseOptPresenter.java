/*
 * Runs a colour-ring operation for one operator key. Each entry method resets the per-operation
 * fields, records a mode (1 set ring or sync, 2 setOpt, 3 cancelOpt) and looks up a cached
 * operation node from the model. With a node, handleOptNode checks operator support and the user's
 * ring status, then passes control to the subclass's onOptReady or asks the model to load more.
 * The model answers through the two listener interfaces, which reuse the stored optNode and
 * autoSet, so an entry method must run before those callbacks arrive.
 */
package com.iflytek.business.impl;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.business.command.Command;
import com.iflytek.business.contract.OptContracts;
import com.iflytek.business.contract.QueryOptContracts;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.s_task_sync.SyncTask;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.RingTitleHelper;
import com.iflytek.ui.helper.StatHelper;

abstract class BaseOptPresenter<T extends OptContracts.BaseView> implements OptContracts.OptPresenter, QueryOptContracts.RingStatusListener, QueryOptContracts.OptInfoListener {
    /**
     * Clears the ring, title and sync fields so buildSyncTask makes a bare task; autoSet is true
     * and opType "0" in this mode, whatever an earlier call set.
     */
    @Override
    public void setOpt(String optKey, Command resumCmd) {
        autoSet = true;
        this.ringId = null;
        title = null;
        syncTask = null;
        this.optKey = optKey;
        command = resumCmd;
        ringRes = null;
        opType = "0";
        optNode = model.queryOptNode(optKey);
        mode = 2;
        // Without a cached node, the view gets onSuccess and the model's query for this key is
        // cancelled; nothing else runs here.
        if (optNode == null) {
            view.onSuccess();
            model.cancelQuery(optKey);
        } else {
            handleOptNode(optNode, optKey);
        }
    }

    /**
     * Same reset as setOpt but with mode 3, which handleOptNode checks the same way as mode 1.
     */
    @Override
    public void cancelOpt(String optKey, Command cmd) {
        autoSet = true;
        this.ringId = null;
        title = null;
        syncTask = null;
        this.optKey = optKey;
        command = cmd;
        ringRes = null;
        opType = "0";
        optNode = model.queryOptNode(optKey);
        mode = 3;
        if (optNode == null) {
            view.onSuccess();
            model.cancelQuery(optKey);
        } else {
            handleOptNode(optNode, optKey);
        }
    }

    /**
     * Keeps the ring's id, title and opType "2" so buildSyncTask can attach this ring to a new
     * task.
     */
    @Override
    public void startRingOpt(String optKey, RingResItem res, Command resumeCommand, boolean autoOpt) {
        autoSet = autoOpt;
        ringId = res.getId();
        title = res.getTitle();
        syncTask = null;
        this.optKey = optKey;
        fromSync = false;
        command = resumeCommand;
        mode = 1;
        ringRes = res;
        opType = "2";
        optNode = model.queryOptNode(optKey);

        if (optNode == null) {
            view.onSuccess();
            model.cancelQuery(optKey);
        } else {
            handleOptNode(optNode, optKey);
        }
    }

    @Override
    public void startSyncOpt(String optKey, SyncTask task, Command resumeCommand, boolean autoOpt) {
        autoSet = autoOpt;
        ringId = null;
        // A null task leaves title null, and buildSyncTask then builds a new task from ringId,
        // title and opType.
        title = task == null ? null : task.title;
        this.syncTask = task;
        this.optKey = optKey;
        fromSync = true;
        command = resumeCommand;
        ringRes = null;
        optNode = model.queryOptNode(optKey);
        mode = 1;
        opType = "2";
        if (optNode == null) {
            view.onSuccess();
            model.cancelQuery(optKey);
        } else {
            handleOptNode(optNode, optKey);
        }

    }

    /**
     * Every path ends in exactly one of a toast, onOptReady, loadOptInfo or onOptResult.
     */
    private void handleOptNode(OptNodeV5 node, String opKey) {
        // A normal colour ring can be set only when the node's type is 1 and the ring has info at
        // that operator; otherwise a toast ends the operation.
        if (ringRes !=null && ringRes.isNormalCR()) {//normal colorring
            if (1 != node.mOptType) {
                Toast.makeText(getContext(), R.string.cannot_set_colorring_tip, Toast.LENGTH_SHORT).show();
                return;
            }

            if (!ringRes.hasCRInfoAtOperator(node.mOptType)) {
                Toast.makeText(getContext(), R.string.cannot_set_colorring_tip, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // mSetOn "1" checks the user's status in every mode; any other non-empty value checks it
        // only for setOpt.
        if (!TextUtils.isEmpty(node.mSetOn)) {
            if (TextUtils.equals(node.mSetOn, "1") ) {
                QueryUserRingStatusResultV5 status = model.queryUserRingStatus(opKey);
                // For setOpt an open DIY service is enough; other modes also need the ring service
                // open. Example: mode 1 with DIY open and ring closed goes on to loadOptInfo.
                if (mode ==2 && status!=null && status.hasOpenDiy()) {
                    view.onFailure();
                    onOptReady(node, status, autoSet);
                    return;
                } else {
                    if (status!=null && status.hasOpenDiy() && status.hasOpenRing()) {//already setted
                        view.onFailure();
                        onOptReady(node, status, autoSet);
                        return;
                    }
                }
                // A missing or insufficient status makes the model load the operation info for
                // this key.
                view.onSuccess();
                model.loadOptInfo(opKey);
                return;
            }else if(mode ==2){
                QueryUserRingStatusResultV5 status = model.queryUserRingStatus(opKey);
                if (status !=null && status.hasOpenDiy()) {//already setted
                    view.onFailure();
                    onOptReady(node, status, autoSet);
                    return;
                }
            }
        }
        // An empty mSetOn, or checks that were not met, reports the node's operator type as the
        // result.
        view.onFailure();
        view.onOptResult(node.mOptType);
    }

    /**
     * Example: after startRingOpt with includeRingInfo false, the new task carries ringId and
     * title but op type "0". A task from startSyncOpt is changed in place, so the caller's object
     * gets the new flags.
     */
    protected final SyncTask buildSyncTask(boolean hfwSupport, boolean hfwEnable, boolean includeRingInfo) {
        SyncTask task;
        if (syncTask == null) {
            if (mode == 2) {
                task = new SyncTask(hfwSupport, hfwEnable);
            } else {
                task = new SyncTask(hfwSupport, hfwEnable, ringId, title, includeRingInfo ? opType : "0");
            }
        } else {
            syncTask.hfwSupport = hfwSupport;
            syncTask.hfwEnable = hfwEnable;
            task = syncTask;
        }
        return task;
    }

    protected String tag;
    protected Command command;

    protected SyncTask syncTask;
    protected boolean fromSync;

    protected RingResItem ringRes;
    protected int mode = 1;// 1: ring/sync set, 2: setOpt, 3: cancelOpt
    protected Context context;
    protected Fragment fragment;

    protected OptContracts.OptModel model;
    protected T view;
    protected OptNodeV5 optNode;
    protected String optKey;
    private String ringId;
    protected String title;
    private String opType;

    private StatInfo statInfo;
    private boolean autoSet = true;
    protected int retryCount=0;

    /**
     * The presenter registers for both model callbacks before binding to the view, and the view
     * must not be null because bindPresenter is called on it.
     */
    BaseOptPresenter(Context context, Fragment f, T v) {
        this.context = context;
        fragment = f;
        model = new PresenterModelBridge();
        model.addOptListener(BaseOptPresenter.this);
        model.addQueryListener(BaseOptPresenter.this);
        view = v;
        view.bindPresenter(this);
    }

    protected abstract void onOptReady(OptNodeV5 node, QueryUserRingStatusResultV5 userStatus, boolean autoOpt);

    @Override
    public Context getContext() {
        // Prefers the fragment's activity, which is null while the fragment is not attached.
        return fragment == null ? context : fragment.getActivity();
    }

    @Override
    public void onQueryOptInfoFailed(boolean networkError) {
        // Any query failure, network or otherwise, reports result code 0 to the view.
        view.onOptResult(0);
    }

    @Override
    public void onQueryOptInfoSuccess(OptNodeV5 node, String key) {
        // Stores the node so onUserRingStatus and showOptTip can use it later, then runs the same
        // checks again.
        optNode = node;
        handleOptNode(node, key);
    }

    @Override
    public void onNetworkError(boolean forOptInfo) {
        view.onFailure();
        // The flag chooses between a network tip and a charge-type failure message; the
        // application context is used so the toast does not rely on the fragment.
        Toast.makeText(MyApplication.getInstance().getApplicationContext(), forOptInfo ? R.string.player_controller_network_tip : R.string.quert_charge_type_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onUserRingStatus(QueryUserRingStatusResultV5 status) {
        view.onFailure();
        // Uses the node and autoSet left by the last entry method or node callback.
        onOptReady(optNode, status, autoSet);
    }

    /**
     * Labels operator types 1 to 3 with operator names; any other type or a null node leaves the
     * label empty. The title is also written to the shared RingTitleHelper singleton.
     */
    protected final void showOptTip(String prev, String next) {
        String statTip = "";
        if (optNode != null) {
            if (optNode.mOptType == 1) {
                statTip = "移动";
            } else if (optNode.mOptType == 2) {
                statTip = "联通";
            } else if (optNode.mOptType == 3) {
                statTip = "电信";
            }
        }
        RingTitleHelper.getInstance().title = title;
        view.showStat(statTip, title, prev, next);
    }

    @Override
    public void setStatInfo(StatInfo info) {
        statInfo = info;
    }

    @Override
    public StatInfo getStatInfo() {
        return statInfo;
    }

    protected final void reportStat(String subLocName, String curObj, String action, String prev) {
        // Nothing is reported until stat info has been given through setStatInfo.
        if(statInfo != null) {
            StatHelper.getInstance().report(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType, statInfo.obj,
                    statInfo.objtype, subLocName, curObj, action, prev, null, statInfo.pos, statInfo.ext);
        }
    }
}
