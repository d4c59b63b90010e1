/*
 * Binds a list of CommentItem2 entries to rows that each show an icon and a label, and reports
 * which entry's key was tapped. getView reuses rows through a ViewHolder kept as the view tag.
 * Enabled items show their selected image and get a click listener on the icon that passes the
 * item's key to OnCommentSelectListener. Disabled items show their normal image and take no
 * clicks.
 */
package com.iflytek.ui.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.List;

public final class CommentSelectAdapter extends BaseAdapter
{
    private Context mContext;
    private List<CommentItem2> mItems;
    private OnCommentSelectListener mListener;
    
    public CommentSelectAdapter(Context context, List<CommentItem2> items, OnCommentSelectListener listener)
    {
        mContext = context;
        mItems = items;
        mListener = listener;
    }
    
    public final int getCount()
    {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return mItems != null ? mItems.size() : 0;
    }

    public final Object getItem(int position)
    {
        // Returns the position itself, not the CommentItem2, so callers that need the item must
        // index the list.
        return position;
    }

    public final long getItemId(int position)
    {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        ViewHolder viewHolder;
        
        if (convertView == null)
        {
            // New rows cache their two child views in a ViewHolder tag, so recycled rows skip
            // findViewById.
            view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.comment_select_item_layout,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) view.findViewById(R.id.image);
            viewHolder.label = (TextView) view.findViewById(R.id.name);
            view.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) view.getTag();
        }
        
        final CommentItem2 item = mItems.get(position);
        
        if (item != null)
        {
            int resId;
            
            if (item.enabled)
            {
                viewHolder.icon.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(View v)
                    {
                        if (mListener != null)
                        {
                            mListener.onCommentSelected(item.key);
                        }
                    }
                });
                
                resId = item.selectedImageRes;
            }
            else
            {
                // Clears any listener left by an earlier enabled item when this row view is
                // recycled.
                viewHolder.icon.setOnClickListener(null);
                
                resId = item.normalImageRes;
            }
            
            viewHolder.icon.setImageResource(resId);
            viewHolder.label.setText(item.label);
        }
        
        return view;
    }
    
    private static final class ViewHolder
    {
        public ImageView icon;
        public TextView label;
    }
    
    public static interface OnCommentSelectListener
    {
        public void onCommentSelected(String key);
    }
}
