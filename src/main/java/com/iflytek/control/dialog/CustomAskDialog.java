/*
 * Shows a yes/no question in a MyDialog, with a title, a tip and two buttons, and reports the
 * answer to OnCustomAskDialogListener. Any string left null falls back to a built-in default, and
 * the button labels always use their defaults. The listener must be set before a button is
 * pressed: the dialog closes itself only after a callback, so without a listener both buttons do
 * nothing. After dismiss the instance cannot be shown again.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

public class CustomAskDialog implements View.OnClickListener
{
    private Context mContext;
    private MyDialog mDialog;
    private LayoutInflater mInf;
    private Button mOk;
    private Button mCancel;
    private TextView mTitle;
    private TextView mTip;
    private String mOkStr = null;
    private String mCancelStr = null;
    private String mTitleStr = null;
    private String mTipStr = null;
    private OnCustomAskDialogListener mListener;
    
    /**
     * With only a tip given, the title falls back to the default download title.
     */
    public CustomAskDialog(Context context, String tip)
    {
        mContext = context;
        mTipStr = tip;
        creatAskDlg();
    }
    
    public CustomAskDialog(Context context, String title, String tip)
    {
        mTitleStr = title;
        mTipStr = tip;
        mContext = context;
        creatAskDlg();
    }
    
    /**
     * The inflater must exist before creatDlg runs. Defaults fill only fields still null, and
     * nothing sets the button labels, so they always take the default confirm and cancel texts.
     */
    private void creatAskDlg()
    {
        mInf = LayoutInflater.from(mContext);
        if (mOkStr == null)
        {
            mOkStr = "确定";
        }
        
        if (mCancelStr == null)
        {
            mCancelStr = "取消";
        }
        
        if (mTitleStr == null)
        {
            mTitleStr = "下    载";
        }
        
        if (mTipStr == null)
        {
            mTipStr = " 您是否确定下载?";
        }
        
        creatDlg();
    }
    
    public void setListner(OnCustomAskDialogListener listener)
    {
        mListener = listener;
    }
    
    /**
     * Must not be called after dismiss(), because mDialog is null then; the same holds for
     * isShow().
     */
    public void show()
    {
        mDialog.show();
    }
    
    public boolean isShow()
    {
        return mDialog.isShowing();
    }
    
    /**
     * The listener is dropped as well, so even a retained reference gets no further callbacks.
     */
    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
            mListener = null;
        }
    }
    
    private void creatDlg()
    {
        View view = null;
        mDialog = null;
        
        view = mInf.inflate(com.iflytek.ringdiyclient.R.layout.askdlg, null);
        
        mTitle = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.askdlgtitle);
        mTitle.setText(mTitleStr);
        
        mTip = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.askdlgtip);
        mTip.setText(mTipStr);
        
        mOk = (Button) view.findViewById(com.iflytek.ringdiyclient.R.id.askdlgokbtn);
        mOk.setTextColor(mContext.getResources().getColor(R.color.gray));
        mOk.setText(mOkStr);
        mOk.setOnClickListener(this);
        
        mCancel = (Button) view.findViewById(com.iflytek.ringdiyclient.R.id.askdlgcancelbtn);
        mCancel.setText(mCancelStr);
        mCancel.setTextColor(mContext.getResources().getColor(R.color.gray));
        mCancel.setOnClickListener(this);
        // The dialog is created after all views are configured, and it wraps the fully prepared
        // view.
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
    }
    
    @Override
    public void onClick(View v)
    {
        // The callback runs before dismiss, so the listener still sees the dialog open. With no
        // listener set, the press is ignored and the dialog stays open.
        if (v == mOk)
        {
            if (mListener != null)
            {
                mListener.onAskDlgConfirm();
                dismiss();
            }
        }
        else if (v == mCancel)
        {
            if (mListener != null)
            {
                mListener.onAskDlgCancel();
                dismiss();
            }
        }
    }
    
    public interface OnCustomAskDialogListener
    {
        void onAskDlgConfirm();
        
        void onAskDlgCancel();
    }
}
