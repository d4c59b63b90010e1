package com.iflytek.kuyin.bizuser.vip.vipcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizuser.databinding.BizUserVipRightsItemBinding;

import java.util.List;

/**
 * 会员权益列表：每项一个图标、名称与说明
 */
public class VipRightsAdapter extends RecyclerView.Adapter<VipRightsAdapter.RightsHolder> {

    private final Context mContext;
    private final List<VipRights> mRights;

    public VipRightsAdapter(Context context, List<VipRights> rights) {
        mContext = context;
        mRights = rights;
    }

    @Override
    public RightsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RightsHolder(BizUserVipRightsItemBinding.inflate(LayoutInflater.from(mContext), parent, false));
    }

    @Override
    public void onBindViewHolder(RightsHolder holder, int position) {
        VipRights rights = mRights.get(position);
        holder.binding.icon.setImageResource(rights.mIconId);
        holder.binding.rightsTv.setText(rights.mName);
        holder.binding.descTv.setText(rights.mDesc);
    }

    @Override
    public int getItemCount() {
        return mRights == null ? 0 : mRights.size();
    }

    static class RightsHolder extends RecyclerView.ViewHolder {
        final BizUserVipRightsItemBinding binding;

        RightsHolder(BizUserVipRightsItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
