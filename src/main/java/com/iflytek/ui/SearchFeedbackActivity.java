/*
 * Runs the screen for reporting poor search results. It shows up to four help reasons, each linked
 * to a web page, along with a feedback box, a contact box and an optional "seek ring" checkbox.
 * Commit sends a feedback save request and, when the user is logged in and the box is checked, a
 * separate ask request. Both answers arrive in onVolleyResponse, where the success and failure
 * flags let whichever answer comes second close the wait dialog. That answer then either finishes
 * with a success toast or shows an error. Timeout and cancel drop both queued request codes.
 */
package com.iflytek.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.addoneask.AddOneAskRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult.SearchReasonHelp;
import com.iflytek.http.protocol.saveuseradvices.SaveUserAdvicesProtocol;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.adapter.SearchReasonAdapter;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.InputLimitFilter;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

public class SearchFeedbackActivity extends AnimationActivity implements
        View.OnClickListener, ProtocolCallbacks.ResponseListener,
        SearchReasonAdapter.OnReasonClickListener {

    private TextView titleView;
    private TextView cancelView;
    private View commitView;
    private LinearLayoutForListView reasonListView;
    /**
     * Holds the reasons shown in the list, never more than four, and may be the same list object
     * as the config's mSearchReasons2 when that list is short enough.
     */
    private ArrayList<SearchReasonHelp> searchReasons;
    private SearchReasonAdapter reasonAdapter;
    /**
     * Text of the last feedback that was sent. Together with saveSucceeded it keeps a repeat
     * commit of unchanged, already saved text from being sent again.
     */
    private String lastContent;
    private EditText contentEdit;
    private EditText contactEdit;

    /**
     * Kept so that if the ask answer arrives after a failed save, the save's server message can
     * still be shown.
     */
    private BaseResult saveResult;

    /**
     * Kept so that if the save answer arrives after a failed ask, the ask's server message can
     * still be shown.
     */
    private BaseResult addOneAskResult;

    private View seekRingView;
    private View seekRingTip;
    private TextView seekRingTitle;
    private ImageView seekRingCheck;
    private boolean seekRingChecked = false;
    private String searchKey;
    private String searchType;
    /**
     * Each request has its own succeeded/failed pair. Both flags false means that request is still
     * pending this round, or was not sent.
     */
    private boolean saveSucceeded = false;
    private boolean addOneAskSucceeded = false;
    private boolean saveFailed = false;
    private boolean addOneAskFailed = false;
    /**
     * Makes sure the commit click event is logged only on the first commit with non-blank text.
     */
    private boolean commitTracked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_feedback_layout);
        
        searchKey = getIntent().getStringExtra("search_key");
        searchType = getIntent().getStringExtra("search_type");
        
        QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
        // If the server config supplies no reasons, four built-in text/URL pairs from string
        // resources are used instead.
        if (result.mSearchReasons2 == null || result.mSearchReasons2.isEmpty()) {
            searchReasons = new ArrayList<SearchReasonHelp>();
            // 为默认值
            SearchReasonHelp reason = new SearchReasonHelp();
            reason.mText = getString(R.string.search_help_reason1);
            reason.mUrl = getString(R.string.search_help_url1);
            searchReasons.add(reason);
            reason = new SearchReasonHelp();
            reason.mText = getString(R.string.search_help_reason2);
            reason.mUrl = getString(R.string.search_help_url2);
            searchReasons.add(reason);
            reason = new SearchReasonHelp();
            reason.mText = getString(R.string.search_help_reason3);
            reason.mUrl = getString(R.string.search_help_url3);
            searchReasons.add(reason);
            reason = new SearchReasonHelp();
            reason.mText = getString(R.string.search_help_reason4);
            reason.mUrl = getString(R.string.search_help_url4);
            searchReasons.add(reason);
        }
        else {
            // A longer config list is cut to its first four entries. For example, six reasons from
            // the server give entries 0 to 3.
            if (result.mSearchReasons2.size() <= 4) {
                searchReasons = result.mSearchReasons2;
            }
            else {
                searchReasons = new ArrayList<SearchReasonHelp>();
                searchReasons.addAll(result.mSearchReasons2.subList(0, 4));
            }
        }

        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setText(R.string.cancel);
        cancelView.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.mp_title);
        titleView.setText("结果反馈");
        
        commitView = findViewById(R.id.comit);
        commitView.setOnClickListener(this);

        contentEdit = (EditText) this.findViewById(R.id.edit);
        // The feedback text is capped at 300 characters and the contact box below at 200. Each
        // filter has an empty prompt and is applied before it is set on its EditText.
        InputLimitFilter inputFilter = new InputLimitFilter(this);
    	inputFilter.setPrompt("");
    	inputFilter.setMaxLength(300);
    	inputFilter.apply();
        contentEdit.setFilters(new InputFilter[] { inputFilter });

        contactEdit = (EditText) this.findViewById(R.id.add_edit);
        inputFilter = new InputLimitFilter(this);
    	inputFilter.setPrompt("");
    	inputFilter.setMaxLength(200);
    	inputFilter.apply();
        contactEdit.setFilters(new InputFilter[] { inputFilter });
        
        seekRingView = findViewById(R.id.seekring);
        seekRingView.setOnClickListener(this);
        
        seekRingTip = findViewById(R.id.seekring_tip);
        seekRingTip.setOnClickListener(this);
        
        seekRingTitle = (TextView) findViewById(R.id.seekring_title);
        seekRingCheck = (ImageView) findViewById(R.id.seekring_check);
        seekRingTip = findViewById(R.id.seekring_tip);
        seekRingTip.setOnClickListener(this);
        
        
        reasonListView = (LinearLayoutForListView) this.findViewById(R.id.reason_lv);
        // The reason list is hidden when there is nothing to show, and no adapter is created in
        // that case.
        if (searchReasons.size() <= 0) {
            reasonListView.setVisibility(View.GONE);
        }
        else {
            reasonAdapter = new SearchReasonAdapter(this, searchReasons, reasonListView, this);
            reasonListView.setAdapter(reasonAdapter);
        }
        
        
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        // With no config or no login the seek-ring row is hidden, so seekRingChecked stays false.
        if (config == null || config.isNotLogin()) {
        	seekRingView.setVisibility(View.GONE);
        }
        else if (StringUtils.isNotBlank(searchKey)) {
            // With a search key, the box starts checked and the title reads the "发布求铃：" prefix
            // followed by seekring_title formatted with the trimmed key.
            seekRingChecked = true;
            seekRingCheck.setImageResource(R.drawable.feedback_checkbox_sel);
            String preStr = "发布求铃：";
            String text = String.format(getString(R.string.seekring_title), searchKey.trim());
            text = preStr + text;
            SpannableString span = new SpannableString(text);
            ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            // The span colours only the prefix. The rest of the title takes the seekring_title
            // colour set below, because the span overrides the view's text colour for its own
            // range.
            span.setSpan(fSpan, 0, preStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            seekRingTitle.setText(span);
            
            
            seekRingTitle.setTextColor(getResources().getColor(R.color.seekring_title));
        }
        else  {
            // Without a search key, the row shows hint text with the box unchecked. The span
            // covers the first five characters, which are exactly the "发布求铃：" prefix.
            String preStr = "发布求铃：请在上方填写说明";
            SpannableString span = new SpannableString(preStr);
            ForegroundColorSpan fSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
            span.setSpan(fSpan, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            seekRingTitle.setText(span);
            seekRingTitle.setTextColor(getResources().getColor(R.color.seekring_title_hint));
            seekRingChecked = false;

            seekRingCheck.setImageResource(R.drawable.feedback_checkbox_nor);
        }
        
        // For a logged-in user with a known caller number, that number is appended to the contact
        // box as a default.
        if (config != null && !config.isNotLogin() && config.hasCaller()) {
            contactEdit.append(config.getCaller());
        }


        // These location fields are the ones passed to the statistics calls here and in
        // onReasonClick.
        mLoc = "搜索结果反馈";
        mLocName = "搜索结果反馈";
        mLocType = NewStat.LOCTYPE_SEARCH_FEEDBACK;
        analyseUserOptStat(mLoc, mLocName, "", "1", 0, null);
    }

    @Override
    public final void onReasonClick(int position) {
        // The reason click is reported with its position before the URL is checked, so a reason
        // with a blank URL is still counted but opens nothing.
        StatHelper.getInstance().reportOptEvent(mLoc, "", mLocName, mLocType, "",
                NewStat.OBJTYPE_SEARCH_FEEDBACK, "61", position,
                null);

        if (searchReasons != null && searchReasons.get(position) != null) {
            String url = searchReasons.get(position).mUrl;
            if (!StringUtils.isBlank(url)) {
                // Opens the reason's URL in the web container with the title bar visible, its
                // share button hidden and the title "结果反馈".
                Intent intent = new Intent(this, KuRingCordovaActivity.class);
                intent.putExtra("link_url", searchReasons.get(position).mUrl);
                intent.putExtra("hide_title", false);
                intent.putExtra("hide_title_share", true);
                intent.putExtra("title", "结果反馈");
                intent.putExtra("tag_loc", mLoc);
                this.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.cancel:
            // 关掉当前页面，返回上一页
            this.finish();
            break;

        case R.id.comit:
        	StringBuilder builder = new StringBuilder();
            
            // Trimmed feedback text. When it is blank, nothing is sent and only the hint toast is
            // shown.
            String content = contentEdit.getText().toString().trim();
            if (!StringUtils.isBlank(content)) {
            	// 点击一次“提交”后，不对该按钮做任何埋点上报
    			if (!commitTracked) {
    				commitTracked = true;
    				EventLogger.onEvent(this, "click_comit_search_fb");
    			}
            	
            	if (!StringUtils.isBlank(content)) {
            		builder.append(content);
            	}
            	else {
            		builder.append(searchKey);
            	}
            	
            	boolean needShowWait = false;
            	// The save is resent when nothing was sent before, when the text differs (ignoring
            	// case), or when the earlier save did not succeed. For example, if "abc" saved but
            	// the ask failed, committing "ABC" resends only the ask.
            	if (lastContent == null || (!lastContent.equalsIgnoreCase(builder.toString()) || !saveSucceeded)) {
            		lastContent = builder.toString();
            		// The flags and result are reset before the request is queued, so the response
            		// handler only sees this round's state.
            		saveSucceeded = false;
            		saveFailed = false;
            		saveResult = null;
            		SaveUserAdvicesProtocol saveUserAdvicesProtocol = new SaveUserAdvicesProtocol(builder.toString(), "3", 
                            contactEdit.getText().toString().trim(), searchKey, searchType);
                    ProtocolCallbacks.createRequest(saveUserAdvicesProtocol, this).enqueue();
                    needShowWait = true;
            	}
            	
                
                
                ConfigInfo config = SdkManager.getInstance().getConfigInfo();
                
                // The ask is sent only once per screen. After it succeeds, later commits skip it,
                // and the still-true addOneAskSucceeded lets a save answer finish the screen on
                // its own.
                if (config != null && config.isLogin() && seekRingChecked && !addOneAskSucceeded) {
                	addOneAskResult = null;
                	addOneAskSucceeded = false;
                	addOneAskFailed = false;
                    
                    // The ask text is seekring_title formatted with the trimmed search key, or
                    // with the feedback text when there is no key.
                    AddOneAskRequest addOneAskProtocol = new AddOneAskRequest(config.getUserId(),
                            0, String.format(getString(R.string.seekring_title),
                                    StringUtils.isNotBlank(searchKey) ? searchKey.trim() : content), "0");
                    ProtocolCallbacks.createRequest(addOneAskProtocol, this).enqueue();
                    needShowWait = true;
                }
                
                // If neither request had to be sent, both earlier requests already succeeded, so
                // the screen closes right away. Otherwise the wait dialog is shown with a 30000 ms
                // timeout.
                if (!needShowWait) {
                    toast("提交成功");
                    this.finish();
                }
                else {
                    showWaitDialog(30000, true, -1);
                }
                
                
            }
            else {
                toast(R.string.expect_nothing_hint);
            }
            
            break;
            
            case R.id.seekring:
                // Toggles the checkbox state and icon, logging a different event for checking and
                // unchecking.
                if (seekRingChecked) {
                    seekRingChecked = false;
                    seekRingCheck.setImageResource(R.drawable.feedback_checkbox_nor);
                    EventLogger.onEvent(this, "click_cancel_search_sr");
                }
                else {
                	EventLogger.onEvent(this, "click_confirm_search_sr");
                    seekRingChecked = true;
                    seekRingCheck.setImageResource(R.drawable.feedback_checkbox_sel);
                }
                break;

            case R.id.seekring_tip:
            	EventLogger.onEvent(this, "click_search_sr_tip");
                new TipDialog(this, null, getString(R.string.seekring_help_info), false).show();
                break;
            }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestCode) {
        super.onTimeout(dialog, requestCode);
        toast(R.string.network_timeout);
        dismissWaitDialog();

        // Cancels both queued requests: 170 is handled below as the ask and 241 as the feedback
        // save.
        RequestManager.requestQueue.cancelAll(170);
        RequestManager.requestQueue.cancelAll(241);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        RequestManager.requestQueue.cancelAll(170);
        RequestManager.requestQueue.cancelAll(241);
    }

    /**
     * Each branch records its own outcome, then acts only if the other request has settled. For
     * example, if the save succeeds first while both are pending, nothing happens until the ask
     * succeeds, which then dismisses the dialog, toasts and finishes.
     */
    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean cancelled, ServerInfo si) {

        switch (requestCode) {

        	// 发布求铃
        case 170:
        	if (result == null || cancelled) {
        		addOneAskSucceeded = false;
        		addOneAskFailed = true;
        		
                // An ask failure is reported here only once the save has settled. Otherwise the
                // save answer reports it later.
                if (saveFailed || saveSucceeded) {
                    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later);
                }
                
        	}
        	else {
        		addOneAskResult = result;
        		if (result.requestSuccess()) {
        			addOneAskSucceeded = true;
        			addOneAskFailed = false;
        			
        			// A save left succeeded from an earlier round also counts here, so a commit
        			// that resent only the ask finishes as soon as the ask succeeds.
        			if (saveSucceeded) {
        				dismissWaitDialog();
                        toast("提交成功");
                        this.finish();
        			}
        			else if (saveFailed) {
        			    dismissWaitDialog();
        			    // Shows the stored save message if the save returned a result, or a
        			    // generic retry message when it had none.
        			    if (saveResult == null) {
        			        toast("提交失败，请稍候重试");
        			    }
        			    else {
        			        toast(saveResult.getReturnDesc());
        			    }
        			}
        		}
        		else {
        			addOneAskSucceeded = false;
        			addOneAskFailed = true;
        			
        			if (saveFailed || saveSucceeded) {
        			    dismissWaitDialog();
                        toast(result.getReturnDesc());
        			}
        		}
        	}
        	break;
        	
        	// 普通反馈提交
        case 241:
            if (result == null || cancelled) {
            	saveSucceeded = false;
            	saveFailed = true;
            	
            	// With the box checked, the save failure waits for the ask outcome. With it
            	// unchecked, no ask is awaited, so the failure is reported at once.
            	if (seekRingChecked) {
                    if (addOneAskSucceeded || addOneAskFailed) {
                        dismissWaitDialog();
                        toast(R.string.network_exception_retry_later);
                    }
            	}
            	else {
            	    dismissWaitDialog();
                    toast(R.string.network_exception_retry_later);
            	}
            }
            else {
            	saveResult = result;
            	if (result.requestSuccess()) {
            		saveSucceeded = true;
            		saveFailed = false;
            		
            		// With the box checked, the screen finishes only if the ask also succeeded. A
            		// failed ask shows its own message, and a pending ask leaves the dialog open.
            		if (seekRingChecked) {
    	            	if (addOneAskSucceeded) {
    	            		dismissWaitDialog();
    	                    toast("提交成功");
    	                    this.finish();
    	            	}
    	            	else if (addOneAskFailed) {
    	                    dismissWaitDialog();
    	                    if (addOneAskResult == null) {
                                toast("提交失败，请稍候重试");
                            }
    	                    else {
    	                        toast(addOneAskResult.getReturnDesc());
    	                    } 
    	            	}
            		}
            		else {
            		    dismissWaitDialog();
                        toast("提交成功");
                        this.finish();
            		}
            	}
            	else {
            		saveSucceeded = false;
            		saveFailed = true;
            		if (seekRingChecked) {
                        if (addOneAskFailed || addOneAskSucceeded) {
                            dismissWaitDialog();
                            toast(result.getReturnDesc());
                        }
            		}
            		else {
            		    dismissWaitDialog();
            		    toast(result.getReturnDesc());
            		}
            	}
            	
            }
            break;
        }
    }

}
