/*
 * Asks for a name for a recorded ring and offers three buttons whose meaning depends on
 * mIsSupportSRR, read from ClientVersion when the instance is created. With that flag set, the
 * save button reports onDownloadRing and the cancel button reports onSave with the typed name.
 * Without it, save reports onSave and cancel reports onCancel(null). The confirm button reports
 * onConfirm and is enabled only when the app config marks the user as a ringtone user. No button
 * dismisses the dialog. dismiss() clears mDialog, and show() does not rebuild it.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.utility.PunctuationFilter;

public class SaveDialog implements View.OnClickListener, View.OnFocusChangeListener {

    public interface onSaveRingDlgListener {
        void onSave(String rename);

        void onConfirm(String rename);

        void onCancel(String rename);

        void onDownloadRing(String rename);
    }

    private Context mContext;

    private MyDialog mDialog;
    private LayoutInflater mInf;
    private TextView mTitle;

    private Button mSave;
    private Button mConfirm;
    private Button mCancel;
    private EditText mEdit;

    private onSaveRingDlgListener mListener;
    private String mDefault;

    /**
     * Read once per instance, so it fixes both the button labels and the callbacks for this
     * dialog's lifetime.
     */
    private boolean mIsSupportSRR = ClientVersion.getInstance().isSupportSetRingring();

    /**
     * Reused by the three-argument constructor, which adds a length limit next to it.
     */
    private PunctuationFilter mFilter = new PunctuationFilter();

    public SaveDialog(Context c, String rename) {
        mContext = c;
        mInf = LayoutInflater.from(mContext);
        mDefault = rename;
        creatDlg();
    }

    /**
     * @param maxLength the most characters the name may have
     */
    public SaveDialog(Context c, String rename, int maxLength) {
        // Builds the whole dialog first, then replaces the punctuation-only filter list with
        // punctuation plus a length limit. For example, with maxLength 10 an eleventh character is
        // rejected.
        this(c, rename);
        mEdit.setFilters(new InputFilter[] {
            mFilter, new InputFilter.LengthFilter(maxLength)
        });
    }

    private void creatDlg() {
        mDialog = null;
        View view = mInf.inflate(R.layout.savedlg, null);
        mTitle = (TextView) view.findViewById(R.id.saveringtitle);
        // The namering format takes the ring string as its argument.
        mTitle.setText(String.format(mContext.getString(R.string.namering),
                mContext.getString(R.string.ring)));

        initButtons(view);

        mEdit = (EditText) view.findViewById(R.id.savering);
        mEdit.setOnFocusChangeListener(this);
        // The default name is shown grey and italic. rename must not be null, because setstyle
        // reads its length.
        mEdit.setText(setstyle(mDefault));
        mEdit.setFilters(new InputFilter[] {
            mFilter
        });
        mEdit.clearFocus();

        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
    }

    private void initButtons(View view) {
        mConfirm = (Button) view.findViewById(R.id.confirmringbtn);
        mConfirm.setTextColor(mContext.getResources().getColor(R.color.gray));
        mConfirm.setText(String.format(mContext.getString(R.string.saveandsetring),
                mContext.getString(R.string.ring)));
        mConfirm.setOnClickListener(this);
        // Enabled state comes from the user's business info at build time only and is not
        // refreshed while the dialog is open.
        mConfirm.setEnabled(App.getInstance().getConfig().getUserBussnessInfo().isRingtoneUser());

        // 是否支持RingRing
        if (mIsSupportSRR) {
            // 直接下载RingRing
            mSave = (Button) view.findViewById(R.id.saveringbtn);
            mSave.setTextColor(mContext.getResources().getColor(R.color.gray));
            mSave.setOnClickListener(this);
            // Only this branch relabels the save and cancel buttons; without the flag they keep
            // the text from the layout.
            mSave.setText(R.string.download_set_ringring);

            // 仅保存铃音
            mCancel = (Button) view.findViewById(R.id.cancelringbtn);
            mCancel.setTextColor(mContext.getResources().getColor(R.color.gray));
            mCancel.setOnClickListener(this);
            mCancel.setText(R.string.savetowork);
        } else {
            mSave = (Button) view.findViewById(R.id.saveringbtn);
            mSave.setTextColor(mContext.getResources().getColor(R.color.gray));
            mSave.setOnClickListener(this);

            mCancel = (Button) view.findViewById(R.id.cancelringbtn);
            mCancel.setTextColor(mContext.getResources().getColor(R.color.gray));
            mCancel.setOnClickListener(this);
        }
    }

    public void setListener(onSaveRingDlgListener l) {
        mListener = l;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(mConfirm)) {
            if (mListener == null || mEdit.getText() == null) {
                return;
            }

            // Sends the current text, which is still the styled default if the box never gained
            // focus.
            mListener.onConfirm(String.valueOf(mEdit.getText().toString()));
        } else if (v.equals(mSave)) {
            if (mListener == null) {
                return;
            }

            Editable et = mEdit.getText();

            // 支持RingRing，点击按钮直接下载
            if (mIsSupportSRR) {
                // With the flag set, the save button means download; otherwise it reports the name
                // through onSave.
                mListener.onDownloadRing(String.valueOf(et.toString()));
            } else
            // 不支持RingRing，点击按钮保存
            if (et != null) {
                mListener.onSave(String.valueOf(et.toString()));
            }
        } else if (v.equals(mCancel) && mListener != null) {
            if (mIsSupportSRR) {
                if (mEdit.getText() != null) {
                    // String.valueOf on the Editable yields its text through toString.
                    mListener.onSave(String.valueOf(mEdit.getText()));
                }
            } else {
                // Without the flag, the cancel button reports null in place of the name.
                mListener.onCancel(null);
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == mEdit && hasFocus) {
            // Clears on every focus gain, so a name typed earlier is also wiped when focus returns
            // to the box.
            mEdit.setText(null);
        }
    }

    /**
     * Wraps the whole text in italic and grey spans. With SPAN_EXCLUSIVE_EXCLUSIVE, characters
     * typed at either end do not take on the style.
     */
    public SpannableStringBuilder setstyle(String str) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        CharacterStyle cs = new StyleSpan(Typeface.ITALIC);
        builder.setSpan(cs, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray));
        builder.setSpan(fcs, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * False once dismiss() has cleared mDialog.
     */
    public boolean isShowing() {
        return mDialog != null ? mDialog.isShowing() : false;
    }

}
