/*
 * Collects a free-text report reason and sends it as a report request for the given ring resource.
 * An input filter rejects any edit that would push the text past a width of 30. Ok rejects a blank
 * reason, then sends the request and shows a cancellable wait dialog. The response handler closes
 * the wait dialog and, on success, this dialog as well. Cancelling the wait dialog or letting it
 * time out records an abort through the error reporter.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.http.protocol.rptwork.ReportWorkRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ChineseWidthCounter;
import com.iflytek.utility.StringUtils;

/**
 * 用户举报描述
 */
public final class ReportOtherDialog extends BaseDialog implements
        DialogInterface.OnCancelListener,View.OnClickListener,WaitDialog.TimeoutListener,ProtocolCallbacks.ResponseListener
{
    protected Context context;
    private EditText reasonInput;
    private RingResItem resItem;
    public ReportOtherDialog(Context context,RingResItem resItem)
    {
        super(context, 20, 0);
        this.context = context;
        this.resItem = resItem;
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View root=inflater.inflate(R.layout.report_other_reason_layout, null);
        root.findViewById(R.id.dlg_cancel).setOnClickListener(this);
        root.findViewById(R.id.dlg_ok).setOnClickListener(this);
        reasonInput = (EditText) root.findViewById(R.id.input_report_reason);
        // setFilters replaces any filters already on the field, including a length limit set in
        // the layout, so this filter is the only one applied.
        reasonInput.setFilters(new InputFilter[]
        { new ReportReasonFilter(reasonInput, this.context) });
        setContentView(root);
    }
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.dlg_cancel:
            dismiss();
            break;
        case R.id.dlg_ok:
        	String	content=reasonInput.getText().toString();
        	// A blank reason only shows a toast, and the dialog stays open for another try.
        	if(StringUtils.isBlank(content))
        	{
	            Toast.makeText(context, R.string.report_no_reason, Toast.LENGTH_LONG)
	                    .show();
        	}
        	else
        	{
	        	// Without an item or with a blank id, tapping ok does nothing visible.
	        	if(resItem!=null && !StringUtils.isBlank(resItem.getId()))
	        	{
	            	 ReportWorkRequest iRequest=new ReportWorkRequest(resItem.getId(),content);
	            	 
	            	ProtocolCallbacks.buildRequest(iRequest, this)
	                .start();
	            	// The wait dialog is tagged with the request type. Any earlier one is closed
	            	// before the new one is created, so at most one is tracked.
	            	int	loadingRequestId=iRequest.getRequestType();
	            	dismissLoading();
	            	loadingDialog=new WaitDialog(context);
	            	loadingDialog.requestType=loadingRequestId;
	            	loadingDialog.setCancelable(true);
	            	loadingDialog.timeout=-1;
	            	loadingDialog.setOnCancelListener(this);
	            	loadingDialog.timeoutListener=this;
	            	loadingDialog.show();
	        	 }
        	}
            break;
        }
    }
    protected WaitDialog loadingDialog;
    /** 关闭Loading对话框 */
    private void dismissLoading()
    {
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    @Override
    public void onTimeout(WaitDialog dlg, int reqId)
    {
    	logReportAbort();
        Toast.makeText(context, R.string.network_timeout,
                Toast.LENGTH_LONG).show();
    }
    @Override
    public void onCancel(DialogInterface dialog)
    {
    	logReportAbort();
    }
    private static void logReportAbort()
    {
        RequestManager.ErrorReporter.report(232);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int errorCode,
    		boolean cancelled, ServerInfo serverInfo)
    {
    	// Runs for both outcomes. A cancelled response only toasts a retry message and leaves this
    	// dialog open.
    	dismissLoading();
        if (cancelled)
        {
            Toast.makeText(context, R.string.network_exception_retry_later,
                    Toast.LENGTH_LONG).show();
        }
        else
        {
        	// Only a successful result closes the dialog; the server's description is toasted
        	// either way.
        	if(result.requestSuccess())
        		dismiss();
            Toast.makeText(context,result.getReturnDesc(),Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 举报原因过滤器
     */
    private final class ReportReasonFilter implements InputFilter {
        /** 编辑框 */
        private EditText mEt;
        private Context context;
        private int maxLength;
        private int countMode;
        /**
         * 构造举报原因过滤器
         * 
         * @param et
         *            当前的editText
         */
        public ReportReasonFilter(EditText et, Context context) {
            this.mEt = et;
            this.context = context;
            // Throws IllegalArgumentException when either argument is null, after the fields have
            // already been assigned.
            if (et == null || context == null) {
                throw new IllegalArgumentException("EditText\u548cContext\u90fd\u4e0d\u80fd\u4e3a\u7a7a");
            }
            // The limit and counting mode are fixed. Mode 2 measures with nonAsciiWidth, mode 1
            // with chineseWidth, and any other mode with the plain character count.
            this.maxLength = 30;
            this.countMode = 2;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {
            // The length tested is the current text with the replaced range swapped for the text being inserted.
            String newText = source.subSequence(start, end).toString();
            String result = dest.toString();

            if (null != result) {
                // Builds the text as it would be after the edit. For example, dest "abcd" with
                // dstart 1, dend 3 and source "X" gives "aXd".
                newText = result.substring(0, dstart) + newText + result.substring(dend);
            }

            int textLen = 0;

            if (countMode == 1) {
                textLen = ChineseWidthCounter.chineseWidth(newText);
            } else if (countMode == 2) {
                textLen = ChineseWidthCounter.nonAsciiWidth(newText);
            } else {
                textLen = newText.length();
            }

            // Over the limit, the whole insertion is dropped rather than trimmed to fit, so
            // pasting text that is too long adds nothing at all.
            if (textLen > maxLength) {
                return "";
            }

            // Returning source keeps the edit unchanged.
            return source;
        }
  }
}
