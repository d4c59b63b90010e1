/*
 * Sends a typed exchange code to the server and reports the outcome by toast. clickExchange checks
 * the code, the login and that no request is pending, then enqueues one request whose callbacks
 * clear mRequest so another exchange can start. On success the field is cleared and the
 * ReqMVVipTask and ReqRingDiyTask service tasks are started; cancelRequest drops a pending
 * request.
 */
package com.iflytek.kuyin.bizmine.exchange;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.helper.ReqMVVipTask;
import com.iflytek.corebusiness.helper.ReqRingDiyTask;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.service.entity.BaseResponseProtobuf.BaseResponse;
import com.iflytek.kuyin.service.entity.ExchangeCodeRequestProtobuf.ExchangeCodeRequest;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 兑换中心：用输入的兑换码兑换（ExchangeCodeRequest）。成功后重新查询会员状态，
 * 兑换到的会员随之生效；需要登录。
 */
public class ExchangeCenterPresenter {

    private Context mContext;
    private EditText mCodeEt;
    private BaseRequest mRequest;

    public ExchangeCenterPresenter(Context context, EditText codeEt) {
        mContext = context;
        mCodeEt = codeEt;
    }

    public void clickExchange() {
        // A null field counts as an empty code; surrounding spaces are trimmed, so a code of only
        // spaces is rejected too.
        String code = mCodeEt != null ? mCodeEt.getText().toString().trim() : "";
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mContext, R.string.biz_mine_exchange_code_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!UserMgr.getInstance().isLogin()) {
            Toast.makeText(mContext, R.string.biz_mine_login_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        // A non-null mRequest means an exchange is still in flight; repeated taps are ignored
        // silently rather than sending the code twice.
        if (mRequest != null) {
            return;
        }
        ExchangeCodeRequest.Builder builder = ExchangeCodeRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setCode(code);
        mRequest = KuYinRequestAPI.getInstance().request(new Params(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // Cleared first so that every outcome, success or not, unblocks the next
                        // click.
                        mRequest = null;
                        if (result != null && result.requestSuccess()) {
                            Toast.makeText(mContext, R.string.biz_mine_exchange_success, Toast.LENGTH_SHORT).show();
                            if (mCodeEt != null) {
                                mCodeEt.setText("");
                            }
                            KuYinService.startServiceTask(mContext, ReqMVVipTask.class, false, null);
                            KuYinService.startServiceTask(mContext, ReqRingDiyTask.class, false, null);
                        } else if (result != null && !TextUtils.isEmpty(result.retdesc)) {
                            Toast.makeText(mContext, result.retdesc, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, R.string.biz_mine_exchange_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        // Transport failures always show the generic failure text; the error code
                        // and message are not shown.
                        mRequest = null;
                        Toast.makeText(mContext, R.string.biz_mine_exchange_failed, Toast.LENGTH_SHORT).show();
                    }
                }, null);
    }

    /**
     * Clearing the field after cancelling also lets a later clickExchange send again.
     */
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    /**
     * Request wrapper for ExchangeCodeRequest; the reply is a plain BaseResponse whose code,
     * description and tc are copied into a BaseResult.
     */
    static class Params extends AbsPBRequestParams<ExchangeCodeRequest> {

        Params(ExchangeCodeRequest request) {
            super(request);
        }

        @Override
        public BaseResult parseResult(byte[] data) {
            try {
                BaseResponse response = BaseResponse.parseFrom(data);
                BaseResult result = new BaseResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                return result;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // Reached only when parsing failed; clickExchange treats the null result as a failed
            // exchange.
            return null;
        }

        @Override
        public String getRequestName() {
            return "com.iflytek.kuyin.service.api.common.biz.api.ExchangeCodeApiService";
        }

        @Override
        public String getRequestMethod() {
            return "POST";
        }

        @Override
        public int getKuyinDomainKey() {
            return 6;
        }
    }
}
