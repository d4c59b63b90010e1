/*
 * Drives the ring-management screen: it queries a phone number's ring library, deletes a ring
 * after the user confirms, and sets a ring as the default, each through a KuyinPostRequest that
 * reports back to this object as its HttpListener. onRequestResponse matches each response against
 * the three stored request fields by identity, so only the latest request of each kind is handled.
 * Query results with a non-empty list are cached in the model, and a successful delete then edits
 * that cache instead of querying again. Each handler first checks for a local mock body, which
 * replaces the network result when present. The query, delete and set methods and the response
 * callback do nothing once the view is detached.
 */
package com.iflytek.ui.fragment.crmanager;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.SetCrSuccessDialog;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.d_rlib.D_rLibParams;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.q_rlib.QRingLibResult;
import com.iflytek.http.protocol.q_rlib.Q_rLibParams;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.set_cr.Set_crParams;
import com.iflytek.http.protocol.set_cr.Set_crResult;
import com.iflytek.mvp.WeakPresenter;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.ringdiyclient.R;
import com.iflytek.test.LocalMockHelper;
import com.iflytek.utility.LogUtils;

import java.util.List;

/**
 * 我的铃声管理 Presenter
 */
final class CRManagerPresenter extends WeakPresenter<CRManagerContract.CRManagerView>
        implements HttpListener {

    /**
     * Operator label passed to the success dialog, chosen in setDefaultCr from the operator node's
     * type (1, 2 and 3 each map to a fixed label).
     */
    private String operatorName = "";
    /**
     * Title of the ring being set as default, kept so handleSetCRResult can show it in the success
     * dialog.
     */
    private String pendingRingTitle;
    /**
     * Holds the last valid query result; delete handling reads and edits it, and getRingResList
     * exposes its list.
     */
    private CRManagerContract.CRManagerModel dataModel = new RingLibDataProvider();

    /**
     * Built on the first delete and reused afterwards; only its listener changes per call.
     */
    private ConfirmDialog confirmDialog;

    /**
     * The request fields exist so onRequestResponse can match a response to its request by
     * identity. Starting a new request of the same kind replaces the field, so a late response to
     * the older one matches nothing and is dropped.
     */
    private KuyinPostRequest<Q_rLibParams> queryRequest;
    KuyinPostRequest<D_rLibParams> deleteRequest;
    private KuyinPostRequest<Set_crParams> setRequest;
    /**
     * crno the user confirmed for deletion; set when OK is tapped and cleared once a successful
     * response has removed it from the model.
     */
    String pendingCrNo;

    // 获取用户的彩铃列表
    public void queryCrInLib(String selUserNumber) {
        if (!isViewAttached()) {
            LogUtils.log("CRManagerPresenterImpl", "queryCRinLib: 界面已经解除绑定...");
            return;
        }
        // An empty number returns before the request is built or loading is switched on, so the
        // view is left as it was.
        if (TextUtils.isEmpty(selUserNumber)) {
            LogUtils.log("CRManagerPresenterImpl", "queryCRinLib: 手机号码为空...");
            return;
        }
        Q_rLibParams data = new Q_rLibParams();
        CRManagerContract.CRManagerView view = getView();
        KuyinReqParamsUtils.setKYCommonParams(data, view.getContext());
        data.phone = selUserNumber;
        // Loading is switched on here and off again in handleQRinLibResult when the response
        // arrives while the view is attached.
        queryRequest = new KuyinPostRequest<Q_rLibParams>(DeviceInfo.getInstance().uuid, this, data);
        view.setLoading(true);
        queryRequest.startRequest(view.getContext());
    }

    /**
     * Shows a confirmation dialog; no request is built or sent until the user taps OK.
     */
    public void deleteCrInLib(String selUserNumber, String crno) {
        if (!isViewAttached()) {
            LogUtils.log("CRManagerPresenterImpl", "deleteCRinLib: 界面已经解除绑定...");
            return;
        }
        CRManagerContract.CRManagerView view = getView();
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(view.getContext(),
                    "确认删除该彩铃", "删除后将无法使用该彩铃，确认删除吗？", "删除", "取消", false);
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        // The listener is replaced on every call so the anonymous class captures this call's
        // number and crno, even though the dialog object is reused.
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onClickOk() {
                D_rLibParams data = new D_rLibParams();
                KuyinReqParamsUtils.setKYCommonParams(data, view.getContext());
                data.phone = selUserNumber;
                data.crno = crno;
                deleteRequest = new KuyinPostRequest<D_rLibParams>(
                        DeviceInfo.getInstance().uuid,
                        CRManagerPresenter.this, data);
                // Remembered so a successful response can drop this ring from the cached list
                // without a new query.
                pendingCrNo = crno;
                // The view's onSuccess runs just before the request starts; onRequestResponse
                // later calls onFailure for every response.
                view.onSuccess();
                deleteRequest.startRequest(view.getContext());
            }

            @Override
            public void onClickCancel() {
            }
        });
        confirmDialog.show();
    }


    /**
     * Builds a set-default request from the ring item and the operator node stored for this phone.
     * Example: a node with mOptType 2 sends ct "2" plus its province and selects the second
     * operator label; with no node, ct and province are not assigned here.
     */
    public void setDefaultCr(String phone, RingResItem item) {
        if (!isViewAttached()) {
            LogUtils.log("CRManagerPresenterImpl", "setCR: 界面已经解除绑定...");
            return;
        }
        CRManagerContract.CRManagerView view = getView();
        Set_crParams params = new Set_crParams();
        KuyinReqParamsUtils.setKYCommonParams(params, view.getContext());
        params.phone = phone;
        params.crno = item.mMobileMusicID;
        params.un = item.mSinger;
        params.wnm = item.getTitle();
        OptNodeV5 ope = OptAndRingStatusManager.getInstance().getOptNode(phone);
        if (ope != null) {
            params.ct = String.valueOf(ope.mOptType);
            params.province = ope.mProvince;
            if (ope.mOptType == 1) {
                operatorName = "移动";
            } else if (ope.mOptType == 2) {
                operatorName = "联通";
            } else if (ope.mOptType == 3) {
                operatorName = "电信";
            }
        }
        // Saved now because the success dialog is built later, in handleSetCRResult.
        pendingRingTitle = item.getTitle();
        setRequest = new KuyinPostRequest<Set_crParams>(
                DeviceInfo.getInstance().uuid, this, params);
        view.onSuccess();
        setRequest.startRequest(view.getContext());
    }

    /**
     * Returns early when the view is gone, so in that case setLoading(false) is never called;
     * otherwise onFailure runs before dispatching.
     */
    @Override
    public void onRequestResponse(HttpResponse response, int errorCode) {
        if (!isViewAttached()) return;
        CRManagerContract.CRManagerView view = getView();
        view.onFailure();
        if (response.getHttpRequest() == queryRequest) {
            handleQRinLibResult(view, response, errorCode);
        } else if (response.getHttpRequest() == deleteRequest) {
            handleDRLibResult(view, response, errorCode);
        } else if (response.getHttpRequest() == setRequest) {
            handleSetCRResult(view, response, errorCode);
        }
    }

    /**
     * A network error or null result gives the network-error toast, requestSuc shows the success
     * dialog with the operator label, saved title and the result's efftime, and any other result
     * gives a failure toast.
     */
    private void handleSetCRResult(CRManagerContract.CRManagerView view, HttpResponse response, int errorCode) {
        String mockResult = LocalMockHelper.readLocalMock(setRequest.getRequestName());
        boolean error;
        // A non-empty local mock for this request name replaces the response and forces error to
        // false, so mock data is used even when the network call failed.
        if (TextUtils.isEmpty(mockResult)) {
            error = errorCode != 0;
        } else {
            response = JSON.parseObject(mockResult, Set_crResult.class);
            error = false;
        }
        Set_crResult bizResult = (Set_crResult) response;
        if (error || bizResult == null) {
            Toast.makeText(view.getContext(),
                    R.string.ringcheck_network_error_tip, Toast.LENGTH_SHORT).show();
        } else if (bizResult.requestSuc()) {
            // 设置默认彩铃成功后弹框提示
            SetCrSuccessDialog dialog = new SetCrSuccessDialog(view.getContext(), operatorName, pendingRingTitle, null, bizResult.efftime);
            dialog.show();
        } else {
            Toast.makeText(view.getContext(),
                    "默认彩铃设置失败，请稍后重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleDRLibResult(CRManagerContract.CRManagerView view, HttpResponse response, int errorCode) {
        String mockResult = LocalMockHelper.readLocalMock(deleteRequest.getRequestName());
        boolean error;
        if (TextUtils.isEmpty(mockResult)) {
            error = errorCode != 0;
        } else {
            response = JSON.parseObject(mockResult, BaseSmartCallResult.class);
            error = false;
        }
        BaseSmartCallResult bizResult = (BaseSmartCallResult) response;
        if (error || bizResult == null) {
            Toast.makeText(view.getContext(),
                    R.string.ringcheck_network_error_tip, Toast.LENGTH_SHORT).show();
        } else {
            // Retcode "5002" is checked before requestSuc: the user has no ring service, so the
            // cache is cleared, the list emptied, the empty hint shown and a toast explains why.
            boolean isNotCrUser = "5002".equals(bizResult.retcode);
            if (isNotCrUser) {
                // 这里需要清掉本地缓存
                dataModel.cacheRingLibResult(null);
                view.showRingList(null);
                view.showMessage(true, view.getContext().getString(R.string.empty_cr_hint),
                        false, R.drawable.error_def_img);
                Toast.makeText(view.getContext(), "您当前不是彩铃用户，无法删除彩铃。", Toast.LENGTH_SHORT).show();
            } else if (bizResult.requestSuc()) {
                // The cached list is edited instead of being fetched again; if that leaves it
                // empty the empty hint replaces the list, otherwise the view only redraws.
                if (!TextUtils.isEmpty(pendingCrNo)) {
                    dataModel.removeCr(pendingCrNo);
                    pendingCrNo = null;
                }
                if (CollectionUtils.isEmpty(dataModel.getRingResList())) {
                    view.showRingList(null);
                    view.showMessage(true, view.getContext().getString(R.string.empty_cr_hint),
                            false, R.drawable.error_def_img);
                } else {
                    view.refreshRingList();
                }
            } else {
                Toast.makeText(view.getContext(), "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Checks run in order: error or null, then not a ring user, then request failure, then empty
     * list. Both failure cases show the load-failure message with confirmVis true; the other two
     * show the empty hint with confirmVis false.
     */
    private void handleQRinLibResult(CRManagerContract.CRManagerView view, HttpResponse response, int errorCode) {
        // Loading is cleared before any check so every outcome ends the loading state.
        view.setLoading(false);
        String mockResult = LocalMockHelper.readLocalMock(queryRequest.getRequestName());
        boolean error = TextUtils.isEmpty(mockResult) ?
                errorCode != 0 :
                false;
        QRingLibResult bizResult = TextUtils.isEmpty(mockResult) ?
                (QRingLibResult) response :
                JSON.parseObject(mockResult, QRingLibResult.class);
        if (error || bizResult == null) {
            view.showMessage(true, "彩铃加载失败，请点击以刷新页面", true, R.drawable.err_img_failed);
            return;
        }
        if (bizResult.isNotCRUser()) {
            view.showMessage(true, view.getContext().getString(R.string.empty_cr_hint),
                    false, R.drawable.error_def_img);
            return;
        }
        if (!bizResult.requestSuc()) {
            view.showMessage(true, "彩铃加载失败，请点击以刷新页面", true, R.drawable.err_img_failed);
            return;
        }
        List<RingResItem> ringList = bizResult.getRingResList();
        if (CollectionUtils.isEmpty(ringList)) {
            view.showMessage(true, view.getContext().getString(R.string.empty_cr_hint),
                    false, R.drawable.error_def_img);
            return;
        }
        // 彩铃列表合法，缓存起来
        dataModel.cacheRingLibResult(bizResult);
        // The message is switched off (shouldShow false) before the list is shown.
        view.showMessage(false, "", false, -1);
        view.showRingList(ringList);
    }

    /**
     * Returns whatever the model holds from the last cached query after any later deletes.
     */
    public List<RingResItem> getRingResList() {
        return dataModel.getRingResList();
    }
}
