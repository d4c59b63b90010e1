/*
 * Shows one image full screen on black. The constructor builds the view and starts loading
 * imageUrl, display shows the dialog, and a tap on the image closes it.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.utility.ImageLoader;

/**
 * 全屏黑底看一张图（评论里的图片），点一下关闭。
 */
public final class ImagePreviewDialog extends Dialog implements View.OnClickListener {

    private final SimpleDraweeView mImageView;

    public ImagePreviewDialog(Context context, String imageUrl) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Must come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mImageView = new SimpleDraweeView(context);
        mImageView.setBackgroundColor(Color.BLACK);
        mImageView.setOnClickListener(this);
        setContentView(mImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        // The window background is black too, so the area around an image that is still loading
        // stays black.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        ImageLoader.display(mImageView, imageUrl);
    }

    public void display() {
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
