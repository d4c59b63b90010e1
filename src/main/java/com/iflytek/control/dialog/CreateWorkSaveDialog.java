/*
 * Builds a save dialog for a created work, with name and description fields, two share check
 * boxes, a row of buttons for where to set the ring, and a success panel. A single onClick
 * dispatches on view id. Most buttons call saveWork with a type code, which reads the current name
 * and description and hands them to OnSaveWorkListener. The share boxes only report their current
 * flag; the owner answers through setSinaShareAble and setTxShareAble, which redraw the icons.
 * dismiss discards the dialog, and the next show rebuilds it from the constructor's defaults,
 * carrying over only the two share flags.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.EditTextFilter;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.ShowTipHelper;
import com.iflytek.utility.PunctuationFilter;
import com.iflytek.utility.PunctuationFilterV2;

public class CreateWorkSaveDialog implements View.OnClickListener
{
    private Context mContext;
    private LayoutInflater mLayoutInf;
    private MyDialog mDialog;
    private OnSaveWorkListener mListener;
    private LinearLayout mNormalLayout;
    private LinearLayout mBtnlayout;
    private LinearLayout mEditLayout;
    private LinearLayout mSuccessLayout;
    private LinearLayout mOrderRingBtn;
    private LinearLayout mRingtoneBtn;
    private LinearLayout mAlarmBtn;
    private LinearLayout mNotfiBtn;
    private Button mShare;
    private ImageView mEnterMyCenter;
    private ImageView mEnterDym;
    private ImageView mDefault;
    private ImageView mContacts;
    private ImageView mSwitcher;
    private ImageView mSinaBox = null;
    private ImageView mTxBox = null;
    private EditText mDescEt = null;
    private EditText mNameEt = null;
    private TextView mUsageTipTv;
    private TextView mBack;
    private TextView mSuccessTip;
    private RelativeLayout mContactLayout;
    private String mDesc = null;
    private String mName = null;
    private boolean mSet = true; // true while the ring setting layout is shown
    /**
     * Only setSinaShareAble changes this flag, and it survives dismiss, so show() can redraw a
     * rebuilt box in the same state.
     */
    private boolean mEnableSina = false;
    private boolean mEnableTx = false;

    public CreateWorkSaveDialog(Context context, OnSaveWorkListener listener,
            String defaultDesc, String defaultName)
    {
        mContext = context;
        mLayoutInf = LayoutInflater.from(mContext);
        mListener = listener;
        mDesc = defaultDesc;
        mName = defaultName;
        creatDialog();
    }

    /**
     * Called from the constructor and from show() after a dismiss; each call inflates a new view
     * tree and replaces every view field.
     */
    private void creatDialog()
    {
        View view = mLayoutInf.inflate(
                com.iflytek.ringdiyclient.R.layout.create_work_save_dialog_layout, null);

        mBtnlayout = (LinearLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_layout);
        Drawable drawable = mContext.getResources().getDrawable(
                com.iflytek.ringdiyclient.R.drawable.create_work_save_dialog_setter_bg);
        // The button row takes the background drawable's own height, so the row matches the image
        // rather than the layout's height.
        int height = drawable.getIntrinsicHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBtnlayout.getLayoutParams();
        params.height = height;
        mBtnlayout.setLayoutParams(params);

        mEditLayout = (LinearLayout) view
                .findViewById(com.iflytek.ringdiyclient.R.id.edit_and_use_layout);
        mSuccessLayout = (LinearLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.success_layout);
        mNormalLayout = (LinearLayout) view
                .findViewById(com.iflytek.ringdiyclient.R.id.setmywork_select_layout);
        mOrderRingBtn = (LinearLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_colorring);
        mRingtoneBtn = (LinearLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_ringtone);
        mAlarmBtn = (LinearLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_alarm);
        mNotfiBtn = (LinearLayout) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_noti);
        mShare = (Button) view.findViewById(com.iflytek.ringdiyclient.R.id.btn_share);
        // The share button starts hidden and appears only when switchSetLayout turns ring setting
        // off.
        mShare.setVisibility(View.GONE);
        mEnterMyCenter = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.enter_my_center);
        mEnterDym = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.enter_dym);
        mContactLayout = (RelativeLayout) view
                .findViewById(com.iflytek.ringdiyclient.R.id.set_local_ring_layout);
        mDefault = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.set_default);
        mContacts = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.set_contacts);
        // The default and contacts choices stay hidden until the ringtone button reveals them.
        mContactLayout.setVisibility(View.GONE);

        mSwitcher = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.usage_switch);
        mUsageTipTv = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.usage_tip);
        mBack = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.back_edit);
        String tip = "返回继续编辑";
        SpannableString spStr = new SpannableString(tip);
        // Both spans cover the whole string, from 0 to its length, so the entire back link is
        // underlined and coloured.
        spStr.setSpan(new UnderlineSpan(), 0, tip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
                com.iflytek.ringdiyclient.R.color.create_set)), 0, tip.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mBack.setText(spStr);

        mBack.setOnClickListener(this);
        mEnterMyCenter.setOnClickListener(this);
        mEnterDym.setOnClickListener(this);
        mOrderRingBtn.setOnClickListener(this);
        mRingtoneBtn.setOnClickListener(this);
        mAlarmBtn.setOnClickListener(this);
        mNotfiBtn.setOnClickListener(this);
        mShare.setOnClickListener(this);
        mDefault.setOnClickListener(this);
        mContacts.setOnClickListener(this);
        mSwitcher.setOnClickListener(this);

        mDescEt = (EditText) view.findViewById(com.iflytek.ringdiyclient.R.id.write_desc);
        mNameEt = (EditText) view.findViewById(com.iflytek.ringdiyclient.R.id.write_name);
        if (mDesc != null)
        {
            mDescEt.setText(mDesc);
        }

        // setText treats a null name as empty text, so a null default leaves the field blank.
        if (mNameEt != null)
        {
            mNameEt.setText(mName);
        }

        mSuccessTip = (TextView) view.findViewById(com.iflytek.ringdiyclient.R.id.success_tip);

        // The description is limited to 100; the name is limited to 10 and also passes through two
        // punctuation filters, which run in array order.
        EditTextFilter filter = new EditTextFilter(mDescEt, mContext, 1);
        filter.setMaxLength(100);
        mDescEt.setFilters(new InputFilter[]
        { filter });
        EditTextFilter filter2 = new EditTextFilter(mNameEt, mContext, 1);
        filter2.setMaxLength(10);
        mNameEt.setFilters(new InputFilter[]
        { filter2, new PunctuationFilter(), new PunctuationFilterV2() });

        mSinaBox = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.sina_check_box);

        mTxBox = (ImageView) view.findViewById(com.iflytek.ringdiyclient.R.id.tx_check_box);

        mSinaBox.setOnClickListener(this);
        mTxBox.setOnClickListener(this);

        mDialog = null;
        mDialog = new MyDialog(mContext);
        mDialog.setContentView(view);
        // A cancel that does not go through dismiss() leaves mDialog set and mSet unchanged, so
        // the next show() reuses the same views and their typed text.
        mDialog.setCancelable(true);

        // The tip needs the button's laid-out position, so it waits for the first global layout
        // pass. The listener removes itself on that pass, which shows the tip once for each built
        // view tree.
        ViewTreeObserver observer = mOrderRingBtn.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                if (mOrderRingBtn != null)
                {
                    mOrderRingBtn.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                    ShowTipHelper.showColorringTip(mContext, mOrderRingBtn, mOrderRingBtn);
                }
            }
        });
    }

    public void setSinaShareAble(boolean enable)
    {
        // The box exists once creatDialog has run, so in practice the flag and the icon are
        // updated together.
        if (mSinaBox != null)
        {
            mEnableSina = enable;
            if (mEnableSina)
            {
                mSinaBox.setImageResource(com.iflytek.ringdiyclient.R.drawable.share_sinaweibo_select);
            }
            else
            {
                mSinaBox.setImageResource(com.iflytek.ringdiyclient.R.drawable.share_sinaweibo_normal);
            }
        }
    }

    public void setTxShareAble(boolean enable)
    {
        if (mTxBox != null)
        {
            mEnableTx = enable;
            if (mEnableTx)
            {
                mTxBox.setImageResource(com.iflytek.ringdiyclient.R.drawable.share_tencentweibo_select);
            }
            else
            {
                mTxBox.setImageResource(com.iflytek.ringdiyclient.R.drawable.share_tencentweibo_normal);
            }
        }
    }

    /**
     * Replaces the edit panel with the success panel on the current views; a dismiss followed by
     * show() starts again at the edit panel.
     */
    public void notifiedSuccess(String tip)
    {
        mSuccessTip.setText(tip);
        mEditLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case com.iflytek.ringdiyclient.R.id.tx_check_box:
                onTxShare();
                break;

            case com.iflytek.ringdiyclient.R.id.sina_check_box:
                onSinaShare();
                break;

            case com.iflytek.ringdiyclient.R.id.usage_switch:
                switchSetLayout();
                break;

            // The buttons map to type codes passed to onSaveWork: colour ring -1, default 0,
            // contacts 1, alarm 2, notification 3, share 4. The ringtone button saves nothing; it
            // only reveals the default and contacts choices.
            case com.iflytek.ringdiyclient.R.id.btn_colorring:
                saveWork(-1);
                break;

            case com.iflytek.ringdiyclient.R.id.btn_ringtone:
                showRingtoneSetLayout();
                break;

            case com.iflytek.ringdiyclient.R.id.btn_alarm:
                saveWork(2);
                break;

            case com.iflytek.ringdiyclient.R.id.btn_noti:
                saveWork(3);
                break;

            case com.iflytek.ringdiyclient.R.id.btn_share:
                saveWork(4);
                break;

            case com.iflytek.ringdiyclient.R.id.set_default:
                saveWork(0);
                break;

            case com.iflytek.ringdiyclient.R.id.set_contacts:
                saveWork(1);
                break;

            case com.iflytek.ringdiyclient.R.id.enter_my_center:
                if (mListener != null)
                {
                    mListener.onEnterMyCenter();
                }
                break;

            case com.iflytek.ringdiyclient.R.id.enter_dym:
                if (mListener != null)
                {
                    mListener.onEnterDym();
                }
                break;

            case com.iflytek.ringdiyclient.R.id.back_edit:
                // dismiss() clears mDialog, so the next show() rebuilds the views from the
                // constructor's name and description. Text typed so far is lost, ring setting
                // returns to on, and the share boxes are redrawn from mEnableSina and mEnableTx.
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Passes the current flag without flipping it; the icon changes only if the listener calls
     * setSinaShareAble.
     */
    private void onSinaShare()
    {
        if (mListener != null)
        {
            mListener.onSinaShare(mEnableSina);
        }
    }

    private void onTxShare()
    {
        if (mListener != null)
        {
            mListener.onTxShare(mEnableTx);
        }
    }

    /**
     * Swaps the four-button row for the default and contacts pair. mSet stays true, so the next
     * switch first turns setting off and hides both rows.
     */
    private void showRingtoneSetLayout()
    {
        mNormalLayout.setVisibility(View.GONE);
        mShare.setVisibility(View.GONE);
        mContactLayout.setVisibility(View.VISIBLE);
        mDefault.setVisibility(View.VISIBLE);
        mContacts.setVisibility(View.VISIBLE);
    }

    /**
     * Reads both fields at click time; empty fields are passed on as empty strings.
     */
    private void saveWork(int type)
    {
        String desc = mDescEt.getText().toString();
        String name = mNameEt.getText().toString();
        if (mListener != null)
        {
            mListener.onSaveWork(type, name, desc);
        }
    }

    /**
     * Turning setting off hides both choice rows and shows only the share button, which saves with
     * type 4. Turning it on restores the four-button row and hides the contacts pair, so a
     * ringtone choice made earlier is undone.
     */
    private void switchSetLayout()
    {
        if (mSet)
        {
            mSet = false;
            mNormalLayout.setVisibility(View.GONE);
            mContactLayout.setVisibility(View.GONE);
            mShare.setVisibility(View.VISIBLE);
            mSwitcher.setImageResource(com.iflytek.ringdiyclient.R.drawable.handset_close);
            mUsageTipTv.setText("不设置铃声");
            mUsageTipTv
                    .setTextColor(mContext.getResources()
                            .getColor(com.iflytek.ringdiyclient.R.color.create_not_set));
        }
        else
        {
            mSet = true;
            mNormalLayout.setVisibility(View.VISIBLE);
            mContactLayout.setVisibility(View.GONE);
            mShare.setVisibility(View.GONE);
            mSwitcher.setImageResource(com.iflytek.ringdiyclient.R.drawable.handset_open);
            mUsageTipTv.setText("同时设置铃声");
            mUsageTipTv
                    .setTextColor(mContext.getResources()
                            .getColor(com.iflytek.ringdiyclient.R.color.create_set));
        }
    }

    /**
     * A rebuilt view tree starts with the layout's default share icons, so both boxes are redrawn
     * from the stored flags.
     */
    public void show()
    {
        if (mDialog == null)
        {
            creatDialog();
            setSinaShareAble(mEnableSina);
            setTxShareAble(mEnableTx);
        }
        mDialog.show();
    }

    public void dismiss()
    {
        if (mDialog != null)
        {
            mDialog.dismiss();
            mDialog = null;
            // Reset so the flag matches the next freshly built layout, which starts with ring
            // setting on.
            mSet = true;
        }
    }

    public boolean isShow()
    {
        return mDialog != null ? mDialog.isShowing() : false;
    }

    public interface OnSaveWorkListener
    {
        void onSaveWork(int pos, String name, String desc);

        void onEnterMyCenter();

        void onSinaShare(boolean enable);

        void onTxShare(boolean enable);

        void onEnterDym();
    }
}
