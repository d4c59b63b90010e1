/*
 * Builds the list of ring-setting options shown as rows and forwards a row tap to an
 * OnSetLocalRingListener as that option's type constant. The constructor fills mList from three
 * parallel arrays of types, icons and titles, dropping the alarm entry when needSetAlarm is false.
 * getView binds each OptItem to a possibly recycled row and adds a tag icon looked up by type in
 * mTagArray. It also greys out the DIY-and-set row when mCanDiyAndSet is false. addSetLocalOptTag
 * and setCanDiyAndSet only change state that getView reads, so the list must be redrawn before
 * they show.
 */
package com.iflytek.kuyin.bizringbase.setlocalring;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class SetLocalRingOptAdapter extends BaseAdapter {

    public static final int LOCAL_RING_SET_TYPE_RINGTONE = 0;
    public static final int LOCAL_RING_SET_TYPE_SMS = 1;
    public static final int LOCAL_RING_SET_TYPE_ALARM = 2;
    public static final int LOCAL_RING_SET_TYPE_NOTIFY = 3;
    public static final int LOCAL_RING_SET_TYPE_CONTACTS = 4;
    public static final int LOCAL_RING_SET_TYPE_DIY_AND_SET = 5;
    
    /**
     * Parallel to mOptIcons and mOptTitles: index i of each array describes the same option, so
     * all three must keep the same order and length.
     */
    public int[] mSetTypes = {LOCAL_RING_SET_TYPE_RINGTONE, LOCAL_RING_SET_TYPE_SMS, 
            LOCAL_RING_SET_TYPE_ALARM, LOCAL_RING_SET_TYPE_NOTIFY, LOCAL_RING_SET_TYPE_CONTACTS};
    public int[] mOptIcons = {R.mipmap.biz_rb_icon_set_localring_ring,
            R.mipmap.biz_rb_icon_set_localring_sms,
            R.mipmap.biz_rb_icon_set_localring_alarm, 
            R.mipmap.biz_rb_icon_set_localring_notify,
            R.mipmap.biz_rb_icon_set_localring_contact};
    public String[] mOptTitles = {"来电铃声", "短信铃声",
            "闹钟铃声", "通知提示音", 
            "指定联系人来电铃声"};
    public List<OptItem> mList;
    public Context mContext;
    public LayoutInflater mLI;
    public int mItemHeight;
    public OnSetLocalRingListener mListener;
    /**
     * Maps a set type to a tag icon resource id; a type with no entry shows no tag.
     */
    public SparseIntArray mTagArray = new SparseIntArray();
    /** 是否允许DIY并设置 */
    public boolean mCanDiyAndSet = true;
    
    public SetLocalRingOptAdapter(Context context, 
            OnSetLocalRingListener listener, boolean needSetAlarm){
        mContext = context;
        mLI = LayoutInflater.from(mContext);
        // Fixed row height of 48 dp, converted to pixels once and applied to each newly inflated
        // row.
        mItemHeight = DisplayUtil.dip2px(48.0F, context);
        mListener = listener;
        init(needSetAlarm);
    }
    
    /**
     * Example: with needSetAlarm false, mList holds ringtone, sms, notify and contacts at
     * positions 0 to 3, so positions no longer match the type constants and clicks must report
     * item.setType.
     */
    private void init(boolean needSetAlarm){
        
        mList = new ArrayList<OptItem>();
        
        for(int i = 0; i < mSetTypes.length; i++){
            if(mSetTypes[i] == LOCAL_RING_SET_TYPE_ALARM && !needSetAlarm){
                continue;
            }
            OptItem item = new OptItem(mSetTypes[i], mOptIcons[i], mOptTitles[i]);
            mList.add(item);
        }
        
    }
    
    /**
     * A later call for the same setType replaces the earlier icon.
     */
    public void addSetLocalOptTag(int setType, int iconId){
        mTagArray.put(setType, iconId);
    }
    
    @Override
    public int getCount() {
        return ListUtils.isEmpty(mList)? 0: mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mLI.inflate(R.layout.biz_rb_set_local_item_layout, null);
            // Inflating with a null parent drops the root's XML layout params, so list layout
            // params with mItemHeight are set here.
            convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        final OptItem item = mList.get(position);
        // The listener is stored on the row view itself, since mItemView is convertView, so a
        // recycled row reuses its listener and only setType is rewritten.
        MyClickListener tagListener = (MyClickListener)convertView.getTag(R.id.core_biz_rb_id_tag_listener);
        if(tagListener == null){
            tagListener = new MyClickListener();
            holder.mItemView.setTag(R.id.core_biz_rb_id_tag_listener, tagListener);
        }
        tagListener.setType = item.setType;
        // Set on every bind because the disabled branch below clears it, and a recycled row would
        // otherwise stay unclickable.
        holder.mItemView.setOnClickListener(tagListener);
        
        if(item.setType == LOCAL_RING_SET_TYPE_DIY_AND_SET && !mCanDiyAndSet){
            holder.mTitleTV.setTextColor(mContext.getResources().getColor(R.color.biz_rb_ring_disable_status));
            holder.mItemView.setOnClickListener(null);
        }else{
            holder.mTitleTV.setTextColor(mContext.getResources().getColor(R.color.biz_rb_text_title));
        }

        holder.mTitleTV.setText(item.title);
        holder.mIconIV.setImageResource(item.iconId);
        
        // -1 is the default meaning no tag; INVISIBLE rather than GONE keeps the icon's space in
        // the layout.
        int tagIconId = mTagArray.get(item.setType, -1);
        if(tagIconId != -1){
            holder.mTagIV.setVisibility(View.VISIBLE);
            holder.mTagIV.setImageResource(tagIconId);
        }else{
            holder.mTagIV.setVisibility(View.INVISIBLE);
        }
        
        // Only the last row hides its divider; other rows set it back to VISIBLE because the view
        // may come recycled from the last position.
        if(position == mList.size() - 1){
            holder.mSetLocalRingDividerView.setVisibility(View.GONE);
        }else{
            holder.mSetLocalRingDividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    public interface OnSetLocalRingListener{
        public void onClickSetLocalRing(int type);
    }
    
    private class MyClickListener implements View.OnClickListener{
        /**
         * Rewritten in each getView call and read on click, so a tap reports the type of the item
         * currently bound to the row.
         */
        public int setType;
        @Override
        public void onClick(View v) {
            if(mListener != null){
                mListener.onClickSetLocalRing(setType);
            }
        }
    }
    
    private class ViewHolder{
        
        public View mItemView;
        public ImageView mIconIV;
        public TextView mTitleTV;
        public ImageView mTagIV;//new
        public View mSetLocalRingDividerView;
        
        private ViewHolder(View itemView){
            this.mItemView = itemView;
            mIconIV = (ImageView)mItemView.findViewById(R.id.set_diy_image);
            mTitleTV = (TextView)mItemView.findViewById(R.id.tv_set_diy);
            mTagIV = (ImageView)mItemView.findViewById(R.id.set_new_image);
            mSetLocalRingDividerView =  mItemView.findViewById(R.id.set_local_ring_item_divider);
        }
    }
    
    private class OptItem{
        public int setType;//0 - 5
        public int iconId;
        public String title;
        
        public OptItem(int setType, int iconId, String title){
            this.setType = setType;
            this.iconId = iconId;
            this.title = title;
        }
    }

    /**
     * Takes effect only on the next getView call; nothing here refreshes the list.
     */
    public void setCanDiyAndSet(boolean canDiyAndSet){
        mCanDiyAndSet = canDiyAndSet;
    }

}
