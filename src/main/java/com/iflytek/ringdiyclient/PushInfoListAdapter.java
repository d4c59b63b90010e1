package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult.PushInfo;

import java.util.List;

public class PushInfoListAdapter extends BaseAdapter {

    private List<PushInfo> mPushInfoList;

    private Context mContext;

    public PushInfoListAdapter(Context context, List<PushInfo> msgList) {
        this.mContext = context;
        this.mPushInfoList = msgList;
    }

    /**
     * Only swaps the list. The caller must call notifyDataSetChanged afterwards.
     */
    public void setList(List<PushInfo> msgList) {
        mPushInfoList = msgList;
    }

    @Override
    public int getCount() {

        return mPushInfoList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.msg_layout, null);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.msg_state_imgview);
            holder.mTexteView = (TextView) convertView.findViewById(R.id.msg_content_tv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Read state 0 means unread and is drawn bold and black with the unread icon. Any other
        // value is drawn gray and not bold.
        if (mPushInfoList != null && mPushInfoList.size() > 0) {
            PushInfo pushInfo = mPushInfoList.get(position);
            if (pushInfo.getReadState() == 0) {
                holder.mImageView.setImageResource(R.drawable.msg_unread);
                holder.mTexteView.setTextSize(17f);
                holder.mTexteView.setTextColor(mContext.getResources().getColor(R.color.black));
                holder.mTexteView.getPaint().setFakeBoldText(true);
            } else {
                holder.mTexteView.setTextSize(17f);
                holder.mTexteView.setTextColor(mContext.getResources().getColor(R.color.gray));
                holder.mTexteView.getPaint().setFakeBoldText(false);
            }
            String showTitle;
            showTitle = pushInfo.getTitle();
            // A title that is empty after trimming falls back to the content, so whitespace-only
            // titles are also replaced.
            if (showTitle == null || "".equals(showTitle.trim())) {
                showTitle = pushInfo.getContent();
            }

            holder.mTexteView.setText(showTitle);
        }

        return convertView;
    }

    private class Holder {
        TextView mTexteView;

        ImageView mImageView;
    }
}
