/*
 * Lets the user retry a failed unsubscribe or call the service line. The number shown and dialled
 * is the first caller from the server config, or a built-in number. Retry sends
 * UnsubscribeProtocol under a wait dialog, and request code 256 is cancelled on timeout, dialog
 * cancel and destroy. A successful answer sets the ring status to "0", opens the success screen,
 * returns RESULT_OK and finishes.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.unsubscribe.UnsubscribeProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class UnsubscribeFailActivity extends AnimationActivity implements
        View.OnClickListener, ProtocolCallbacks.ResponseListener {

    private TextView callView;
    private TextView descView;
    private String callerNumber;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unsubscribe_fail_layout);
        
        // 标题部分
        this.findViewById(R.id.mp_back).setOnClickListener(this);

        callView = (TextView) this.findViewById(R.id.call);
        callView.setOnClickListener(this);
        this.findViewById(R.id.comit).setOnClickListener(this);
        
        descView = (TextView) this.findViewById(R.id.desc);
        QueryConfigsResult configs = MyApplication.getInstance().getQueryConfigs();
        // The config may be null. The built-in number is used when there is no caller list, when
        // the list is empty, or when its first entry is blank, and only that first entry is ever
        // used.
        ArrayList<String> callerArray = configs != null ? configs.mCallerList : null;
        if (callerArray == null || callerArray.isEmpty()) {
        	callerNumber = getString(R.string.open_kuyin_server_caller_num);
        }
        else {
        	callerNumber = callerArray.get(0);
        	if(StringUtils.isBlank(callerNumber)){
        		callerNumber = getString(R.string.open_kuyin_server_caller_num);
        	}
        }
        
        String desc = String.format(getString(R.string.unsubscribe_faile_desc), callerNumber);
        descView.setText(desc);
        callView.setText("拨打 " + callerNumber);
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.mp_back:
            // 关掉当前页面，返回上一页
            this.finish();
            break;
            
        case R.id.comit:
            UnsubscribeProtocol protocol = new UnsubscribeProtocol();
            ProtocolCallbacks.createRequest(protocol, this).enqueue();
            
            // The wait dialog is bound to this protocol's own request code.
            showWaitDialog(0, true, protocol.getRequestCode());
            EventLogger.onEvent(this, "click_unsubscribe_fail_retry");
            
            break;
            
        case R.id.call:
            Intent intent = new Intent();
            // The DIAL action opens the dialer with the number filled in and does not place the
            // call itself.
            intent.setAction("android.intent.action.DIAL");
            intent.setData(Uri.parse("tel:" + callerNumber));
            this.startActivity(intent);
            EventLogger.onEvent(this, "click_unsubscribe_fail_call");
            break;
        }
    }
    
    @Override
    public void onTimeout(WaitDialog dialog, int requestCode) {
        super.onTimeout(dialog, requestCode);
        dismissWaitDialog();
        toast(R.string.network_timeout);
        // Drops the pending unsubscribe request, which onVolleyResponse handles as code 256.
        RequestManager.requestQueue.cancelAll(256);
    };
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        RequestManager.requestQueue.cancelAll(256);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops it when the screen is destroyed, so it is not left queued once the screen is
        // gone.
        RequestManager.requestQueue.cancelAll(256);
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean cancelled, ServerInfo si) {

        switch (requestCode) {
        
        // 退订请求
        case 256:
            // The dialog is dismissed first, whatever the outcome.
            dismissWaitDialog();
            if (cancelled || result == null) {
                toast(R.string.network_exception_retry_later);
            }
            else {
                if (result.requestSuccess()) {
                    // The shared status manager is updated before the success screen opens.
                    // setResult comes before finish so the caller receives RESULT_OK.
                    OptAndRingStatusManager.getInstance().setDiyRingStatus("0", false);
                    startActivity(new Intent(this, UnsubscribeSucActivity.class), 
                            R.anim.alpha_in, R.anim.alpha_out);
                    setResult(RESULT_OK);
                    finish();
                }
                else {
                    toast(result.getReturnDesc());
                }
            }
            
            break;
        }
    }


}
