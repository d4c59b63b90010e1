/*
 * Sends an upgrade query marked as automatic or manual, and reports a forced or suggested upgrade
 * to the caller's listener. startCheckUpgrade cancels any pending query, builds the protobuf
 * request and keeps the returned handle in mRequest. Either callback clears that handle, and
 * cancelUpgrade cancels and clears it. Params turns the response bytes into an UpgradeResult, and
 * the success callback then checks its type and URL. On a manual check, a failed query or no
 * upgrade ends in a short toast; an automatic check stays silent.
 */
package com.iflytek.kuyin.bizmine.upgrade;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.service.entity.QueryUpgradeRequestProtobuf.QueryUpgradeRequest;
import com.iflytek.kuyin.service.entity.QueryUpgradeResponseProtobuf.QueryUpgradeResponse;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 检查新版本（QueryUpgradeRequest）：有新版本（1强制，2建议）时交给监听方询问用户；
 * 手动检查时没有新版本或检查失败会提示，自动检查不打扰用户
 */
public class UpgradeHelper {

    public interface OnUpgradeCheckListener {
        /**
         * @param type 1强制更新，2建议更新
         */
        void onUpgradeResult(int type, String updateUrl, String description, String targetVersion, String md5,
                             long apkSize);
    }

    /**
     * These are the values of UpgradeResult.type. Only TYPE_FORCE and TYPE_SUGGEST lead to a
     * listener call; any other value is handled as no upgrade.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_FORCE = 1;
    public static final int TYPE_SUGGEST = 2;

    /**
     * Handle of the query in flight, or null when none is pending.
     */
    private BaseRequest mRequest;

    public void startCheckUpgrade(final Context context, final boolean isAuto, final OnUpgradeCheckListener listener) {
        // Any query still pending is cancelled before a new one starts, so mRequest only refers to
        // the latest check.
        cancelUpgrade();
        QueryUpgradeRequest.Builder builder = QueryUpgradeRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        // The request carries 1 for an automatic check and 0 for one the user started.
        builder.setAuto(isAuto ? 1 : 0);
        mRequest = KuYinRequestAPI.getInstance().request(new Params(builder.build()))
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        mRequest = null;
                        // A null result from a failed parse, a result of another type, or one
                        // whose requestSuccess() is false all fall to the check-failed branch.
                        if (result instanceof UpgradeResult && result.requestSuccess()) {
                            UpgradeResult upgrade = (UpgradeResult) result;
                            // An upgrade is offered only with type 1 or 2 and a non-empty URL. For
                            // example, type 2 with an empty url counts as no upgrade, and a manual
                            // check then shows the "latest" toast.
                            if ((upgrade.type == TYPE_FORCE || upgrade.type == TYPE_SUGGEST)
                                    && !TextUtils.isEmpty(upgrade.url)) {
                                // With a null listener the upgrade is found but nobody is told,
                                // and the return below still suppresses the toast.
                                if (listener != null) {
                                    listener.onUpgradeResult(upgrade.type, upgrade.url, upgrade.desc,
                                            upgrade.version, upgrade.md5, upgrade.size);
                                }
                                return;
                            }
                            if (!isAuto) {
                                Toast.makeText(context, R.string.biz_mine_upgrade_latest, Toast.LENGTH_SHORT).show();
                            }
                        } else if (!isAuto) {
                            Toast.makeText(context, R.string.biz_mine_upgrade_check_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onRequestFailed(int errorCode, String errorMsg) {
                        // The handle is cleared here as well, so a later cancelUpgrade does
                        // nothing for a finished query.
                        mRequest = null;
                        if (!isAuto) {
                            Toast.makeText(context, R.string.biz_mine_upgrade_check_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, null);
    }

    public void cancelUpgrade() {
        // Does nothing when no query is pending.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    /**
     * Holds the upgrade fields copied from QueryUpgradeResponse, alongside the retcode, retdesc
     * and tc fields inherited from BaseResult.
     */
    static class UpgradeResult extends BaseResult {
        private static final long serialVersionUID = 1L;
        int type;
        String url;
        String desc;
        String version;
        String md5;
        long size;
    }

    static class Params extends AbsPBRequestParams<QueryUpgradeRequest> {

        Params(QueryUpgradeRequest request) {
            super(request);
        }

        @Override
        public BaseResult parseResult(byte[] data) {
            try {
                // Every field is copied as parsed. The type and URL rules are applied only later,
                // in onResponse.
                QueryUpgradeResponse response = QueryUpgradeResponse.parseFrom(data);
                UpgradeResult result = new UpgradeResult();
                result.retcode = response.getRetcode();
                result.retdesc = response.getRetdesc();
                result.tc = response.getTc();
                result.type = response.getTp();
                result.url = response.getUrl();
                result.desc = response.getDesc();
                result.version = response.getVer();
                result.md5 = response.getMd5();
                result.size = response.getSize();
                return result;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
            // Malformed bytes yield null, which the instanceof check in onResponse treats as a
            // failed check.
            return null;
        }

        @Override
        public String getRequestName() {
            // Name of the service the request is addressed to.
            return "com.iflytek.kuyin.service.api.common.config.api.QueryUpgradeApiService";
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
