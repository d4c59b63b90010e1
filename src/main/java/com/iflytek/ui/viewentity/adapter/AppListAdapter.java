/*
 * Shows a list of AppItem rows, each with an icon loaded through ImageLoader, a name and a
 * description, and forwards each row click to an AppClickCallback with the row's position and
 * item. Row views are reused through an AppViewHolder tag. Each row's click listener is stored
 * under a second tag key and retargeted on reuse rather than rebuilt.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;

import java.util.List;

public final class AppListAdapter extends BaseAdapter
{

    private Context context;

    private LayoutInflater inflater;

    private List<AppItem> apps;
    
    /**
     * May be null, in which case clicks are ignored.
     */
    private AppClickCallback callback;

    /**
     * Row click listener whose position and item fields getView rewrites when the row view is
     * reused.
     */
    private final class AppClickListener implements View.OnClickListener
    {
        int position;
        
        AppItem item;
        
        AppClickListener(int position, AppItem item)
        {
            this.position = position;
            this.item = item;
        }
        
        @Override
        public void onClick(View v)
        {
            if (null != callback)
            {
                callback.onAppClick(position, item);
            }
        }
    }
    
    public interface AppClickCallback
    {
        void onAppClick(int position, AppItem appItem);
    }

    private static final class AppViewHolder
    {
        public SimpleDraweeView iconView;

        public TextView nameText;

        public TextView descText;
    }

    public AppListAdapter(Context context, List<AppItem> appItems, AppClickCallback callback)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(MyApplication.getInstance());
        this.apps = appItems;
        this.callback = callback;
    }

    @Override
    public int getCount()
    {
        // A null list gives zero rows.
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, boxed, not the AppItem.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        AppViewHolder holder = null;
        // Only a null convertView is inflated; a reused view is expected to carry an AppViewHolder
        // tag.
        if (null == convertView)
        {
            holder = new AppViewHolder();
            convertView = inflater.inflate(R.layout.app_item, null);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.app_image);
            holder.nameText = (TextView) convertView.findViewById(R.id.app_name);
            holder.descText = (TextView) convertView.findViewById(R.id.app_desc);
            convertView.setTag(holder);
        }
        else
        {
            holder = (AppViewHolder) convertView.getTag();
        }
        
        final AppItem app = apps.get(position);
        ImageLoader.loadImage(holder.iconView, app.mAppIcon);
        holder.nameText.setText(app.mAppName);
        holder.descText.setText(app.mAppDesc);
        
        // The listener sits under a separate tag key, so it does not clash with the holder tag.
        AppClickListener listener = (AppClickListener) convertView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        if (null == listener)
        {
            listener = new AppClickListener(position, app);
            convertView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
        }
        else
        {
            listener.position = position;
            listener.item = app;
        }
        convertView.setOnClickListener(listener);
        
        return convertView;
    }

}
