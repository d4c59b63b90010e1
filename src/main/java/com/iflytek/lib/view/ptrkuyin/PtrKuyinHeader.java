/*
 * Header view for the pull-to-refresh frame. It switches between a pull view holding a rotating
 * image and a text label, and a loading view, in response to PtrUIHandler callbacks. initViews
 * builds two rotation animations, inflates the layout into this view and calls resetView, so the
 * header starts with the pull view shown and the loading view hidden. onUIPositionChange plays the
 * flip or reverse flip when the pull crosses the refresh offset under touch. Refresh begin swaps
 * to the loading view, while completion, prepare and reset swap back.
 */
package com.iflytek.lib.view.ptrkuyin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.lib.view.R;
import com.jcodecraeer.xrecyclerview.HeaderWave;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class PtrKuyinHeader extends FrameLayout implements PtrUIHandler {

    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private HeaderWave mHeaderWave;
    private LinearLayout mLoadingView;
    private View mPullView;
    private ImageView mRotateView;//旋转图片
    private TextView mPullTv;
    /**
     * Read only in initViews, so changing it after construction does not affect the animations.
     */
    private int mRotateAniTime = 150;


    public PtrKuyinHeader(Context context) {
        super(context);
        initViews();
    }

    public PtrKuyinHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PtrKuyinHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mLoadingView.setVisibility(View.INVISIBLE);
        // Every branch that hides the loading view calls d() on the wave, and only
        // onUIRefreshBegin calls c().
        mHeaderWave.d();
        mPullView.setVisibility(View.VISIBLE);
        mPullTv.setVisibility(View.VISIBLE);
        if(frame.isPullToRefresh()){
            mPullTv.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        }else{
            mPullTv.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    /**
     * In pull-to-refresh mode nothing changes here, so the text stays as it was; the release hint
     * is set only in release-to-refresh mode.
     */
    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            mPullView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.INVISIBLE);
            mHeaderWave.d();
            mPullTv.setVisibility(View.VISIBLE);
            mPullTv.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    /**
     * Only clears the animation; visibility is untouched, and the image falls back to its
     * unrotated angle because the fill-after state is dropped.
     */
    private void hideRotateView() {
        mRotateView.clearAnimation();
    }

    private void resetView() {
        hideRotateView();
        mLoadingView.setVisibility(View.INVISIBLE);
        mHeaderWave.d();
        mPullView.setVisibility(View.VISIBLE);

    }

    public void initViews() {
        // Rotates by -180 degrees about the view's centre; setFillAfter keeps the final angle, so
        // the image stays flipped until the reverse animation or clearAnimation.
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(mRotateAniTime);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(mRotateAniTime);
        mReverseFlipAnimation.setFillAfter(true);

        // With this view as root, the layout is attached to it and inflate returns this view, so
        // the lookups below search its children.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.lib_view_ptr_kuyin_header, this);
        mLoadingView= (LinearLayout) header.findViewById(R.id.loading_view);
        mHeaderWave = (HeaderWave) header.findViewById(R.id.wave);
        mPullView = header.findViewById(R.id.pull_view);
        mRotateView = (ImageView) header.findViewById(R.id.rotate_view);
        mPullTv = (TextView) header.findViewById(R.id.pull_refresh_tv);

        resetView();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status,
                                   PtrIndicator ptrIndicator) {
        // Reacts only to crossings of the offset. With an offset of 100, lastPos 120 and
        // currentPos 90 take the first branch, and lastPos 90 and currentPos 110 take the second.
        // Stopping exactly on 100 takes neither, but leaving 100 in either direction does, because
        // lastPos may equal the offset.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            // Only while the finger is down and the frame is in prepare status, so moves caused by
            // the frame scrolling back on its own do not flip the image.
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromBottomUnderTouch(frame);
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mReverseFlipAnimation);
                }
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                crossRotateLineFromTopUnderTouch(frame);
                if (mRotateView != null) {
                    mRotateView.clearAnimation();
                    mRotateView.startAnimation(mFlipAnimation);
                }
            }
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mLoadingView.setVisibility(View.VISIBLE);
        mHeaderWave.c();
        mPullView.setVisibility(View.GONE);
        mPullTv.setText(getResources().getString(R.string.cube_ptr_refreshing));
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mLoadingView.setVisibility(View.INVISIBLE);
        mHeaderWave.d();
        mPullView.setVisibility(View.VISIBLE);
        mPullTv.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mLoadingView.setVisibility(View.INVISIBLE);
        mHeaderWave.d();
        mPullView.setVisibility(View.VISIBLE);
        if(frame.isPullToRefresh()){
            mPullTv.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        }else{
            mPullTv.setText(getResources().getString(R.string.cube_ptr_pull_down));
        }
    }

    /**
     * resetView does not touch the label, so it keeps its last text until the next prepare or
     * crossing.
     */
    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetView();
    }

    /**
     * 设置加载布局的顶部边距
     */
    public void setHeaderTopMargin(int topMargin) {
        if(topMargin > 0){
            // Changes the existing layout params of the loading view in place.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mLoadingView.getLayoutParams();
            params.topMargin = topMargin;
        }
    }
}
