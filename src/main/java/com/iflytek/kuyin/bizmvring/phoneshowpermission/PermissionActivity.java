/*
 * Full-screen guide that walks the user through phone permission pages in a ViewPager, ending on a
 * fixed closing page. onCreate sets the layout, then initViews binds the controls and initData
 * builds the pages, so pageCount, fragments and pageDotViews only exist after initData. The
 * current pager position drives everything else: onPageSelected swaps the dot row for the complete
 * button on the last page. Leaving early by back key or back button asks for confirmation first.
 * Leaving from the last page does not.
 */
package com.iflytek.kuyin.bizmvring.phoneshowpermission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvring.phoneshowpermission.permission.PermissionChecker;
import com.iflytek.kuyin.bizmvring.phoneshowpermission.permission.PermissionManager;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.ConfirmDialog;

import java.util.Arrays;

/**
 * 权限界面
 */
public class PermissionActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        PermissionFragment.OnTypeSelectedListener {

    /**
     * Row of page indicator dots, hidden while the closing page is shown.
     */
    private LinearLayout pageDots;
    /**
     * One dot per page, indexed by pager position, filled in by initPages.
     */
    private View[] pageDotViews;
    private ViewPager viewPager;
    private TextView completeBtn;
    private Fragment[] fragments;
    /**
     * Base page count before initPages adds version-dependent and closing pages; it is mutated
     * there, so initPages must run only once per instance.
     */
    private int pageCount = 4;
    private View backBtn;
    private PermissionInfo permissionInfo;

    /**
     * 启动界面
     */
    public static void start(Context context, String source) {
        // The source argument is not put into the intent.
        Intent intent = new Intent(context, PermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_mv_phoneshow_permission_vertival);
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    protected void initViews() {
        viewPager = (ViewPager) findViewById(R.id.myViewPager);
        viewPager.addOnPageChangeListener(this);
        backBtn = findViewById(R.id.backBtn);
        pageDots = (LinearLayout) findViewById(R.id.page_dots);
        completeBtn = (TextView) findViewById(R.id.complete);
        completeBtn.setOnClickListener(this);
        completeBtn.setVisibility(View.GONE);
        // The result is OK with the launching intent however the screen is closed, because no
        // later code changes it.
        setResult(RESULT_OK, getIntent());
    }

    protected void initData() {
        permissionInfo = loadPermissionInfo();
        initPages();
    }

    @Override
    public void onBackPressed() {
        // Any page before the closing one counts as leaving early and shows the confirmation
        // dialog.
        if (viewPager.getCurrentItem() < pageCount - 1) {
            ConfirmDialog dlg = new ConfirmDialog(PermissionActivity.this, "确定不开启手机权限", "视频铃声可能不显示",
                    "现在开启", "不开启", false);
            dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
                // The confirm button only dismisses the dialog, leaving the user in the pager.
                @Override
                public void onClickOk() {
                }

                @Override
                public void onClickCancel() {
                    // Only the cancel button closes the screen, and finish is posted to the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    });
                }
            });
            dlg.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.backBtn) {
            // Same early-exit rule as onBackPressed: confirmation before the closing page, direct
            // finish on it.
            if (viewPager.getCurrentItem() < pageCount - 1) {
                ConfirmDialog dlg = new ConfirmDialog(PermissionActivity.this, "确定不开启手机权限", "视频铃声可能不显示",
                        "现在开启", "不开启", false);
                dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onClickOk() {
                    }

                    @Override
                    public void onClickCancel() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
                dlg.show();
            } else {
                finish();
            }

        } else if (vId == R.id.complete) {
            finish();
        }
    }

    /**
     * 初始化页面
     */
    private void initPages() {
        backBtn.setOnClickListener(this);
        PermissionChecker permissionChecker = PermissionManager.getPermissionChecker();

        // Example: on API 18 or higher, pageCount goes 4, then 5 here, then 6 below, giving five
        // permission pages and one closing page; below API 18 it ends at 5.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            pageCount++;
        }
        pageCount++;
        fragments = new Fragment[pageCount];
        // Every slot but the last gets a permission page configured with its index, the shared
        // info and checker, and this activity as listener.
        for (int i = 0; i < pageCount - 1; i++) {
            final Fragment f = new PermissionFragment().configure(i, i == pageCount - 1, permissionInfo, permissionChecker, this);
            fragments[i] = f;
        }
        // The closing page always takes the final slot, which is the position onPageSelected and
        // the back handling treat as the end.
        PermissionEndFragment f = new PermissionEndFragment();
        fragments[pageCount - 1] = f;
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), Arrays.asList(fragments)));
        viewPager.setCurrentItem(0);
        pageDotViews = new View[fragments.length];
        // Dots and spacers are both 6dp square; each dot is followed by a spacer, so the row ends
        // with a trailing gap.
        int size = DisplayUtil.dip2px(6.0F, this);
        int padding = DisplayUtil.dip2px(6.0F, this);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(this);
            View space = new View(this);
            dot.setBackgroundResource(R.drawable.biz_mv_phoneshow_dot_bg);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(size, size);
            ViewGroup.MarginLayoutParams paddingParams = new ViewGroup.MarginLayoutParams(padding, padding);
            dot.setLayoutParams(params);
            space.setLayoutParams(paddingParams);
            // The enabled flag marks the current page; all dots start disabled and only dot 0 is
            // enabled afterwards to match setCurrentItem(0).
            dot.setEnabled(false);
            pageDots.addView(dot);
            pageDots.addView(space);
            pageDotViews[i] = dot;
        }
        pageDotViews[0].setEnabled(true);
    }

    private PermissionInfo loadPermissionInfo() {
        return null;
    }

    @Override
    public void onTypeSelected(int permissionType) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // On the closing page the dots are hidden rather than updated, so the last dot's state is
        // left as it was.
        if (position == (pageCount - 1)) {
            completeBtn.setVisibility(View.VISIBLE);
            pageDots.setVisibility(View.GONE);
        } else {
            completeBtn.setVisibility(View.GONE);
            pageDots.setVisibility(View.VISIBLE);
            // The selected dot is enabled first, then every other dot is disabled, leaving exactly
            // one enabled.
            if (position < pageDotViews.length) {
                pageDotViews[position].setEnabled(true);
            }
            for (int i = 0; i < pageDotViews.length; i++) {
                if (i != position) {
                    pageDotViews[i].setEnabled(false);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }
}
