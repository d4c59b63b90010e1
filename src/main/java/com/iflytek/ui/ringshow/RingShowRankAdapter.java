/*
 * Binds a list of ring shows to rank rows, one row per item, numbered by position. getView reuses
 * rows through a holder kept in the view's tag. It sets both click listeners again on every bind,
 * because a reused row may now show another position. Clicks report only the position to the
 * listener, which looks the item up itself.
 */
package com.iflytek.ui.ringshow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.List;

/**
 * 鲜花榜的列表：名次、发布者头像和昵称、铃声秀名称、收到的鲜花数。点头像打开发布者主页，点其余部分打开铃声秀。
 */
public final class RingShowRankAdapter extends BaseAdapter
{
    /**
     * May be null, which counts as no rows; the list is read directly, so changes show only after
     * notifyDataSetChanged.
     */
    private final List<RingShowItem> items;

    private final OnRingShowItemClickListener listener;

    private final LayoutInflater inflater;

    public RingShowRankAdapter(List<RingShowItem> items, OnRingShowItemClickListener listener)
    {
        this.items = items;
        this.listener = listener;
        // Inflates with the application context, so the adapter needs no activity.
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
    }

    @Override
    public int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        RankHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.ringshow_flower_rank_item, null);
            holder = new RankHolder();
            holder.rankText = (TextView) convertView.findViewById(R.id.rank_index);
            holder.userHead = (SimpleDraweeView) convertView.findViewById(R.id.rank_user_head);
            holder.userName = (TextView) convertView.findViewById(R.id.rank_user_name);
            holder.showName = (TextView) convertView.findViewById(R.id.rank_ringshow_name);
            holder.flowers = (TextView) convertView.findViewById(R.id.rank_flowers);
            // The holder saves the findViewById calls when the row is reused.
            convertView.setTag(holder);
        }
        else
        {
            holder = (RankHolder) convertView.getTag();
        }

        RingShowItem item = items.get(position);
        // The rank is the row's place in the list, counted from 1.
        holder.rankText.setText(String.valueOf(position + 1));
        ImageLoader.displayImage(holder.userHead, item.userPic);
        holder.userName.setText(item.userName);
        // Falls back to wkName when the ring show has no name.
        holder.showName.setText(item.rsName != null ? item.rsName : item.wkName);
        // A missing flower count shows as "0".
        holder.flowers.setText(item.flowers != null ? item.flowers : "0");

        // Each bind sets new listeners that capture this row's current position; listeners kept
        // from an earlier bind would report the position the view showed before.
        holder.userHead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onUserClick(position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onRingShowClick(position);
                }
            }
        });
        return convertView;
    }

    private static final class RankHolder
    {
        TextView rankText;
        SimpleDraweeView userHead;
        TextView userName;
        TextView showName;
        TextView flowers;
    }
}
