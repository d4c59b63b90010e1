package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.data.ShareItem;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.utility.IFlytekLog;

import java.util.List;

/**
 * This adapter lists share accounts and leaves out the two WeiXin entries.
 */
public class ShareAccountAdapter extends BaseAdapter{

	private List<ShareItem> mDataList;
	private OnClickAccountItemActionListener mListener;
	private LayoutInflater mLayoutInf;
	
	/**
	 * This marks a WeiXin entry that is not in the list.
	 */
	public static final int INVALID_INDEX = 10000;
	private int mWXFriendsIndex = INVALID_INDEX;
	private int mWXCircleIndex = INVALID_INDEX;
	
	public interface OnClickAccountItemActionListener{
		public void onAddMoreShareAccount();
		public void onClickAccountItemAction(ShareItem item);
	}
	
	public ShareAccountAdapter(List<ShareItem> shareItems, Context context, OnClickAccountItemActionListener listener){
		mDataList = shareItems;
		mLayoutInf = LayoutInflater.from(context);
		mListener = listener;
		
		// If an id occurs more than once, the last index wins.
		for(int i = 0; i < mDataList.size(); i++){
			ShareItem cur = mDataList.get(i);
			if("weixin_friends".equalsIgnoreCase(cur.getId())){
				mWXFriendsIndex = i;
			}else if("weixin_circle".equalsIgnoreCase(cur.getId())){
				mWXCircleIndex = i;
			}
		}
	}
	
	@Override
	public int getCount() {
		if(mDataList == null){
			return 0;
		}else{
			// Each WeiXin entry found removes one row. For example, 6 items that include both
			// entries give 4 rows.
			int res = 0;
			res = mDataList.size();
			if(mWXFriendsIndex != INVALID_INDEX){
				res--;
			}
			if(mWXCircleIndex != INVALID_INDEX){
				res--;
			}
			return res;
		}
	}

	@Override
	public Object getItem(int position) {
		// The position is returned, not the ShareItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mLayoutInf.inflate(R.layout.account_list_item_layout, null);
			holder.mWebLogo = (ImageView)convertView.findViewById(R.id.al_web_logo);
			holder.mAccStatus = (Button)convertView.findViewById(R.id.al_web_account_status);
			holder.mWebName = (TextView)convertView.findViewById(R.id.al_web_name);
			holder.mUserName = (TextView)convertView.findViewById(R.id.al_user_name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final ShareItem item;
		int index = position;
		// Positions at or past the friends entry are shifted by one for each WeiXin target the
		// client supports. The sentinel leaves positions unshifted when that entry is absent.
		if(index >= mWXFriendsIndex){
			if(ClientVersion.getInstance().isSupportWeiXinFriends()){
				index++;
			}
			if(ClientVersion.getInstance().isSupportWeiXinCircle()){
				index++;
			}
		}
		item = mDataList.get(index);
		int id = 0;
		if(item.isBindAccount()){
			id = item.getBindImage();
			holder.mAccStatus.setText("停用");
			holder.mUserName.setText(item.getUserName());
		}else{
			id = item.getUnBindImage();
			holder.mAccStatus.setText("启用");
			holder.mUserName.setText("未绑定");
		}
		holder.mWebLogo.setImageResource(id);
		holder.mAccStatus.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The item is captured per bind, so a recycled row reports the item it was last
				// bound to.
				mListener.onClickAccountItemAction(item);
			}
		});
		holder.mAccStatus.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					IFlytekLog.e("liangma", "启用按钮获取焦点");
				}
			}
		});
		holder.mWebName.setText(item.getShareName());
		return convertView;
	}
	
	private class ViewHolder{
		public ImageView mWebLogo;
		public TextView mWebName;
		public Button mAccStatus;
		public TextView mUserName;
		
	}
}
