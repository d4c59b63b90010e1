/*
 * Adapts a list of voice skin items to grid cells, each showing an icon, a name and a label on the
 * single selected position. Cells are recycled through a holder kept in the view tag. Taps on any
 * of the three child views are forwarded, with the cell's position, to an optional listener. The
 * selection is changed through setSelectPos, which redraws every cell.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.voiceskin.VoiceSkinListResult;

import java.util.List;

public class VoiceSkinAdapter extends BaseAdapter {
    /*
     * Voice skin view holder
     */
    private class ViewHolder {
        public ImageView mSkinIcon;
        public ImageView mCurSkinLabel;
        public TextView mSkinTitle;
    }

    private List<VoiceSkinListResult.VoiceSkinItem> mList;
    private LayoutInflater mLayoutInf;
    private Context mContext;
    /**
     * Position whose label is shown; -1 matches no cell, so every label is hidden.
     */
    private int mSelectPos = -1;
    private OnVoiceSkinItemClickListener mListener = null;

    public VoiceSkinAdapter(List<VoiceSkinListResult.VoiceSkinItem> list,
            Context context) {
        mList = list;
        mContext = context;
        mLayoutInf = LayoutInflater.from(context);
    }
    
    public void setListener(OnVoiceSkinItemClickListener listener) {
        mListener = listener;
    }
    
    public static interface OnVoiceSkinItemClickListener {
        public void onVoiceSkinItemClick(int position);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the grid asks for no cells.
        return mList == null ? 0 : mList.size();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, not the skin item.
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh view is inflated and its child views are looked up once, then cached in the tag;
        // a recycled view reuses the cached holder.
        if (convertView == null) {
            convertView = mLayoutInf.inflate(R.layout.voice_skin_item, null);

            holder = new ViewHolder();
            holder.mSkinIcon = (ImageView) convertView
                    .findViewById(R.id.voice_skin_icon);
            holder.mCurSkinLabel = (ImageView) convertView
                    .findViewById(R.id.voice_skin_label);
            holder.mSkinTitle = (TextView) convertView
                    .findViewById(R.id.voice_skin_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The list must be non-null here, since a null list gives a count of zero and no cells are
        // asked for.
        Bitmap bm = mList.get(position).getBitmap();
        if (bm != null) {
            holder.mSkinIcon.setImageBitmap(bm);
        } else {
            // An item with no bitmap yet gets the placeholder picture, so a recycled cell never
            // keeps another skin's icon.
            holder.mSkinIcon.setImageResource(R.drawable.voice_item_pic);
        }

        holder.mSkinTitle.setText(mList.get(position).mSkinName);
        // The label is set on every bind, both shown and hidden, because a recycled cell may still
        // show the previous position's state.
        if (mSelectPos == position) {
            holder.mCurSkinLabel.setVisibility(View.VISIBLE);
        } else {
            holder.mCurSkinLabel.setVisibility(View.GONE);
        }
        
        // A new listener is made on each bind so that it captures the position the cell shows now,
        // not the one it showed before recycling.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(null != mListener) {
                    mListener.onVoiceSkinItemClick(position);
                }
                
            }
        };
        // The same listener goes on the icon, the label and the title, so a tap on any of them
        // reports the same position.
        holder.mSkinIcon.setOnClickListener(onClickListener);
        holder.mCurSkinLabel.setOnClickListener(onClickListener);
        holder.mSkinTitle.setOnClickListener(onClickListener);
        return convertView;
    }
    
    
    
    
    public void setSelectPos (int pos) {
        mSelectPos = pos;
        
        // Redraws all cells, so the label moves off the old position and onto the new one, or off
        // every cell for -1.
        notifyDataSetChanged();
    }

}
