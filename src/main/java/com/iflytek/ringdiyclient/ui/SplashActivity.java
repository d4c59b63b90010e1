/*
 * Startup screen that shows either a swipeable four-page guide on first launch or a static splash
 * image, and then hands off to the home tab. onCreate reads the launch intent, builds one of the
 * two views, asks for external-storage write permission with request code 100, starts the
 * KuYinService background tasks and sets up statistics. On later launches, granting the permission
 * posts a 1.5-second delayed message whose SplashHandler calls jumpToNext. On first launch the
 * guide's skip or start button calls jumpToNext instead. jumpToNext opens the home tab, may queue
 * a follow-up screen picked from the intent extras, and finishes this activity.
 */
package com.iflytek.ringdiyclient.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.RuntimeConfig;
import com.iflytek.corebusiness.model.PushMessage;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.lib.photoprocessor.crop.BitmapUtil;
import com.iflytek.lib.utility.DensityUtil;
import com.iflytek.lib.utility.ListUtil;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.PreferenceUtil;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.permission.EasyPermissions;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.helper.LaunchHelper;
import com.iflytek.sunflower.FlowerCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, com.iflytek.lib.view.permission.PermissionCallbacks {

    /**
     * dataUri, mvId, taskId and pushMessage are filled by readIntent; jumpToNext acts on at most
     * one of them, in the order push, URI, mv id, task id.
     */
    private Uri dataUri;
    private String mvId;
    private String taskId;
    private PushMessage pushMessage;

    /**
     * Carries both the delayed "what == 1" splash message and the 50 ms follow-up runnables, so
     * clearing it in onBackPressed cancels both.
     */
    private SplashHandler handler = new SplashHandler(this);
    /**
     * When true, the guide pager is shown and the permission callbacks do not start the splash
     * timer, so only the guide buttons move on to the home tab.
     */
    private boolean firstLaunch;
    private ViewPager guideViewPager;
    private List<View> dotViews;
    private List<View> guidePages;
    /**
     * Asset paths: the first three become front guide pages with a skip button, and the last
     * becomes the final page with a start button.
     */
    private static final String guideImages[] = {"drawable/icon_guide1.jpg", "drawable/icon_guide2.jpg",
            "drawable/icon_guide3.jpg", "drawable/icon_guide4.jpg"};
    /**
     * Every non-null guide bitmap that loadBitmap decodes is added here.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已有实例被带到前台时直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) > 0) {
            finish();
            return;
        }
        // Below KitKat the navigation bar and status bar are hidden; from KitKat on, the
        // navigation bar is hidden with the immersive flag. The else-if condition always holds
        // whenever it is reached.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
        setContentView(R.layout.activity_splash);
        // Must run before initGuideOrSplash and initStats, which read AppConfig.channelId,
        // isFirstRelease and channelName.
        AppConfig.init();
        readIntent();
        LaunchHelper.onLaunch(this);
        initGuideOrSplash();
        // The code 100 here is the code that onPermissionsGranted, onPermissionsDenied and
        // onPermissionsRecheck check for.
        requestPermissionsWithRationale(getString(R.string.permission_rational_sd), 100, this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        KuYinService.initialize(this, RuntimeConfig.getInstance().getServiceConfig());
        KuYinService.startSyncTask(this);
        KuYinService.startCheckTask(this);
        KuYinService.startUploadTask(this);
        KuYinService.startCleanTask(this);
        KuYinService.startPreloadTask(this);

        initStats();
        // The first entry of the base-URL string array is used as the HTTP base URL.
        com.iflytek.corebusiness.http.HttpConfig.getInstance().setBaseUrl(getResources().getStringArray(R.array.core_biz_kuyin_base_url)[0]);
    }

    private void initStats() {
        // 进程整体统计
        FlowerCollector.setChannel(AppConfig.channelName);
        // Sets the session-continue time to 60 * 1000 = 60000 ms, one minute.
        FlowerCollector.setSessionContinueMillis(60 * 1000);
        FlowerCollector.setCaptureUncaughtException(true);
        FlowerCollector.openPageMode(true);
        FlowerCollector.updateOnlineConfig(getApplicationContext(), null);
        FlowerCollector.setAutoLocation(false);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            pushMessage = (PushMessage) intent.getSerializableExtra("push_message");
            dataUri = intent.getData();
            mvId = intent.getStringExtra("mv_id");
            taskId = intent.getStringExtra("task_id");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // On first launch nothing is scheduled here, because the guide stays up until one of its
        // buttons is tapped.
        if (requestCode == 100 && !firstLaunch) {
            scheduleSplash();
        }
    }

    private void scheduleSplash() {
        // 延时1.5秒
        handler.sendEmptyMessageDelayed(1, 1500L);
    }

    /**
     * Starts HomeTabActivity first so the follow-up screen opens on top of it. For example, an
     * intent with both a push message and a data URI only handles the push. Each follow-up is
     * posted 50 ms later, and finish() runs right away without waiting for it.
     */
    private void jumpToNext() {
        openHomeTab();
        if (pushMessage != null) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.iflytek.corebusiness.helper.PushHelper.handlePush(com.iflytek.ringdiyclient.ui.SplashActivity.this, pushMessage);
                }
            }, 50L);

        } else if (dataUri != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.iflytek.corebusiness.helper.SchemeHelper.openUri(com.iflytek.ringdiyclient.ui.SplashActivity.this, dataUri);
                }
            }, 50L);
        } else if (mvId != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // An mv id that is present but empty opens nothing, and neither does a null
                    // opener from the router.
                    if (StringUtils.isNotEmpty(mvId)) {
                        com.iflytek.corebusiness.inter.MvDetailOpener mvProvider =
                                com.iflytek.corebusiness.router.Router.getInstance().getMvDetailOpener();
                        if (mvProvider != null) {
                            mvProvider.openMvDetail(com.iflytek.ringdiyclient.ui.SplashActivity.this, mvId);
                        }
                    }
                }
            }, 50L);
        } else if (taskId != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (StringUtils.isNotEmpty(taskId)) {
                        // The string task id is converted with NumberUtil.parseNumber before the
                        // task is resumed.
                        com.iflytek.kuyin.bizmvdiy.instance.MvDiyTaskManager.getInstance().resumeTask(NumberUtil.parseNumber(taskId));
                    }
                }
            }, 50L);
        }
        finish();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The activity closes only when handlePermanentlyDenied returns false for the denied
        // storage permission.
        if (requestCode == 100 && !handlePermanentlyDenied(perms, getString(R.string.permission_rational_sd))) {
            finish();
        }
    }

    @Override
    public void onPermissionsRecheck(int requestCode) {
        if (requestCode == 100) {
            // Called after the permission is checked again: a granted permission starts the splash
            // timer (except on first launch), otherwise the app exits.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (!firstLaunch)
                    scheduleSplash();
            } else {
                // 没有SD卡读写权限，退出
                finish();
            }
        }
    }

    private void initGuideOrSplash() {
        // Defaults to true when the key has never been written; onClick writes false once the
        // guide is left.
        firstLaunch = new PreferenceUtil(this).getBoolean("first_launch_v7", true);
        // These two channel ids always take the splash path, even when the stored flag is still
        // true.
        if (AppConfig.channelId.equals("KAJ002") || AppConfig.channelId.equals("KAJ001")) {
            firstLaunch = false;
        }
        SimpleDraweeView splashView = (SimpleDraweeView) findViewById(R.id.iv_splash);
        if (firstLaunch) {
            splashView.setVisibility(View.GONE);
            guideViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
            guideViewPager.setVisibility(View.VISIBLE);
            LinearLayout dotsLayout = (LinearLayout) findViewById(R.id.dot_container);
            dotsLayout.setVisibility(View.VISIBLE);
            // 初始化小圆点
            dotViews = new ArrayList<View>();
            guidePages = new ArrayList<View>();
            // Each dot is 5 dp square, with a 5 dp left margin.
            int size = DensityUtil.dp2px(5, this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.leftMargin = size;
            // Runs guideImages.length - 1 = 3 times for the front pages, and only dot 0 starts
            // selected. The fourth dot and the last page are added after the loop, giving 4 pages
            // and 4 dots whose indexes match for onPageSelected.
            for (int i = 0; i < guideImages.length - 1; i++) {
                guidePages.add(createGuidePage(i));
                View dotView = new View(this);
                dotView.setBackgroundResource(R.drawable.guide_dot_bg);
                if (i == 0) {
                    dotView.setSelected(true);
                }
                dotsLayout.addView(dotView, layoutParams);
                dotViews.add(dotView);
            }
            View dotView = new View(this);
            dotView.setBackgroundResource(R.drawable.guide_dot_bg);
            dotsLayout.addView(dotView, layoutParams);
            dotViews.add(dotView);
            guidePages.add(createLastGuidePage());

            GuidePagerAdapter guidePagerAdapter = new GuidePagerAdapter();
            guideViewPager.setAdapter(guidePagerAdapter);
            guideViewPager.addOnPageChangeListener(this);
        } else {
            // Splash path: the static splash image, plus a channel-specific first-release badge
            // when AppConfig.isFirstRelease is set.
            com.iflytek.lib.basefunction.fresco.FrescoHelper.loadResource(splashView, R.mipmap.splash);
            if (AppConfig.isFirstRelease) {
                ImageView firstRelease = (ImageView) findViewById(R.id.first_release);
                firstRelease.setImageResource(com.iflytek.ringdiyclient.ui.helper.FirstReleaseHelper.getFirstReleaseIcon(AppConfig.channelName));
                firstRelease.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the dot whose index equals the page. For example, position 2 selects dot 2
        // and clears dots 0, 1 and 3.
        for (int i = 0; i < ListUtil.size(dotViews); i++) {
            if (i == position) {
                dotViews.get(i).setSelected(true);
            } else {
                dotViews.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private View createGuidePage(int index) {
        View frontPageView = View.inflate(this, R.layout.layout_user_guide_front_page, null);
        // Each front page's skip text goes to onClick, which leaves the guide early.
        frontPageView.findViewById(R.id.guide_skip_tv).setOnClickListener(this);
        ImageView iv = ((ImageView) frontPageView.findViewById(R.id.guide_front_page_iv));
        iv.setImageBitmap(loadBitmap(guideImages[index]));
        return frontPageView;
    }

    private View createLastGuidePage() {
        View lastPageView = LayoutInflater.from(this).inflate(R.layout.layout_user_guide_last_page, null);
        lastPageView.findViewById(R.id.guide_start_btn).setOnClickListener(this);
        ImageView iv = (ImageView) lastPageView.findViewById(R.id.guide_last_page_iv);
        iv.setImageBitmap(loadBitmap(guideImages[guideImages.length - 1]));
        return lastPageView;
    }

    private Bitmap loadBitmap(String resourceName) {
        // Decodes the asset as RGB_565, which uses two bytes per pixel, with 1 as the final
        // argument.
        Bitmap bitmap = BitmapUtil.loadFromAssets(this, resourceName, BitmapUtil.EBitmap.RGB_565, 1);
        if (bitmaps != null && bitmap != null) {
            bitmaps.add(bitmap);
        }
        return bitmap;
    }

    /**
     * Serves the pages built in initGuideOrSplash. instantiateItem returns the page view itself,
     * which is why isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return ListUtil.size(guidePages);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns null for a missing container, no page list, or a position past the last
            // page.
            if (container == null || guidePages == null || position >= guidePages.size()) {
                return null;
            }
            container.addView(guidePages.get(position));
            return guidePages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_skip_tv:
            case R.id.guide_start_btn:
                // Both the skip and start buttons store false, so later launches take the splash
                // path, and then go straight to jumpToNext.
                new PreferenceUtil(this).putBoolean("first_launch_v7", false);
                jumpToNext();
                break;
        }
    }

    private void openHomeTab() {
        startActivity(new Intent(this, HomeTabActivity.class));
    }

    /**
     * Holds the activity only through a WeakReference, and drops a message silently once the
     * activity has been collected.
     */
    private static class SplashHandler extends Handler {

        private WeakReference<com.iflytek.ringdiyclient.ui.SplashActivity> activityRef;

        SplashHandler(com.iflytek.ringdiyclient.ui.SplashActivity activity) {
            activityRef = new WeakReference<com.iflytek.ringdiyclient.ui.SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null) {
                return;
            }
            com.iflytek.ringdiyclient.ui.SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    activity.jumpToNext();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (handler != null) {
            // Passing null removes all pending messages and runnables, so jumpToNext and its
            // follow-ups do not fire after the user backs out.
            handler.removeCallbacksAndMessages(null);
        }
    }

}
