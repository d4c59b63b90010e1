/*
 * Decides, from the user's ring and DIY status and the opt node's switch values, which dialog to
 * show and which ColorRingSyncTask to build, then runs the task and reports its outcome.
 * onOptReady stores the task in pendingTask and runs it at once only when it is foreground;
 * otherwise it waits for release, which the view triggers through showLoading2. The TaskCallback
 * methods close the loading dialog, show the result, save the returned tag and send stat codes 204
 * and 211. onStart then runs the stored command with that tag once.
 */
package com.iflytek.business.impl;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.business.contract.OptContracts.BaseView;
import com.iflytek.business.task.BaseTask;
import com.iflytek.business.task.ColorRingSyncTask;
import com.iflytek.business.task.TaskCallback;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.VIPPrivilegeActivity;
import com.iflytek.utility.LogUtils;

/**
 * 铃音设置操作逻辑处理器
 */
public final class NormalSetPresenter extends BaseOptPresenter<BaseView> implements TaskCallback {

    private static final String TAG = "NormalSetCRPresenter";

    /**
     * Holds the task built by the latest onOptReady. Every call overwrites it, so a path that
     * builds no task leaves it null, and release then does nothing.
     */
    private BaseTask pendingTask;
    /**
     * Set by onOptReady when DIY was not yet open. It makes onSuccess add a 211 report in mode 1
     * and in the fallback mode; modes 2 and 3 report 211 regardless.
     */
    private boolean diyStatPending = false;
    /**
     * Constructor flag passed to every showCheckResult call. The first branch of onOptReady reads
     * its own diyConfirm parameter instead, which shadows this field.
     */
    private boolean diyConfirm;

    //**************************************common**************************************

    public NormalSetPresenter(Context context, Fragment fragment, BaseView view, boolean diyConfirm) {
        super(context, fragment, view);
        this.diyConfirm = diyConfirm;
    }

    /**
     * Covers four cases by status: both services open, DIY only, ring only, or neither, and builds
     * at most one task. Example: neither is open, mRingOn and mDiyOn are both 1, and no cached
     * task flag is set. That leads to showCheckResult with diyStatus true and a stored task that
     * is not marked foreground here.
     */
    @Override
    protected final void onOptReady(OptNodeV5 opt, QueryUserRingStatusResultV5 state, boolean diyConfirm) {
        /*开关值映射：“1”为0，“0”为2，其余已知值为1*/
        int switchState = -1;
        BaseTask task = null;
        if (state.hasOpenDiy() && state.hasOpenRing()) {
            /*已经开通彩铃和DIY*/
            if (mode == 1) {
                // With the confirm flag set, the confirm dialog shows and the task waits for
                // release. Without it, foreground becomes true and the task runs at once.
                if (diyConfirm) {
                    view.showConfirm(title, fromSync, opt.mOptType);
                }
                task = new ColorRingSyncTask(context, view, null, buildSyncTask(false, false, true));
                task.foreground = !diyConfirm;
            } else if (mode == 2) {
                // The context is cast to AnimationActivity for the animated start, so any other
                // context type throws ClassCastException. When stat info is null, loc stays empty.
                Context context = super.getContext();
                Intent intent = new Intent(context, VIPPrivilegeActivity.class);
                String loc = "";
                if (super.getStatInfo() != null) {
                    loc = super.getStatInfo().loc;
                }
                intent.putExtra("tag_loc", loc);
                ((AnimationActivity) context).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else if (mode == 3) {
                // In mode 3 with both services open, only the already-VIP notice (the view's
                // showLoading) is shown, and no task is built.
                view.showLoading();
            } else {
                LogUtils.log(TAG, "checkUserBizStatus: order type error...");
            }
            diyStatPending = false;
        } else if (state.hasOpenDiy()) {
            /*a.未开通彩铃*/
            if (mode == 2) {
                Context context = super.getContext();
                Intent intent = new Intent(context, VIPPrivilegeActivity.class);
                String loc = "";
                if (super.getStatInfo() != null) {
                    loc = super.getStatInfo().loc;
                }
                intent.putExtra("tag_loc", loc);
                ((AnimationActivity) context).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            } else {
                // Values other than 0, 1 and 2 leave switchState at -1. That value falls into the
                // default branch together with the mapped values 1 and 2.
                switch (opt.mRingOn) {
                    case "0":
                        switchState = 2;
                        break;
                    case "1":
                        switchState = 0;
                        break;
                    case "2":
                        switchState = 1;
                        break;
                    default:
                        break;
                }
                switch (switchState) {
                    case 0: {
                        //查看任务是否已经执行
                        boolean opened = CacheForEverHelper.isColorRingTaskOpened();
                        //异步开通彩铃
                        task = new ColorRingSyncTask(context, view, null, buildSyncTask(true, false, true));
                        // The cached flag only chooses between the confirm dialog and the success
                        // dialog. The task is built in both cases and is not marked foreground
                        // here.
                        if (opened) {
                            view.showConfirm(title, fromSync, opt.mOptType);
                        } else {
                            view.showOptSuccess(title, opt.getRingFee(), opt.mOptType);
                        }
                        break;
                    }
                    default:
                        // Passes the opt type as ret and the title as the message.
                        view.onOptResultWithMsg(opt.mOptType, title);
                        break;
                }
            }
            diyStatPending = false;
        } else if (state.hasOpenRing()) {
            /*b.未开通DIY*/
            if (TextUtils.isEmpty(state.mDiyRingStatus)) {
                // With an empty DIY status, only the quert_charge_type_failed toast appears and no
                // task is built.
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.quert_charge_type_failed, Toast.LENGTH_SHORT).show();
            } else {
                // For the DIY switch the value 4, not 2, maps to 1; unknown values stay at -1.
                switch (opt.mDiyOn) {
                    case "0":
                        switchState = 2;
                        break;
                    case "1":
                        switchState = 0;
                        break;
                    case "4":
                        switchState = 1;
                        break;
                    default:
                        break;
                }
                switch (switchState) {
                    case 0: {
                        //任务已经存在
                        boolean opened = CacheForEverHelper.isDiyRingTaskOpened();
                        //异步开通DIY
                        task = new ColorRingSyncTask(context, view, null, buildSyncTask(false, true, true));

                        // If the DIY task was already started, mode 1 asks for confirmation and
                        // leaves the task for release. Other modes show the in-progress notice and
                        // run the task at once with callbackEnabled cleared.
                        if (opened) {
                            if (mode == 1) {
                                view.showConfirm(title, fromSync, opt.mOptType);
                            } else {
                                view.showRingState(opt.mOptType);
                                task.callbackEnabled = false;
                                task.foreground = true;
                            }
                        } else {
                            // The check dialog gets diyStatus false here, while it gets true in
                            // the branch where neither cached task was started.
                            view.showCheckResult(false, opt.getDiyFee(state.mChargeType), title,
                                    opt.mOptType, opt.mOrderDiyConfirm, opt.mOptName, this.diyConfirm);
                        }
                        break;
                    }
                    default:
                        view.onOptResult(opt.mOptType);
                        break;
                }
            }
            diyStatPending = true;
        } else {
            /*c.未开通彩铃和DIY*/
            diyStatPending = true;
            if (TextUtils.isEmpty(state.mDiyRingStatus)) {
                Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.quert_charge_type_failed, Toast.LENGTH_SHORT).show();
            } else {
                switch (opt.mRingOn) {
                    case "0":
                        switchState = 2;
                        break;
                    case "1":
                        switchState = 0;
                        break;
                    case "2":
                        switchState = 1;
                        break;
                    default:
                        break;
                }
                switch (switchState) {
                    case 0:
                        // When both switches are on, the two cached flags choose the dialog.
                        // Example: the colour-ring task was started but the DIY task was not, so
                        // crFlag is true and diyFlag is false, and the DIY check dialog shows with
                        // diyStatus false.
                        if (TextUtils.equals(opt.mDiyOn, "1")) {
                            boolean crFlag = CacheForEverHelper.isColorRingTaskOpened();
                            boolean diyFlag = CacheForEverHelper.isDiyRingTaskOpened();
                            //异步开通彩铃和DIY
                            task = new ColorRingSyncTask(context, view, null, buildSyncTask(true, true, true));
                            if (crFlag && diyFlag) {
                                if (mode == 1) {
                                    view.showConfirm(title, fromSync, opt.mOptType);
                                } else {
                                    view.showRingState(opt.mOptType);
                                    task.callbackEnabled = false;
                                    task.foreground = true;
                                }
                            } else if (crFlag) {
                                //diy确认框
                                view.showCheckResult(false, opt.getDiyFee(state.mChargeType), title,
                                        opt.mOptType, opt.mOrderDiyConfirm, opt.mOptName, this.diyConfirm);
                            } else if (diyFlag) {
                                // Only the DIY task was started, so the colour-ring success dialog
                                // is shown.
                                view.showOptSuccess(title, opt.getRingFee(), opt.mOptType);
                            } else {
                                view.showCheckResult(true, opt.getDiyFee(state.mChargeType), title,
                                        opt.mOptType, opt.mOrderDiyConfirm, opt.mOptName, this.diyConfirm);
                            }
                        } else {
                            view.onOptResult(opt.mOptType);
                        }
                        break;
                    default:
                        // With the ring switch off or unknown, a DIY switch of 1 shows the message
                        // result and any other value shows the plain result.
                        if (TextUtils.equals(opt.mDiyOn, "1")) {
                            view.onOptResultWithMsg(opt.mOptType, title);
                        } else {
                            view.onOptResult(opt.mOptType);
                        }
                        break;
                }
            }
        }
        // Every path reaches this line, so pendingTask always matches the latest decision,
        // including null.
        pendingTask = task;
        // A foreground task gets this presenter as its callback and runs now; any other task waits
        // for release.
        if (pendingTask != null && pendingTask.foreground) {
            /*前台任务立即开始执行*/
            pendingTask.setCallback(this);
            pendingTask.execute();
        }
    }

    /**
     * 资源释放
     */
    @Override
    public final void release() {
        // Runs the task that onOptReady held back, with this presenter as its callback;
        // ColorRingDialogView2 reaches this through showLoading2.
        if (pendingTask != null) {
            pendingTask.setCallback(this);
            pendingTask.execute();
        }
    }

    /**
     * onStart
     */
    @Override
    public final void onStart() {
        // Runs the stored command once, with the tag saved by onSuccess, and then clears it, so
        // later dismiss-triggered calls do nothing.
        if (command != null) {
            command.execute(tag);
        }
        command = null;
    }

    @Override
    public final boolean isOptSupported(int optType) {
        // Only opt types 2 and 3 are handled here; VipCheckPresenter accepts every type except 1,
        // 2 and 3.
        return optType == 2 || optType == 3;
    }

    @Override
    public final void onActivityResult(int requestCode, Intent bundle) {
    }

    //**************************************callback**************************************

    /**
     * 任务执行成功
     */
    @Override
    public final void onSuccess(final String tag, final String message, final String title, final String opinfoUrl) {
        // Closes the wait dialog first. The tag is stored before any dialog appears, so a later
        // onStart can pass it to the command.
        view.dismissLoading();
        LogUtils.log(TAG, "onExecuteSuccess: 任务执行成功...");
        this.tag = tag;
        if (mode == 1) {
            LogUtils.log(TAG, "onExecuteSuccess: 显示彩铃设置成功提示...");
            showOptTip(message, title);
            //上报二合一任务数据成功统计
            if (diyStatPending) {
                // Example in mode 1: with diyStatPending true, two reports are sent, 211 and then
                // 204, both with result 1.
                reportStat("211", "1", opinfoUrl, "");
            }
            //上报彩铃任务数据成功统计
            reportStat("204", "1", opinfoUrl, "");
        } else if (mode == 2) {
            LogUtils.log(TAG, "onExecuteSuccess: 显示vip开通成功提示");
            // Status 2 makes the view build the highlighted validity tip from title. When optNode
            // is null, bizType 2 makes that tip use 炫铃.
            view.onOptResultFull(2, title, optNode != null ? optNode.mOptType : 2);
            //上报vip铃音开通成功统计
            reportStat("211", "1", opinfoUrl, "");
        } else if (mode == 3) {
            // Status 4 selects the label-based tip, with the same fallback of 2 when optNode is
            // null.
            view.onOptResultFull(4, title, optNode != null ? optNode.mOptType : 2);
            reportStat("211", "1", opinfoUrl, "");
        } else {
            if (diyStatPending) {
                reportStat("211", "1", opinfoUrl, "");
            }
            //上报彩铃任务数据成功统计
            reportStat("204", "1", opinfoUrl, "");
        }
    }

    /**
     * 任务执行失败
     *
     * @param network true-网络错误
     */
    @Override
    public final void onFailure(final String tag, final String message, final boolean network, final String opinfoUrl) {
        view.dismissLoading();
        LogUtils.log(TAG, "onExecuteFailed: 任务执行失败...");
        String text = message;
        // A network error always uses the network tip. Otherwise the task's message is used, or
        // the query-failure text when the message is null.
        if (network) {
            text = super.getContext().getString(R.string.player_controller_network_tip);
        } else if (text == null) {
            text = super.getContext().getString(R.string.quert_charge_type_failed);
        }
        Toast.makeText(super.getContext(), text, Toast.LENGTH_SHORT).show();
        // Only mode 2 reports the failure under 211; every other mode, including 3, reports 204
        // with result 0.
        if (mode == 2) {
            //上报vip任务数据失败统计
            reportStat("211", "0", opinfoUrl, "");
        } else {
            //上报彩铃任务数据失败统计
            reportStat("204", "0", opinfoUrl, "");
        }
    }
}
