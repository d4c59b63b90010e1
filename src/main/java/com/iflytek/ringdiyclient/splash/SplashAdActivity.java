/*
 * Shows a full-screen splash image and finishes either when the skip text is tapped or
 * SHOW_DURATION (1500 ms) after onCreate, whichever comes first. Both paths go through close,
 * which cancels the pending timer so finish is not requested twice, and onDestroy also cancels it
 * so the runnable cannot fire on a destroyed activity.
 */
package com.iflytek.ringdiyclient.splash;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.databinding.SplashAdActivityBinding;
import com.iflytek.ringdiyclient.databinding.SplashAdActivityBindingImpl;

/**
 * 客户端回到前台时的闪屏：展示闪屏图，可跳过，到时自动关闭回到原来的页面。
 * 广告位由广告SDK填充，没有广告时只展示客户端自己的闪屏图。
 */
public class SplashAdActivity extends BaseActivity {

    /**
     * 展示时长（毫秒）
     */
    public static final long SHOW_DURATION = 1500L;

    /**
     * Created on the main looper so the delayed close runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCloseRunnable = new Runnable() {
        @Override
        public void run() {
            close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 直接创建绑定：本模块的绑定映射要等其他模块的映射都在时才进入构建
        View root = getLayoutInflater().inflate(R.layout.splash_ad_activity, null, false);
        SplashAdActivityBinding binding = new SplashAdActivityBindingImpl(DataBindingUtil.getDefaultComponent(), root);
        setContentView(binding.getRoot());
        binding.splashAdIv.setImageResource(R.mipmap.splash);
        binding.skipTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // 记下本次展示时间，下次回到前台时按间隔判断是否再展示
        RuntimeCacheMgr.getInstance().mLastLoadAdTime = System.currentTimeMillis();
        mHandler.postDelayed(mCloseRunnable, SHOW_DURATION);
    }

    private void close() {
        mHandler.removeCallbacks(mCloseRunnable);
        // Guards against a second finish when a tap and the timer race or the activity is already
        // closing.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mCloseRunnable);
        super.onDestroy();
    }
}
