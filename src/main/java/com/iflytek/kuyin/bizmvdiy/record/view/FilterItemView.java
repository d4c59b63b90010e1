/*
 * Holds one row of the beauty filter list. refreshView stores the FilterDetail and position it is
 * bound to, then paints the name, icon and VIP badge. A click on the row reports the stored detail
 * and position to the listener given at construction. Before the first refreshView, a click passes
 * a null detail and position zero.
 */
package com.iflytek.kuyin.bizmvdiy.record.view;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmvdiy.R;

/**
 * 美颜滤镜 view
 */
public class FilterItemView extends RecyclerView.ViewHolder implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.biz_mvdiy_filter_item;
    public TextView mNameTv;
    public ImageView mFilterIv;
    public OnClickFilterListener mListener;
    public FilterDetail mDetail;
    public int mPos;
    public ImageView mVipIv;


    public FilterItemView(View itemView, FilterItemView.OnClickFilterListener listener) {
        super(itemView);
        itemView.setOnClickListener(this);
        mNameTv = itemView.findViewById(R.id.filter_name_tv);
        mFilterIv = itemView.findViewById(R.id.filter_iv);
        mVipIv = itemView.findViewById(R.id.filter_vip);
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onClickFilter(mDetail, mPos);
        }
    }

    /**
     * Both branches set the text colour and the icon. A recycled holder therefore never keeps the
     * look of its previous row. The VIP badge uses GONE rather than INVISIBLE, so it takes no
     * space when hidden.
     */
    public void refreshView(FilterDetail detail, boolean isSelected, int pos) {
        this.mDetail = detail;
        this.mPos = pos;
        mNameTv.setText(mDetail.filterDesc);
        if (isSelected) {
            mNameTv.setTextColor(Color.parseColor("#fa436f"));
            mFilterIv.setImageResource(mDetail.selDrawableRes);
        } else {
            mNameTv.setTextColor(Color.parseColor("#747596"));
            mFilterIv.setImageResource(mDetail.norDrawableRes);
        }
        if (mDetail.vip) {
            mVipIv.setVisibility(View.VISIBLE);
        } else {
            mVipIv.setVisibility(View.GONE);
        }

    }

    public interface OnClickFilterListener {
        void onClickFilter(FilterDetail detail, int pos);
    }
}
