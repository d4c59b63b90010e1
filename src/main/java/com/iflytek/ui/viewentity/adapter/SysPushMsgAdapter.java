/*
 * Shows system push messages from a caller-owned list. Each row shows the message title, a
 * description that is hidden when blank, and the relative creation time. getItem checks the range
 * and returns null instead of throwing, and getView fills the row with nulls when the wrapper or
 * its message is missing. A tap passes the row's position and the wrapper to
 * OnSystemMessageClickListener, or does nothing without a listener.
 */
package com.iflytek.ui.viewentity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.querysyspushmsg.QuerySysPushMsgResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 系统推送消息列表：每行是消息标题、内容和时间；点一行交给 OnSystemMessageClickListener。
 * 列表直接用传入的消息 List，往其中追加后 notifyDataSetChanged 即可显示新的行。
 */
public class SysPushMsgAdapter extends BaseAdapter {

    private final List<QuerySysPushMsgResult.BaiduSystemPushMessageWrapper> mMessages;
    private final LayoutInflater mInflater;
    private final OnSystemMessageClickListener mListener;

    public SysPushMsgAdapter(List<QuerySysPushMsgResult.BaiduSystemPushMessageWrapper> messages, Context context,
            OnSystemMessageClickListener listener) {
        mMessages = messages;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public QuerySysPushMsgResult.BaiduSystemPushMessageWrapper getItem(int position) {
        // A null list or a position outside 0 to size minus 1 gives null.
        return mMessages == null || position < 0 || position >= mMessages.size() ? null : mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // There is no view holder: the three text views are looked up again on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.uive_sys_push_msg_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.uive_sys_push_msg_title);
        TextView content = (TextView) convertView.findViewById(R.id.uive_sys_push_msg_content);
        TextView time = (TextView) convertView.findViewById(R.id.uive_sys_push_msg_time);
        final QuerySysPushMsgResult.BaiduSystemPushMessageWrapper wrapper = getItem(position);
        // A missing wrapper or message gives a row with no title, no content and no time.
        BaiduPushMessage message = wrapper != null ? wrapper.mMessage : null;
        title.setText(message != null ? message.mTitle : null);
        String desc = message != null ? message.mDescription : null;
        // isBlank also hides content that is only whitespace; setText still runs, so the hidden
        // view keeps the text.
        content.setVisibility(StringUtils.isBlank(desc) ? View.GONE : View.VISIBLE);
        content.setText(desc);
        // The time is formatted from mCreatedTime when the row is bound, so it does not change on
        // its own while the row stays on screen.
        time.setText(wrapper != null ? StringUtils.formatRelativeTime(wrapper.mCreatedTime) : null);
        // The listener is set on every bind, so a recycled row reports its current position and
        // wrapper, which may be null.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickSystemMessageItem(position, wrapper);
                }
            }
        });
        return convertView;
    }
}
