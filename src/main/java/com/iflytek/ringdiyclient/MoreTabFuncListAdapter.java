package com.iflytek.ringdiyclient;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.data.MoreFuncListItem;
import com.iflytek.ringdiyclient.data.PushInfoListCache;

import java.util.List;

/**
 * Rows for the "more" tab. Each row's look follows its item type: Normal shows the image, Check
 * shows a checkbox, and any other type shows the text field next to the title.
 */
public class MoreTabFuncListAdapter extends BaseAdapter {
    private List<MoreFuncListItem> mDataList;
    private Context mContext;
    private OnItemCheckedChangeListener mListener;
    private LayoutInflater mInflater;
    
    /**
     * Unread counts above PUSHINFO_MAX are shown as this text, so 120 shows "99+" while 99 shows
     * "99".
     */
    public static final String PUSHINFO_MAX_STRING = "99+";
    public static final int  PUSHINFO_MAX =99;

    public MoreTabFuncListAdapter(List<MoreFuncListItem> list, Context c, OnItemCheckedChangeListener l) {
        mDataList = list;
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mListener = l;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Rows are recycled, so every type branch below sets the visibility of all three views
        // rather than relying on the inflated defaults.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.more_func_list_item, null);
            vh.mFuncTitleTV = (TextView) convertView.findViewById(R.id.more_func_item_title);
            vh.mImageView = (ImageView) convertView.findViewById(R.id.more_func_item_open);
            vh.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            vh.mUserName = (TextView) convertView.findViewById(R.id.user_nickname);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // 获得此列表项对应的item
        MoreFuncListItem data = mDataList.get(position);

        vh.mFuncTitleTV.setText(data.getTitle());
        if (data.getType() == MoreFuncListItem.MoreFuncType.Normal) {
            vh.mImageView.setVisibility(View.VISIBLE);
            vh.mCheckBox.setVisibility(View.GONE);
            vh.mUserName.setVisibility(View.GONE);
        } else if (data.getType() == MoreFuncListItem.MoreFuncType.Check) {
            vh.mImageView.setVisibility(View.GONE);
            vh.mCheckBox.setVisibility(View.VISIBLE);
            vh.mUserName.setVisibility(View.GONE);
            vh.mCheckBox.setChecked(data.isCheck());
            // The listener reports the position captured in this call to getView.
            vh.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    mListener.onItemCheckedChanged(position, isChecked);
                }
            });
        } else {
            vh.mImageView.setVisibility(View.VISIBLE);
            vh.mCheckBox.setVisibility(View.GONE);
            vh.mUserName.setVisibility(View.VISIBLE);
            ConfigInfo config = App.getInstance().getConfig();
            // The id is compared ignoring case. Only this row shows the unread count; other rows
            // of this type show the user name.
            if (data.getId().equalsIgnoreCase("push_message")) {
                // 如果有未读的消息，显示未读条数
                int num = PushInfoListCache.getInstance(mContext).getUnReadInfoNum();
                // Zero or fewer unread messages hides the text field entirely.
                if (num > 0) {
                    
                   if(num>PUSHINFO_MAX){
                       vh.mUserName.setText(PUSHINFO_MAX_STRING);
                   }else{
                       vh.mUserName.setText(""+num);
                   }
                    vh.mUserName.setTextColor(Color.WHITE);

                } else {
                    vh.mUserName.setVisibility(View.GONE);
                }
                vh.mImageView.setVisibility(View.GONE);
            } else {
                // 显示用户名
                if (config.isLogin()) {
                    String nickName = config.getNickName();

                    // With no nickname the caller is masked: characters 3 to 6 become "****", e.g.
                    // "13812345678" gives "138****5678". The caller needs at least 7 characters or
                    // substring throws.
                    if (nickName == null) {
                        nickName = config.getCaller();
                        nickName = nickName.substring(0, 3) + "****" + nickName.substring(7);
                    }

                    vh.mUserName.setText(nickName);
                    vh.mUserName.setTextColor(mContext.getResources().getColor(R.color.gray));
                    vh.mUserName.setBackgroundResource(R.color.transparent);
                } else {
                    // Not logged in: a fixed text in the same gray, transparent style as the name.
                    vh.mUserName.setText("\u672a\u767b\u5f55");
                    vh.mUserName.setTextColor(mContext.getResources().getColor(R.color.gray));
                    vh.mUserName.setBackgroundResource(R.color.transparent);
                }
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView mFuncTitleTV;
        public ImageView mImageView;
        public CheckBox mCheckBox;
        public TextView mUserName;
    }

    public interface OnItemCheckedChangeListener {
        public void onItemCheckedChanged(int position, boolean isChecked);
    }
}
