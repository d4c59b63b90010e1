/*
 * RecyclerView adapter for the change-video-ringtone lists. It stores the source type, preview
 * mode and set/change flag and hands them, with the click listener, to every
 * ChangeMVItemViewHolder it creates.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmvbase.MVItemClickListener;
import com.iflytek.lib.view.BaseRecycleAdapter;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.List;

/**
 * 类描述：更换视频彩铃列表
 */
public class ChangeMVTabAdapter extends BaseRecycleAdapter<IPresenter> {
    /**
     * 作品来源：(2:DIY；3:收藏)
     */
    private int sourceType;

    private int previewMode;
    private boolean setType;

    public ChangeMVTabAdapter(Context context, List<?> mDataSets, MVItemClickListener changeLis, int sourceType, int previewMode, boolean isSetType) {
        super(context, mDataSets, changeLis);
        this.sourceType = sourceType;
        this.previewMode = previewMode;
        this.setType =isSetType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(ChangeMVItemViewHolder.ITEM_LAYOUT_ID, null);
        // The presenter kept by the base adapter is the changeLis passed to the constructor; it is
        // cast back to MVItemClickListener so each row's clicks reach it.
        return new ChangeMVItemViewHolder(itemView, (MVItemClickListener) presenter, sourceType, previewMode, setType);
    }

}
