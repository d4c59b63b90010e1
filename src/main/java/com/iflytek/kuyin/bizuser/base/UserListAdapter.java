/*
 * Adapts a list of users to a RecyclerView on top of BaseListAdapter, with the view choice driven
 * by mLayoutType. For types 1 and 4, position 0 is a header row, and the item count is one more
 * than the data. Every later adapter position is shifted down by one before it is passed to the
 * base binding. Other types show only plain user rows. Binding the header loads a picture from
 * GlobalConfigCenter and makes the rule view open a dialog.
 */
package com.iflytek.kuyin.bizuser.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.CustomAlertDialog;

import java.util.List;

public class UserListAdapter extends BaseListAdapter<AbstractUserBasePresenter> {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_USER = 1;
    public String mTalentRuler;

    public UserListAdapter(Context context, List<?> datas, AbstractUserBasePresenter pagePresenter,
            int layoutType) {
        super(context, datas, pagePresenter);
        // The field is declared below but assigned here, after the base constructor has run.
        this.mLayoutType = layoutType;
    }

    // layout types 1 and 4 show a talent-rank header above the list
    public int mLayoutType;


    @Override
    public int getItemViewType(int position) {
        if (mLayoutType == 1 || mLayoutType == 4) {
            if (position == 0) {
                return TYPE_HEADER;
            } else {
                return TYPE_USER;
            }
        } else {
            return TYPE_USER;
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mLayoutType == 1 || mLayoutType == 4) {
            if (viewType == TYPE_HEADER) {
                HeaderViewHolder headerViewHolder = new HeaderViewHolder(
                        View.inflate(mContext, R.layout.core_biz_header_talentrank, null));
                return headerViewHolder;
            } else {
                // In header mode, user rows use the rank-top item layout; other types use
                // core_biz_user_item.
                UserItemViewHolder userViewHolder = new UserItemViewHolder(mContext, View
                        .inflate(mContext, R.layout.core_biz_user_ranktop_item, null),
                        mPagePresenter, mLayoutType);
                return userViewHolder;
            }
        } else {
            UserItemViewHolder userViewHolder = new UserItemViewHolder(mContext,
                    View.inflate(mContext, R.layout.core_biz_user_item, null), mPagePresenter,
                    mLayoutType);
            return userViewHolder;
        }
    }


    @Override
    public int getItemCount() {
        if (mLayoutType == 1 || mLayoutType == 4) {
            // The extra slot is the header, so an empty data list still shows one row.
            return super.getItemCount() + 1;
        }

        return super.getItemCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mLayoutType == 1 || mLayoutType == 4) {
            if (position == 0) {
                bindHeaderView(holder, position);
            } else {
                // Converts the adapter position to a data index: position 1 binds data item 0.
                super.onBindViewHolder(holder, position - 1);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    private void bindHeaderView(RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        String iconUrl = GlobalConfigCenter.getInstance().getTalentRankPic(mContext);
        FrescoHelper.loadImage(headerHolder.mHeaderSdv, iconUrl);

        // Reread on every header bind; when the config value is empty or blank, the string
        // resource is used instead.
        mTalentRuler = GlobalConfigCenter.getInstance().getTalentRankRuler(mContext);
        if (StringUtil.isEmptyOrWhiteBlack(mTalentRuler)) {
            mTalentRuler = mContext.getString(R.string.biz_user_talentrank_rule);
        }
        // The listener reads mTalentRuler at click time, so the dialog shows the text from the
        // most recent header bind.
        headerHolder.mRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CustomAlertDialog(mContext, mTalentRuler, "知道了").show();
            }
        });
    }

    /**
     * Holds the header image and the rule view, both found once when the holder is created.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        public final View mRuleView;
        public final SimpleDraweeView mHeaderSdv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderSdv = (SimpleDraweeView) itemView.findViewById(R.id.header_sdv);
            mRuleView = itemView.findViewById(R.id.rule_tv);
        }
    }
}
