/*
 * RecyclerView adapter over a list of CropItem objects that it keeps by reference rather than
 * copying. Each cell is built in code: a 72 dp square frame holding a centre-cropped ImageView and
 * a delete label in the top-right third. Binding decodes a small thumbnail with CropTask's
 * sampling and caches it by file path. Clicks report the adapter position and whether the delete
 * label was hit, and the cell whose original path equals currentPath gets a coloured border.
 */
package com.iflytek.crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

/**
 * 底部的已选照片条：每张一个缩略图（显示处理后的图片，未处理完时显示原图），右上角为删除；
 * 点缩略图为裁剪，点删除为移除，都交给 ItemActionListener。正在裁剪的一张（currentPath）加边框。
 */
public class PhotoSelectAdapter extends RecyclerView.Adapter<PhotoSelectAdapter.SelectedHolder> {

    public interface ItemActionListener {
        void onItemAction(int position, boolean deleteAction);
    }

    public final List<CropItem> items;
    public String currentPath = "";
    private final ItemActionListener listener;
    /**
     * Keyed by the displayed file path, so a new thumbnail is decoded once an item's processed
     * path appears. Entries are only ever added here.
     */
    private final HashMap<String, Bitmap> thumbs = new HashMap<String, Bitmap>();

    public PhotoSelectAdapter(List<CropItem> items, ItemActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    static final class SelectedHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;
        final TextView deleteView;

        SelectedHolder(FrameLayout v, int size) {
            super(v);
            v.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            imageView = new ImageView(v.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            v.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            deleteView = new TextView(v.getContext());
            deleteView.setText("×");
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setTextColor(Color.WHITE);
            deleteView.setBackgroundColor(0x99000000);
            v.addView(deleteView, new FrameLayout.LayoutParams(size / 3, size / 3, Gravity.TOP | Gravity.RIGHT));
        }
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // At density 3 this is 216 px per cell, and the delete label is 72 px square.
        int size = (int) (72 * parent.getResources().getDisplayMetrics().density);
        return new SelectedHolder(new FrameLayout(parent.getContext()), size);
    }

    @Override
    public void onBindViewHolder(final SelectedHolder holder, int position) {
        CropItem item = items.get(position);
        // The processed file is shown when one exists; otherwise the original photo is shown.
        String shown = item.destPath != null && item.destPath.length() > 0 ? item.destPath : item.photo.path;
        Bitmap thumb = thumbs.get(shown);
        if (thumb == null) {
            // A minimum side of 160 keeps thumbnails small. A 4000x3000 photo gets sample 16
            // (3000/16 = 187 passes, 3000/32 = 93 fails) and decodes to 250x187.
            thumb = CropTask.decode(shown, 160);
            if (thumb != null) {
                // A failed decode is not cached, so it is tried again on every bind.
                thumbs.put(shown, thumb);
            }
        }
        holder.imageView.setImageBitmap(thumb);
        boolean current = currentPath != null && currentPath.equals(item.photo.path);
        // The wider padding exposes more of the background, which forms the highlight border; the
        // values are raw pixels.
        holder.itemView.setPadding(current ? 4 : 2, current ? 4 : 2, current ? 4 : 2, current ? 4 : 2);
        holder.itemView.setBackgroundColor(current ? 0xffff5a5f : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than at bind time, so it
                // reflects later moves. It can be RecyclerView.NO_POSITION while the item is being
                // removed.
                listener.onItemAction(holder.getAdapterPosition(), false);
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(holder.getAdapterPosition(), true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
