/*
 * TextureView that fills itself with video at the video's aspect ratio, cropping any overflow.
 * setWH stores the sizes and rebuilds the transform, and all four sizes must be nonzero.
 */
package com.iflytek.kuyin.videoplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class TextureVideoView extends TextureView {

    //视频宽、高
    private float mVideoWidth;
    private float mVideoHeight;

    //View宽、高
    private int mViewWidth;
    private int mViewHeight;

    public TextureVideoView(Context context) {
        super(context);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 按视频与View的宽高更新变换矩阵
     */
    private void updateTextureViewSize() {
        // The preScale applies first and undoes the default stretch back to video size, the
        // translate then centers it, and the postScale grows it by the larger ratio about the view
        // center. Example: a 1080x1920 view with a 1920x1080 video gives sx 0.5625 and sy 1.78, so
        // the video becomes about 3413x1920 with its sides cropped.
        float sx = mViewWidth / mVideoWidth;
        float sy = mViewHeight / mVideoHeight;

        Matrix matrix = new Matrix();
        float max = Math.max(sx, sy);
        matrix.preTranslate((mViewWidth - mVideoWidth) / 2, (mViewHeight - mVideoHeight) / 2);
        matrix.preScale(mVideoWidth / mViewWidth, mVideoHeight / mViewHeight);
        matrix.postScale(max, max, mViewWidth / 2, mViewHeight / 2);

        setTransform(matrix);
    }

    public void setWH(float videoWidth, float videoHeight,int viewWidth,int viewHeight){

        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;

        mViewWidth = viewWidth;
        mViewHeight = viewHeight;

        updateTextureViewSize();
    }


}
