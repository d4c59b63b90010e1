/*
 * Opens VIP for the caller number from SdkManager's config. openVip looks up that caller's cached
 * business node. If a node exists, it runs cancelOpt through a BusinessFactory presenter, reusing
 * the presenter while it supports the node's type. If no node exists, it shows a wait dialog that
 * the user can't cancel and requests the node; queryOptListener dismisses that dialog and calls
 * openVip again when a node arrives. statPrefix and isVip are static, so every instance and the
 * login listener share them.
 */
package com.iflytek.ui.vipexpand;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.business.command.Command;
import com.iflytek.business.contract.OptContracts.OptPresenter;
import com.iflytek.business.contract.QueryOptContracts.OptInfoListener;
import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.business.BusinessFactory;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;

/**
 * 增值扩展工具类
 *
 */
public final class VipExpandUtil {
    /**
     * 统计前缀
     */
    public static String statPrefix;
    /**
     * 是否是VIP
     */
    public static boolean isVip = false;
    /**
     * Context
     */
    public Context context;
    /**
     * 等待框
     */
    private WaitDialog loadingDialog;
    /**
     * 业务处理接口
     */
    private OptPresenter optHandler;
    /**
     * 创建业务处理接口时传入的标志
     */
    private static boolean defaultFlag = true;
    /**
     * 查询业务信息的监听者
     */
    private OptInfoListener queryOptListener = new OptInfoListener() {
        @Override
        public void onQueryOptInfoSuccess(OptNodeV5 node, String caller) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }

            // openVip looks the node up again in OptAndRingStatusManager instead of using this
            // one. A null node ends the flow with the dialog already closed.
            if (null != node) {
                openVip();
            }
        }

        @Override
        public void onQueryOptInfoFailed(boolean netWorkFail) {
            if (null != loadingDialog) {
                loadingDialog.dismiss();
            }
            // Network failures get a different message from other query failures.
            if (netWorkFail) {
                Toast.makeText(context, context.getResources().getString(R.string.player_controller_network_tip), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.query_opt_failed), Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * 开通VIP
     */
    public void openVip() {
        String caller = SdkManager.getInstance().getConfigInfo().getCaller();
        OptNodeV5 node = OptAndRingStatusManager.getInstance().getOptNode(caller);
        if (node != null) {
            // The presenter is created on first use and recreated only when the cached one can't
            // handle this node's type.
            if (optHandler == null || !optHandler.isOptSupported(node.mOptType)) {
                optHandler = BusinessFactory.createPresenter(context, null, node.mOptType, defaultFlag);
            }
            // The stat info is replaced on each call, so the stat uses the current statPrefix.
            optHandler.setStatInfo(new StatInfo(statPrefix + "|开通vip", "", "", "", "开通vip", "", 0));
            optHandler.cancelOpt(caller, new Command() {
                @Override
                public void execute(String entity) {
                    // 空实现
                }
            });
        } else {
            // The wait dialog is created once and reused by later calls on this instance.
            if (null == loadingDialog) {
                loadingDialog = new WaitDialog(context, 0);
                loadingDialog.setCancelable(false);
            }
            // A second call while the dialog is still showing leaves it shown.
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            //请求业务信息
            DataRequestHelper.getInstance().requestOptInfo(caller, queryOptListener);
        }
    }

    /**
     * 构造
     *
     * @param context Context
     */
    public VipExpandUtil(Context context) {
        this.context = context;
    }

    /**
     * 显示开通VIP成功
     *
     * @param isSend 是否成功
     */
    public void showVipSuccess(boolean isSend) {
        // Only a successful send is recorded and confirmed. False does nothing.
        if (isSend) {
            StatHelper.getInstance().stat(statPrefix + "|开通vip", "", "", "", "开通vip成功", "", "211", 0, null);
            ConfirmDialog dialog = new ConfirmDialog(context,
                    context.getString(R.string.real_time_order_biz_success_title),
                    context.getString(R.string.real_time_extra_order_biz_success_content),
                    "我知道了", "", false);
            dialog.build();
            dialog.show();
        }
    }
}
