/*
 * Decides, from an operator node and the user's ring and DIY status, which confirmation or tip the
 * view shows and which chain of tasks will set the ring, then reports the outcome. onOptReady
 * resets per-call state, picks one of four branches by whether the base ring and DIY are open, and
 * keeps the built task in pendingTask. A task flagged foreground starts at once; any other waits
 * until release() is called, for example from the view's confirm dialog. Tasks report back through
 * onSuccess and onFailure, which hide loading, show mode-specific tips and report stats.
 * retryCount flows into task constructors, and diyPending flows into the callbacks.
 */
package com.iflytek.business.impl;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.business.contract.OptContracts;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.business.task.BaseTask;
import com.iflytek.business.task.ColorRingSyncTask;
import com.iflytek.business.task.OpenBizByJsTask;
import com.iflytek.business.task.OrderAndSetRingTask;
import com.iflytek.business.task.OrderColorRingTask;
import com.iflytek.business.task.TaskCallback;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.ordersetring.OrderAndSetRingParams;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.VIPPrivilegeActivity;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.utility.LogUtils;

public final class SetColorRingPresenter extends BaseOptPresenter<OptContracts.OptView> implements TaskCallback {
    /**
     * Task built by the last allowed onOptReady, or null. It starts either at the end of
     * onOptReady when flagged foreground or later through release(), and it receives activity
     * results for request code 2001.
     */
    private BaseTask pendingTask;
    /**
     * Passed unchanged as the last argument of every showDiyChargeConfirm call made here.
     */
    private boolean forceDiyConfirm;
    /**
     * True after the two branches in which DIY is not yet open, and false after the others.
     * onSuccess reads it in mode 1 and in unknown modes to also report stat 211. It stays true
     * even when no task was built.
     */
    private boolean diyPending = false;

    public SetColorRingPresenter(Context context, Fragment fragment, OptContracts.OptView view, boolean forceDiyConfirm) {
        super(context, fragment, view);
        this.forceDiyConfirm = forceDiyConfirm;
    }

    @Override
    public final void release() {
        // Starts the held task with this presenter as its callback, so the outcome arrives in
        // onSuccess or onFailure. With no held task, nothing happens.
        if (this.pendingTask != null) {
            this.pendingTask.setCallback(this);
            this.pendingTask.execute();
        }

    }

    @Override
    public final void onOptReady(OptNodeV5 node, QueryUserRingStatusResultV5 ringStatus, boolean showConfirm) {
        // The first block restricts only normal color rings, and only when
        // configs.mIsClientSetOptRingAsDiy is false; configs is dereferenced only in that case, so
        // it must be non-null there. With DIY already open, only a CR monthly payer passes.
        // Without DIY, the pairs diyOn "1" with charge type "4" and diyOn "4" with charge type "1"
        // are refused. Example: DIY closed, mDiyOn "4" and mChargeType "1" give allowed false, and
        // the user only sees view.dismiss().
        QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
        boolean allowed;
        if (this.ringRes != null && this.ringRes.isNormalCR() && !configs.mIsClientSetOptRingAsDiy) {
            if (ringStatus.hasOpenDiy()) {
                allowed = ringStatus.isCRPayMonthlyUser();
            } else if (TextUtils.equals(node.mDiyOn, "1") && TextUtils.equals(ringStatus.mChargeType, "4")
                    || TextUtils.equals(node.mDiyOn, "4") && TextUtils.equals(ringStatus.mChargeType, "1")) {
                allowed = false;
            } else {
                allowed = true;
            }
        } else {
            allowed = true;
        }

        if (!allowed) {
            this.view.dismiss();
        } else {
            // Both fields are reset on each allowed call. retryCount is then built up with |= 1, 2
            // or 4, or set to 1, and copied as an int into each OpenBizByJsTask at construction.
            this.retryCount = 0;
            this.diyPending = false;
            // Both the ring and DIY are open, so the outcome depends only on mode.
            if (ringStatus.hasOpenRing() && ringStatus.hasOpenDiy()) {
                BaseTask task;
                if (this.mode == 1) {
                    // With a confirm, the order confirmation is shown and the task gets foreground
                    // false, so it waits for release(). Without one, the task gets foreground true
                    // and starts at the end of this method, unless the recommend helper rejects
                    // ringRes; in that case only view.dismiss() is shown.
                    if (showConfirm) {
                        this.view.showOrderConfirm(this.title, this.fromSync, node.mOptType);
                        task = this.createTask(false, null, ringStatus.isCRPayMonthlyUser());
                        task.foreground = !showConfirm;
                    } else {
                        boolean canSet;
                        if (this.ringRes != null) {
                            canSet = RecommendRingHelper.getInstance().canSetAsColorRing(this.ringRes);
                        } else {
                            canSet = true;
                        }

                        if (!canSet) {
                            this.view.dismiss();
                            task = null;
                        } else {
                            task = this.createTask(false, null, ringStatus.isCRPayMonthlyUser());
                            task.foreground = !showConfirm;
                        }
                    }
                } else if (this.mode == 2) {
                    Context hostContext = super.getContext();
                    Intent intent = new Intent(hostContext, VIPPrivilegeActivity.class);
                    intent.putExtra("tag_loc", super.getStatInfo() != null ? super.getStatInfo().loc : "");
                    ((AnimationActivity) hostContext).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                    task = null;
                } else if (this.mode == 3) {
                    // Mode 3 only shows the view's opened tip and builds no task, so pendingTask
                    // becomes null.
                    this.view.showBizOpenedTip();
                    task = null;
                } else {
                    LogUtils.log("MobileSetCRPresenter", "checkUserBizStatus: order type error...");
                    task = null;
                }

                this.pendingTask = task;
            } else if (!ringStatus.hasOpenRing() && ringStatus.hasOpenDiy()) {
                BaseTask task;
                if (this.mode == 2) {
                    Context hostContext = super.getContext();
                    Intent intent = new Intent(hostContext, VIPPrivilegeActivity.class);
                    intent.putExtra("tag_loc", super.getStatInfo() != null ? super.getStatInfo().loc : "");
                    ((AnimationActivity) hostContext).startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
                    task = null;
                } else {
                    // mRingOn must be non-null, because switching on a null String throws
                    // NullPointerException. "1" orders the ring, "2" opens it through a JS task,
                    // and any other value shows the unavailable tip.
                    switch (node.mRingOn) {
                        case "1":
                            this.view.showOrderConfirm(this.title, node.getRingFee(), node.mOptType);
                            // The OrderColorRingTask is handed to createTask as next, so it is
                            // nested inside whichever sync or order-and-set task is built there.
                            task = this.createTask(false, new OrderColorRingTask(this.context, this.view, this.optKey), ringStatus.isCRPayMonthlyUser());
                            break;
                        case "2":
                            // Without a charge type, the JS task cannot be built, so a short toast
                            // is shown (duration 0 is Toast.LENGTH_SHORT) and no task is kept.
                            if (TextUtils.isEmpty(ringStatus.mChargeType)) {
                                Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.quert_charge_type_failed, 0).show();
                                task = null;
                                break;
                            }
                            // Assigned rather than ORed, so the JS task here always gets 1.
                            this.retryCount = 1;
                            task = new OpenBizByJsTask(this.context, this.fragment, this.view, null, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, this.buildChargeTip(true, false, ringStatus.mChargeType, node.mDiyFee, node.mRingFee));
                            task.setStatInfo(super.getStatInfo());
                            // Only mode 1 wraps the JS task in the ring-setting chain and starts
                            // it at once. Other modes keep the bare JS task with foreground as
                            // constructed.
                            if (this.mode == 1) {
                                task = this.createTask(false, task, ringStatus.isCRPayMonthlyUser());
                                task.foreground = true;
                            }
                            break;
                        case "0":
                        default:
                            this.view.showRingUnavailable(node.mOptType, this.title);
                            task = null;
                            break;
                    }
                }

                this.pendingTask = task;
            } else if (ringStatus.hasOpenRing() && !ringStatus.hasOpenDiy()) {
                BaseTask task;
                // Both the charge type and the DIY ring status must be known; otherwise the toast
                // at the end of this branch is shown and no task is kept.
                if (!TextUtils.isEmpty(ringStatus.mChargeType) && !TextUtils.isEmpty(ringStatus.mDiyRingStatus)) {
                    switch (node.mDiyOn) {
                        case "1":
                            // For mDiyOn "1", charge types "1" and "8" get the unavailable tip,
                            // and any other type builds a task that opens DIY.
                            if (!TextUtils.equals(ringStatus.mChargeType, "1") && !TextUtils.equals(ringStatus.mChargeType, "8")) {
                                // When the cache reports a DIY task as opened, no charge offer is
                                // shown. Mode 1 shows the order confirmation and waits for
                                // release(), while other modes show the DIY tip and start the task
                                // at once with needConfirm false. Otherwise, the charge offer is
                                // shown with ringOpened false.
                                boolean confirmed = CacheForEverHelper.isDiyRingTaskOpened();
                                task = this.createTask(true, null, false);
                                if (confirmed) {
                                    if (this.mode == 1) {
                                        this.view.showOrderConfirm(this.title, this.fromSync, node.mOptType);
                                    } else {
                                        this.view.showOpenDiyTip(node.mOptType);
                                        task.needConfirm = false;
                                        task.foreground = true;
                                    }
                                } else {
                                    this.view.showDiyChargeConfirm(false, node.getDiyFee(ringStatus.mChargeType), node.getRingFee(), node.mOptType, node.mOrderDiyConfirm, node.mOptName, this.forceDiyConfirm);
                                }
                                break;
                            }
                            this.view.showDiyUnavailable(node.mOptType);
                            task = null;
                            break;
                        case "4":
                            if (TextUtils.equals("1", ringStatus.mChargeType)) {
                                // retryCount was reset to 0, so it becomes 4. includeCr false with
                                // includeMonthly true picks the monthly-only tip.
                                this.retryCount |= 4;
                                task = new OpenBizByJsTask(this.context, this.fragment, this.view, null, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, this.buildChargeTip(false, true, ringStatus.mChargeType, node.mDiyFee, node.mRingFee));
                                task.setStatInfo(super.getStatInfo());
                                if (this.mode == 1) {
                                    task = this.createTask(false, task, false);
                                    task.foreground = true;
                                }
                                break;
                            }

                            if (TextUtils.equals("8", ringStatus.mChargeType)) {
                                // Becomes 2. This works like the charge type "1" case, except that
                                // createTask gets monthlyUser true, so with a music ID it may
                                // build an order-and-set task.
                                this.retryCount |= 2;
                                task = new OpenBizByJsTask(this.context, this.fragment, this.view, null, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, this.buildChargeTip(false, true, ringStatus.mChargeType, node.mDiyFee, node.mRingFee));
                                task.setStatInfo(super.getStatInfo());
                                if (this.mode == 1) {
                                    task = this.createTask(false, task, true);
                                    task.foreground = true;
                                }
                                break;
                            }
                            this.view.showDiyUnavailable(node.mOptType);
                            task = null;
                            break;
                        case "0":
                        default:
                            this.view.showDiyUnavailable(node.mOptType);
                            task = null;
                            break;
                    }
                } else {
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.quert_charge_type_failed, 0).show();
                    task = null;
                }

                this.pendingTask = task;
                // Set even when no task was built, for example after the toast.
                this.diyPending = true;
            } else {
                // Neither the base ring nor DIY is open.
                BaseTask task;
                if (!TextUtils.isEmpty(ringStatus.mChargeType) && !TextUtils.isEmpty(ringStatus.mDiyRingStatus)) {
                    if (TextUtils.equals(node.mRingOn, "1")) {
                        switch (node.mDiyOn) {
                            case "1":
                                if (!TextUtils.equals(ringStatus.mChargeType, "1") && !TextUtils.equals(ringStatus.mChargeType, "8")) {
                                    boolean confirmed = CacheForEverHelper.isDiyRingTaskOpened();
                                    // Built with openDiy true and the OrderColorRingTask nested
                                    // inside. The cache flag decides whether the user sees the
                                    // order confirmation or the DIY charge offer.
                                    task = this.createTask(true, new OrderColorRingTask(this.context, this.view, this.optKey), false);
                                    if (confirmed) {
                                        this.view.showOrderConfirm(this.title, node.getRingFee(), node.mOptType);
                                    } else {
                                        this.view.showDiyChargeConfirm(true, node.getDiyFee(ringStatus.mChargeType), node.getRingFee(), node.mOptType, node.mOrderDiyConfirm, node.mOptName, this.forceDiyConfirm);
                                    }
                                    break;
                                }
                                this.view.showDiyUnavailable(node.mOptType);
                                task = null;
                                break;
                            case "4":
                                if (TextUtils.equals(ringStatus.mChargeType, "1")) {
                                    this.retryCount |= 4;
                                    // Here the charge offer is shown before the task is built, the
                                    // JS task carries no tip, and the order task is nested in it.
                                    // Mode 1 wraps it and leaves the wrapper's foreground as
                                    // constructed, while other modes set foreground false so it
                                    // waits for release().
                                    this.view.showDiyChargeConfirm(true, node.getDiyFee(ringStatus.mChargeType), node.getRingFee(), node.mOptType, node.mOrderDiyConfirm, node.mOptName, this.forceDiyConfirm);
                                    OrderColorRingTask orderTask = new OrderColorRingTask(this.context, this.view, this.optKey);
                                    task = new OpenBizByJsTask(this.context, this.fragment, this.view, orderTask, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, null);
                                    task.setStatInfo(super.getStatInfo());
                                    if (this.mode == 1) {
                                        task = this.createTask(false, task, false);
                                        break;
                                    }
                                    task.foreground = false;
                                    break;
                                }

                                if (TextUtils.equals(ringStatus.mChargeType, "8")) {
                                    // Becomes 2. Same as above, but createTask gets monthlyUser
                                    // true.
                                    this.retryCount |= 2;
                                    this.view.showDiyChargeConfirm(true, node.getDiyFee(ringStatus.mChargeType), node.getRingFee(), node.mOptType, node.mOrderDiyConfirm, node.mOptName, this.forceDiyConfirm);
                                    OrderColorRingTask orderTask = new OrderColorRingTask(this.context, this.view, this.optKey);
                                    task = new OpenBizByJsTask(this.context, this.fragment, this.view, orderTask, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, null);
                                    task.setStatInfo(super.getStatInfo());
                                    if (this.mode == 1) {
                                        task = this.createTask(false, task, true);
                                        break;
                                    }
                                    task.foreground = false;
                                    break;
                                }
                                this.view.showDiyUnavailable(node.mOptType);
                                task = null;
                                break;
                            case "0":
                            default:
                                this.view.showDiyUnavailable(node.mOptType);
                                task = null;
                                break;
                        }
                    } else if (TextUtils.equals(node.mRingOn, "2")) {
                        switch (node.mDiyOn) {
                            case "1":
                                if (!TextUtils.equals(ringStatus.mChargeType, "1") && !TextUtils.equals(ringStatus.mChargeType, "8")) {
                                    // The ring also has to be opened through JS, so the tip covers
                                    // both (true, true) and retryCount becomes 1. The JS task is
                                    // nested in a DIY-opening task that is flagged foreground in
                                    // every mode, so it starts at the end of this method.
                                    this.retryCount |= 1;
                                    BaseTask openTask = new OpenBizByJsTask(this.context, this.fragment, this.view, null, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, this.buildChargeTip(true, true, ringStatus.mChargeType, node.mDiyFee, node.mRingFee));
                                    openTask.setStatInfo(super.getStatInfo());
                                    task = this.createTask(true, openTask, false);
                                    task.foreground = true;
                                    break;
                                }
                                this.view.showDiyUnavailable(node.mOptType);
                                task = null;
                                break;
                            case "4":
                                if (TextUtils.equals(ringStatus.mChargeType, "1")) {
                                    this.retryCount |= 1;
                                    // 1 | 4 = 5 is passed to the JS task.
                                    this.retryCount |= 4;
                                    task = new OpenBizByJsTask(this.context, this.fragment, this.view, null, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, this.buildChargeTip(true, true, ringStatus.mChargeType, node.mDiyFee, node.mRingFee));
                                    task.setStatInfo(super.getStatInfo());
                                    if (this.mode == 1) {
                                        task = this.createTask(false, task, false);
                                        task.foreground = true;
                                    }
                                    break;
                                }

                                if (TextUtils.equals(ringStatus.mChargeType, "8")) {
                                    this.retryCount |= 1;
                                    // 1 | 2 = 3 is passed to the JS task.
                                    this.retryCount |= 2;
                                    task = new OpenBizByJsTask(this.context, this.fragment, this.view, null, this.retryCount, ringStatus.mChargeCode, ringStatus.mChargeID, ringStatus.mChargeType, this.optKey, this.buildChargeTip(true, true, ringStatus.mChargeType, node.mDiyFee, node.mRingFee));
                                    task.setStatInfo(super.getStatInfo());
                                    if (this.mode == 1) {
                                        task = this.createTask(false, task, true);
                                        task.foreground = true;
                                    }
                                    break;
                                }
                                this.view.showDiyUnavailable(node.mOptType);
                                task = null;
                                break;
                            case "0":
                            default:
                                this.view.showDiyUnavailable(node.mOptType);
                                task = null;
                                break;
                        }
                    } else {
                        // The ring cannot be ordered, so no task is built and only a tip is
                        // chosen. The two cases mirror each other: for mDiyOn "1", charge types
                        // other than "1" and "8" get the ring tip, while for "4" they get the DIY
                        // tip.
                        switch (node.mDiyOn) {
                            case "1":
                                if (!TextUtils.equals(ringStatus.mChargeType, "1") && !TextUtils.equals(ringStatus.mChargeType, "8")) {
                                    this.view.showRingUnavailable(node.mOptType, this.title);
                                } else {
                                    this.view.showDiyUnavailable(node.mOptType);
                                }
                                task = null;
                                break;
                            case "4":
                                if (!TextUtils.equals(ringStatus.mChargeType, "1") && !TextUtils.equals(ringStatus.mChargeType, "8")) {
                                    this.view.showDiyUnavailable(node.mOptType);
                                } else {
                                    this.view.showRingUnavailable(node.mOptType, this.title);
                                }
                                task = null;
                                break;
                            case "0":
                            default:
                                this.view.showDiyUnavailable(node.mOptType);
                                task = null;
                                break;
                        }
                    }
                } else {
                    Toast.makeText(MyApplication.getInstance().getApplicationContext(), R.string.quert_charge_type_failed, 0).show();
                    task = null;
                }

                this.pendingTask = task;
                this.diyPending = true;
            }

            // Only foreground tasks start here. Any other kept task waits for release() and
            // meanwhile receives 2001 activity results.
            if (this.pendingTask != null && this.pendingTask.foreground) {
                this.pendingTask.setCallback(this);
                this.pendingTask.execute();
            }
        }

    }

    @Override
    public final void onStart() {
        // Runs the stored command with the tag saved by the last onSuccess, then clears it so a
        // later onStart does not run it again.
        if (this.command != null) {
            this.command.execute(this.tag);
        }

        this.command = null;
    }

    @Override
    public final boolean isOptSupported(int optType) {
        // Only operator type 1 is handled by this presenter.
        return optType == 1;
    }

    /**
     * Picks the charge text from the two flags and fills in default fees when none are given.
     * Example: includeCr and includeMonthly true, chargeType "8", empty diyFee and empty ringFee
     * give monthly fee "6" and ring fee "5" in the combined text. The callers here always pass at
     * least one flag as true, so they never reach the null result.
     */
    private String buildChargeTip(boolean includeCr, boolean includeMonthly, String chargeType, String diyFee, String ringFee) {
        String monthlyFee;
        if (TextUtils.isEmpty(diyFee)) {
            if ("8".equals(chargeType)) {
                monthlyFee = "6";
            } else {
                monthlyFee = "5";
            }
        } else {
            monthlyFee = diyFee;
        }

        if (TextUtils.isEmpty(ringFee)) {
            ringFee = "5";
        }

        String tip;
        if (includeCr && includeMonthly) {
            tip = super.getContext().getString(R.string.charge_tip_monthly_ring_and_cr, new Object[]{monthlyFee, ringFee});
        } else if (includeMonthly) {
            // This text takes no arguments, so the fees computed above go unused.
            tip = super.getContext().getString(R.string.charge_tip_monthly_ring_only);
        } else if (includeCr) {
            tip = super.getContext().getString(R.string.charge_tip_base_cr, new Object[]{ringFee});
        } else {
            tip = null;
        }

        return tip;
    }

    /**
     * Builds the ring-setting chain with next nested innermost. For a normal color ring, when the
     * user is a monthly payer and the ring has a music ID, an OrderAndSetRingTask leads, with a
     * ColorRingSyncTask between it and next only when DIY must be opened. In all other cases, a
     * single ColorRingSyncTask holds next.
     */
    private BaseTask createTask(boolean openDiy, BaseTask next, boolean monthlyUser) {
        BaseTask task;
        if (this.ringRes != null && this.ringRes.isNormalCR()) {
            if (monthlyUser && !TextUtils.isEmpty(this.ringRes.mMobileMusicID)) {
                if (openDiy) {
                    ColorRingSyncTask syncTask = new ColorRingSyncTask(this.context, this.view, next, this.buildSyncTask(false, openDiy, false));
                    task = new OrderAndSetRingTask(this.context, this.view, syncTask, this.buildOrderParams());
                } else {
                    task = new OrderAndSetRingTask(this.context, this.view, next, this.buildOrderParams());
                }
            } else {
                // The last buildSyncTask argument is true on these paths and false on the
                // order-and-set path above.
                task = new ColorRingSyncTask(this.context, this.view, next, this.buildSyncTask(false, openDiy, true));
            }
        } else {
            task = new ColorRingSyncTask(this.context, this.view, next, this.buildSyncTask(false, openDiy, true));
        }

        return task;
    }

    private OrderAndSetRingParams buildOrderParams() {
        // Returns null only when there is no ringRes. createTask calls this only after checking
        // ringRes, so the OrderAndSetRingTask it builds gets a parameter object.
        if (this.ringRes == null) {
            return null;
        } else {
            OrderAndSetRingParams params = new OrderAndSetRingParams();
            KuyinReqParamsUtils.setKYCommonParams(params, this.context);
            params.phone = this.optKey;
            params.wno = this.ringRes.getId();
            params.userid = SdkManager.getInstance().getConfigInfo().getUserId();
            params.crno = this.ringRes.mMobileMusicID;
            params.wnm = this.ringRes.getTitle();
            params.un = this.ringRes.mSinger;
            // Operator type and province are filled in only when an operator node is known.
            if (this.optNode != null) {
                params.ct = String.valueOf(this.optNode.mOptType);
                params.province = this.optNode.mProvince;
            }

            return params;
        }
    }

    @Override
    public final void onActivityResult(int requestCode, Intent data) {
        // 2001 goes to the held task, if any. 2002 offers to set the ring again through
        // showMessage, passing the node's operator type, or 0 without a node; confirming there
        // calls release(), which runs the held task.
        switch (requestCode) {
            case 2001:
                if (this.pendingTask != null) {
                    this.pendingTask.onActivityResult(requestCode, data);
                }
                break;
            case 2002:
                LogUtils.log("MobileSetCRPresenter", "onActivityResult: 彩铃管理页面返回了");
                this.view.showMessage(this.title, this.optNode == null ? 0 : this.optNode.mOptType);
                break;
            default:
                break;
        }

    }

    @Override
    public final void onSuccess(String resultTag, String tipTitle, String tipMessage, String statExtra) {
        // The loading state is hidden before any mode-specific handling.
        this.view.hideLoading();
        LogUtils.log("MobileSetCRPresenter", "onExecuteSuccess: 任务执行成功...");
        // Saved for onStart, which passes it to the stored command.
        this.tag = resultTag;
        // Mode 1 shows the set tip and reports 204, and when DIY was also pending it reports 211
        // first.
        if (this.mode == 1) {
            LogUtils.log("MobileSetCRPresenter", "onExecuteSuccess: 显示彩铃设置成功提示...");
            this.showOptTip(tipTitle, tipMessage);
            if (this.diyPending) {
                this.reportStat("211", "1", statExtra, "");
            }

            this.reportStat("204", "1", statExtra, "");
        } else if (this.mode == 2) {
            LogUtils.log("MobileSetCRPresenter", "onExecuteSuccess: 显示vip开通成功提示");
            QueryUserRingStatusResultV5 status = OptAndRingStatusManager.getInstance().getRingStatusByTag(this.optKey);
            // Reads the latest status for optKey. With DIY open, the view gets 1 here and 3 in
            // mode 3; otherwise, including when no status is found, it gets 2 and 4. The operator
            // type defaults to 1 when there is no node.
            int successType = status != null && status.hasOpenDiy() ? 1 : 2;
            this.view.showOpenSuccess(successType, tipMessage, this.optNode != null ? this.optNode.mOptType : 1);
            this.reportStat("211", "1", statExtra, "");
        } else if (this.mode == 3) {
            QueryUserRingStatusResultV5 status = OptAndRingStatusManager.getInstance().getRingStatusByTag(this.optKey);
            int successType = status != null && status.hasOpenDiy() ? 3 : 4;
            this.view.showOpenSuccess(successType, tipMessage, this.optNode != null ? this.optNode.mOptType : 1);
            this.reportStat("211", "1", statExtra, "");
        } else {
            // Other modes show nothing and only report the stats, the same way as mode 1.
            if (this.diyPending) {
                this.reportStat("211", "1", statExtra, "");
            }

            this.reportStat("204", "1", statExtra, "");
        }

    }

    @Override
    public final void onFailure(String code, String message, boolean networkError, String statExtra) {
        this.view.hideLoading();
        LogUtils.log("MobileSetCRPresenter", "onExecuteFailed: 任务执行失败...");
        // The checks run in order, so a network error gives only the network toast. Mode 2 runs
        // the stored command with a null tag and toasts any message. Otherwise, code 6001 opens
        // the view's showProgress dialog, which in ColorRingDialogView offers to dial a caller
        // number, and other codes toast the message.
        if (networkError) {
            Toast.makeText(super.getContext(), R.string.player_controller_network_tip, 0).show();
        } else if (this.mode == 2) {
            if (this.command != null) {
                this.command.execute((String) null);
            }

            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(super.getContext(), message, 0).show();
            }
        } else if ("6001".equals(code)) {
            this.view.showProgress();
        } else if (!TextUtils.isEmpty(message)) {
            Toast.makeText(super.getContext(), message, 0).show();
        }

        // The failure is reported under the same stat id as success: 211 in modes 2 and 3, 204 otherwise.
        if (this.mode == 2 || this.mode == 3) {
            this.reportStat("211", "0", statExtra, "");
        } else {
            this.reportStat("204", "0", statExtra, "");
        }

    }
}
