/*
 * A ListView adapter over a caller-owned list of Colres entries. getView recycles rows through a
 * ViewHolder kept in the view's tag. It fills the name, a description and the small image, and
 * sets a new click listener that passes the row's entry to ColresClickListener. Positions map
 * directly to list indexes, and a null list gives zero rows.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;

import java.util.List;

/**
 * The entries of a category or column: each row shows the entry's picture, name and description;
 * a tap opens the entry through the listener.
 */
public final class ColresAdapter extends BaseAdapter {

    /**
     * Called with the tapped row's entry, not its position.
     */
    public interface ColresClickListener {
        void onColresClick(Colres colres);
    }

    private final Context mContext;
    private final List<Colres> mColres;
    private final ColresClickListener mListener;

    public ColresAdapter(Context context, List<Colres> colres, ColresClickListener listener) {
        mContext = context;
        // The list is kept by reference, so changes the caller makes show after
        // notifyDataSetChanged.
        mColres = colres;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView do not check for null, so they rely on
        // the list only being asked for when the count is above zero.
        return mColres != null ? mColres.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mColres.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout params from the item
            // layout's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.colres_list_item, parent, false);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.colres_image);
            holder.name = (TextView) convertView.findViewById(R.id.colres_name);
            holder.desc = (TextView) convertView.findViewById(R.id.colres_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Colres colres = mColres.get(position);
        holder.name.setText(colres.name);
        // Falls back to intro only when desc is null. An empty desc is shown as it is, an empty
        // line.
        holder.desc.setText(colres.desc != null ? colres.desc : colres.intro);
        ImageLoader.displayImage(holder.image, colres.simg);
        // The listener is replaced on every bind, because a recycled row would otherwise still
        // open the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap does nothing.
                if (mListener != null) {
                    mListener.onColresClick(colres);
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        SimpleDraweeView image;
        TextView name;
        TextView desc;
    }
}
