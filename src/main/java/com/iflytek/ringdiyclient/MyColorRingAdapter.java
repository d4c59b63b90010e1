/*
 * Binds a list of ScriptInfoV2 entries to ListView rows, showing each entry's release time and
 * showing the set-colour-ring control only for entries whose check state allows it. Clicks on a
 * row's check mark, listen, set and remove areas are passed to an OnMyColorRingEventListener along
 * with the row position, so the listener carries out every action. setPlayIndex records which row
 * counts as playing and triggers a redraw, during which getView reads the shared player's state
 * for that row.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.ScriptContentView;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.utility.IFlytekLog;

import java.util.List;

public class MyColorRingAdapter extends BaseAdapter
{
    /**
     * Each callback gets only the row position, not the ScriptInfoV2 entry itself.
     */
    public interface OnMyColorRingEventListener
    {
        public void onClickCheckStatus(int position);
        public void onClickListen(int position);
        public void onClickSetColorRing(int position);
        public void onClickRemoveItem(int position);
    }
    
    /**
     * The list is held by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    private List<ScriptInfoV2> mDataList;
    private Context mContext;
    private OnMyColorRingEventListener mListener;
    private LayoutInflater mInflater;
    /**
     * Row index treated as playing; it stays 0 until setPlayIndex is called.
     */
    private int mPlayIndex;

    public MyColorRingAdapter(List<ScriptInfoV2> dataList, Context c, OnMyColorRingEventListener l)
    {
        mDataList = dataList;
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mListener = l;
    }

    public int getCount()
    {
        return mDataList.size();
    }

    /**
     * Returns the position itself rather than the list entry, so getItem yields an Integer.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh;
        // New rows are inflated and their child views cached in a ViewHolder; recycled rows reuse
        // the holder stored in their tag instead of calling findViewById again.
        if (convertView == null)
        {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_colorring_item, null);
            vh.mContentTV = (ScriptContentView) convertView.findViewById(R.id.ringitem_content);
            vh.mDateTimeTV = (TextView) convertView.findViewById(R.id.ringitem_datetime);
            vh.mListenIV = (ImageView) convertView.findViewById(R.id.ringitem_listen_iv);
            vh.mCheckStatusIV = (ImageView) convertView.findViewById(R.id.ringitem_check_mark);
            vh.mListenLayout = convertView.findViewById(R.id.ringitem_listen_layout);
            vh.mSetLayout = convertView.findViewById(R.id.ringitem_set_layout);
            vh.mRemoveLayout = convertView.findViewById(R.id.ringitem_remove_layout);
            convertView.setTag(vh);
        }
        else
        {
            vh = (ViewHolder) convertView.getTag();
        }
        
        ScriptInfoV2 curInfo = mDataList.get(position);
        
        if(curInfo == null)
        {
            IFlytekLog.e("ringdev", "curInfo is null: 出错了");
        }

        vh.mDateTimeTV.setText(curInfo.getReleaseTime());
        
        // The set control is visible only for entries that passed the check or were never
        // submitted; checking, waiting and every other state hide it.
        if(curInfo.isCheckPass() || curInfo.isNotCommitToCheck())
        {
            // 显示设置按钮
            vh.mSetLayout.setVisibility(View.VISIBLE);
        }
        else if(curInfo.isChecking() || curInfo.isWaitingCheck())
        {
            // 隐藏设置按钮
            vh.mSetLayout.setVisibility(View.GONE);
        }
        else
        {
            // 隐藏设置按钮
            vh.mSetLayout.setVisibility(View.GONE);
        }
        
        // For the playing row, the player comes from a static accessor and may be null, so its
        // state is read only when a player exists.
        if(mPlayIndex == position)
        {
            PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
            
            if (player != null)
            {
                PlayState ps = player.getPlayState();
                if(ps == PlayState.PLAYING)
                {

                }
                else if(ps == PlayState.PREPARE)
                {

                }
                else
                {

                }
            }
        }

        // 绑定事件
        vh.mCheckStatusIV.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v)
            {
                // Listeners are rebound on every call because a recycled row would otherwise
                // report the position it showed before.
                mListener.onClickCheckStatus(position);
            }
        });

        vh.mListenLayout.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v)
            {
                mListener.onClickListen(position);
            }
        });
        
        vh.mSetLayout.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v)
            {
                mListener.onClickSetColorRing(position);
            }
        });
        
        vh.mRemoveLayout.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v)
            { 
                mListener.onClickRemoveItem(position);
            }
        });

        return convertView;
    }
    
    /**
     * Changing the play index redraws all visible rows, so both the old and the new playing row
     * update.
     */
    public void setPlayIndex(int index)
    {
        mPlayIndex = index;
        this.notifyDataSetChanged();
    }
    
    /**
     * Holds one row's child views and is stored as that row's tag.
     */
    private static class ViewHolder
    {
        public ScriptContentView mContentTV;
        public ImageView mCheckStatusIV;
        public TextView mDateTimeTV;
        public ImageView mListenIV;
        public View mListenLayout;
        public View mSetLayout;
        public View mRemoveLayout;
    }
}
