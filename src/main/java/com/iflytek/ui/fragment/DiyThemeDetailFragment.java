/*
 * Shows the detail of either a DiyTheme or a DiyAct, taken from the arguments. createView binds
 * the views and then calls bindDetail, which fills in the image, slogan and description. For an
 * act whose detail type is video, bindDetail plays the video and hands the layout to
 * applyFullScreen, which hides or shows the rest of the page according to the current orientation.
 * The full screen button only asks for the other orientation, and the join button delegates to the
 * host DiyThemeDetailActivity. The video is paused in onPause and stopped when the view is
 * destroyed.
 */
package com.iflytek.ui.fragment;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.DiyThemeDetailActivity;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

/**
 * 创意秀主题（"diy_theme"）或活动（"diy_act"）的详情：详情图、标语与描述、活动视频（横屏即全屏），
 * 底部“参与”按钮经宿主页打开创作页；作品存入本主题后 refreshNewWork 提示并重新显示详情。
 */
public class DiyThemeDetailFragment extends BaseFragment implements View.OnClickListener
{
    /** The act's detail page type that shows its video. */
    private static final String DET_TYPE_VIDEO = "2";

    /**
     * At most one of mTheme and mAct is set, and both stay null when there are no arguments.
     */
    private DiyTheme mTheme;

    private DiyAct mAct;

    private ImageView mDetailImg;

    private VideoView mVideoView;

    private ImageView mFullScreenBtn;

    private TextView mSloganTv;

    private TextView mDescTv;

    private TextView mNewWorkTv;

    private View mJoinBtn;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null)
        {
            // The theme key is checked first, and the act key is read only when there is no theme;
            // instanceof is also false when a key is missing.
            if (args.getSerializable("diy_theme") instanceof DiyTheme)
            {
                mTheme = (DiyTheme) args.getSerializable("diy_theme");
            }
            else if (args.getSerializable("diy_act") instanceof DiyAct)
            {
                mAct = (DiyAct) args.getSerializable("diy_act");
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.diy_theme_detail_fragment, container, false);
        mDetailImg = (ImageView) view.findViewById(R.id.diy_theme_detail_img);
        mVideoView = (VideoView) view.findViewById(R.id.diy_theme_detail_video);
        mFullScreenBtn = (ImageView) view.findViewById(R.id.diy_theme_detail_fullscreen);
        mSloganTv = (TextView) view.findViewById(R.id.diy_theme_detail_slogan);
        mDescTv = (TextView) view.findViewById(R.id.diy_theme_detail_desc);
        mNewWorkTv = (TextView) view.findViewById(R.id.diy_theme_detail_new_work);
        mJoinBtn = view.findViewById(R.id.diy_theme_detail_join);
        mFullScreenBtn.setOnClickListener(this);
        mJoinBtn.setOnClickListener(this);
        bindDetail();
        return view;
    }

    private void bindDetail()
    {
        // Theme fields take precedence over act fields, and the slogan comes only from an act.
        String imgUrl = mTheme != null ? mTheme.detialImgUrl : (mAct != null ? mAct.mDetialImgUrl : null);
        String desc = mTheme != null ? mTheme.desc : (mAct != null ? mAct.mDesc : null);
        String slogan = mAct != null ? mAct.mSlogan : null;
        // The image is only loaded for a non-empty URL; with none, the image view is left as it
        // was.
        if (StringUtils.isNotEmpty(imgUrl))
        {
            ImageLoader.loadImage(mDetailImg, imgUrl);
        }
        mSloganTv.setText(slogan);
        mSloganTv.setVisibility(StringUtils.isNotEmpty(slogan) ? View.VISIBLE : View.GONE);
        mDescTv.setText(desc);

        // A video needs an act, the detail type DET_TYPE_VIDEO and a non-empty video URL;
        // otherwise the still image shows instead.
        boolean hasVideo = mAct != null && DET_TYPE_VIDEO.equals(mAct.mDetType) && StringUtils.isNotEmpty(mAct.mVideoUrl);
        // The VideoView's direct parent is the layout that is shown, hidden and resized, so the
        // video must sit directly inside it.
        View videoLayout = (View) mVideoView.getParent();
        videoLayout.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        mDetailImg.setVisibility(hasVideo ? View.GONE : View.VISIBLE);
        if (hasVideo)
        {
            mVideoView.setVideoURI(Uri.parse(mAct.mVideoUrl));
            // Playback starts as soon as the page binds; a later bindDetail from refreshNewWork
            // sets the URI again and restarts it.
            mVideoView.start();
            applyFullScreen(videoLayout);
        }
    }

    /** Landscape is full screen: the video fills the screen and the title and texts are hidden. */
    private void applyFullScreen(View videoLayout)
    {
        // Computed once, and the posted runnable uses this captured value rather than checking the
        // orientation again.
        final boolean full = isFullScreen();
        // posted: the page is built while the host is still in onCreate, before it found its title bar
        videoLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Also guards the case where the page is no longer attached when the runnable
                // runs, because getActivity() is then null and instanceof is false.
                if (getActivity() instanceof DiyThemeDetailActivity)
                {
                    ((DiyThemeDetailActivity) getActivity()).setTitleLayoutVisibility(full ? View.GONE : View.VISIBLE);
                }
            }
        });
        if (full)
        {
            // Needs an attached activity; the window flag and the title bar toggled above change
            // together.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        // In landscape the video layout fills the screen, and in portrait it uses the fixed video
        // height dimension.
        lp.height = full ? LinearLayout.LayoutParams.MATCH_PARENT
                : getResources().getDimensionPixelSize(R.dimen.diy_theme_detail_video_height);
        videoLayout.setLayoutParams(lp);
        int others = full ? View.GONE : View.VISIBLE;
        mDescTv.setVisibility(others);
        // The slogan stays hidden in portrait when it has no text, matching the rule bindDetail
        // applied.
        mSloganTv.setVisibility(full || mSloganTv.getText().length() == 0 ? View.GONE : View.VISIBLE);
        mJoinBtn.setVisibility(others);
        mFullScreenBtn.setImageResource(full ? R.drawable.btn_exit_fullscreen : R.drawable.diy_theme_detail_fullscreen);
    }

    /** The video is shown full screen, which the page is while it is in landscape. */
    public boolean isFullScreen()
    {
        // isAdded() comes first because getResources() throws on a fragment that is not attached;
        // a detached page never counts as full screen.
        return isAdded() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A work was saved into this theme: the page tells so and shows the detail again. */
    public void refreshNewWork()
    {
        // mNewWorkTv is only set in createView, so a call before the view exists does nothing.
        if (mNewWorkTv == null)
        {
            return;
        }
        mNewWorkTv.setVisibility(View.VISIBLE);
        // Binding again reloads the image and restarts the video.
        bindDetail();
    }

    @Override
    public CharSequence getTitle()
    {
        // The title is null when neither a theme nor an act was passed.
        return mTheme != null ? mTheme.name : (mAct != null ? mAct.mName : null);
    }

    @Override
    public void onClick(View v)
    {
        if (v == mJoinBtn)
        {
            if (getActivity() instanceof DiyThemeDetailActivity)
            {
                ((DiyThemeDetailActivity) getActivity()).onClickRightBtn();
            }
        }
        else if (v == mFullScreenBtn)
        {
            // Only the requested orientation changes here; the layout follows through
            // isFullScreen, which reads the resulting configuration.
            getActivity().setRequestedOrientation(isFullScreen() ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Pauses only while playing, so a stopped or unprepared video is left alone.
        if (mVideoView != null && mVideoView.isPlaying())
        {
            mVideoView.pause();
        }
    }

    @Override
    public void onDestroyView()
    {
        if (mVideoView != null)
        {
            // Playback is stopped before the view hierarchy goes away.
            mVideoView.stopPlayback();
        }
        super.onDestroyView();
    }
}
