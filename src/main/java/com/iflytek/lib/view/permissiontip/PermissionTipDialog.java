/*
 * A DialogFragment that lists PermissionTipItem rows (icon, title and description resources) in a
 * RecyclerView built with data binding. The list and listener come from the constructor. The click
 * methods dismiss the dialog and then report open or close to the listener. Touches outside the
 * dialog do not close it.
 */
package com.iflytek.lib.view.permissiontip;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.view.R;
import com.iflytek.lib.view.databinding.LibViewItemPermissionTipBinding;
import com.iflytek.lib.view.databinding.LibViewPermissionTipDialogBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Explains the permissions the app is about to ask for, one row each. "Open" closes the dialog and
 * tells the listener to go on with the request; "cancel" and the close icon close it and tell the
 * listener the user declined.
 */
public class PermissionTipDialog extends DialogFragment {

    public interface OnPermissionTipListener {
        void onPermissionTipOpen();

        void onPermissionTipClose();
    }

    /**
     * The same listener, under the name some callers use.
     */
    public interface PermissionTipListener extends OnPermissionTipListener {
    }

    private final List<PermissionTipItem> mTips = new ArrayList<>();
    private OnPermissionTipListener mListener;
    private LibViewPermissionTipDialogBinding mBinding;

    /**
     * The empty constructor lets the system recreate the fragment. An instance made that way has
     * no tips and no listener, so its clicks only dismiss it.
     */
    public PermissionTipDialog() {
    }

    public PermissionTipDialog(List<? extends PermissionTipItem> tips, OnPermissionTipListener listener) {
        if (tips != null) {
            mTips.addAll(tips);
        }
        mListener = listener;
    }

    /**
     * Returns the dialog's own list, not a copy.
     */
    public List<PermissionTipItem> getTips() {
        return mTips;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = LibViewPermissionTipDialogBinding.inflate(inflater, container, false);
        // Hands this dialog to the layout's binding; executePendingBindings then applies it at
        // once rather than on the next frame.
        mBinding.setDialog(this);
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mBinding.recyclerView.setAdapter(new TipAdapter());
        mBinding.executePendingBindings();
        return mBinding.getRoot();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Dismisses even after the host has saved its state. The listener is then told the user
     * declined; clickCancel takes the same path.
     */
    public void clickClose() {
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onPermissionTipClose();
        }
    }

    public void clickCancel() {
        clickClose();
    }

    /**
     * Dismisses the same way, then tells the listener to go on with the permission request.
     */
    public void clickOk() {
        dismissAllowingStateLoss();
        if (mListener != null) {
            mListener.onPermissionTipOpen();
        }
    }

    private class TipAdapter extends RecyclerView.Adapter<TipHolder> {

        @NonNull
        @Override
        public TipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TipHolder(LibViewItemPermissionTipBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull TipHolder holder, int position) {
            // Each row reads the resource ids of the tip at its position; setText with an int
            // loads the string resource rather than showing the number.
            PermissionTipItem tip = mTips.get(position);
            holder.mItemBinding.flagIv.setImageResource(tip.mIconRes);
            holder.mItemBinding.titleTv.setText(tip.mTitleRes);
            holder.mItemBinding.descTv.setText(tip.mDescRes);
        }

        @Override
        public int getItemCount() {
            return mTips.size();
        }
    }

    private static class TipHolder extends RecyclerView.ViewHolder {
        final LibViewItemPermissionTipBinding mItemBinding;

        TipHolder(LibViewItemPermissionTipBinding binding) {
            super(binding.getRoot());
            mItemBinding = binding;
        }
    }
}
