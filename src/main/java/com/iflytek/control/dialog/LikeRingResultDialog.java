/*
 * Small untitled dialog with one centred TextView whose text follows setLike. setLiked, setResult
 * and updateState all forward to setLike.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 收藏结果提示：收藏后显示“已收藏”，取消收藏后显示“已取消收藏”；由调用方稍后关闭。
 */
public class LikeRingResultDialog extends Dialog {

    private final TextView mTextView;

    public LikeRingResultDialog(Context context, boolean like) {
        super(context);
        // Must run before setContentView, as window features can't be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mTextView = new TextView(context);
        // Converts 20dp to pixels, truncated: density 1.5 gives 30 and density 2.75 gives 55.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        mTextView.setPadding(pad, pad, pad, pad);
        mTextView.setGravity(Gravity.CENTER);
        setContentView(mTextView);
        setCanceledOnTouchOutside(true);
        // Sets the first text through the same path the later updates use.
        setLike(like);
    }

    /** like 为 true 表示刚收藏，false 表示刚取消收藏 */
    public void setLike(boolean like) {
        mTextView.setText(like ? R.string.uicc_like_ring_done : R.string.uicc_like_ring_cancelled);
    }

    public void setLiked(boolean like) {
        setLike(like);
    }

    public void setResult(boolean like) {
        setLike(like);
    }

    public void updateState(boolean like) {
        setLike(like);
    }
}
