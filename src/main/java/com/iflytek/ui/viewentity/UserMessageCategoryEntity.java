/*
 * Shows message categories with their unread counts, all read from mResult. mResult starts as an
 * empty result and is replaced by a non-empty server reply. loadData sends an unread-count request
 * for the types mResult lists, and onVolleyResponse swaps the reply in on mUIHandler and redraws.
 * A tap zeroes that category's count locally and opens MyMessageActivity with the category and the
 * location tag.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.queryusermsg.UnreadMsgTypeCountRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.MyMessageActivity;

/**
 * 我的消息的分类页：评论与留言、关注与送花、好友新动态、系统消息，各带未读条数；点一类打开该类的消息列表。
 * loadData 向服务器查询各类的未读数（需已登录）。
 */
public class UserMessageCategoryEntity extends BaseViewEntity implements VolleyResponseListener,
		AdapterView.OnItemClickListener {

	/**
	 * Never null: it is replaced only by a non-empty reply, so the adapter can read mMsgCategorys
	 * without checking mResult.
	 */
	private Q_unread_msgtype_count_Result mResult = new Q_unread_msgtype_count_Result();
	private CategoryAdapter mAdapter;

	public UserMessageCategoryEntity(Context context, Application application, AnimationActivity activity, String loc) {
		super(context, application, activity);
		// mLoc is the base class's field; it is passed on to each category that is opened.
		mLoc = loc;
	}

	@Override
	protected View createView() {
		ListView listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.uive_message_category_list, null);
		mAdapter = new CategoryAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/** Asks the server for each category's unread count; nothing happens when logged out. */
	public void loadData() {
		ConfigInfo config = AppSession.getInstance().getConfigInfo();
		if (config == null || !config.isLogin()) {
			return;
		}
		// The types to count are taken from mResult itself.
		UnreadMsgTypeCountRequest request = new UnreadMsgTypeCountRequest(config.getUserId(), mResult.getAllTypeList());
		RequestSender.create(request, this).execute();
	}

	@Override
	public void onVolleyResponse(BaseResult result, int requestId, boolean failed, RequestStat stat) {
		// Failed requests, other result types and replies the server marks unsuccessful are
		// dropped, and the old counts stay.
		if (!failed && result instanceof Q_unread_msgtype_count_Result && result.requestSuccess()) {
			final Q_unread_msgtype_count_Result counts = (Q_unread_msgtype_count_Result) result;
			mUIHandler.post(new Runnable() {
				@Override
				public void run() {
					// An empty reply keeps the previous categories, but the list is redrawn either
					// way.
					if (counts.isNotEmpty()) {
						mResult = counts;
					}
					// mAdapter is null until createView has run.
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem gives null for a position outside the category list.
		Q_unread_msgtype_count_Result.UserMessageCategory category = mAdapter.getItem(position);
		if (category == null) {
			return;
		}
		// Opening a category reads its messages: its unread count is cleared here.
		category.mUnReadCount = 0;
		mAdapter.notifyDataSetChanged();
		Intent intent = new Intent(mActivity, MyMessageActivity.class);
		// The category object itself goes into the intent, with its count already set to zero.
		intent.putExtra("msg_category", category);
		intent.putExtra("tag_loc", mLoc);
		mActivity.startActivity(intent);
	}

	private final class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null category list shows as empty.
			return mResult.mMsgCategorys == null ? 0 : mResult.mMsgCategorys.size();
		}

		@Override
		public Q_unread_msgtype_count_Result.UserMessageCategory getItem(int position) {
			return position < 0 || position >= getCount() ? null : mResult.mMsgCategorys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.uive_message_category_item, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.uive_message_category_title);
			TextView count = (TextView) convertView.findViewById(R.id.uive_message_category_count);
			Q_unread_msgtype_count_Result.UserMessageCategory category = getItem(position);
			if (category != null) {
				title.setText(category.mTitle);
				// More than 99 unread shows "99+".
				int unread = category.mUnReadCount;
				// For example, 0 hides the count, 5 shows "5" and 150 shows "99+".
				count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
				count.setText(unread > 99 ? "99+" : String.valueOf(unread));
			}
			return convertView;
		}
	}
}
