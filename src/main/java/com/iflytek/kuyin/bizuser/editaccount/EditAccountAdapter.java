/*
 * Drives the edit-account list. The mItemType string of each ItemAccountData picks one of three
 * row types, and onCreateViewHolder and onBindViewHolder dispatch on that type to inflate and fill
 * the matching holder. Clicks go to EditAccountPresenter: the head row to modifyHeadPortrait, the
 * sex row to modifyAccountInfo, and the bind/unbind button to bindAccount. The adapter keeps the
 * caller's list object rather than a copy.
 */
package com.iflytek.kuyin.bizuser.editaccount;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizuser.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.ColorUtil;

import java.util.List;

/**
 * 编辑账户界面Adapter
 */
public class EditAccountAdapter extends RecyclerView.Adapter {
    // 头像项
    public static final int TYPE_EDIT_HEAD_PORTRAIT = 1;
    // 账户信息项
    public static final int TYPE_EDIT_ACCOUNT_INFO = 2;
    // 绑定号码
    public static final int TYPE_BIND_NUMBER = 3;
    /**
     * Each item supplies the row type, the texts and the tags that the bind methods read by
     * position.
     */
    public Context mContext;
    public List<ItemAccountData> mAccountDatas;
    public EditAccountPresenter mPresenter;

    /**
     * Takes a raw List and stores it as is; every element must be an ItemAccountData, or reading
     * its fields fails with a cast error.
     */
    public EditAccountAdapter(Context context, List accountDatas, EditAccountPresenter presenter) {
        this.mContext = context;
        this.mAccountDatas = accountDatas;
        this.mPresenter = presenter;
    }

    /**
     * Holders are recycled across rows, so state set for one row type stays unless it is reset.
     * The arrow, divider and click listener are reset on every bind, while hints are set only
     * for particular types.
     */
    private void bindAccountInfoHolder(AccountInfoViewHolder holder, final int position) {
        // Key and content are written on every bind; when the content is empty, the type-specific
        // hint set below is shown instead.
        holder.mAccountInfoTypeTV.setText(mAccountDatas.get(position).mEditAccountKey);
        holder.mAccountInfoContentTV.setText(mAccountDatas.get(position).mEditAccountContent);
        holder.mArrow.setVisibility(View.VISIBLE);
        holder.mAccountInfoDividerView.setVisibility(View.VISIBLE);
        holder.mAccountInfoRlyt.setOnClickListener(null);
        // Type tags choose the extras: the sign row hides its divider, the sex row is the only
        // clickable one, and the nick row hides its arrow while keeping its width.
        if ("account_info_sign".equals(mAccountDatas.get(position).mAccountInfoType)) {
            holder.mAccountInfoDividerView.setVisibility(View.GONE);
            holder.mAccountInfoContentTV.setHint("你的签名空空如也");
            holder.mAccountInfoContentTV.setHintTextColor(ColorUtil.parseColor("#9394bb"));
        } else if ("account_info_sex".equals(mAccountDatas.get(position).mAccountInfoType)) {
            holder.mAccountInfoContentTV.setHint("未知");
            holder.mAccountInfoContentTV.setHintTextColor(ColorUtil.parseColor("#9394bb"));
            holder.mAccountInfoRlyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so the item passed is whichever
                    // item sat at that index when the row was bound.
                    mPresenter.modifyAccountInfo(mAccountDatas.get(position));
                }
            });
        } else if ("account_info_nick".equals(mAccountDatas.get(position).mAccountInfoType)) {
            holder.mArrow.setVisibility(View.INVISIBLE);
            holder.mAccountInfoContentTV.setHint("你还没有昵称");
            holder.mAccountInfoContentTV.setHintTextColor(ColorUtil.parseColor("#9394bb"));
        }
    }

    private void bindHeadPortraitHolder(HeadPortraitViewHolder holder, int position) {
        FrescoHelper.loadImage(holder.mHeadPortraitSdv, mAccountDatas.get(position).mHeadPortraitUrl);
        // 点击头像行更换头像
        holder.mChangeHeadPortraitRlyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check matters because the constructor accepts a null presenter.
                if (mPresenter != null) {
                    mPresenter.modifyHeadPortrait();
                }
            }
        });
    }

    private void bindNumberSetHolder(BindNumberViewHolder holder, final int position) {
        holder.mBindNumberTypeTV.setText(mAccountDatas.get(position).mEditAccountKey);
        holder.mBindNumberContent.setText(mAccountDatas.get(position).mEditAccountContent);
        // The hint appears whenever the bound number text is empty.
        holder.mBindNumberContent.setHint("暂未绑定");
        holder.mBindNumberContent.setHintTextColor(ColorUtil.parseColor("#9394bb"));
        // The tag picks the button state; a tag matching none of the three values leaves the
        // visibility and text from the holder's previous bind.
        if ("show_bind".equals(mAccountDatas.get(position).mBindOrUnbindTag)) {
            holder.mBindOrUnbindTV.setVisibility(View.VISIBLE);
            holder.mBindOrUnbindTV.setText("绑定");
        } else if ("show_unbind".equals(mAccountDatas.get(position).mBindOrUnbindTag)) {
            holder.mBindOrUnbindTV.setVisibility(View.VISIBLE);
            holder.mBindOrUnbindTV.setText("解除绑定");
        } else if ("show_nothing".equals(mAccountDatas.get(position).mBindOrUnbindTag)) {
            holder.mBindOrUnbindTV.setVisibility(View.GONE);
        }
        // The divider is shown only for the tel type.
        if ("number_tel".equals(mAccountDatas.get(position).mNumberType)) {
            holder.mDividerView.setVisibility(View.VISIBLE);
        } else {
            holder.mDividerView.setVisibility(View.GONE);
        }
        // The same bindAccount call is made whichever label, bind or unbind, is showing.
        holder.mBindOrUnbindTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.bindAccount(mAccountDatas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAccountDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with mItemType "bind_number" gives type 3; an unknown string falls back
        // to the base type 0, for which onCreateViewHolder returns null.
        String itemType = mAccountDatas.get(position).mItemType;
        if ("edit_head_portrait".equals(itemType)) {
            return TYPE_EDIT_HEAD_PORTRAIT;
        } else if ("edit_account_info".equals(itemType)) {
            return TYPE_EDIT_ACCOUNT_INFO;
        } else if ("bind_number".equals(itemType)) {
            return TYPE_BIND_NUMBER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed here to choose the cast; it matches the holder that was created
        // because both steps use getItemViewType.
        if (getItemViewType(position) == TYPE_EDIT_HEAD_PORTRAIT) {
            bindHeadPortraitHolder((HeadPortraitViewHolder) holder, position);
        } else if (getItemViewType(position) == TYPE_EDIT_ACCOUNT_INFO) {
            bindAccountInfoHolder((AccountInfoViewHolder) holder, position);
        } else if (getItemViewType(position) == TYPE_BIND_NUMBER) {
            bindNumberSetHolder((BindNumberViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EDIT_HEAD_PORTRAIT) {
            // Rows are inflated with no parent, so the root layout params in the item XML are not
            // resolved against the RecyclerView.
            return new HeadPortraitViewHolder(View.inflate(mContext, R.layout.biz_user_editaccount_item_head_portrait, null));
        } else if (viewType == TYPE_EDIT_ACCOUNT_INFO) {
            return new AccountInfoViewHolder(View.inflate(mContext, R.layout.biz_user_editaccount_item_account_info, null));
        } else if (viewType == TYPE_BIND_NUMBER) {
            return new BindNumberViewHolder(View.inflate(mContext, R.layout.biz_user_editaccount_item_bind_number, null));
        }else {
            return null;
        }
    }
}
