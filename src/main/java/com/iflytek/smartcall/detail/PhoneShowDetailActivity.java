/*
 * Drives one detail screen in two phases. First, onCreate reads the intent and load asks
 * SmartCallDetailPresenter for the detail. Then onDetailResult fills the views and stores the item
 * in mInfo, which every later action reads. The set button stays disabled until a successful
 * result, and the status line acts as a retry button only after a failed load. setAsMyShow
 * branches to purchase, local show via download, or net show; outcomes return through onPayResult
 * and the download listener.
 */
package com.iflytek.smartcall.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.iflytek.download.DownloadItem;
import com.iflytek.download.DownloadItemProvider;
import com.iflytek.download.DownloadListener;
import com.iflytek.download.DownloadManager2;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.UserManager;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringitemdownload.DownloadCallbackInfo;
import com.iflytek.smartcall.detail.model.QScDetailResult;
import com.iflytek.smartcall.detail.presenter.SmartCallDetailPresenter;
import com.iflytek.smartcall.detail.presenter.SmartCallPurchasePresenter;
import com.iflytek.smartcall.download.PhoneShowDownloadRequest;
import com.iflytek.smartcall.download.PhoneShowUpdateItem;
import com.iflytek.ui.SdkManager;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 炫铃详情：按 intent 的 "id"（炫铃 id）与 "ressrc"（来源，默认 "0"）查询详情，显示名称、缩略图和价格。
 * 免费或已购买的炫铃可直接设置：ressrc 为 "0"（"我的"页的更换来电秀）时下载它的资源后设为本地秀（来电时显示），
 * 否则记为当前用户的网络秀（去电秀）；需要付费的炫铃先购买（SmartCallPurchasePresenter），买成后由购买流程设为我的网络秀。
 * "name" 为加载完成前显示的名称；"from" 与 "tag_loc" 为打开来源，用于统计。
 */
public class PhoneShowDetailActivity extends FragmentActivity
        implements SmartCallDetailPresenter.DetailCallback, View.OnClickListener, SmartCallPurchasePresenter.PayCallback {

    private SmartCallDetailPresenter mPresenter;
    private SmartCallPurchasePresenter mPurchasePresenter;
    /**
     * Null until onDetailResult succeeds. onClick checks it before calling setAsMyShow, which
     * reads it with no null check.
     */
    private SmartCallInfo mInfo;
    private String mScid;
    /**
     * Holds the intent value, or "0" when that value is missing or empty. It picks local versus
     * net show in setAsMyShow; mInfo.ressrc is not used for that choice.
     */
    private String mRessrc;

    private TextView mNameText;
    private TextView mPriceText;
    private TextView mStatusText;
    private TextView mSetButton;
    private ImageView mThumbnail;
    private BitmapUtils mBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smartcall_activity_phone_show_detail);
        mNameText = (TextView) findViewById(R.id.phone_show_detail_name);
        mPriceText = (TextView) findViewById(R.id.phone_show_detail_price);
        mStatusText = (TextView) findViewById(R.id.phone_show_detail_status);
        mThumbnail = (ImageView) findViewById(R.id.phone_show_detail_thumbnail);
        mSetButton = (TextView) findViewById(R.id.phone_show_detail_set);
        mSetButton.setOnClickListener(this);
        // setOnClickListener makes the status view clickable. showStatus, reached next through
        // load, resets clickability, so taps retry only after a failure.
        mStatusText.setOnClickListener(this);
        findViewById(R.id.phone_show_detail_back).setOnClickListener(this);
        mBitmapUtils = new BitmapUtils(this, getCacheDir().getAbsolutePath(), (byte) 0);

        mNameText.setText(getIntent().getStringExtra("name"));
        mScid = getIntent().getStringExtra("id");
        mRessrc = getIntent().getStringExtra("ressrc");
        if (TextUtils.isEmpty(mRessrc)) {
            mRessrc = "0";
        }
        mPresenter = new SmartCallDetailPresenter(this);
        load();
    }

    private void load() {
        // Without an id there is nothing to query, so no request is made and the not-found status
        // offers no retry.
        if (TextUtils.isEmpty(mScid)) {
            showStatus(R.string.phone_show_detail_not_found, false);
            return;
        }
        showStatus(R.string.phone_show_detail_loading, false);
        // Re-enabled only by a successful onDetailResult, so the button cannot be used while
        // loading or after a failure.
        mSetButton.setEnabled(false);
        mPresenter.requestDetail(this, mScid, mRessrc);
    }

    private void showStatus(int textId, boolean retry) {
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(textId);
        mStatusText.setClickable(retry);
    }

    @Override
    public void onDetailResult(QScDetailResult oldVersion, Q_RingShow_Detail_Result newVersion, int errorCode) {
        // Results that arrive after the activity starts finishing are dropped, so finished views
        // are not touched.
        if (isFinishing()) {
            return;
        }
        // Only the old-format result is used and newVersion is ignored. Any error code, missing
        // result or missing data shows a tappable retry status.
        if (errorCode != 0 || oldVersion == null || oldVersion.data == null) {
            showStatus(R.string.phone_show_detail_load_failed, true);
            return;
        }
        mInfo = oldVersion.data;
        mStatusText.setVisibility(View.GONE);
        mNameText.setText(mInfo.name);
        // For example, a non-free item with ispay "0" shows the price string formatted with
        // mInfo.price.
        if (mInfo.isFree()) {
            mPriceText.setText(R.string.phone_show_detail_free);
        } else if ("1".equals(mInfo.ispay)) {
            mPriceText.setText(R.string.phone_show_detail_bought);
        } else {
            mPriceText.setText(getString(R.string.phone_show_detail_price, mInfo.price));
        }
        // The poster falls back from the thumbnail to the first resource URL, then to null. For
        // example, an empty thumbnail with rsurl [u1, u2] shows u1.
        String poster = !TextUtils.isEmpty(mInfo.thumbnail) ? mInfo.thumbnail
                : (mInfo.rsurl != null && !mInfo.rsurl.isEmpty() ? mInfo.rsurl.get(0) : null);
        mBitmapUtils.display(mThumbnail, poster);
        mSetButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.phone_show_detail_back) {
            finish();
        } else if (id == R.id.phone_show_detail_status) {
            load();
        } else if (id == R.id.phone_show_detail_set && mInfo != null) {
            // Reached only after a detail has loaded, matching the button that load disables.
            setAsMyShow();
        }
    }

    /** 免费或已购买时设为来电秀（本地秀）或记为当前用户的网络秀；未购买的付费炫铃先购买 */
    private void setAsMyShow() {
        // Any item that is neither free nor marked paid goes to purchase. The presenter is built
        // once with the "from" extra and reused on later taps.
        if (!mInfo.isFree() && !"1".equals(mInfo.ispay)) {
            if (mPurchasePresenter == null) {
                mPurchasePresenter = new SmartCallPurchasePresenter(this, getIntent().getStringExtra("from"), false);
            }
            mPurchasePresenter.startPurchase(this, mInfo, false, true, null);
            return;
        }
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        // Setting needs a logged-in platform user id from the SDK config. Without one, only a
        // toast is shown.
        if (config == null || config.matrixUser == null || TextUtils.isEmpty(config.matrixUser.userid)) {
            Toast.makeText(this, R.string.phone_show_detail_need_login, Toast.LENGTH_SHORT).show();
            return;
        }
        NetShowBean bean = new NetShowBean();
        bean.name = mInfo.name;
        bean.scid = mInfo.id;
        bean.phoneNumber = config.getCaller();
        bean.resType = mInfo.type;
        bean.ressrc = mInfo.ressrc;
        bean.ringurl = mInfo.ringurl;
        // A fresh list, so bean.url is never null and changes to it leave mInfo.rsurl untouched.
        bean.url = new ArrayList<String>();
        if (mInfo.rsurl != null) {
            bean.url.addAll(mInfo.rsurl);
        }
        bean.poster = !TextUtils.isEmpty(mInfo.thumbnail) ? mInfo.thumbnail
                : (bean.url.isEmpty() ? null : bean.url.get(0));
        // Source "0" needs the resource files on the device, so it goes through the download in
        // setLocalShow instead of being recorded at once.
        if ("0".equals(mRessrc)) {
            setLocalShow(bean);
            return;
        }
        // Recorded through UserManager under the platform user id checked above.
        UserManager.getInstance(this).setNetShow(bean, config.matrixUser.userid);
        Toast.makeText(this, R.string.phone_show_detail_set_done, Toast.LENGTH_SHORT).show();
    }

    /** 本地秀要用本机文件：先下载它的资源，下完后设为本地秀 */
    private void setLocalShow(final NetShowBean bean) {
        PhoneShowUpdateItem item = new PhoneShowUpdateItem();
        item.scid = bean.scid;
        item.resType = bean.resType;
        item.urls = bean.url;
        // The listener holds the bean. On completion it writes fileName into the bean before
        // handing the bean to PhoneShowAPI.
        DownloadManager2.getInstance().download(new PhoneShowDownloadRequest(item), new DownloadListener() {
            @Override
            public void onComDownloadStart(DownloadItemProvider provider, DownloadCallbackInfo callbackInfo) {
            }

            @Override
            public void onComDownloadProgress(DownloadItemProvider provider, long completedSize, long totalSize,
                    DownloadCallbackInfo callbackInfo) {
            }

            @Override
            public void onComDownloadComplete(DownloadItemProvider provider, DownloadCallbackInfo callbackInfo) {
                List<String> files = new ArrayList<String>();
                // File paths are gathered in the provider's item order and combined by
                // NetShowBean.buildFileName into bean.fileName.
                for (DownloadItem downloaded : provider.getDownloadItemList()) {
                    files.add(downloaded.getFilePath());
                }
                bean.fileName = NetShowBean.buildFileName(files);
                PhoneShowAPI.setLocalShow(bean);
                toastOnUiThread(R.string.phone_show_detail_set_done);
            }

            @Override
            public void onComDownloadError(DownloadItemProvider provider, int errorType, DownloadCallbackInfo callbackInfo) {
                // On error nothing is set; only a failure toast appears.
                toastOnUiThread(R.string.download_failed);
            }
        });
    }

    private void toastOnUiThread(final int textId) {
        // runOnUiThread lets the download callbacks show a toast from whatever thread they run on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(PhoneShowDetailActivity.this, textId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 购买结果：买成时购买流程已记为我的网络秀 */
    @Override
    public void onPayResult(BaseSmartCallResult result, int statusCode, boolean isFreeBasic) {
        if (isFinishing()) {
            return;
        }
        if (result != null && result.requestSuc()) {
            // Marking ispay "1" makes the next tap on the set button skip purchase and set
            // directly.
            mInfo.ispay = "1";
            mPriceText.setText(R.string.phone_show_detail_bought);
            Toast.makeText(this, R.string.phone_show_detail_set_done, Toast.LENGTH_SHORT).show();
        } else if (result != null && !TextUtils.isEmpty(result.retdesc)) {
            // A server description, when present, is shown instead of the generic need-to-buy
            // message.
            Toast.makeText(this, result.retdesc, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.phone_show_detail_need_buy, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The purchase presenter exists only after a first tap on an unpaid item, hence the null
        // check in each lifecycle hook.
        if (mPurchasePresenter != null) {
            mPurchasePresenter.resume();
        }
    }

    @Override
    protected void onPause() {
        if (mPurchasePresenter != null) {
            mPurchasePresenter.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mPurchasePresenter != null) {
            mPurchasePresenter.destroy();
        }
        // The detail presenter is always created in onCreate, so it needs no null check here.
        mPresenter.cancelRequests();
        super.onDestroy();
    }
}
