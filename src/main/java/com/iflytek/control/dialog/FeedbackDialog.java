/*
 * Collects a free-text feedback message in a titleless dialog and submits it together with the
 * type given at construction. Every edit runs afterTextChanged, which enables the OK button only
 * for non-blank text and redraws the "count/100" counter. OK starts a SaveUserAdvicesProtocol
 * request and opens a WaitDialog. A cancel, a 30-second timeout or the response closes that wait
 * dialog, and a cancel or timeout also cancels queued requests tagged 241. Only a fresh successful
 * response closes the feedback dialog itself.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ChineseWidthCounter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.InputLimitFilter;
import com.iflytek.utility.SoftInputUtil;
import com.iflytek.utility.StringUtils;

/**
 * 新建铃声界面反馈弹窗
 * 
 */
public final class FeedbackDialog extends Dialog implements TextWatcher,
    View.OnClickListener, WaitDialog.TimeoutListener, ProtocolCallbacks.ResponseListener
{
    /*
     * 
     * 成员变量
     */

    private Context context;

    /**
     * type selects the input hint ("1" or "2") and is sent unchanged with the feedback; any other
     * value keeps the layout's own hint.
     */
    private String type;

    // 可点击的颜色
    private int activeColor = Color.parseColor("#fc3259");

    /**
     * 最大输入的字/字节数
     */
    private int maxLength = 100;

    /**
     * Holds the single wait dialog for the request in flight; dismissLoading closes it and resets
     * it to null.
     */
    protected WaitDialog loadingDialog;

    // 中部布局
    private View centerLayout;

    private EditText editText;

    private TextView countView; // 输入的数目

    private View menuLayout; // 菜单部分

    private TextView okButton;

    private View cancelButton;

    /*
     * 
     * 初始化方法
     */

    public FeedbackDialog(Context context, String type)
    {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setCanceledOnTouchOutside(true);

        this.context = context;
        this.type = type;

        View subView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.creatework_freeback_dialog,
                                                                      null);

        centerLayout = subView.findViewById(R.id.center_layout);

        editText = (EditText) subView.findViewById(R.id.edit);
        countView = (TextView) subView.findViewById(R.id.num_count);

        menuLayout = subView.findViewById(R.id.menu_layout); // 菜单部分

        okButton = (TextView) subView.findViewById(R.id.dlg_ok);
        cancelButton = subView.findViewById(R.id.dlg_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        setContentView(subView);

        // 去掉顶部的边距
        LinearLayout.LayoutParams menuLayoutLp = (LinearLayout.LayoutParams) menuLayout.getLayoutParams();
        // The existing params are changed in place; this takes effect because it happens in the
        // constructor, before the dialog's first layout pass.
        menuLayoutLp.topMargin = 0;

        // 设置editText的属性
        InputLimitFilter inputLimitFilter = new InputLimitFilter(this.context);
        inputLimitFilter.setTipText("");
        inputLimitFilter.setMaxLength(maxLength);
        // setFilters replaces the field's filter list, so InputLimitFilter is the only filter on
        // it.
        editText.setFilters(new InputFilter[] { inputLimitFilter });

        editText.addTextChangedListener(this);

        if ("1".equals(type))
        {
            editText.setHint(R.string.creatework_feedback_tts_hint);
        }
        else if ("2".equals(type))
        {
            editText.setHint(R.string.creatework_feedback_record_hint);
        }

        // 弹出输入法
        SoftInputUtil.toggleSoftInputDelayed(this.context);

        // Starts in the same disabled grey state that afterTextChanged gives to empty text,
        // because that callback only runs after the first edit.
        okButton.setTextColor(Color.parseColor("#c4c4c4"));
        okButton.setClickable(false);

        // Leaves a 30dp gutter out of the screen width for the dialog content.
        centerLayout.getLayoutParams().width = MyApplication.getInstance().screenInfo.width
                - DensityUtils.dip2px(30.0F, this.context);
    }

    @Override
    public final void onClick(View v)
    {
        if (v == okButton)
        {
            String result = editText.getText().toString();

            boolean nullResult = StringUtils.isBlank(result);

            // Whitespace-only text counts as blank, so it gets the toast and no request is sent.
            if (nullResult)
            {
                Toast.makeText(context,
                               context.getResources()
                                      .getString(R.string.expect_nothing_hint),
                               Toast.LENGTH_LONG)
                     .show();
            }
            else
            {
                SaveUserAdvicesProtocol protocol = new SaveUserAdvicesProtocol(result,
                                                                               type);

                // The request starts before the wait dialog is created; the response callback
                // calls dismissLoading, so it closes whichever wait dialog is current when it
                // arrives.
                ProtocolCallbacks.createRequest(protocol,
                                    this).start();

                int errorCode = protocol.getRequestType();

                // Closing any previous wait dialog first keeps at most one open, so a second OK
                // tap replaces it instead of stacking dialogs.
                dismissLoading();
                loadingDialog = new WaitDialog(context);
                loadingDialog.dialogId = errorCode;
                loadingDialog.setCancelable(true);

                // After 30000 ms the timeoutListener set below receives onTimeout, which closes
                // the wait dialog and cancels the request.
                loadingDialog.setTimeout(30000);

                // Cancelling the wait dialog cancels the request, as a timeout does.
                loadingDialog.setOnCancelListener(new CancelListener());

                loadingDialog.timeoutListener = this;

                loadingDialog.show();
            }
        }
        else if (v == cancelButton)
        {
            dismiss();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after)
    {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count)
    {
    }

    @Override
    public final void afterTextChanged(Editable s)
    {

        String str = s.toString();

        boolean emptyStr = StringUtils.isBlank(str);

        if (emptyStr)
        {
            okButton.setTextColor(Color.parseColor("#c4c4c4"));
            okButton.setClickable(false);
        }
        else
        {
            okButton.setTextColor(activeColor);
            okButton.setClickable(true);
        }

        /*
         * 计数 若当前为空，显示0
         */
        int currentLength;
        if (emptyStr)
        {
            currentLength = 0;
        }
        else
        {
            // The length comes from ChineseWidthCounter with a pattern that matches characters
            // outside \x00-\xff, so the count uses that helper's measure rather than str.length().
            currentLength = ChineseWidthCounter.widthByPattern(str,
                                                               "[^\\x00-\\xff]");
        }

        int currentColor = Color.parseColor("#fc3259");

        // 当前为0，计数的颜色
        if (currentLength == 0)
        {
            currentColor = Color.parseColor("#c4c4c4");
        }

        String count = String.format("%1$s/%2$s",
                                     String.valueOf(currentLength),
                                     maxLength);

        String currentStr = String.valueOf(currentLength);

        SpannableString pattern = new SpannableString(count);
        ForegroundColorSpan currentSpan = new ForegroundColorSpan(currentColor);
        ForegroundColorSpan grayColor = new ForegroundColorSpan(Color.parseColor("#c4c4c4"));

        pattern.setSpan(currentSpan, 0, currentStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        pattern.setSpan(grayColor,
                        currentStr.length(),
                        count.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        countView.setText(pattern);
    }

    /**
     * 结束等待
     */
    private void dismissLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public final void onTimeout(WaitDialog dialog, int errorcode)
    {
        // Closes the wait dialog, tells the user, then cancels queued requests tagged 241, the
        // same tag CancelListener uses, so the request is dropped just as on a user cancel.
        dismissLoading();

        showToast(context.getString(R.string.network_timeout));

        RequestManager.requestQueue.cancelAll(241);
    }

    private void showToast(String s)
    {
        Toast.makeText(context, s, Toast.LENGTH_LONG)
             .show();
    }

    /*
     * 
     * 回调
     */

    /**
     * 保存留言
     * 
     */

    @Override
    public final void onVolleyResponse(BaseResult baseResult, int url, boolean useCache, ServerInfo serverInfo)
    {

        // A null result shows the network-exception toast. A fresh successful result closes the
        // dialog with a success toast. A fresh failure, or any result from cache whether
        // successful or not, shows the server's return description.
        dismissLoading();

        if (!useCache && baseResult != null)
        {
            if (baseResult.requestSuccess())
            {
                dismiss();
                showToast("提交成功");
                return;
            }
        }
        else if (baseResult == null)
        {
            showToast(context.getString(R.string.network_exception_retry_later));
            return;
        }

        showToast(baseResult.getReturnDesc());
    }

    /**
     * Attached to the wait dialog; backing out of it cancels requests tagged 241 but leaves the
     * feedback dialog open for another try.
     */
    private final class CancelListener implements DialogInterface.OnCancelListener
    {
        @Override
        public final void onCancel(DialogInterface dialog)
        {
            RequestManager.requestQueue.cancelAll(241);
        }

    }
}
