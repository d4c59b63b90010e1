package com.iflytek.kuyin.bizmine.editaccount;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.ColorUtil;

import java.util.List;

/**
 * 个人资料编辑Adapter
 */

public class EditAccountAdapter extends RecyclerView.Adapter {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 用户信息列表
     */
    private List<AccountItem> items;

    /**
     * Receives head portrait clicks, info row clicks and bind button clicks.
     */
    private EditAccountPresenter listener;

    /**
     * @param context
     * @param items
     */
    public EditAccountAdapter(Context context, List items, EditAccountPresenter listener) {
        // The list is kept by reference. Callers update it in place and then call
        // notifyDataSetChanged instead of passing in a new list.
        this.context = context;
        this.items = items;
        this.listener = listener;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 1) {
            holder = new HeadPortraitViewHolder(View.inflate(context, R.layout.biz_mine_editaccount_item_head_portrait, null));
        } else if (viewType == 2) {
            holder = new AccountInfoViewHolder(View.inflate(context, R.layout.biz_mine_editaccount_item_account_info, null));
        } else if (viewType == 3) {
            holder = new BindNumberViewHolder(View.inflate(context, R.layout.biz_mine_editaccount_item_bind_number, null));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on onCreateViewHolder creating the matching holder class for each view
        // type.
        if (getItemViewType(position) == 1) {
            bindHeadPortrait((HeadPortraitViewHolder) holder, position);
        } else if (getItemViewType(position) == 2) {
            bindAccountInfo((AccountInfoViewHolder) holder, position);
        } else if (getItemViewType(position) == 3) {
            bindBindNumber((BindNumberViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps itemType to view types 1, 2 and 3. Any other value falls back to the default type
        // 0, and onCreateViewHolder does not handle 0.
        int typeResult = 0;
        String type = items.get(position).itemType;
        if ("edit_head_portrait".equals(type)) {
            typeResult = 1;
        } else if ("edit_account_info".equals(type)) {
            typeResult = 2;
        } else if ("bind_number".equals(type)) {
            typeResult = 3;
        } else {
            typeResult = super.getItemViewType(position);
        }
        return typeResult;
    }

    /**
     * 绑定头像数据
     *
     * @param holder
     */
    private void bindHeadPortrait(HeadPortraitViewHolder holder, final int position) {
        FrescoHelper.loadImage(holder.avatarView, items.get(position).avatarUrl);
        holder.headPortraitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onHeadPortraitClick();
            }
        });
    }

    /**
     * 绑定昵称、个性签名、性别数据
     *
     * @param holder
     * @param position
     */
    private void bindAccountInfo(final AccountInfoViewHolder holder, final int position) {
        holder.typeView.setText(items.get(position).title);
        holder.contentView.setText(items.get(position).content);

        // The sign row hides its divider. Nick and sign rows get a grey hint, which shows only
        // while the content is empty.
        if ("account_info_sign".equals(items.get(position).infoKey)) {
            holder.dividerView.setVisibility(View.GONE);
            holder.contentView.setHint("你的签名空空如也");
            holder.contentView.setHintTextColor(ColorUtil.parseColor("#9394bb"));
        } else if ("account_info_sex".equals(items.get(position).infoKey)) {

        } else if ("account_info_nick".equals(items.get(position).infoKey)) {
            holder.contentView.setHint("你还没有昵称");
            holder.contentView.setHintTextColor(ColorUtil.parseColor("#9394bb"));
        }

        holder.accountInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item at the position captured when this row was bound.
                listener.onAccountInfoClick(items.get(position));
            }
        });
    }

    /**
     * 绑定 绑定号码信息
     *
     * @param holder
     * @param position
     */
    private void bindBindNumber(final BindNumberViewHolder holder, final int position) {
        holder.typeView.setText(items.get(position).title);
        holder.contentView.setText(items.get(position).content);

        // The hint shows only while no number is set as content.
        holder.contentView.setHint("暂未绑定");
        holder.contentView.setHintTextColor(ColorUtil.parseColor("#9394bb"));

        // bindState sets the button to "bind", "unbind" or hidden. Any other value leaves the
        // button's previous state in place.
        if ("show_bind".equals(items.get(position).bindState)) {
            holder.bindButton.setVisibility(View.VISIBLE);
            holder.bindButton.setText("绑定");
        } else if ("show_unbind".equals(items.get(position).bindState)) {
            holder.bindButton.setVisibility(View.VISIBLE);
            holder.bindButton.setText("解除绑定");
        } else if ("show_nothing".equals(items.get(position).bindState)) {
            holder.bindButton.setVisibility(View.GONE);
        }

        // The divider is visible only for number_tel.
        if ("number_tel".equals(items.get(position).numberType)) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }

        holder.bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBindButtonClick(items.get(position));
                }
            }
        });
    }

}
