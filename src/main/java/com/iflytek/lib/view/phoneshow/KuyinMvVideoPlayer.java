package com.iflytek.lib.view.phoneshow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a video MV is played in (the video view is added into it by the one that plays).
 */
public class KuyinMvVideoPlayer extends FrameLayout {

    public KuyinMvVideoPlayer(Context context) {
        super(context);
    }

    public KuyinMvVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuyinMvVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
