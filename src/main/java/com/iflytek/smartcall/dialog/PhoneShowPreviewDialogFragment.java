/*
 * Plays one show in preview mode inside a dialog over a clickable frame. onCreateView reads the
 * NetShowBean argument and starts playback; a missing arguments bundle, a missing bean or a failed
 * initAndPlay dismisses the dialog at once. onDestroyView stops video and audio, so playback ends
 * with the view.
 */
package com.iflytek.smartcall.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.views.ThemeShowView;
import com.iflytek.ringdiyclient.R;

/**
 * 预览一个来电秀：参数 "key_show_bean" 为要预览的 NetShowBean，在对话框中以预览模式播放（带铃声），
 * 点击空白处关闭。
 */
public class PhoneShowPreviewDialogFragment extends DialogFragment {
    public static final String KEY_SHOW_BEAN = "key_show_bean";

    private ThemeShowView mShowView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, with DialogPopwindowStyle as the theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogPopwindowStyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // Clicks that reach the root frame close the dialog. The state-loss variant avoids the
        // exception thrown when state has already been saved.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        NetShowBean bean = getArguments() == null ? null
                : (NetShowBean) getArguments().getSerializable(KEY_SHOW_BEAN);
        mShowView = new ThemeShowView(inflater.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(mShowView, lp);
        // A false return from initAndPlay counts as failure. The root is still returned, because
        // onCreateView must produce a view even when the dialog is being dismissed.
        if (bean == null || !mShowView.initAndPlay(ThemeShowView.MODE_PREVIEW, null, bean, null, null, null)) {
            dismissAllowingStateLoss();
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        if (mShowView != null) {
            mShowView.stopVideo();
            mShowView.stopAudio();
        }
        super.onDestroyView();
    }
}
