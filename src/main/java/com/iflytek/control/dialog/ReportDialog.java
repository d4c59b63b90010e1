/*
 * Lets the user report a ring resource for one of three fixed reasons, or open ReportOtherDialog
 * to type a reason. A fixed reason is sent as a report request for the item id while a cancellable
 * wait dialog is shown. The response closes the wait dialog, closes this dialog on success and
 * toasts the server's description. Cancelling the wait dialog or letting it time out records an
 * abort through the error reporter.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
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
import com.iflytek.utility.StringUtils;

public final class ReportDialog extends BaseDialog implements
        DialogInterface.OnCancelListener,View.OnClickListener,WaitDialog.TimeoutListener,ProtocolCallbacks.ResponseListener
{
    protected Context context;
    public ReportDialog(Context context,RingResItem resItem)
    {
        super(context, 8, com.iflytek.phoneshow.R.style.dialog_pop_anim);
        this.context = context;
        this.resItem = resItem;
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View root=inflater.inflate(R.layout.report_work_dialog, null);
        root.findViewById(R.id.report0).setOnClickListener(this);
        root.findViewById(R.id.report1).setOnClickListener(this);
        root.findViewById(R.id.report2).setOnClickListener(this);
        root.findViewById(R.id.report_other).setOnClickListener(this);
        root.findViewById(R.id.select_cancel).setOnClickListener(this);
        
        TextView title=(TextView)root.findViewById(R.id.title);
        // With no item, the title is a fixed string; otherwise the item's title fills the
        // report_title format.
        title.setText(resItem!=null?String.format(this.context.getString(R.string.report_title),this.resItem.getTitle()):this.context.getString(R.string.report_title0));
        setContentView(root);
    }
    private RingResItem resItem;
    @Override
    public void onClick(View v)
    {
    	// report_other has no break, so after showing ReportOtherDialog it falls through and this
    	// dialog is dismissed as well.
    	switch(v.getId())
    	{
    	case R.id.report0:
            submitReport(context.getString(R.string.report_reason0));
    		break;
    	case R.id.report1:
            submitReport(context.getString(R.string.report_reason1));
    		break;
    	case R.id.report2:
            submitReport(context.getString(R.string.report_reason2));
    		break;
		case R.id.report_other:
            new ReportOtherDialog(context,resItem).show();
        case R.id.select_cancel:
            dismiss();
    		break;
    	}
    	
    }
    protected WaitDialog loadingDialog;
    /**
     * 提交举报
     */
    private void submitReport(String reason) {
        // Nothing is sent and no message is shown when there is no item or its id is blank.
        if(resItem!=null && !StringUtils.isBlank(resItem.getId()))
    	{
        	 ReportWorkRequest iRequest=new ReportWorkRequest(resItem.getId(),reason);
        	 
        	ProtocolCallbacks.buildRequest(iRequest, this)
            .start();
        	// The wait dialog is tagged with the request's type. Any earlier wait dialog is closed
        	// first, so only one is tracked at a time.
        	int	loadingRequestId=iRequest.getRequestType();
        	dismissLoading();
        	loadingDialog=new WaitDialog(context);
        	loadingDialog.requestType=loadingRequestId;
        	loadingDialog.setCancelable(true);
        	loadingDialog.timeout=-1;
        	// This dialog handles both the cancel and the timeout of the wait dialog.
        	loadingDialog.setOnCancelListener(this);
        	loadingDialog.timeoutListener=this;
        	loadingDialog.show();
    	 }
    }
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
    	// A timeout also shows a network timeout toast, while a cancel only records the abort.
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
        // The wait dialog is closed before the outcome is handled, whichever it is.
        dismissLoading();
        if (cancelled)
        {
            Toast.makeText(context, R.string.network_exception_retry_later,
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            // On failure this dialog stays open. The returned description is toasted in both
            // cases.
            if(result.requestSuccess())
            {
                dismiss();
            }
            Toast.makeText(context,result.getReturnDesc(),Toast.LENGTH_LONG).show();
        }
    }
}
