/*
 * Shows one album or activity column as a fixed-size grid cell with a cover image, a name and an
 * optional tag label, and forwards clicks to the presenter. The constructor fixes the size both on
 * the item's grid layout params and on the cover, and the same size is passed to the image load.
 * bindMvColumnData runs on every rebind. It reuses a tag background and a click listener cached as
 * view tags instead of creating new ones each time.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.logprinter.Logger;

/**
 * Description: mv专辑、mv运营活动 item view holder
 *
 */
public class AlbumActItemViewHolder extends RecyclerView.ViewHolder {

    public static final String TAG = "AlbumActItemViewHolder";

    public static final int LAYOUT_ID = R.layout.biz_mv_ablum_act_item;

    public int mItemHeight;
    public int mItemWidth;

    /**
     * mv专辑或活动封面
     */
    public SimpleDraweeView mCoverSdv;

    /**
     * 专辑或活动名称
     */
    public TextView mWorkNameTV;

    public TextView mTagIconTV;

    public ResourceListContract.CategoryResourcePresenter mPresenter;

    public AlbumActItemViewHolder(View itemView, int itemWidth, int itemHeight,
                                  ResourceListContract.CategoryResourcePresenter presenter) {
        super(itemView);
        mPresenter = presenter;

        mItemWidth = itemWidth;
        mItemHeight = itemHeight;
        // The cell size comes from the caller and is set as GridLayoutManager.LayoutParams,
        // overriding whatever the inflated layout declared.
        itemView.setLayoutParams(new GridLayoutManager.LayoutParams(mItemWidth, mItemHeight));
        mCoverSdv = (SimpleDraweeView) itemView.findViewById(R.id.res_cover_sdv);

        ViewGroup.LayoutParams pl = mCoverSdv.getLayoutParams();
        pl.width = mItemWidth;
        pl.height = mItemHeight;
        mCoverSdv.setLayoutParams(pl);
        // While the cover loads, the placeholder is drawn centered inside the view without being
        // scaled up.
        mCoverSdv.getHierarchy().setPlaceholderImage(R.mipmap.lib_view_mv_place_image, ScalingUtils.ScaleType.CENTER_INSIDE);
        mWorkNameTV = (TextView) itemView.findViewById(R.id.work_nm_tv);
        mTagIconTV = (TextView) itemView.findViewById(R.id.column_tag_tv);
    }

    public void bindMvColumnData(MVColumnSimple mvColumn, int position) {
        // A null column only logs; the holder keeps whatever it showed before.
        if (mvColumn == null) {
            Logger.log().e(TAG, "bindMvColumnData: 绑定的数据为空");
            return;
        }

        // Width and height are passed so the image is loaded at the cell's size.
        FrescoHelper.loadImage(mCoverSdv, mvColumn.simg, mItemWidth, mItemHeight);
        mWorkNameTV.setText(mvColumn.name);

        TagIcon tagIcon = mvColumn.getFirstValidTag();
        if (tagIcon != null) {
            mTagIconTV.setVisibility(View.VISIBLE);
            mTagIconTV.setText(tagIcon.content);
            // The label background is cached in the text view's tag. mutate() gives this view its
            // own drawable state, so setColor does not recolor other views using the same
            // resource.
            GradientDrawable label = (GradientDrawable) mTagIconTV.getTag();
            if (label == null) {
                label = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                mTagIconTV.setTag(label);
            }
            label.setColor(tagIcon.getBgColorVal());
            mTagIconTV.setBackground(label);
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift
            // between items with and without a tag.
            mTagIconTV.setVisibility(View.INVISIBLE);
        }
        // listener
        ColumnSimpleListener listener = (ColumnSimpleListener) itemView.getTag(R.id.biz_mv_listener_tag);
        // The listener is cached on the item view under biz_mv_listener_tag. setParams overwrites
        // position and column on each bind, so a recycled holder reports its current item.
        if (listener == null) {
            listener = new ColumnSimpleListener();
            itemView.setTag(R.id.biz_mv_listener_tag, listener);
        }
        listener.setParams(position, mvColumn);
        itemView.setOnClickListener(listener);
    }

    /**
     * Reads mPresenter from the enclosing holder when it is clicked.
     */
    private class ColumnSimpleListener implements View.OnClickListener {

        public int position;
        public MVColumnSimple columnSimple;

        private void setParams(int position, MVColumnSimple columnSimple) {
            this.position = position;
            this.columnSimple = columnSimple;
        }

        @Override
        public void onClick(View v) {
            // With no presenter, clicks are ignored.
            if (mPresenter != null) {
                mPresenter.onClickRecmSubColumn(position, columnSimple);
            }
        }
    }

}
