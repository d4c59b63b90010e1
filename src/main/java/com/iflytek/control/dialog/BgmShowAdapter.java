/*
 * Lists background-music items in rows that show a one-based number and the item's name, and
 * passes taps on a row's play and select icons to an onBgmShowItemClick listener as the row
 * position. The caller keeps the list, and each getView reads it by position. refreshUI records
 * the playing position and play state, and it asks the list to redraw only when one of them has
 * changed.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult.BgMusicItem;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;

import java.util.List;

public class BgmShowAdapter extends BaseAdapter
{
    public BgmShowAdapter(Context mContext, List<BgMusicItem> list)
    {
        this.mContext = mContext;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }
    
    private LayoutInflater mInflater;
    private Context mContext;
    private List<BgMusicItem> mList;
    /**
     * -1 means no position has been recorded yet; only refreshUI changes this field.
     */
    private int mPlayingItem = -1;
    private PlayState mPlayState;
    private onBgmShowItemClick mListener;

    public void setListener(onBgmShowItemClick listener)
    {
        mListener = listener;
    }
    
    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position as a boxed Integer, not the BgMusicItem, so a caller that wants the
        // item must index its own list.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final ViewHolder holder;

        // Rows are recycled: a new row is inflated only when there is no old view to reuse, and
        // the view lookups are cached in a ViewHolder stored as the view's tag.
        if (convertView == null)
        {
            holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.bgmdownloaditem, null);
            holder.mTag = (ImageView) convertView.findViewById(R.id.download_bgm_tag);
            holder.mIndex = (TextView) convertView.findViewById(R.id.download_bgm_index);
            holder.mName = (TextView) convertView.findViewById(R.id.download_bgm_name);
            holder.mStyle = (TextView) convertView.findViewById(R.id.download_bgm_style);
            holder.mSelect = (ImageView) convertView.findViewById(R.id.download_bgm_select);
            holder.mPlay = (ImageView) convertView.findViewById(R.id.download_bgm_play);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Both click listeners are set again on every bind, because a recycled row must report its
        // current position; setting them only at inflation would report the row's first position.
        holder.mPlay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    if(mPlayingItem == -1)
                    {
                        mListener.onPlayBgm(position);
                    }
                    else
                    {
                        mListener.onPlayBgm(position);
                    }
                }
            }
        });
        holder.mSelect.setOnClickListener(new View.OnClickListener()
        {            
            @Override
            public void onClick(View v)
            {
                if(mListener != null)
                {
                    mListener.onSelectBgm(position);
                }
            }
        });
        // Positions start at 0, so the first row shows "1".
        holder.mIndex.setText(String.valueOf(position+1));
        holder.mName.setText(mList.get(position).mName);
        // The style text is cleared on every bind so a recycled row never shows leftover text.
        holder.mStyle.setText("");
        
        return convertView;
    }
    
    private class ViewHolder
    {
        private ImageView mTag;
        private TextView mIndex;
        private TextView mName;
        private TextView mStyle;
        private ImageView mSelect;
        private ImageView mPlay;
    }
    
    public void refreshUI(int pos, PlayState playState)
    {
        // This skips redundant redraws: calling refreshUI(3, state) twice with the same state
        // redraws only once. The state is compared by reference with !=.
        if (mPlayingItem != pos || mPlayState != playState)
        {
            mPlayingItem = pos;
            mPlayState = playState;
            notifyDataSetChanged();
        }
    }
    
    public interface onBgmShowItemClick
    {
        void onPlayBgm(int index);
        void onSelectBgm(int index);
    }
}
