/*
 * Fetches the detail of a ring show item by one of two routes, chosen by ressrc, and reports
 * through DetailCallback.onDetailResult with an error code. Code 0 means success, 1 means no
 * response or a timeout, 3 means the server reported failure, and any other value is a transport
 * code passed through. For ressrc "0" a KuyinGetRequest is sent and its reply reaches
 * onRequestResponse. Any other value runs a RingShowDetailRequest2 task whose reply reaches
 * onVolleyResponse and is turned into a QScDetailResult wrapping a SmartCallInfo. Only that second
 * route arms the 30-second TimeoutHandler, and every reply path and cancelRequests clears its
 * pending message.
 */
package com.iflytek.smartcall.detail.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.ringshow.request.RingShowDetailRequest2;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.smartcall.detail.model.QScDetailResult;
import com.iflytek.smartcall.detail.model.q_scdetail;
import com.iflytek.stat.ServerInfo;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;

/**
 * 炫铃详情请求
 *
 */
public final class SmartCallDetailPresenter implements HttpListener, ProtocolCallbacks.ResponseListener
{

    /**
     * The in-flight request of the ressrc "0" route, kept so it can be cancelled.
     */
    private KuyinGetRequest detailRequest;

    /**
     * Package-private so TimeoutHandler can reach it; every result path calls it without a null
     * check, so the constructor argument must be non-null.
     */
    DetailCallback listener;
    /**
     * Created once and reused: the common params and scid are written again on each request.
     */
    private q_scdetail scDetail;

    public SmartCallDetailPresenter(DetailCallback callback)
    {
        listener = callback;
    }

    public final void requestDetail(Context context, String scid, String ressrc)
    {
        // Calling equalsIgnoreCase on the literal is null-safe; a null ressrc takes the else
        // branch.
        if ("0".equalsIgnoreCase(ressrc))
        {
            if (null != detailRequest)
            {
                detailRequest.cancel();
                detailRequest = null;
            }
            if (null == scDetail)
            {
                scDetail = new q_scdetail();
            }
            KuyinReqParamsUtils.setCommonParams(scDetail, context);
            scDetail.scid = scid;

            detailRequest = new KuyinGetRequest(DeviceInfo.getInstance().uuid, this, scDetail);
            detailRequest.startRequest(context);
            // This route has no timeout; clearing removes a timer armed by an earlier task request
            // so it cannot report a failure after this request starts.
            if (null != timeoutHandler)
            {
                timeoutHandler.removeCallbacksAndMessages(null);
            }
        } else
        {
            // This request is not stored; it is stopped through RequestManager.cancelAll instead.
            RingShowDetailRequest2 request = new RingShowDetailRequest2(scid, false, null);
            RequestHandle resHandler = ProtocolCallbacks.createTask(request, this);
            resHandler.execute();
            if (null == this.timeoutHandler)
            {
                this.timeoutHandler = new TimeoutHandler(this);
            }
            // 30秒未返回按失败处理
            this.timeoutHandler.removeCallbacksAndMessages(null);
            this.timeoutHandler.sendEmptyMessageDelayed(0, 30 * 1000);
        }
    }

    private TimeoutHandler timeoutHandler;

    @Override
    public final void onVolleyResponse(BaseResult response, int errorCode, boolean isImmediateResponse,
            ServerInfo serverInfo)
    {
        // Clearing first keeps a late timer from sending a second result after this one.
        if (null != timeoutHandler)
        {
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        // An immediate response is reported the same way as a missing one, code 1.
        if (null == response || isImmediateResponse)
        {
            listener.onDetailResult(null, null, 1);
            return;
        }
        // rst always carries the server's code and description, so on failure it still goes out
        // with code 3 and no data.
        QScDetailResult rst = new QScDetailResult();
        Q_RingShow_Detail_Result rstResult = (Q_RingShow_Detail_Result) response;
        rst.retcode = rstResult.returnCode;
        rst.retdesc = rstResult.returnDesc;

        if (rstResult.requestSuccess())
        {
            RingShowItem showItem = rstResult.mRingShow;

            if (null == showItem)
            {
                listener.onDetailResult(null, null, 1);
                return;
            }

            RingResItem mRingRes = rstResult.mRingRes;
            SmartCallInfo info = new SmartCallInfo();
            info.id = showItem.id;
            info.name = showItem.rsName;
            // The thumbnail is the first background image; with none it stays unset.
            if (CollectionUtils.isNotEmpty(showItem.bgImgs))
            {
                info.thumbnail = showItem.bgImgs.get(0);
            }

            // Fixed values; ressrc "1" marks items from this route, while the other route sets
            // "0".
            info.type = "2";
            info.ispay = "0";
            info.ressrc = "1";
            info.ptype = 4;
            if (mRingRes != null)
            {
                // The AAC URL is preferred; a blank one falls back to getAudioUrl.
                info.ringurl = mRingRes.getAACUrl();
                if (StringUtils.isBlank(info.ringurl))
                {
                    info.ringurl = mRingRes.getAudioUrl();
                }
                info.ringtitle = mRingRes.getTitle();
                info.ringsinger = mRingRes.mSinger;
            }
            info.rsurl = showItem.bgImgs;
            rst.data = info;

            // On success both the converted result and the raw server result are passed.
            listener.onDetailResult(rst, rstResult, 0);
        } else
        {
            listener.onDetailResult(rst, null, 3);
        }
    }

    @Override
    public final void onRequestResponse(HttpResponse response, int errorCode)
    {
        if (null != timeoutHandler)
        {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        // A null response passes through the cast and is reported as code 1.
        QScDetailResult result = (QScDetailResult) response;
        if (null == result)
        {
            listener.onDetailResult(null, null, 1);
        } else
        {
            // A nonzero transport code is passed on unchanged together with the result object.
            if (errorCode != 0)
            {
                listener.onDetailResult(result, null, errorCode);
                return;
            }
            if (!result.requestSuc())
            {
                listener.onDetailResult(result, null, 3);
                return;
            }

            if (null != result.data)
            {
                // Tags the data with ressrc "0" so consumers can tell which route produced it.
                result.data.ressrc = "0";
            }

            listener.onDetailResult(result, null, 0);
        }
    }

    /**
     * 取消请求
     */
    public final void cancelRequests()
    {
        // The request is cancelled but the field is kept; the next "0" request cancels it again
        // and replaces it.
        if (null != detailRequest)
        {
            detailRequest.cancel();
        }
        if (null != timeoutHandler)
        {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        // The same value that TimeoutHandler passes, so both stop the same outstanding task
        // requests.
        RequestManager.cancelAll(Integer.valueOf(276));
    }

    /**
     * Static, holding the presenter only weakly, so a pending delayed message does not keep it
     * alive.
     */
    private static final class TimeoutHandler extends Handler
    {
        private WeakReference<SmartCallDetailPresenter> presenterRef;

        public TimeoutHandler(SmartCallDetailPresenter presenter)
        {
            this.presenterRef = new WeakReference<SmartCallDetailPresenter>(presenter);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            try
            {
                if (null == presenterRef)
                    return;
                SmartCallDetailPresenter activity = presenterRef.get();
                if (null == activity)
                    return;

                // On timeout, outstanding task requests are cancelled first, then code 1 is
                // reported; any exception thrown here is swallowed.
                RequestManager.cancelAll(Integer.valueOf(276));
                activity.listener.onDetailResult(null, null, 1);
            } catch (Exception e)
            {
            }
        }
    }

    /**
     * 炫铃详情回调
     *
     */
    public static interface DetailCallback
    {
        /**
         * 详情回调，其中包括旧版和新版回调
         * @param oldVersion 旧版返回数据
         * @param newVersion 新版返回数据
         * @param errorCode 错误码
         */
        void onDetailResult(QScDetailResult oldVersion, Q_RingShow_Detail_Result newVersion, int errorCode);
    }
}
