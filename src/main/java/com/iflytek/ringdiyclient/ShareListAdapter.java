/*
 * Turns a list of ShareItem into rows built in code: an icon, a name that takes the remaining
 * width, and a user name. A ViewHolder kept in each row's tag lets getView build views only when
 * convertView is null and otherwise just refill them. A null list gives a count of zero.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.data.ShareItem;

import java.util.List;

/**
 * 分享目标列表：每行是绑定状态图标、分享目标名称与已绑定的用户名
 */
public class ShareListAdapter extends BaseAdapter {

	private final Context mContext;
	private final List<ShareItem> mList;

	public ShareListAdapter(Context context, List<ShareItem> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final class ViewHolder {
		ImageView mIcon;
		TextView mName;
		TextView mUser;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Converts 10 dp of padding to pixels, e.g. 20 px at density 2.0.
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout row = new LinearLayout(mContext);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setPadding(pad, pad, pad, pad);
			vh = new ViewHolder();
			vh.mIcon = new ImageView(mContext);
			vh.mName = new TextView(mContext);
			vh.mName.setPadding(pad, 0, pad, 0);
			vh.mUser = new TextView(mContext);
			row.addView(vh.mIcon);
			// Width 0 with weight 1 makes the name fill whatever space the icon and user name
			// leave.
			row.addView(vh.mName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			row.addView(vh.mUser);
			row.setTag(vh);
			convertView = row;
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		ShareItem item = mList.get(position);
		// The icon depends on bind state; an id of 0 clears the image so a reused row does not
		// keep the previous item's icon.
		int icon = item.isBindAccount() ? item.getBindImage() : item.getUnBindImage();
		if (icon != 0) {
			vh.mIcon.setImageResource(icon);
		} else {
			vh.mIcon.setImageDrawable(null);
		}
		vh.mName.setText(item.getShareName());
		// The user name appears only for bound items with a name; otherwise the text is set to ""
		// so a reused row loses its old name.
		vh.mUser.setText(item.isBindAccount() && item.getUserName() != null ? item.getUserName() : "");
		return convertView;
	}
}
