/*
 * Wraps a MyDialog for entering text, with a 150-limit edit field, a gallery of anchors backed by
 * the caller's adapter, and close, OK and reference controls. The constructor builds the dialog at
 * once, so setText can fill the field before show. Every click is turned into a listener callback
 * that carries the field's current text. The dialog does not close itself on OK or close; the
 * owner decides when to call dismiss, and this also notifies the separate dismiss listener.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.EditTextFilter;
import com.iflytek.ringdiyclient.R;

public class CreateTextWorkDialog implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private MyDialog mDialog;
    private Context mContext;
    private LayoutInflater mLayoutInf;
    private OnCreateTextWorkDialogListener mListener;
    private OnCreateTextWorkDialogDismissListener mDismissListener = null;
    private ImageView mCloseIV;
    private ImageView mCompleteIV;
    private EditText mEditText = null;
    private Gallery mAnchorGallery = null;
    private TextView mReferenceTV = null;
    private TextView mTextCountTV = null;
    private BaseAdapter mAdapter;
    private String mDefaultContent;
    
    public CreateTextWorkDialog(Context context, BaseAdapter adapter, String defContent, OnCreateTextWorkDialogListener listener)
    {
        mContext = context;
        mListener = listener;
        mLayoutInf = LayoutInflater.from(mContext);
        mAdapter = adapter;
        mDefaultContent = defContent;
        
        // The views exist from this point on, so setText works before the first show.
        createDialog();
    }
    
    public void setText(String content)
    {
        if(mEditText != null)
        {
            mEditText.setText(content);
        }
    }
    
    public boolean isShow()
    {
        if(mDialog != null && mDialog.isShowing())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public void show()
    {
        if(mDialog != null)
        {
            mDialog.show();
        }
    }
    
    /**
     * The dialog is discarded and not rebuilt, so after this show() does nothing and isShow()
     * returns false. The dismiss listener runs only when a dialog was still present, so a second
     * call does not notify it again.
     */
    public void dismiss()
    {
        if(mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
            if(mDismissListener != null)
            {
                mDismissListener.onCreateTextWorkDialogDismiss();
            }
        }
    }
    
    public void setOnDismissListener(OnCreateTextWorkDialogDismissListener listener)
    {
        mDismissListener = listener;
    }
    
    private void createDialog()
    {
        View view = null;
        
        mDialog = null;
        view = mLayoutInf.inflate(com.iflytek.ringdiyclient.R.layout.create_text_dialog, null);
                
        mCloseIV = (ImageView)view.findViewById(com.iflytek.ringdiyclient.R.id.anchor_dialog_close);
        mCompleteIV = (ImageView)view.findViewById(com.iflytek.ringdiyclient.R.id.anchor_dialog_ok);
        mEditText = (EditText)view.findViewById(com.iflytek.ringdiyclient.R.id.edit_tts_ring);
        mAnchorGallery = (Gallery) view.findViewById(R.id.anchor_gallery);
        mReferenceTV = (TextView)view.findViewById(R.id.reference_examples);
        mTextCountTV = (TextView)view.findViewById(R.id.anchor_input_count_tip);
        
        // The default text is set before the filter is installed, so the filter governs later
        // edits only.
        mEditText.setText(mDefaultContent);
        EditTextFilter filter = new EditTextFilter(mEditText, mContext, 1);
        filter.setMaxLength(150);
        mEditText.setFilters(new InputFilter[]{filter});
        mCloseIV.setOnClickListener(this);
        mCompleteIV.setOnClickListener(this);
        mReferenceTV.setOnClickListener(this);
        mAnchorGallery.setOnItemClickListener(this);
        mAnchorGallery.setAdapter(mAdapter);
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
    }

    @Override
    public void onClick(View v)
    {
        if(mListener != null)
        {
            // The text is read at click time, so the listener gets exactly what the field holds at
            // that moment.
            String content = mEditText.getText().toString();
            if(v == mCloseIV)
            {
                mListener.onClickClose(content);
            }
            else if(v == mCompleteIV)
            {
                mListener.onClickOK(content);
            }
            else if(v == mReferenceTV)
            {
                // The reference callback carries no text, unlike close and OK.
                mListener.onShowReference();
            }
        }
    }
    
    public interface OnCreateTextWorkDialogDismissListener
    {
        void onCreateTextWorkDialogDismiss();
    }
    
    public interface OnCreateTextWorkDialogListener
    {
        void onClickAnchor(int index, String content);
        void onGetMoreAnchor();
        void onClickClose(String content);
        void onClickOK(String content);
        void onShowReference();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(mListener != null)
        {
            // Gives the tapped anchor's gallery position together with the current text.
            mListener.onClickAnchor(position, mEditText.getText().toString());
        }        
    }
}
