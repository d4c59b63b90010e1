/*
 * A two-button dialog built in code: a white vertical layout holds a camera button and an album
 * button, and a tap closes the dialog and then calls the matching method of the listener given at
 * construction.
 */
package com.iflytek.phoneshow.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.iflytek.phoneshow.R;

/**
 * 自定义来电秀的图片来源：拍照或从相册选择；点一项后关闭
 */
public class SelectPhotoDialog extends Dialog implements View.OnClickListener {

    public interface OnOptionListener {
        void onCarma();

        void onAlbum();
    }

    private final OnOptionListener mListener;
    private final Button mCameraBtn;
    private final Button mAlbumBtn;

    public SelectPhotoDialog(Activity activity, OnOptionListener listener) {
        super(activity, R.style.DialogPopwindowStyle);
        mListener = listener;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xffffffff);
        mCameraBtn = new Button(activity);
        mCameraBtn.setText(R.string.app_layout_select_camera);
        mAlbumBtn = new Button(activity);
        mAlbumBtn.setText(R.string.app_layout_select_pic_browser);
        root.addView(mCameraBtn);
        root.addView(mAlbumBtn);
        setContentView(root);
        mCameraBtn.setOnClickListener(this);
        mAlbumBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first closes the dialog on every tap, even when no listener was given or the
        // callback opens another screen.
        dismiss();
        if (mListener == null) {
            return;
        }
        // Buttons are told apart by identity against the two held fields, so any other view routed
        // here calls nothing.
        if (v == mCameraBtn) {
            mListener.onCarma();
        } else if (v == mAlbumBtn) {
            mListener.onAlbum();
        }
    }
}
