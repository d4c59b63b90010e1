/*
 * Shared constants plus mutable platform configuration. The app keys and ids start empty and are
 * overwritten by the init methods, which ShareAccountConfig calls. AuthorizeQQInvoker reads
 * QQ_APP_ID when it creates the Tencent instance, so initialisation must happen before authorize
 * or logout.
 */
package com.iflytek.lib.share;

public class ShareConstants {
	/**
	 * These item strings match the action strings the invokers pass to their listeners, such as
	 * "qq" and "sina_weibo".
	 */
	public static final String SHARE_ITEM_QQ ="qq";
	public static final String SHARE_ITEM_WEIXIN ="weixin";
	public static final String SHARE_ITEM_SINA_WEIBO ="sina_weibo";
	//新浪微博
	public static  String SINA_APP_KEY ="";
	public static  String SINA_APP_SECRET = "";
	public static  String SINA_REDIRECT_URL = "";
	/**
	 * Comma-separated scope list that initWeibo passes into AuthInfo.
	 */
	public static final String SINA_SCOPE = 
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog,invitation_write";
	//qq
	public static  String QQ_APP_ID = "";
	//微信
	public static String WEIXIN_APP_ID = "";
	public static String WEIXIN_APP_KEY = "";
	// 分享类型
	public static final int WEIXIN_SHARE_FRIENDS = 1;
	public static final int WEIXIN_SHARE_CIRCLE = 2;
	public static final int QQ_SHARE_FRIENDS = 1;
	public static final int QQ_SHARE_QZONE = 2;
	// 分享结果
	public static final int SHARE_RESULT_OK = 0;
	public static final int SHARE_RESULT_CANCEL = -1;
	public static final int SHARE_RESULT_FAILED = -2;
	public static final int SHARE_RESULT_UNINSTALL = -3;
	public static final int SHARE_RESULT_VERSION_LIMIT = -4;
	public static final int SHARE_RESULT_NOSHARECONTENT = -5; 
	//微信分享返回码
	public static final int WEIXINSHARE_OK = 0;
	public static final int WEIXINSHARE_USER_CANCEL = -1;
	public static final int WEIXINSHARE_FAILED = -2;
	public static final int WEIXINSHARE_UNINSTALL = -4;
	public static final int WEIXINSHARE_VERSION_LIMIT = -5;
	public static final int WEIXINSHARE_NOSHARECONTENT = -6; 
	
	

	/**
	 * Sina Weibo takes 2 between the WeChat and QQ values, so the five types cover 0 to 4 without
	 * a gap.
	 */
	public static final int SHARE_TYPE_WXFRIENDS = 0;// 微信好友
	public static final int SHARE_TYPE_WXCIRCLE = 1;// 微信朋友圈
	public static final int SHARE_TYPE_QQFRIENDS = 3;//qq好友
	public static final int SHARE_TYPE_QQZONE = 4;//qq空间
	public static final int SHARE_TYPE_SINAWB = 2;// 新浪微博
	// 分享
	public static final String KEY_SHARE_ID = "KEY_SHARE_ID"; 
	public static final String ACTION_SHARE_SUCCESS = "sharesuccess";
	public static final String ACTION_SHARE_ERROR = "shareerror";
	public static final String ACTION_SHARE_CANCEL = "sharecancel";
	public static final int RENRENCONTENT_MAXNUMBER = 240;
	public static final int RENRENPHOTODES_MAXNUMBER = 255;
	public static final int WEIBOCONTENT_MAXNUMBER = 140;
	public static final int KAIXINCONTENT_MAXNUMBER = 260;
	public static  String FILE_PROVIDER_AUTH = "";
	
	public static void initSinaWeiboConfig(String app_key,String app_secret,String url){
		SINA_APP_KEY = app_key;
		SINA_APP_SECRET = app_secret;
		SINA_REDIRECT_URL = url;
	}
	
	public static void initQQConfig(String app_id){
		QQ_APP_ID = app_id;
		
	}
	/**
	 * ShareAccountConfig.initQQWX calls this with a null key.
	 */
	public static void initWeixinConfig( String app_id,String app_key){
		WEIXIN_APP_ID = app_id;
		WEIXIN_APP_KEY = app_key;
	}

	
}
