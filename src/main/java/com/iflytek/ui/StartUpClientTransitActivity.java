/*
 * Relays external launch links. It reads the data URI, takes its action query parameter, checks it
 * case-insensitively against actionNames, and then starts an implicit intent. That intent's URI
 * has the original scheme replaced by the action name. The activity finishes on every path.
 */
package com.iflytek.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

/**
 * 外部应用启动客户端时的跳转类
 */
public class StartUpClientTransitActivity extends AnimationActivity {
    
	/**
	 * 支持的ACTION列表
	 */
	public static final String[] actionNames = {
		"KYRingDetail", 
		"KYThemeDetail", 
		"KYEventDetail", 
		"KYSearch",
		"KYExcDetail",
		"KYSuitDetail",
		"KYAlbumDetail",
        "KYActWebPage",
        "KYSplash",
        "KYRingShowDetail"
	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 获取传递过来的URI和ACTION，都不能为null
        Uri uri = getIntent().getData();
        if (uri == null) {
        	finish();
        	LogUtils.debug("transit", "没有传递URI");
        	return;
        }
        
        /**
         * 处理往客户端传参时URI是这样的"KYClient://action=XXXX&ext=XXXX"这种错误格式
         */
    	String action; 
    	String originUri = uri.toString();
    	if (originUri.toLowerCase().startsWith("kyclient://action=")) {
    		// 在协议头后补上query?，以便按查询参数解析action
    		originUri = "KYClient://query?" + originUri.substring("KYClient://".length());
    		action = Uri.parse(originUri).getQueryParameter("action");
    	}
    	else {
    		action = uri.getQueryParameter("action");
    	}
        if (!isValidAction(action)) {
        	LogUtils.debug("transit", "没有传递ACTION，或者ACTION不合法");
        	finish();
        	return;
        }
        
        // 根据不同的协议调起不同的页面
        String result = uri.toString();
        result = action + result.substring(result.indexOf(":/"));
        
        Intent intent = new Intent();
        intent.setData(Uri.parse(result));
        this.startActivity(intent);
        
        // 关闭当前界面
        this.finish();
    }
    
    /**
     * 判断是否是合法的ACTION
     */
    private static boolean isValidAction(String action) {
    	// A blank action is rejected. Otherwise it must equal one of actionNames, ignoring case.
    	if (StringUtils.isBlank(action)) {
    		return false;
    	}
    	
    	for (String i : actionNames) {
    		if (i.equalsIgnoreCase(action)) {
    			return true;
    		}
    	}
    	
    	return false;
    }

    
}
