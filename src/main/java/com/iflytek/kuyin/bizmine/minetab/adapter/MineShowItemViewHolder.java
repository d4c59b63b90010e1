/*
 * Finds the wallpaper block and the two show previews, each with its change button, and gives all
 * three previews one width passed in by the caller. Widths are applied only after every lookup is
 * done, and each one goes through setWidth.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.R;

/**
 * 正在使用的壁纸、本地来电秀与网络来电秀：每块预览图宽为 showViewWidth，各带"设置/更换"按钮。
 */
public class MineShowItemViewHolder extends RecyclerView.ViewHolder {

    public View mWallPaperShowLL;
    public SimpleDraweeView mWallPaperShowSdv;
    public TextView mWallPaperShowChangeTv;
    public SimpleDraweeView mPhoneShowSdv;
    public TextView mPhoneShowChangeTv;
    public SimpleDraweeView mCallShowSdv;
    public TextView mCallShowChangeTv;

    public MineShowItemViewHolder(View itemView, int showViewWidth) {
        super(itemView);
        mWallPaperShowLL = itemView.findViewById(R.id.wallpaper_show_ll);
        mWallPaperShowSdv = (SimpleDraweeView) itemView.findViewById(R.id.wallpaper_show_sdv);
        mWallPaperShowChangeTv = (TextView) itemView.findViewById(R.id.wallpaper_show_change_tv);
        mPhoneShowSdv = (SimpleDraweeView) itemView.findViewById(R.id.phone_show_sdv);
        mPhoneShowChangeTv = (TextView) itemView.findViewById(R.id.phone_show_change_tv);
        mCallShowSdv = (SimpleDraweeView) itemView.findViewById(R.id.call_show_sdv);
        mCallShowChangeTv = (TextView) itemView.findViewById(R.id.call_show_change_tv);
        // All three previews get the same showViewWidth, so they line up side by side.
        setWidth(mWallPaperShowSdv, showViewWidth);
        setWidth(mPhoneShowSdv, showViewWidth);
        setWidth(mCallShowSdv, showViewWidth);
    }

    /**
     * Changes the width only when the view already has layout params and width is positive;
     * otherwise the layout's own width stays. For example, a width of 0 keeps the XML width.
     * setLayoutParams is called again so the view lays itself out with the new width.
     */
    private static void setWidth(View view, int width) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && width > 0) {
            lp.width = width;
            view.setLayoutParams(lp);
        }
    }
}
