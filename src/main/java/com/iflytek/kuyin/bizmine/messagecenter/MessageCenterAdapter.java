package com.iflytek.kuyin.bizmine.messagecenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

import java.util.List;

/**
 * 消息中心的类别列表：标题与未读数，点击打开该类消息
 */
public class MessageCenterAdapter extends BaseAdapter {

    private Context mContext;
    private MessageCenterPresenter mPresenter;
    private List<MessageCenterItem> mItems;

    public MessageCenterAdapter(Context context, MessageCenterPresenter presenter, List<MessageCenterItem> items) {
        mContext = context;
        mPresenter = presenter;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public MessageCenterItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.biz_mine_messagecenter_item, parent, false);
        }
        final MessageCenterItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.message_item_title_tv)).setText(item.mTitle);
        TextView countTv = convertView.findViewById(R.id.message_item_unread_tv);
        if (item.mUnreadCount > 0) {
            countTv.setVisibility(View.VISIBLE);
            countTv.setText(item.mUnreadCount > 99 ? "99+" : String.valueOf(item.mUnreadCount));
        } else {
            countTv.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.openItem(item);
            }
        });
        return convertView;
    }
}
