/*
 * Feeds a list with account rows, reusing each recycled row through a Holder. A tap on a row, or
 * on its follow button, is passed on by position to the matching listener interface. The follow
 * button shows only while an OnClickEnjoyListener is set, so setting one redraws the list.
 * onDestroy drops the data and both listeners, so later binds find no rows and later taps do
 * nothing.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 关注/粉丝用户列表：每行是头像、昵称和签名；点一行打开该用户，点“关注”按钮交给 OnClickEnjoyListener
 * （没有设置时不显示按钮）。isMe 表示列表是当前用户自己的。
 */
public class EnjoyUserAdapter extends BaseAdapter {

	/** A row was tapped. */
	public interface ClickUserListener {
		void onClickUser(int position);
	}

	/** The follow button of a row was tapped. */
	public interface OnClickEnjoyListener {
		void onClickEnjoy(int position);
	}

	private final LayoutInflater mInflater;
	private List<AccountInfo> mAccounts;
	private final boolean mIsMe;
	private ClickUserListener mUserListener;
	private OnClickEnjoyListener mEnjoyListener;

	public EnjoyUserAdapter(Context context, List<AccountInfo> accounts, boolean isMe, ClickUserListener listener) {
		mInflater = LayoutInflater.from(context);
		mAccounts = accounts;
		mIsMe = isMe;
		mUserListener = listener;
	}

	/**
	 * Redraws so every visible row shows or hides its follow button to match the new listener,
	 * including when the listener is set to null.
	 */
	public void setOnClickEnjoyListener(OnClickEnjoyListener listener) {
		mEnjoyListener = listener;
		notifyDataSetChanged();
	}

	public boolean isMe() {
		return mIsMe;
	}

	/** The list is no longer shown: the adapter lets go of its data and listeners. */
	public void onDestroy() {
		mAccounts = null;
		mUserListener = null;
		mEnjoyListener = null;
	}

	@Override
	public int getCount() {
		// After onDestroy the list is null, and the adapter reports zero rows.
		return mAccounts == null ? 0 : mAccounts.size();
	}

	@Override
	public AccountInfo getItem(int position) {
		// An out-of-range position or a released list gives null instead of throwing; getView then
		// leaves the row's recycled texts and picture as they were.
		return mAccounts == null || position < 0 || position >= mAccounts.size() ? null : mAccounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final class Holder {
		SimpleDraweeView icon;
		TextView name;
		TextView sign;
		TextView enjoy;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.uive_enjoy_user_item, parent, false);
			holder = new Holder();
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.uive_enjoy_user_icon);
			holder.name = (TextView) convertView.findViewById(R.id.uive_enjoy_user_name);
			holder.sign = (TextView) convertView.findViewById(R.id.uive_enjoy_user_sign);
			holder.enjoy = (TextView) convertView.findViewById(R.id.uive_enjoy_user_btn);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		AccountInfo account = getItem(position);
		if (account != null) {
			holder.name.setText(account.formatNickName());
			String sign = account.getSign();
			// A blank signature hides the signature view, and a non-blank one shows it again on a
			// recycled row.
			holder.sign.setVisibility(StringUtils.isBlank(sign) ? View.GONE : View.VISIBLE);
			holder.sign.setText(sign);
			ImageLoader.display(holder.icon, account.mHeadPicUrl);
		}
		// The listener fields are read at tap time rather than captured here, so a tap after
		// onDestroy, or before a listener is set, does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mUserListener != null) {
					mUserListener.onClickUser(position);
				}
			}
		});
		// Visibility is set on every bind because a recycled row keeps whatever state its last
		// binding left.
		holder.enjoy.setVisibility(mEnjoyListener != null ? View.VISIBLE : View.GONE);
		holder.enjoy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEnjoyListener != null) {
					mEnjoyListener.onClickEnjoy(position);
				}
			}
		});
		return convertView;
	}
}
