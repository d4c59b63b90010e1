/*
 * Shows a list of text-content items, one row each, with the item's content text and a select
 * icon. Tapping the icon gives the listener the name passed to the constructor, that row's content
 * and the row position. The caller's list is read by position on each bind.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.ringdiyclient.R;

import java.util.List;

public class ContentAdapter extends BaseAdapter
{
    private Context mContext;
    private LayoutInflater mInflater;
    private List<QueryTextContentListResult.TextContentItem> mList;
    private String mName;
    private onContentItemSelect mListener;
    
    public ContentAdapter(Context ctx, String name, List<QueryTextContentListResult.TextContentItem> list)
    {
        mListener = null;
        mContext = ctx;
        mName = name;
        mList = list;
        mInflater = LayoutInflater.from(ctx);
    }
    
    public void setListener(onContentItemSelect listener)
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
        // Returns the position as a boxed Integer rather than the TextContentItem.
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
        ViewHolder holder = null;
        
        if (convertView == null)
        {
            holder = new ViewHolder();
            
            convertView = mInflater.inflate(R.layout.detailcontentitem, null);
            holder.mDetail = (TextView) convertView.findViewById(R.id.contentdetail);
            holder.mSelect = (ImageView) convertView.findViewById(R.id.contentselect);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The listener is set again on each bind because a recycled row must report its new
        // position.
        holder.mSelect.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                if (mListener != null)
                {
                    // The same mName goes with every selection, and the row position is passed in
                    // the parameter the interface calls type.
                    mListener.onContentSelect(mName, mList.get(position).mContent, position);
                }
            }
        });
        holder.mDetail.setText(mList.get(position).mContent);
        
        return convertView;
    }

    private class ViewHolder
    {
        private TextView mDetail;
        private ImageView mSelect;
    }
    
    public interface onContentItemSelect
    {
        /**
         * The third argument receives the row position from getView.
         */
        void onContentSelect(String name, String content, int type);
    }
}
