/*
 * Supplies single-line, centered TextViews for a list of titles, highlighting the selected
 * position with its own text color and background drawable. Each view carries a reusable click
 * listener in its tag, and its position and title are refreshed on every bind, so a tap reports
 * the item currently shown to the OnPopupItemClickListener. setSelectedPosition stores the
 * highlight and triggers a rebind.
 */
package com.iflytek.lib.view.popuptablayout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.lib.view.R;

import java.util.List;

public class PopupAdapter extends BaseAdapter {

    public Context mContext;
    public List<String> mTitleList;
    public PopupAdapter.OnPopupItemClickListener mListener;

    /**
     * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
     */
    public int mSelectedPosition = -1;
    public int mSelectedColor = Color.parseColor("#f9395e");
    public int mNorColor = Color.parseColor("#747596");

    /**
     * Read only when a new TextView is created in getView, so it must be set before the first item
     * views are built.
     */
    public int mPaddingWidth = 0;

    public PopupAdapter(Context context, List<String> titleList, PopupAdapter.OnPopupItemClickListener listener) {
        this.mContext = context;
        this.mTitleList = titleList;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero items, so the grid shows nothing.
        return mTitleList == null || mTitleList.isEmpty() ? 0 : mTitleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTitleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // Reused views keep the padding and text style they were created with; only text, color,
        // background and listener are rebound below.
        if (convertView == null) {
            TextView textView = new TextView(mContext);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(mPaddingWidth, 0, mPaddingWidth, 0);
            view = textView;
        } else {
            view = convertView;
        }
        String title = mTitleList.get(position);
        TextView textView = (TextView) view;
        textView.setText(title);

        // The tag holds this adapter's listener or null, so each recycled view keeps one listener
        // object instead of getting a new one per bind.
        MyOnclickListener onclickListener = (MyOnclickListener) view.getTag();
        if (onclickListener == null) {
            onclickListener = new MyOnclickListener();
            view.setTag(onclickListener);
        }
        if (mSelectedPosition == position) {
            textView.setTextColor(mSelectedColor);
            view.setBackground(mContext.getResources().getDrawable(R.drawable.pop_up_tv_bg_sel));
        } else {
            textView.setTextColor(mNorColor);
            view.setBackground(mContext.getResources().getDrawable(R.drawable.pop_up_tv_bg_nor));
        }
        // Updating the params on every bind keeps a recycled view from reporting the position it
        // showed before.
        onclickListener.setParams(position, title);
        view.setOnClickListener(onclickListener);
        return view;
    }

    private class MyOnclickListener implements View.OnClickListener {
        public int position;
        public String title;

        @Override
        public void onClick(View v) {
            // With no listener, taps are ignored.
            if (mListener != null)
                mListener.onClickItem(position, title);
        }

        public void setParams(int position, String title) {
            this.position = position;
            this.title = title;
        }

    }

    interface OnPopupItemClickListener {
        void onClickItem(int position, String title);
    }

    public void setPaddingWidth(int padding) {
        mPaddingWidth = padding;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

}
