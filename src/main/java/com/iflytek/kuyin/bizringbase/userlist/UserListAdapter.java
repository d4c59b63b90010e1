/*
 * Feeds a RecyclerView with user rows and adds a talent-rank header for list types 1 and 4. For
 * those types, adapter position 0 is the header (view type 0), and each later position p is a user
 * row bound from data index p - 1. getItemCount is therefore one more than the base count. Other
 * list types pass positions straight to the base adapter with view type 1. The header shows an
 * image and rule text from ConfigManager, and the rule text opens in a dialog when tapped.
 */
package com.iflytek.kuyin.bizringbase.userlist;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.config.ConfigManager;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.basefunction.fresco.FrescoUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseRecycleAdapter;
import com.iflytek.lib.view.CommonDialog;

import java.util.List;

public class UserListAdapter extends BaseRecycleAdapter<UserItemListener> {

	private int listType;
	private String ruleText;

	public UserListAdapter(Context context, List<?> datas, UserItemListener listener, int type) {
		super(context, datas, listener);
		this.listType = type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Rank lists (types 1 and 4) show a header row at position 0
		if ((listType == 1)
				|| (listType == 4)) {
			if (viewType == 0) {
				View convertView = View.inflate(context, R.layout.core_biz_header_talentrank, null);
				HeaderViewHolder holder = new HeaderViewHolder(convertView);
				return holder;
			} else {
				View convertView = View.inflate(context, R.layout.core_biz_user_ranktop_item, null);
				// Rank rows use the ranktop layout, and each user holder gets the inherited
				// presenter as its UserItemListener.
				UserItemViewHolder holder = new UserItemViewHolder(context, convertView, presenter, listType);
				return holder;
			}
		} else {
			View convertView = View.inflate(context, R.layout.core_biz_user_item, null);
			UserItemViewHolder holder = new UserItemViewHolder(context, convertView, presenter, listType);
			return holder;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if ((listType == 1)
				|| (listType == 4)) {
			if (position == 0) {
				bindHeader(holder, position);
			} else {
				// Shifting by one puts data index 0 at adapter position 1, directly under the
				// header.
				super.onBindViewHolder(holder, position - 1);
			}
		} else {
			super.onBindViewHolder(holder, position);
		}
	}

	private void bindHeader(final RecyclerView.ViewHolder holder, final int position) {
		HeaderViewHolder header = (HeaderViewHolder) holder;
		FrescoUtils.loadImage(header.headerImage, ConfigManager.getInstance().getTalentRankHeaderUrl(context));
		// The rule text is read again on every header bind, and the bundled string is used when
		// the config value is empty. It is kept in a field so the dialog shows the latest text.
		ruleText = ConfigManager.getInstance().getTalentRankRule(context);
		if (StringUtils.isEmpty(ruleText)) {
			ruleText = context.getString(R.string.biz_rb_talentrank_rule);
		}
		header.ruleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommonDialog(context, ruleText, "知道了").show();
			}
		});
	}

	@Override
	public int getItemCount() {
		if ((listType == 1)
				|| (listType == 4)) {
			// One extra slot for the header, so 10 users give 11 items.
			return super.getItemCount() + 1;
		} else {
			return super.getItemCount();
		}
	}

	@Override
	public int getItemViewType(int position) {
		if ((listType == 1)
				|| (listType == 4)) {
			if (position == 0) {
				// Only the header position gets view type 0, which onCreateViewHolder turns into a
				// HeaderViewHolder.
				return 0;
			} else {
				return 1;
			}
		} else {
			return 1;
		}
	}

	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		public final SimpleDraweeView headerImage;
		public final View ruleView;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_sdv);
			ruleView = itemView.findViewById(R.id.rule_tv);
		}
	}

}
