/*
 * List adapter for the anchor row of the text-to-speech page. getView fills each cell from an
 * AnchorItem, with its name and photo, and draws a different frame on the cell at mSelectPos.
 * Photos are requested from an image cache, which also receives the adapter itself at construction
 * and again in onDestroy. When the cache reports an image through onImageLoaded, the whole list
 * redraws, so getView asks the cache for the photo again.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.IdGenerator;
import com.iflytek.utility.UrlUtil;

import java.io.IOException;
import java.util.List;

/**
 * 明星播报的主播行：每个主播一格（头像、名字），选中的主播加上选中框；头像由图片缓存载入，载入后刷新。
 */
public class TTSAnchorAdapter extends BaseAdapter implements edu.mit.mobile.android.imagecache.l
{
    private final LayoutInflater mInflater;
    /**
     * A raw list read by index in getView and getItem; a null list gives a count of zero.
     */
    private final List mAnchors;
    private final int mIconWidth;
    private final edu.mit.mobile.android.imagecache.f mCache;
    /**
     * Index of the framed anchor; it starts at the first one.
     */
    private int mSelectPos = 0;

    /**
     * @param anchors the anchors (QueryAnchorListResult.AnchorItem) shown, read again on each layout
     * @param iconWidth the size the photos are asked in
     * @param cache the image cache of the photos; null takes the application's
     */
    public TTSAnchorAdapter(Context context, List anchors, int iconWidth,
            edu.mit.mobile.android.imagecache.f cache)
    {
        mInflater = LayoutInflater.from(context);
        mAnchors = anchors;
        mIconWidth = iconWidth;
        // A null cache argument falls back to the application's shared image cache.
        mCache = cache != null ? cache : MyApplication.getInstance().getImageCache();
        mCache.a(this);
    }

    /** Marks the anchor at {@code pos} as the chosen one. */
    public void setSelectPos(int pos)
    {
        mSelectPos = pos;
        notifyDataSetChanged();
    }

    /** Stops listening to the image cache. */
    public void onDestroy()
    {
        mCache.b(this);
    }

    @Override
    public int getCount()
    {
        return mAnchors == null ? 0 : mAnchors.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mAnchors.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tts_anchor_item, parent, false);
        }
        ImageView photo = (ImageView) convertView.findViewById(R.id.anchor);
        ImageView ring = (ImageView) convertView.findViewById(R.id.anchor_img);
        TextView name = (TextView) convertView.findViewById(R.id.anchor_name);
        AnchorItem item = (AnchorItem) mAnchors.get(position);
        name.setText(item.mName);
        // Only the frame drawable differs between the selected position and the others, so moving
        // the selection needs nothing more than a redraw.
        ring.setImageResource(position == mSelectPos ? R.drawable.default_anchor_bg
                : R.drawable.un_select_anchor);
        Drawable d = null;
        // Only a URL that UrlUtil accepts is requested; any other URL, an IOException or a null
        // result shows the default singer picture.
        if (UrlUtil.isValidUrl(item.mPicUrl)) {
            try {
                // Passes a fresh id from IdGenerator, the parsed URL, and mIconWidth as both
                // sizes.
                d = mCache.a(IdGenerator.getInstance().nextId(), Uri.parse(item.mPicUrl), mIconWidth, mIconWidth);
            }
            catch (IOException e) {
                d = null;
            }
        }
        if (d != null) {
            photo.setImageDrawable(d);
        }
        else {
            photo.setImageResource(R.drawable.default_singer);
        }
        return convertView;
    }

    /**
     * Redraws every row rather than the one for this uri, because no per-row id is kept.
     */
    @Override
    public void onImageLoaded(int id, Uri uri, Drawable drawable)
    {
        // the photo is in the cache now: the next layout shows it
        notifyDataSetChanged();
    }
}
