package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * Offers a new client version: its title and what changed, with a button to upgrade and one to
 * decline. needUpdate 1 is a forced upgrade, 2 a suggested one.
 */
public class UpdateConfirmDialog extends MyDialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirmUpgrade();

        void onCancelUpgrade();
    }

    private final OnConfirmListener mListener;
    private final View mConfirm;
    private final View mCancel;

    public UpdateConfirmDialog(Context context, String title, String updateInfo, int needUpdate,
                               OnConfirmListener listener) {
        super(context);
        mListener = listener;
        // A forced upgrade is not put away by a touch beside the dialog.
        setCanceledOnTouchOutside(needUpdate != 1);
        View view = LayoutInflater.from(context).inflate(R.layout.update_confirm_dialog, null);
        ((TextView) view.findViewById(R.id.update_title)).setText(title);
        ((TextView) view.findViewById(R.id.update_info)).setText(updateInfo);
        mConfirm = view.findViewById(R.id.update_confirm);
        mCancel = view.findViewById(R.id.update_cancel);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        // The choice is told before the dismiss, so a dismiss listener sees it.
        if (mListener != null) {
            if (v == mConfirm) {
                mListener.onConfirmUpgrade();
            } else if (v == mCancel) {
                mListener.onCancelUpgrade();
            }
        }
        dismiss();
    }
}
