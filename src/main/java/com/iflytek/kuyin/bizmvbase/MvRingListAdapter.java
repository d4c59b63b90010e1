/*
 * Builds MvRingItemViewHolder cells two to a row. Column width is the screen width minus 30 dp,
 * halved with integer division. For example, a 1080 px screen with 30 dp as 90 px gives (1080 -
 * 90) / 2 = 495 px. The isMyMode flag is passed unchanged to every holder.
 */
package com.iflytek.kuyin.bizmvbase;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.lib.utility.DensityUtil;
import com.iflytek.lib.utility.ScreenUtil;
import com.iflytek.lib.view.BaseRecycleAdapter;

import java.util.List;

public class MvRingListAdapter extends BaseRecycleAdapter<OnMvItemClickListener> {
    private int columnWidth;
    private boolean isMyMode;

    public MvRingListAdapter(Context context, List<?> items, OnMvItemClickListener listener, boolean isMyMode) {
        super(context, items, listener);
        columnWidth = (ScreenUtil.getScreenWidth(context) - DensityUtil.dip2px(30.0F, context)) / 2;
        this.isMyMode = isMyMode;
    }

    public List<?> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with no parent, and the holder sets its own layout params. The base adapter's
        // presenter field is passed as each holder's click listener.
        return new MvRingItemViewHolder(View.inflate(context, MvRingItemViewHolder.ITEM_LAYOUT_RES, null), columnWidth, isMyMode, presenter);
    }
}
