/*
 * Base for dialogs that drop the title and clear the window background. onCreate sizes the window
 * to the screen width less twice the margin. Subclasses store a StatInfo with setAnalyseParam and
 * pass it to analyseUserOptStatSafe to report events. They override onKeyBackDown to change what
 * back does.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.iflytek.stat.StatInfo;
import com.iflytek.ui.helper.StatHelper;

/**
 * 对话框基类：无标题、透明背景，宽度占满屏幕减去左右边距（dp），可指定进出场动画样式；
 * 带统计信息时按事件上报用户操作。返回键交给 onKeyBackDown，默认关闭对话框。
 */
public class BaseDialog extends android.app.Dialog {

    private final int mMarginDp;
    private final int mAnimStyle;
    protected StatInfo mStatInfo;

    /** {@code marginDp}: left and right margin of the window; {@code animStyle}: 0 for none. */
    public BaseDialog(Context context, int marginDp, int animStyle) {
        super(context);
        mMarginDp = marginDp;
        mAnimStyle = animStyle;
        // Must run before any content view is set, so it sits in the constructor rather than in
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Example: a 20 dp margin at density 2 is 40 px, so a 1080 px wide screen gives a 1000
            // px window.
            int margin = (int) (mMarginDp * getContext().getResources().getDisplayMetrics().density);
            int width = getContext().getResources().getDisplayMetrics().widthPixels - 2 * margin;
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (mAnimStyle != 0) {
                window.setWindowAnimations(mAnimStyle);
            }
        }
    }

    public void setAnalyseParam(StatInfo statInfo) {
        mStatInfo = statInfo;
    }

    /** Reports event {@code evt} for the dialog's object when the dialog has statistics info. */
    protected void analyseUserOptStatSafe(StatInfo statInfo, String evt) {
        // A null StatInfo skips the report, so dialogs without statistics can call this
        // unconditionally. Otherwise every StatInfo field is passed on with the event.
        if (statInfo != null) {
            StatHelper.getInstance().report(statInfo.loc, statInfo.locId, statInfo.locName, statInfo.locType,
                    statInfo.obj, statInfo.objtype, evt, statInfo.pos, statInfo.ext);
        }
    }

    public void toast(int res) {
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    public void toast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBackDown();
            // Returning true marks the back key as handled here, so Dialog's own onKeyDown
            // handling for it is skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The back key: closes the dialog. */
    protected void onKeyBackDown() {
        dismiss();
    }
}
