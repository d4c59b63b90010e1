/*
 * Hosts the color-ring setting web page in a fragment activity. createFragment copies the
 * launching intent's extras into the fragment arguments and adds the page URL and a no-title flag.
 * The fragment reads the ring, login type, scene and sid from those arguments and registers a JS
 * bridge. The page pulls getCrSetInfo as JSON and pushes its result through syncSetCrResult. A
 * parsed result is handed to the activity on the UI thread, which returns it with RESULT_OK and
 * finishes.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.webview.OnWebViewInjectListener;
import com.iflytek.corebusiness.webview.WebViewFragment;
import com.iflytek.corebusiness.webview.WebViewJsInject;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.basefunction.json.JSONHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragmentActivity;

/**
 * 设置彩铃的h5页面。页面通过JS接口取铃声与用户信息（getCrSetInfo），设置结束时同步结果（syncSetCrResult），
 * 结果以 {@link ColorringSetresultLog} 放在 {@link #KEY_SYNC_RESULTLOG} 里返回。
 * intent：ringresitem 铃声，login_type 是否刚登录（1是），extra_scene 场景，i_sid 本次设置的统计id
 */
public class ColorRingSetActivity extends BaseFragmentActivity {

    /**
     * The result key and the extra keys. The extra keys are read again, unchanged, from the
     * fragment arguments.
     */
    public static final String KEY_SYNC_RESULTLOG = "key_sync_resultlog";
    public static final String EXTRA_RING_RES_ITEM = "ringresitem";
    public static final String EXTRA_LOGIN_TYPE = "login_type";
    public static final String EXTRA_SCENE = "extra_scene";
    public static final String EXTRA_SID = "i_sid";

    @Override
    protected Fragment createFragment() {
        ColorRingSetFragment fragment = new ColorRingSetFragment();
        // The extras are copied into a new Bundle, so the URL and title flag added below do not go
        // into the intent's own extras. With no extras, an empty bundle is used.
        Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        args.putString(WebViewFragment.KEY_WEBVIEW_URL, getString(R.string.biz_rb_colorring_set_url));
        args.putBoolean(WebViewFragment.KEY_WEBVIEW_NEED_TITLE_LAYOUT, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 页面同步的设置结果：带回给打开者并关闭
     */
    void onSetResult(ColorringSetresultLog resultLog) {
        // Only a successfully parsed result reaches here, so the opener always gets RESULT_OK with
        // the result log.
        Intent data = new Intent();
        data.putExtra(KEY_SYNC_RESULTLOG, resultLog);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * 承载彩铃设置h5页
     */
    public static class ColorRingSetFragment extends WebViewFragment implements ColorRingJsInject.Listener {
        /**
         * Filled from the arguments in onCreate. The primitive fields stay 0 when no arguments
         * exist.
         */
        private RingResItem mRingResItem;
        private int mLoginType;
        private int mScene;
        private String mSid;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle bundle = getArguments();
            if (bundle != null) {
                mRingResItem = (RingResItem) bundle.getSerializable(EXTRA_RING_RES_ITEM);
                // getInt returns 0 for a missing key, so a launch without login_type reads as not
                // just logged in.
                mLoginType = bundle.getInt(EXTRA_LOGIN_TYPE);
                mScene = bundle.getInt(EXTRA_SCENE);
                mSid = bundle.getString(EXTRA_SID);
            }
            setJsInject(new ColorRingJsInject(getContext(), this));
        }

        @Override
        public String getCrSetInfo() {
            JSONObject info = new JSONObject();
            // Without a ring item the rno, title, singer and ringtype keys are left out. The user
            // and client fields are always sent.
            if (mRingResItem != null) {
                info.put("rno", mRingResItem.id);
                info.put("title", mRingResItem.title);
                info.put("singer", mRingResItem.singer);
                info.put("ringtype", mRingResItem.ringtype);
            }
            info.put("logintype", mLoginType);
            info.put("scene", mScene);
            info.put("sid", mSid);
            info.put("phone", UserMgr.getInstance().getPhoneNumber());
            // The client info is turned into a JSON string and parsed back, so "ci" is nested as
            // an object rather than as a quoted string.
            info.put("ci", JSON.parseObject(JSONHelper.toJSONString(AppConfig.getClientBaseInfo())));
            return info.toJSONString();
        }

        @Override
        public void syncSetCrResult(String resultJsonStr) {
            ColorringSetresultLog resultLog = null;
            // Empty input, or JSON that fastjson cannot read (logged), leaves resultLog null. The
            // page then stays open and nothing is returned.
            if (!TextUtils.isEmpty(resultJsonStr)) {
                try {
                    resultLog = JSON.parseObject(resultJsonStr, ColorringSetresultLog.class);
                } catch (RuntimeException e) {
                    Logger.log().e("ColorRingSetActivity", "unreadable result: " + resultJsonStr);
                }
            }
            if (resultLog == null) {
                return;
            }
            final ColorringSetresultLog log = resultLog;
            // WebView runs JavascriptInterface methods off the main thread, so finishing is posted
            // to the UI thread. If the fragment is not in a ColorRingSetActivity, the result is
            // dropped.
            final Activity activity = getActivity();
            if (activity instanceof ColorRingSetActivity) {
                activity.runOnUiThread(() -> ((ColorRingSetActivity) activity).onSetResult(log));
            }
        }
    }

    /**
     * 彩铃设置页的JS接口（页面里的名字为 WebViewFragment.JS_INJECT_NAME）
     */
    public static class ColorRingJsInject extends WebViewJsInject {

        /**
         * Calls coming from the page, which the fragment answers.
         */
        public interface Listener extends OnWebViewInjectListener {
            String getCrSetInfo();

            void syncSetCrResult(String resultJsonStr);
        }

        private final Listener mListener;

        public ColorRingJsInject(Context context, Listener listener) {
            super(context, listener);
            mListener = listener;
        }

        /**
         * 铃声、用户与客户端信息（JSON）
         */
        @JavascriptInterface
        public String getCrSetInfo() {
            // Gives the page an empty string when there is no listener.
            return mListener != null ? mListener.getCrSetInfo() : "";
        }

        /**
         * 同步设置结果（JSON：d_cropentype、d_vipopentype、d_type、d_result、d_failreason）
         */
        @JavascriptInterface
        public void syncSetCrResult(String resultJsonStr) {
            // The raw JSON is passed on unparsed; parsing happens in the fragment.
            if (mListener != null) {
                mListener.syncSetCrResult(resultJsonStr);
            }
        }
    }
}
