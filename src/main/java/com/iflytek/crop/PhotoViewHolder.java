/*
 * Builds one grid cell in code: a center-cropped thumbnail that fills a FrameLayout, plus a small
 * selection mark pinned to the top-right corner. bind records which photo the cell shows and
 * paints its mark. updateSelection later repaints the mark only while the cell still shows a photo
 * with the same id, so a cell recycled onto another photo is left alone.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 照片网格中的一格：缩略图与右上角的选中标记；持有者本身存为格子视图的 tag
 */
public class PhotoViewHolder extends RecyclerView.ViewHolder {

    final ImageView imageView;
    final TextView checkView;
    SelectablePhoto photo;

    PhotoViewHolder(FrameLayout itemView, int size) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        imageView = new ImageView(itemView.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(0xffeeeeee);
        itemView.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        checkView = new TextView(itemView.getContext());
        checkView.setGravity(Gravity.CENTER);
        checkView.setTextColor(Color.WHITE);
        // The mark is a square a quarter of the cell's height and at least 1 pixel. For example, a
        // cell of 270 gives a 67-pixel mark.
        int mark = Math.max(1, size / 4);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mark, mark, Gravity.TOP | Gravity.RIGHT);
        itemView.addView(checkView, lp);
        itemView.setPadding(2, 2, 2, 2);
        // Sets the holder as the view's tag so it can be reached from the view alone through
        // getTag().
        itemView.setTag(this);
    }

    /**
     * Keeps p itself as the cell's photo, so later changes to p.selected are seen here. bind must
     * run before updateSelection can match anything.
     */
    void bind(SelectablePhoto p, Bitmap thumb) {
        photo = p;
        imageView.setImageBitmap(thumb);
        showSelection(p.selected);
    }

    private void showSelection(boolean selected) {
        checkView.setText(selected ? "✓" : "");
        checkView.setBackgroundColor(selected ? 0xffff5a5f : 0x66000000);
    }

    /**
     * 这一格显示的是 p 时按 p 的选中状态刷新，并返回 true；否则返回 false
     */
    public boolean updateSelection(SelectablePhoto p) {
        // Matches by id, not by reference, so an equal-id copy also counts. Its selected flag is
        // copied into the photo the cell holds.
        if (p == null || photo == null || photo.id == null || !photo.id.equals(p.id)) {
            return false;
        }
        photo.selected = p.selected;
        showSelection(p.selected);
        return true;
    }
}
