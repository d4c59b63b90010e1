/*
 * Shows the call show theme currently in use in a ThemeShowView, above a fragment listing past
 * themes, with a switch that starts or stops the call show through ThemeHelper. onResume looks up
 * the in-use theme, finds its theme.json under the theme's cache path and renders it. The screen
 * closes if the file is missing or the render fails. myTheme keeps the last rendered theme, so a
 * resume re-renders only when the uuid changes. EventBusValue events are handled only between
 * onResume and onPause, when the bus registration is active.
 */
package com.iflytek.phoneshow.activity;

import android.content.Context;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.phoneshow.ActivityMode;
import com.iflytek.phoneshow.BaseActivity;
import com.iflytek.phoneshow.R;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.fragments.ThemePageFragment;
import com.iflytek.phoneshow.services.EventBusManager;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.FileUtils;
import com.iflytek.phoneshow.utils.LengthUtils;
import android.widget.Switch;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.lidroid.xutils.view.a.e;

import java.io.File;

/**
 * 显示我历史制作的来电秀界面，定义为了activity
 */
public class MyPhoneShowActivity extends ActivityMode implements OnClickListener {

    /**
     * 右键，跳转到权限设置页面按钮
     */
    @e(a = "rightBtn")
    private ImageView rightBtn;
    /**
     * 返回按钮
     */
    @e(a = "backBtn")
    private ImageView backBtn;

    /**
     * 当前无主题时显示的按钮，点击关闭当前页面
     */
    @e(a = "noThemeBtn")
    private Button noThemeBtn;

    /**
     * 当前使用的来电秀信息
     */
    ThemeDetailInfo myTheme;

    /**
     * 来电秀展示的view
     */
    @e(a = "showView")
    private ThemeShowView showView;

    /**
     * 开启来电秀开关按钮
     */
    @e(a = "swichBtn")
    private Switch swichBtn;

    /**
     * 展示开启来电秀关闭来电秀提示文本
     */
    @e(a = "swichText")
    TextView swichText;

    /**
     * 开关提示文本的背景
     */
    @e(a = "swichTextBg")
    View swichTextBg;

    /**
     * 历史来电秀记录页
     */
    ThemePageFragment fragment;

    /**
     * Shown when no theme is in use or the call show is switched off. Hidden once a theme renders.
     */
    @e(a = "defView")
    View defView;

    @Override
    protected int onGetLayoutId() {
        return R.layout.phoneshow_activity_my_phone_show;
    }

    @Override
    protected void onInit1Views() {
        backBtn.setImageResource(R.drawable.phoneshow_ic_back_write);
    }

    @Override
    protected void onInit2Params() {
        // The fragment lists history, and commitAllowingStateLoss lets the add go through even if
        // state has already been saved.
        fragment = new ThemePageFragment();
        fragment.setThemeType(ThemePageFragment.THEME_TYPE_HISTORY);
        FragmentTransaction ft = mActivity.getSupportFragmentManager().beginTransaction();
        ft.add(R.id.contentView, fragment);
        ft.commitAllowingStateLoss();
        updateNoThemeBtnUI();
    }

    /**
     * Registering here, paired with the unregister in onPause, means theme picks are received only
     * while this screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBusManager.getEventBusInstance().register(this);
        ThemeDetailInfo themeDetailInfo = ThemeHelper.getInstance().findUse();
        if (themeDetailInfo == null) {// 当前没有启用的主题
            swichTextBg.setVisibility(View.GONE);
            defView.setVisibility(View.VISIBLE);
        } else {
            // Re-renders only the first time, or when the in-use theme's uuid differs from the one
            // already shown.
            if (myTheme == null || !myTheme.uuid.equals(themeDetailInfo.uuid)) {
                myTheme = themeDetailInfo;
                String temp = CacheUtil.getThemePath(myTheme.uuid);
                // Only the first theme.json match is rendered.
                File[] files = FileUtils.searchFile(new File(temp), true, true, "theme.json", true);
                if (LengthUtils.isEmpty(files)) {
                    Toast.makeText(mActivity, "没有查找到您的主题!", Toast.LENGTH_SHORT).show();
                    finish();
                } else if (!showView.showThemeWithConfigFile(files[0].getAbsolutePath())) {
                    Toast.makeText(mActivity, "该主题已被损坏!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // If the switch was off, this fires the checked listener, which calls
                    // startUIThread.
                    swichBtn.setChecked(true);
                    swichTextBg.setVisibility(View.VISIBLE);
                    defView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBusManager.getEventBusInstance().unregister(this);

    }

    /**
     * value must be non-null, since its uuid is read at once. Unlike onResume, a success here also
     * sets the switch text, reloads the history fragment and refreshes the no-theme button.
     */
    public void onEventMainThread(EventBusValue eventBusValue) {
        myTheme = eventBusValue.value;
        String temp = CacheUtil.getThemePath(myTheme.uuid);
        File[] files = FileUtils.searchFile(new File(temp), true, true, "theme.json", true);
        if (LengthUtils.isEmpty(files)) {
            Toast.makeText(mActivity, "没有查找到您的主题!", Toast.LENGTH_SHORT).show();
            finish();
        } else if (!showView.showThemeWithConfigFile(files[0].getAbsolutePath())) {
            Toast.makeText(mActivity, "该主题已被损坏!", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            defView.setVisibility(View.GONE);
            swichText.setText("关闭来电秀");
            swichTextBg.setVisibility(View.VISIBLE);
            swichBtn.setChecked(true);
            fragment.loadHistory();
            updateNoThemeBtnUI();
        }
    }

    @Override
    protected void onInit3Listeners() {
        swichBtn.setOnCheckedChangeListener(getOnCheckedChangeListener());
        backBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        noThemeBtn.setOnClickListener(this);
    }

    public static void startActivity(Context context) {
        BaseActivity.startActivity(context, MyPhoneShowActivity.class);
    }

    /**
     * With no theme in use the switch is forced back off and a toast asks the user to choose one.
     * Checking starts ThemeHelper's UI thread. Unchecking cancels both that thread and the API
     * work, and shows defView.
     */
    private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ThemeDetailInfo themeDetailInfo = ThemeHelper.getInstance().findUse();
                if (themeDetailInfo == null) {
                    Toast.makeText(mActivity, "请先选择来电秀", Toast.LENGTH_SHORT).show();
                    defView.setVisibility(View.VISIBLE);
                    swichText.setText("开启来电秀");
                    swichTextBg.setVisibility(View.GONE);
                    swichBtn.setChecked(false);
                } else {
                    if (isChecked) {// 开启来电秀
                        ThemeHelper.getInstance().startUIThread();
                        defView.setVisibility(View.GONE);
                        swichBtn.setChecked(true);
                        swichText.setText("关闭来电秀");
                        swichTextBg.setVisibility(View.VISIBLE);
                    } else {// 关闭来电秀
                        ThemeHelper.getInstance().cancelUIThread();
                        ThemeHelper.getInstance().apiCancel();
                        defView.setVisibility(View.VISIBLE);
                        swichText.setText("开启来电秀");
                        swichTextBg.setVisibility(View.GONE);
                        swichBtn.setChecked(false);
                    }
                }

            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == rightBtn) {
            // Uses the String overload of PermissionActivity.startActivity, whereas HomeActivity
            // passes the int 2.
            PermissionActivity.startActivity(getContext(), String.valueOf(2));
        } else if (v == noThemeBtn) {
            finish();
        }

    }

    /**
     * The no-theme button shows only when ThemeHelper reports no theme in use.
     */
    final void updateNoThemeBtnUI() {
        ThemeDetailInfo themeDetailInfo = ThemeHelper.getInstance().findUse();
        if (themeDetailInfo == null) {// 当前没有启用的主题
            noThemeBtn.setVisibility(View.VISIBLE);
        } else {
            noThemeBtn.setVisibility(View.GONE);
        }
    }

    /** 选定的来电秀（value）及其所在列表的类型 */
    public static class EventBusValue {
        public final ThemeDetailInfo value;
        public final String themeType;

        public EventBusValue(ThemeDetailInfo value, String themeType) {
            this.value = value;
            this.themeType = themeType;
        }
    }
}
