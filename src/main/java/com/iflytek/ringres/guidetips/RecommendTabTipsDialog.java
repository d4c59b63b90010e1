/*
 * Shows a full-screen, transparent guide dialog for the recommend tab and announces its show and
 * dismiss by broadcasting intents. A tap on the root view either reveals the DIY-entry tip image
 * or, once that image is visible, writes false under the recommend tab's tips key and closes.
 * onCreate already makes the image visible, so the first tap on the root view closes the dialog.
 */
package com.iflytek.ringres.guidetips;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseDialog;
import com.iflytek.ringres.R;
import com.iflytek.ringres.recommend.RecommendTabFragment;

public class RecommendTabTipsDialog extends BaseDialog implements View.OnClickListener {

    public static final String ACTION_BROADCAST_TIP_SHOW = "broadcast_tip_show";
    public static final String ACTION_BROADCAST_TIP_DISMISS = "broadcast_tip_dismiss";

    private View mDlgView;
    /**
     * Tells onClick whether the DIY tip is already visible, and so whether a tap reveals it or
     * closes the dialog.
     */
    private boolean mShowDiyTips = false;

    private ImageView mDiyEnterTipsIv;

    public RecommendTabTipsDialog(Context context, int theme) {
        super(context, theme);

        Window window = getWindow();
        // Requesting no title works only before content is set, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Both dimensions use MATCH_PARENT so the dialog covers the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.biz_ring_recommend_tips_dlg);

        mDiyEnterTipsIv = findViewById(R.id.ring_diy_enter_tips);
        mDlgView = findViewById(R.id.recommend_tips_dlg);
        mDlgView.setOnClickListener(this);

        // 必须都显示
        mDiyEnterTipsIv.setVisibility(View.VISIBLE);
        mShowDiyTips = true;
    }

    @Override
    public void show() {
        super.show();
        // Sent after super.show so that receivers hear of the dialog once it is up.
        getContext().sendBroadcast(new Intent(ACTION_BROADCAST_TIP_SHOW));
    }

    @Override
    public void onClick(View v) {
        if (v == mDlgView) {
            SharedPreferencesUtils sharedPref = new SharedPreferencesUtils(getContext());
            if (!mShowDiyTips) {
                mDiyEnterTipsIv.setVisibility(View.VISIBLE);
                mShowDiyTips = true;
            } else {
                // The flag is stored before dismissing and before the dismiss broadcast goes out.
                sharedPref.put(RecommendTabFragment.NEED_SHOW_RECOMMEND_TIPS, false, true);
                dismiss();
                getContext().sendBroadcast(new Intent(ACTION_BROADCAST_TIP_DISMISS));
            }
        }
    }
}
