/*
 * Bottom dialog with two actions: the create item opens the ring editor through the Router, and
 * both it and the close icon dismiss the dialog.
 */
package com.iflytek.ringdiyclient.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.ringdiyclient.R;

/**
 * 首页"创作"按钮弹出的创作入口
 */
public class CreateDialog extends Dialog implements View.OnClickListener {

    /**
     * 从首页创作入口进入DIY的统计来源
     */
    public static final String STATS_SRC_PAGE = "0101";

    private final Activity mActivity;
    private final int mAnimRes;

    /**
     * @param animRes 弹出时内容的动画
     */
    public CreateDialog(Activity activity, int animRes) {
        super(activity);
        mActivity = activity;
        mAnimRes = animRes;
        // Called in the constructor because a window feature must be requested before the content
        // view is set in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_create_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, height of the content, anchored at the bottom of the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        View content = findViewById(R.id.create_content_llyt);
        // An animRes of 0 or less means no entry animation.
        if (mAnimRes > 0) {
            content.startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(), mAnimRes));
        }
        findViewById(R.id.create_diy_ring_tv).setOnClickListener(this);
        findViewById(R.id.create_close_iv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.create_diy_ring_tv) {
            IDiyRing diyRing = Router.getInstance().getDiyRingImpl();
            // The editor opens only when a ring-editing module is registered and the host is a
            // BaseActivity; otherwise the tap just closes the dialog. The stats entry carries page
            // 0101, the create tab label and an empty third field.
            if (diyRing != null && mActivity instanceof BaseActivity) {
                diyRing.startEditRing((BaseActivity) mActivity, 0, null,
                        new StatsEntryInfo(STATS_SRC_PAGE, getContext().getString(R.string.home_tab_create), ""));
            }
            dismiss();
        } else if (id == R.id.create_close_iv) {
            dismiss();
        }
    }
}
