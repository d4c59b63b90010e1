/*
 * The home screen of the call show feature. It shows theme categories from the server as a row of
 * titles above a ViewPager, with one ThemePageFragment per category. It also turns a photo, GIF,
 * MP4 or multi-image pick into a preview theme and opens ThemeDetailActivity. The tag request
 * waits for the pager's first layout, because setTitles sizes the titles from the pager width. The
 * titles and pages arrays exist only after setTitles runs. Picked images reach onEventMainThread
 * two ways: from the event bus (registered in onInit3Listeners, unregistered in onDestroy) and
 * directly from the REQID_MULTI_IMAGE result.
 */
package com.iflytek.phoneshow.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.BaseFragment;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.activity.album.SelectPhotoActivity;
import com.iflytek.phoneshow.adapter.PageFragmentAdapter;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.api.PhoneShowAPI.EventHomeActivityCreated;
import com.iflytek.phoneshow.api.PhoneShowAPI.EventStatistics;
import com.iflytek.phoneshow.config.URLConfig;
import com.iflytek.phoneshow.domain.BaseResultJson;
import com.iflytek.phoneshow.domain.ParamsMultiImage;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.domain.TitleTagInfo;
import com.iflytek.phoneshow.fragments.ThemePageFragment;
import com.iflytek.phoneshow.http.HttpManager;
import com.iflytek.phoneshow.http.ServiceValuePair;
import com.iflytek.phoneshow.service.CallShowService;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.BitmapHelp;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FilePathUtils;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import com.iflytek.phoneshow.utils.SelectedCropPhotoMgr;
import com.iflytek.phoneshow.views.MyProgressDialog;
import com.iflytek.phoneshow.views.ObservableHorizontalScrollView;
import com.iflytek.phoneshow.views.PhoneShowDialog;
import com.iflytek.phoneshow.views.SelectPhotoDialog;
import com.iflytek.phoneshow.views.ViewPagerIndicator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.a.e;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * 首页activity
 */
public class HomeActivity extends ActivityMode implements OnClickListener {

    /**
     * activity页面传参key常量，是否显示返回按钮
     */
    public static final String EXTRA_KEY_IS_SHOWBACKBTN = "extra_key_is_showbackbtn";
    /**
     * 拍照的请求id
     */
    public static final int REQID_CAMARA = 9527;
    /**
     * 从相册中选择一张照片请求id
     */
    public static final int REQID_ALBUM = 9528;

    /**
     * 裁剪照片的请求id
     */
    public static final int REQID_CROPPHOTO = 9530;

    /**
     * Request id for the MultiImageSelector started from the album option of the photo dialog. Its
     * result is handed straight to onEventMainThread rather than cropped.
     */
    public static final int REQID_MULTI_IMAGE = 9531;

    /**
     * 主题标题的指示器
     */
    @e(a = "mIndicator")
    private ViewPagerIndicator mIndicator;
    /**
     * 主题主题的标题栏
     */
    @e(a = "themeTitles")
    private LinearLayout themeTitles;

    /**
     * 水平滚动view
     */
    @e(a = "hsv")
    private ObservableHorizontalScrollView hsv;

    /**
     * 标题栏背景
     */
    @e(a = "titleBg")
    private View titleBg;
    /**
     * 标题
     */
    @e(a = "titleView")
    private TextView titleView;

    /**
     * 返回按钮
     */
    @e(a = "backBtn")
    private ImageView backBtn;

    /**
     * 权限设置按钮，点击进入权限页面
     */
    @e(a = "rightBtn")
    private ImageView rightBtn;

    /**
     * 我的主题按钮，点击进入我的主题页面
     */
    @e(a = "myTheme")
    private View myTheme;

    /**
     * 自定义主题按钮，点击弹出选择照片对话框
     */
    @e(a = "definedTheme")
    private View definedTheme;

    /**
     * 主题显示页viewapager
     */
    @e(a = "myViewPager")
    ViewPager myViewPager;
    /**
     * 主题分类标题view
     */
    private TextView[] titles;

    /**
     * 显示主题显示列表的fragment,每个fragment对应一个分类显示
     */
    private BaseFragment[] pages;

    /**
     * Hidden as soon as the tag list request reports success, whether or not the list holds any
     * tags.
     */
    @e(a = "loadingView")
    View loadingView;
    /**
     * Shown when the request fails or the server reports no success. Clicking it runs loadTitles
     * again.
     */
    @e(a = "retryBtn")
    Button retryBtn;

    /**
     * Shown at the start of every loadTitles call. It is hidden again only on the failure and
     * not-success paths.
     */
    @e(a = "progressBarBg")
    View progressBarBg;

    /**
     * Created lazily and shared by both AsyncTask paths in onActivityResult. Each onPostExecute
     * dismisses it and sets it to null, so the next pick builds a fresh dialog.
     */
    MyProgressDialog progressDialog;
    /**
     * 每个主题的标题宽度
     */
    private int titleWith = 0;

    /**
     * Besides giving the layout, this checks three stored permission flags, each defaulting to
     * false. If any flag is false it starts PermissionActivity with 0. The home layout is still
     * returned, so the home screen is built underneath the permission screen.
     */
    @Override
    protected int onGetLayoutId() {

        boolean auto_start_isok = AppPreferences.instance(getContext()).getBoolean("is_permission_auto_start_ok", false);
        boolean window_isopen = AppPreferences.instance(getContext()).getBoolean("is_permission_float_window", false);
        boolean auto_contact_isok = AppPreferences.instance(getContext()).getBoolean("is_permission_contact", false);
        boolean isbest = auto_start_isok && window_isopen && auto_contact_isok;
        if (!isbest) {
            PermissionActivity.startActivity(getContext(), 0);
        }
        return R.layout.phoneshow_activity_home;

    }

    /**
     * Posts the enter statistics event first, then the created event carrying this activity, both
     * on the shared event bus.
     */
    @Override
    protected void onInit1Views() {
        // 统计进入首页事件
        EventStatistics event = new EventStatistics("action_phone_show_home_activity_enter");
        EventBusManager.getEventBusInstance().post(event);

        // 向服务抛出Activity创建事件
        EventBusManager.getEventBusInstance().post(new EventHomeActivityCreated(mActivity));

    }

    /**
     * The back button defaults to visible when the extra is absent, because the default passed to
     * getBooleanExtra is true. If there is no intent at all, the visibility set by the layout is
     * kept.
     */
    @Override
    protected void onInit2Params() {
        mIndicator.setPaintColor(Color.parseColor("#fc3259"));
        titleBg.setBackgroundColor(mActivity.getResources().getColor(R.color.phoneshow_black));
        titleView.setText("来电秀");

        Intent intent = getIntent();
        if (intent != null) {
            boolean isShowLeftBtn = intent.getBooleanExtra(EXTRA_KEY_IS_SHOWBACKBTN, true);
            if (isShowLeftBtn) {
                backBtn.setVisibility(View.VISIBLE);
            } else {
                backBtn.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each click target shares the one onClick handler, which compares the view by identity.
     */
    @Override
    protected void onInit3Listeners() {
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        myTheme.setOnClickListener(this);
        definedTheme.setOnClickListener(this);
        retryBtn.setOnClickListener(this);
        myViewPager.addOnPageChangeListener(getOnPageChangeListener());

        // setTitles divides myViewPager.getWidth(), which is 0 before layout. Tags are therefore
        // requested only once the pager has been measured. The listener removes itself on its
        // first call, so later layouts never start a second load.
        myViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16. Older versions need the
                // deprecated method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    myViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    myViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                loadTitles();
            }
        });
        // Lets onEventMainThread receive EventSelectFinish posted elsewhere. It must be matched by
        // the unregister in onDestroy.
        EventBusManager.getEventBusInstance().register(this);
    }

    /**
     * The default entry point shows the back button.
     */
    public static void startActivity(Context context) {
        startActivity(context, true);
    }

    /**
     * Passes the caller's intent through unchanged, so EXTRA_KEY_IS_SHOWBACKBTN applies only if
     * the caller set it.
     */
    public static void startActivity(Context context, Intent intent) {
        BaseActivity.startActivity(context, intent, HomeActivity.class);
    }

    public static void startActivity(Context context, boolean isShowBackBtn) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_KEY_IS_SHOWBACKBTN, isShowBackBtn);
        BaseActivity.startActivity(context, intent, HomeActivity.class);
    }

    private ViewPager.OnPageChangeListener getOnPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Recolours the titles whenever a page is selected, whether by swipe or by the
                // indicator.
                selectTitle(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Only on API 19 and 20 (KITKAT up to, but not including, LOLLIPOP) does the pager
                // state reach the bitmap utils. Idle calls one method, dragging calls the other,
                // and settling does nothing. On every other version this listener method has no
                // effect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            //恢复刷新
                            BitmapHelp.getBitmapUtils(getContext()).b();
                            break;
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            //手指触屏拖动滚动条
                            BitmapHelp.getBitmapUtils(getContext()).a();
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            //手指放开滚动条到停止
                            break;
                    }
                }
            }
        };
    }

    @Override
    public void onClick(View v) {
        // This check stands apart from the else-if chain below. A click on backBtn still cannot
        // match the other branches, because the comparisons are by identity.
        if (v == backBtn) {
            finish();
        }
        if (v == myTheme) {
            MyPhoneShowActivity.startActivity(mActivity);
        } else if (v == definedTheme) {
            // Camera goes through SelectedCropPhotoMgr and returns as REQID_CAMARA. Album opens
            // MultiImageSelector with an empty preselection and a camera tile, and returns as
            // REQID_MULTI_IMAGE.
            new SelectPhotoDialog(mActivity, new SelectPhotoDialog.OnOptionListener() {

                @Override
                public void onCarma() {
                    SelectedCropPhotoMgr.onCarama(mActivity, REQID_CAMARA);
                }

                @Override
                public void onAlbum() {
                    MultiImageSelector.create().origin(new ArrayList<String>()).showCamera(true).start(mActivity, REQID_MULTI_IMAGE);
                }
            }).show();
        } else if (v == rightBtn) {
            // Opens the permission screen with 2, whereas onGetLayoutId uses 0.
            PermissionActivity.startActivity(getContext(), 2);
        } else if (v == retryBtn) {
            loadTitles();
        }

    }

    /**
     * 设置选中的标签TAB页颜色
     */
    final void selectTitle(int index) {
        if (themeTitles == null) {
            return;
        }
        for (int i = 0; i < titles.length; i++) {
            if (i == index) {
                titles[i].setTextColor(Color.parseColor("#fc3259"));
            } else {
                titles[i].setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * 加载主题分类标题
     */
    final void loadTitles() {

        progressBarBg.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
        // The request targets the tag list URL from URLConfig.
        ServiceValuePair ps = new ServiceValuePair(URLConfig.getTagList());
        HttpManager.loadUrl(mActivity, ps,

                new HttpManager.HttpRequestCallBack() {
                    @Override
                    public void onSuccess(BaseResultJson resultJson) {
                        if (resultJson.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            List<TitleTagInfo> titleTags = resultJson.getListBody(TitleTagInfo.class);
                            if (LengthUtils.isNotEmpty(titleTags)) {
                                setTitles(titleTags);
                            } else {
                                Toast.makeText(mActivity, "当前服务器未配置数据!", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, "当前服务器未配置数据!", Toast.LENGTH_SHORT).show();
                            progressBarBg.setVisibility(View.GONE);
                            retryBtn.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        progressBarBg.setVisibility(View.GONE);
                        retryBtn.setVisibility(View.VISIBLE);
                        Toast.makeText(mActivity, "数据请求失败,请稍后重试！", Toast.LENGTH_SHORT).show();

                    }

                });
    }

    /**
     * Title width comes from the pager width. For a 1080px pager with 6 tags it is 1080 / 4.5 =
     * 240, so four and a half titles fit and hsv scrolls. With 3 tags it is 1080 / 3 = 360. With 1
     * tag the indicator is hidden and the title spans 1080. An empty list never reaches here,
     * because loadTitles checks for it first.
     */
    final void setTitles(List<TitleTagInfo> tagInfos) {

        int titlesSize = tagInfos.size();
        int width = 0;
        myViewPager.getWidth();
        if (titlesSize > 4) {
            width = (int) (myViewPager.getWidth() / 4.5f);
        } else if (titlesSize > 1) {
            width = myViewPager.getWidth() / titlesSize;
        } else {
            mIndicator.setVisibility(View.GONE);
            width = myViewPager.getWidth();
        }
        titleWith = width;
        mIndicator.setChildViewWidth(width);
        mIndicator.setHorizontalScrollView(hsv);
        // Both arrays hold exactly one entry per tag, in server order. Title i and page i refer to
        // the same category.
        titles = new TextView[titlesSize];
        pages = new ThemePageFragment[titlesSize];
        List<View> vs = new ArrayList<View>();
        for (int i = 0; i < titlesSize; i++) {
            String tag = tagInfos.get(i).name;

            pages[i] = new ThemePageFragment().setThemeType(tag);
            // Each title is inflated without a parent and added with the computed width and full
            // height.
            titles[i] = (TextView) (mActivity.getLayoutInflater().inflate(R.layout.phoneshow_theme_title_item, null));
            titles[i].setText(tag);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            themeTitles.addView(titles[i], lp);
            // One empty placeholder View per tag. It is used only as the item list given to the
            // indicator.
            vs.add(new View(mActivity));
        }
        // The indicator is wired only for two or more tags, matching the case above where a single
        // tag hides it.
        if (titlesSize > 1) {
            mIndicator.setTabItemTitles(vs);
            mIndicator.setViewPager(myViewPager, 0);
        }
        myViewPager.setAdapter(new PageFragmentAdapter(mActivity.getSupportFragmentManager(), pages));
        myViewPager.setCurrentItem(0);
        // Colours the first title directly instead of relying on the page listener.
        selectTitle(0);
    }

    /**
     * Only RESULT_OK results are handled; a cancelled pick does nothing. Camera shots are cropped
     * to 600x600 and come back as REQID_CROPPHOTO. Album picks that are GIF or MP4 skip cropping
     * and become a theme directly. Other album picks go to cropping.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQID_CAMARA) {
                SelectedCropPhotoMgr.startCropPhoto(mActivity, SelectedCropPhotoMgr.mPhotoSaveUri, 600, 600, REQID_CROPPHOTO);
            } else if (requestCode == REQID_ALBUM) {
                try {
                    // A result with no data URI is dropped silently.
                    if (intent == null || intent.getData() == null) {
                        return;
                    }
                    String picPath = FilePathUtils.getPath(mActivity, intent.getData());
                    if (AppTools.isGifPicture(picPath)
                            || FileUtils.isMP4(picPath)) {
                        if (FileUtils.isMP4(picPath)) {
                            File file = new File(picPath);
                            long viedoLength = file.length();
                            // The size limit is 5242880 bytes (5 × 1024 × 1024). A larger MP4
                            // shows the formatted limit in a toast and reopens the album picker
                            // instead of building a theme.
                            if (viedoLength > 5242880L) {
                                String maxLength = FileUtils.getFileSize(5242880L);
                                Toast.makeText(mActivity, "视频文件大小不能超过" + maxLength, Toast.LENGTH_LONG).show();
                                SelectedCropPhotoMgr.onSelectAlbum(mActivity, REQID_ALBUM);
                                return;
                            }
                        }
                        if (progressDialog == null) {
                            progressDialog = new MyProgressDialog(mActivity);
                        }
                        progressDialog.setMessage("加载中...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // The extra execute(String) overload stores the path in mPicPath on the UI
                        // thread before calling the no-argument execute, so doInBackground can
                        // read it.
                        new AsyncTask<Void, String, ThemeDetailInfo>() {
                            private String mPicPath;

                            public AsyncTask<Void, String, ThemeDetailInfo> execute(String picPath) {
                                mPicPath = picPath;
                                return execute();
                            }

                            @Override
                            protected ThemeDetailInfo doInBackground(Void... params) {

                                // Per the existing comment, the file is copied into the app's
                                // files directory under a name derived from its URI. The theme is
                                // then built from that copy, and an existing copy is reused.
                                String fileName = CacheUtil.getUriUniqueName(Uri.parse(mPicPath));
                                // 如果本地没有这个文件，则拷贝一个到私有目录，防止文件被删除
                                if (!FileUtils.hasLocalFileCache(fileName)) {
                                    FileUtils.copyFile(mPicPath, CacheUtil.getFilesPath() + fileName);
                                }
                                String strPath = CacheUtil.getFilesPath() + fileName;

                                // 生成单张图片主题
                                return PhoneShowAPI.createSingleImageToTheme("来电秀预览", null, strPath, strPath);

                            }

                            // A null result only closes the dialog. The user gets no message.
                            protected void onPostExecute(ThemeDetailInfo result) {
                                progressDialog.dismiss();
                                progressDialog = null;

                                if (result != null) {
                                    ThemeDetailActivity.startActivity(getContext(), true, result, 1);
                                }
                            }
                        }.execute(picPath);
                        return;
                    }
                } catch (Exception e) {
                    // An exception in the GIF/MP4 path is logged, and control falls through to the
                    // crop flow below.
                    e.printStackTrace();
                }
                // Non-GIF, non-MP4 album picks, and GIF/MP4 picks that threw, are cropped to
                // 600x600 and come back as REQID_CROPPHOTO.
                SelectedCropPhotoMgr.getAlbumPhoto(mActivity, intent, 600, 600, REQID_CROPPHOTO);
            } else if (requestCode == REQID_CROPPHOTO) {
                // Same dialog handling as the album path. The theme is built from the cropped file
                // written by SelectedCropPhotoMgr.
                if (progressDialog == null) {
                    progressDialog = new MyProgressDialog(mActivity);
                }
                progressDialog.setMessage("加载中...");
                progressDialog.setCancelable(false);
                progressDialog.show();
                new AsyncTask<Void, String, ThemeDetailInfo>() {

                    @Override
                    protected ThemeDetailInfo doInBackground(Void... params) {

                        String filePath = SelectedCropPhotoMgr.getCropPhotoFilePath();
                        return PhoneShowAPI.createSingleImageToTheme("来电秀预览", null, filePath, filePath);

                    }

                    protected void onPostExecute(ThemeDetailInfo result) {
                        progressDialog.dismiss();
                        progressDialog = null;

                        if (result != null) {
                            ThemeDetailActivity.startActivity(getContext(), true, result, 1);
                        }

                    }
                }.execute();

            } else if (requestCode == REQID_MULTI_IMAGE && intent != null) {
                // the picker's paths go the way of the album screen's selection
                onEventMainThread(new SelectPhotoActivity.EventSelectFinish(mActivity, intent.getStringArrayListExtra(MultiImageSelector.EXTRA_RESULT)));
            }
        }
    }

    /**
     * Unregisters first so no bus event reaches a finishing activity. If a theme is in use,
     * CallShowService is started so the call show keeps running after this screen closes. The
     * bitmap utils are released after super.onDestroy, and the exit statistics event is posted
     * last.
     */
    @Override
    protected void onDestroy() {
        EventBusManager.getEventBusInstance().unregister(this);
        if (ThemeHelper.getInstance().findUse() != null) {
            CallShowService.startService(mActivity);
        }
        super.onDestroy();
        BitmapHelp.releaseBitmapUtils();
        EventStatistics event = new EventStatistics("action_phone_show_home_activity_exit");
        EventBusManager.getEventBusInstance().post(event);

    }

    /**
     * Runs for bus events and for the multi-image picker result. Themes are built on the calling
     * thread here, unlike the AsyncTask paths. A null event or an empty list is ignored. Examples:
     * [a.gif] makes a single-image theme; [a.jpg, b.gif] shows the GIF dialog; [a.jpg, b.jpg]
     * makes a multi-image theme from the first path, with animDuration 1000 and interval 3000.
     */
    public void onEventMainThread(SelectPhotoActivity.EventSelectFinish event) {
        if (event == null) {
            return;
        }
        List<String> imageFilePathList = event.imageFilePathList;
        if (LengthUtils.isEmpty(imageFilePathList)) {
            return;
        }
        boolean hasgif = false;
        for (String item : imageFilePathList) {
            if (AppTools.isGifPicture(item)) {
                hasgif = true;
                break;
            }
        }
        if (imageFilePathList.size() == 1) {
            ThemeDetailInfo detailInfo = PhoneShowAPI.createSingleImageToTheme("来电秀预览", null, imageFilePathList.get(0), imageFilePathList.get(0));
            if (detailInfo != null) {
                ThemeDetailActivity.startActivity(getContext(), true, detailInfo, 1);
            }
        } else {

            if (hasgif) {
                // The dialog is built on the event's own context. Both of its buttons just dismiss
                // it, so the user has to pick again.
                final PhoneShowDialog phoneShowDialog = new PhoneShowDialog(event.context, R.style.DialogPopwindowStyle);
                phoneShowDialog.setSingleButton(true);
                phoneShowDialog.setContent("选取的图片中含有gif图，仅支持单张gif制作来电秀哦。请重新选择");
                phoneShowDialog.setOnClickListener(new PhoneShowDialog.PhoneShowDialogClick() {
                    @Override
                    public void onClose() {
                        phoneShowDialog.dismiss();
                    }

                    @Override
                    public void onConfim() {
                        phoneShowDialog.dismiss();
                    }
                });
                phoneShowDialog.show();
            } else {
                ParamsMultiImage paramsMultiImage = new ParamsMultiImage(imageFilePathList);
                paramsMultiImage.setAnimDuration(1000);
                paramsMultiImage.setInterval(3000);
                ThemeDetailInfo detailInfo = PhoneShowAPI.createMultiImageToTheme("来电秀预览", null, imageFilePathList.get(0), paramsMultiImage);
                if (detailInfo != null) {
                    ThemeDetailActivity.startActivity(getContext(), true, detailInfo, 1);
                }
            }

        }
    }
}
