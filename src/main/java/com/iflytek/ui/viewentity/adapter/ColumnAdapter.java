/*
 * A grid adapter over the columns of one category. It recycles cells through a ViewHolder kept in
 * the view's tag and fills each cell with the column's name and detail image. A tap reports the
 * fixed category, the column and its position to a CategoryItemListener. A null column list gives
 * an empty grid.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;

import java.util.List;

/**
 * The grid of a category's columns: each cell shows the column's picture and name; a tap opens
 * the column through the listener.
 */
public final class ColumnAdapter extends BaseAdapter {

    private final Context mContext;
    private final Category mCategory;
    /**
     * Kept by reference, so the grid follows changes to the caller's list after
     * notifyDataSetChanged.
     */
    private final List<Column> mColumns;
    private final CategoryItemListener mListener;

    public ColumnAdapter(Context context, Category category, List<Column> columns, CategoryItemListener listener) {
        mContext = context;
        mCategory = category;
        mColumns = columns;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView index the list without a null check.
        return mColumns != null ? mColumns.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mColumns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the cell layout's root layout params are not kept
            // and the grid gives the cell default params.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.uive_column_grid_item, null);
            holder = new ViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.column_image);
            holder.name = (TextView) convertView.findViewById(R.id.column_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Column column = mColumns.get(position);
        holder.name.setText(column.name);
        // The cell shows detimg, not another image field of the column.
        ImageLoader.displayImage(holder.image, column.detimg);
        // The listener is set on every bind, so a recycled cell reports the column and position it
        // shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The category is the one given to the constructor, the same for every cell.
                    mListener.onClickCategoryItem(mCategory, column, position);
                }
            }
        });
        return convertView;
    }

    private static final class ViewHolder {
        SimpleDraweeView image;
        TextView name;
    }
}
