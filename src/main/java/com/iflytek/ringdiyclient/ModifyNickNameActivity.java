/*
 * Lets the user edit their nickname. The field is prefilled from the account info and filtered for
 * punctuation and length. Save sends a ModifyUserInfoRequest only when the text differs from the
 * stored nickname. On success the HTTP callback replaces the shared config's account info and
 * closes the screen, and both callbacks post their UI work through runOnUiThread.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoRequest;
import com.iflytek.http.protocol.modifyuserinfo.ModifyUserInfoResult;
import com.iflytek.ringdiyclient.create.BaseCreateActivity;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.utility.PunctuationFilter;
import com.iflytek.utility.PunctuationFilterV2;

public class ModifyNickNameActivity extends BaseCreateActivity implements HttpRequestListener{
	private EditText mEditText;
    /**
     * Length cap given to EditTextFilter, which is the last of the three input filters.
     */
    private static final int MAXLENGTH = 12;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addContentView(R.layout.modify_nickname);
        mEditText = (EditText)findViewById(R.id.edit_user_nickname);
        
        ConfigInfo config = App.getInstance().getConfig();
        String nickName = config.getAccountInfo().formatNickName();
        mEditText.setText(nickName);
        
        EditTextFilter ef = new EditTextFilter(mEditText,this, 1);
        ef.setMaxLength(MAXLENGTH);
        // setText ran before setFilters, so the prefilled nickname is not filtered or cut; only
        // later edits pass through the filters, in array order.
        mEditText.setFilters(new InputFilter[] {new PunctuationFilter(),new PunctuationFilterV2(), ef});

        int len = mEditText.getText().toString().length();
        // Puts the cursor after the prefilled text; any exception is only logged.
        try{
            mEditText.setSelection(len);
        } catch (Exception e){
            e.printStackTrace();
        }
        
        setTitleString("修改昵称");
    }
    
    private void onNickNameChanged(String nickName){
    	// Blank or whitespace-only input shows a toast and sends nothing.
    	if (nickName == null || "".equals(nickName.trim())){
    		Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	ModifyUserInfoRequest req = new ModifyUserInfoRequest();
    	ConfigInfo config = App.getInstance().getConfig();
    	
    	req.setUserId(config.getUserId());
    	req.setNickName(nickName);
    	
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mRequestHandler = invoker.execute(req, this, req.getPostContent(), this);
    	
        // The wait dialog is given the invoker's timeout.
        showWaitDlg(invoker.getTimeout(),true);
    }

	@Override
	public void onHttpRequestCompleted(final BaseResult result, int requestTypeId) {
		// Only request type 94 is treated as this screen's result; any other id just dismisses the
		// dialog. The toast shows the server's return description on both success and failure.
		if (94 == requestTypeId){
	    	runOnUiThread(new Runnable(){
	    		public void run(){
	    			Toast.makeText(ModifyNickNameActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
	    			if (result.requestSuccess()){
	    		        mEditText.setEnabled( false );
	    		        dismissWaitDlg();
	    		        // The result is cast to ModifyUserInfoResult, and its account info
	    		        // replaces the config's copy before the screen closes.
	    		        ModifyUserInfoResult r = (ModifyUserInfoResult) result;
	    		        ConfigInfo config = App.getInstance().getConfig();
	    		        config.setAccountInfo(r.getAccountInfo());
	    		        finish();
	    			} else {
	    				dismissWaitDlg();
	    			}
	    		}
	    	});
		} else {
			dismissWaitDlg();
		}
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId,String err) {
    	runOnUiThread(new Runnable(){
    		public void run(){
    			dismissWaitDlg();
    			Toast.makeText(ModifyNickNameActivity.this, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
    		}
    	});
	}
	
	@Override
	protected void onCancelClick() {
		finish();
	}

	@Override
	protected void onSaveClick() {
		Editable e = mEditText.getText();
		String str = "";
		if (e != null){
			str = e.toString();
			if (str == null){
				str = "";
			}
		}
		ConfigInfo config = App.getInstance().getConfig();
    	String nickName = config.getNickName();
    	// Unchanged text shows a toast and sends nothing; any other text, blank included, goes to
    	// onNickNameChanged, which rejects blank input.
    	if (!str.equals(nickName)){
    		onNickNameChanged(str);
    	} else {
    		Toast.makeText(ModifyNickNameActivity.this, "请输入新昵称",Toast.LENGTH_SHORT).show();
    	}
	}
}
