/*
 * Binds a user's MV list to rows, one row per item, and marks each row that starts a new calendar
 * day so that row can show a date heading. markDateHeaders scans the list once and records, by
 * position, every item whose day differs from the item before it. onBindViewHolder passes that
 * flag on to MvDiyViewHolder. After the list changes, markDateHeaders must run again before the
 * rows are redrawn.
 */
package com.iflytek.kuyin.bizmvring.usermainpage;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvbase.MvItemClickListener;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail.MvRankTopItemViewHolder;
import com.iflytek.lib.utility.CollectionUtils;

import java.util.List;

/**
 * Description: mv自制列表界面 适配器
 */
public class MvDiyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private MvItemClickListener callback;
    private List<MVSimple> items;

    //界面总共显示的是加载的列表数据+ 时间信息
    private SparseArray<MVSimple> firstOfDayItems = new SparseArray<>();

    public MvDiyListAdapter(Context context, MvItemClickListener callback, List<MVSimple> items) {
        this.callback = callback;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        markDateHeaders();
    }

    /**
     * 计算每一天的第一条数据对列表items中的位置
     */
    void markDateHeaders() {
        // The map is cleared first so that positions from an earlier list do not linger. The day
        // key is the first 10 characters of createtime, and an empty time gets the key "". Because
        // currentDay starts as null, position 0 is always marked. With days A, A, B, positions 0
        // and 2 are marked.
        firstOfDayItems.clear();
        String currentDay = null;
        if (!CollectionUtils.isEmpty(items)) {
            for (int i = 0; i < items.size(); i++) {
                MVSimple item = items.get(i);
                String itemDay = TextUtils.isEmpty(item.createtime) ? "" : item.createtime.substring(0, 10);

                if (!TextUtils.equals(currentDay, itemDay)) {
                    firstOfDayItems.put(i, item);
                }

                currentDay = itemDay;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, matching the single view type returned by
        // getItemViewType.
        View itemView = inflater.inflate(
                MvRankTopItemViewHolder.LAYOUT_RES,
                null);
        MvDiyViewHolder viewHolder = new MvDiyViewHolder(itemView, callback);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MvDiyViewHolder) holder).bindMvData(items.get(position), position,
                firstOfDayItems.indexOfKey(position) >= 0);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return CollectionUtils.isEmpty(items) ? 0 : items.size();
    }
}
