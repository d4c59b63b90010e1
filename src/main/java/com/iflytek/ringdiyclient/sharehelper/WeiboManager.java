/*
 * Manages sharing to Tencent and Sina Weibo and the friend lists fetched from them, through one
 * lazily created singleton. The post methods first check the binding stored in the
 * authorize_status.xml preferences against the logged-in account in App's config. If it matches,
 * they queue a share task on a single, lazily started ShareQueueTaskPool. Friend fetches run on a
 * new thread, page through the remote API, and append into the two shared WeiboFdsResult holders,
 * reporting through GetWeiboFriendsListener before refreshing the cached dynamic list. A Tencent
 * user-name request fills in a missing head picture URL, saves the config and broadcasts
 * BROADCAST_GETUSERINFO_SUCCESS.
 */
package com.iflytek.ringdiyclient.sharehelper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.QueryDymListResult;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.helper.JsonParserHelper;
import com.iflytek.ringdiyclient.viewentity.DynamicEntity;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.lib.share.ShareQueueTaskPool;
import com.iflytek.share.ShareTask;
import com.iflytek.share.ShareToSinaweiboTask;
import com.iflytek.share.ShareToTencentWeiboTask;
import com.iflytek.share.sina.AsyncWeiboRunner;
import com.iflytek.share.sina.FriendshipsAPI;
import com.iflytek.share.sina.Weibo;
import com.iflytek.share.sina.WeiboException;
import com.iflytek.share.tencent.TencentWeibo;
import com.tencent.weibo.api.FriendsAPI;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Implements GetUserNameListener so getTencentUserInfo can register this instance to receive the
 * reply.
 */
public class WeiboManager implements ShareInvoker.GetUserNameListener {

	/**
	 * One private preferences file holds both providers' bound flags and account ids, under the
	 * four keys below.
	 */
	public static final String WEIBO_AUTHORIZE_STATUS_FILE = "authorize_status.xml";
	public static final String TENCENTWEIBO_AUTHORIZE_STATUS = "tencent_authorize_status";
	public static final String SINAWEIBO_AUTHORIZE_STATUS = "sinaweibo_authorize_status";
	
	public static final String TENCENTWEIBO_ACCOUNT = "tencentweibo_account";
	public static final String SINAWEIBO_ACCOUNT = "sinaweibo_account";
	
	/**
	 * Created on the first post and shared by both providers, so Tencent and Sina shares go
	 * through one queue.
	 */
	private ShareQueueTaskPool mShareTaskPool;
	/**
	 * Both holders live as long as the singleton. Fetches only append into them and only the clear
	 * methods empty them, so friends from an earlier fetch stay unless a clear method is called
	 * first.
	 */
	private WeiboFdsResult mTencentFdsResult = new WeiboFdsResult("2");
	private WeiboFdsResult mSinaFdsResult = new WeiboFdsResult("3");
	/**
	 * Cleared by the first Sina callback of a fetch; getSinaWeiboFriends sets it back to true at
	 * the start of each fetch.
	 */
	private boolean firstReqSinaFds = true;
	/**
	 * Set by getTencentUserInfo and later used by onGetUserNameSuccess to save the config and send
	 * the broadcast.
	 */
	private Context mContext;
	private ShareInvoker mShareInvoker;
	public static final String BROADCAST_GETUSERINFO_SUCCESS = "getuserinfo_success";
	
	private static WeiboManager mWeiboManager;
	/**
	 * Created on the first call and never replaced, so every caller shares the friend lists and
	 * the share queue.
	 */
	public static WeiboManager getInstance(){
		if (mWeiboManager == null) {
			mWeiboManager = new WeiboManager();
		}
		return mWeiboManager;
	}
	
	
	public WeiboFdsResult getTencentFdsResult(){
		return mTencentFdsResult;
	}
	
	/**
	 * Empties the friend list in place; mHasNext, mCurNum and mTotalNum keep their last values.
	 */
	public void clearTencentWbFds(){
		if (mTencentFdsResult != null) {
			mTencentFdsResult.getWeiboFds().getFriendsList().clear();
		}
	}
	
	public WeiboFdsResult getSinaFdsResult(){
		return mSinaFdsResult;
	}
	
	public void clearSinaWbFds(){
		if (mSinaFdsResult != null) {
			mSinaFdsResult.getWeiboFds().getFriendsList().clear();
		}
	}
	
	/**
	 * 分享至腾讯微博
	 * @param content
	 */
	public void postTencentWeiBo(Context context, String content){
		// When the binding check fails, nothing is queued and no callback runs; the same holds for
		// all four post methods.
		if(isTencentWeiboBinded(context)){
			
			if (mShareTaskPool == null) {
				mShareTaskPool = new ShareQueueTaskPool();
			}
			ShareToTencentWeiboTask task = new ShareToTencentWeiboTask(context);
			addTaskToTaskPool(mShareTaskPool, task, content);	
		}
	}
	/**
	 * Same as the two-argument form, but the listener is attached before queueing, so it is in
	 * place when the pool runs the task.
	 */
	public void postTencentWeiBo(Context context, String content,ShareTask.ShareContentListener sharelistener){
		if(isTencentWeiboBinded(context)){
			
			if (mShareTaskPool == null) {
				mShareTaskPool = new ShareQueueTaskPool();
			}
			ShareToTencentWeiboTask task = new ShareToTencentWeiboTask(context);
			task.setShareContentListener(sharelistener);
			addTaskToTaskPool(mShareTaskPool, task, content);	
		}
	}

	/**
	 * 分享至新浪微博
	 * @param content
	 */
	public void postSinaWeiBo(Context context, String content,ShareTask.ShareContentListener sharelistener){
		if(isSinaWeiboBinded(context)){
			
			if (mShareTaskPool == null) {
				mShareTaskPool = new ShareQueueTaskPool();
			}
			ShareToSinaweiboTask task = new ShareToSinaweiboTask(context);
			task.setShareContentListener(sharelistener);
			addTaskToTaskPool(mShareTaskPool, task, content);
			
		}
	}
	public void postSinaWeiBo(Context context, String content){
		if(isSinaWeiboBinded(context)){
			
			if (mShareTaskPool == null) {
				mShareTaskPool = new ShareQueueTaskPool();
			}
			ShareToSinaweiboTask task = new ShareToSinaweiboTask(context);
			addTaskToTaskPool(mShareTaskPool, task, content);
			
		}
	}

	/**
	 * 	获取腾讯微博好友时返回监听
	 *  获取新浪微博好友时返回监听
	 *
	 */
    public interface GetWeiboFriendsListener {
    	/**
    	 * 获取开始
    	 */
    	public void onGetWbFdsStart();
    	
    	/**
    	 * 获取成功
    	 */
    	public void onGetWbFdsSuccess();
    	
    	/**
    	 * 获取失败
    	 */
    	public void onGetWbFdsFailed();
    	
    	/**
    	 * 访问权限已经过期
    	 */
    	public void onGetWbFdsTokenExpired();
    	
    	/**
    	 * 获取全部好友列表completed
    	 */
    	public void onGetWbFdsComplete();
    }
    
    /**
     * 将分享任务加入任务池
     * @param taskPool
     * @param task
     * @param content
     */
    private void addTaskToTaskPool(ShareQueueTaskPool taskPool, ShareTask task, String content){
    	// Content is set before the task is queued, so the pool never holds this task without it.
    	task.setShareContent(content);
    	
    	if (taskPool != null) {
    		taskPool.addTask(task);
    		// Starts the pool on the first add; while it is running, later adds only enqueue.
    		if (!taskPool.isAlive()) {
    			taskPool.start();
    		}
		}
    }
    
    
    
	/**
	 * 获取腾讯微博好友列表
	 * @param context
	 * @param page
	 * @param pageSize
	 * @param listener
	 */
    public void getTencentWeiboFriends(final Context context, final int page, final int pageSize, final GetWeiboFriendsListener listener){
		
    	// Called on the caller's thread before the worker starts; every later callback runs on the
    	// worker thread.
    	if (listener != null) {
    		listener.onGetWbFdsStart();
		}
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				// isFirst forces one request even if mHasNext still holds a value from an earlier
				// fetch. It also picks which page reports success or failure.
				boolean isFirst = true;
				int pageIndex = page;
				TencentWeibo mTencentWeibo = new TencentWeibo();
				// A false result from loadStorage is reported as an expired token, and nothing is
				// fetched.
				if (!mTencentWeibo.loadStorage(context)) {
					if (listener != null) {
						listener.onGetWbFdsTokenExpired();
					}
				} else {
					
					FriendsAPI api = new FriendsAPI(
							"2.a", context);
					
					try {
						
						// Loops while the last page reported hasnext "0"; any other value,
						// including null from a missing field, ends it.
						while (isFirst  
								|| "0".equals(mTencentFdsResult.mHasNext)) {
							
							// The start offset is pageSize times pageIndex: with pageSize 30 and
							// page 2, requests use 60, then 90, then 120. A page of 0 or below
							// sends 0 first, then 30.
							String res = api.mutuallist_s(
									mTencentWeibo
											.getTencentWeiboUserInfo()
											.getOAuth(), "json",
									pageSize + "",
									pageIndex > 0 ? ( pageSize * pageIndex ) + "" : "0", "0",
									null, mTencentWeibo
											.getTencentWeiboUserInfo()
											.getOAuth().getOpenid());
							pageIndex++;//获取完成后再+1
							parserTencentFds(res);
							// Success or failure is reported once, from the first page only, by
							// whether the shared list is non-empty. Since the list is not cleared
							// first, friends left from an earlier fetch also count as success.
							if (isFirst) {
								if(mTencentFdsResult.getListSize() > 0){
									if (listener != null) {
										listener.onGetWbFdsSuccess();
									}
								} else {
									if (listener != null) {
										listener.onGetWbFdsFailed();
									}
								}
							}
							
							isFirst = false;
						}
						// 执行到这里，说明解析好友列表完毕
						if (listener != null) {
							listener.onGetWbFdsComplete();
						}
						
						// Refreshes the cached "dymtype_all" result through
						// DynamicEntity.setAllDymFdsType now that the list has grown; skipped when
						// nothing is cached under that key.
						QueryDymListResult curDymResult = DynamicEntity.mDymResult.get("dymtype_all");
						if (curDymResult != null) {
							DynamicEntity.setAllDymFdsType(curDymResult);
						}
					} catch (Exception e) {
						// An exception on the first page is reported as a failure. A later one
						// completes with the pages fetched so far, as the Sina loop does.
						if (listener != null) {
							if (isFirst) {
								listener.onGetWbFdsFailed();
							} else {
								listener.onGetWbFdsComplete();
							}
						}
					}
				}
				
			}
		}).start();
    }
    
    /**
     * 解析腾讯微博好友列表
     * @param jsonStr
     */
    private void parserTencentFds(String jsonStr){
    	// hasnext and curnum are read from the data object, not the top level; hasnext is what
    	// drives the fetch loop.
    	String resultJson = JsonParserHelper.getValueFromJson(jsonStr, "data");
		
		mTencentFdsResult.mHasNext = JsonParserHelper.getValueFromJson(resultJson, "hasnext");
		mTencentFdsResult.mCurNum = JsonParserHelper.getValueFromJson(resultJson, "curnum");
		
		//解析腾讯好友到列表
 		List<WeiboFriends.WeiboFriend> wfList = JsonParserHelper.getTencentWeiboFriends(resultJson);
 		// A null list leaves the shared list unchanged, but hasnext and curnum have already been
 		// overwritten.
 		if (wfList != null) {
 			
 			mTencentFdsResult.addList(wfList);
 		}
    }
    
    /**
	 * 获取新浪微博好友列表
     * @param context
     * @param page
     * @param pageSize
     * @param listener
     */
    public void getSinaWeiboFriends(final Context context, final int page, final int pageSize, final GetWeiboFriendsListener listener){
    	if (listener != null) {
    		listener.onGetWbFdsStart();
    	}
    	// Reset here, before the worker starts, so each call treats its first response as the one
    	// that reports success or failure.
    	firstReqSinaFds = true;
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				Weibo mWeibo = Weibo.getInstance();
				if(mWeibo.loadStorage(context)){
					FriendshipsAPI api = new FriendshipsAPI(mWeibo);
					
					int pageIndex = page;
					// Keeps requesting until a callback has cleared firstReqSinaFds and the
					// fetched count reaches total_number. For example, with total_number "120" and
					// 50 friends held, another page is requested. Each request's callback is
					// awaited before the next, and a failed request ends the loop.
					while (firstReqSinaFds 
							|| mSinaFdsResult.getTotalNum() > mSinaFdsResult.getListSize()) {
						//总数大于已获取到列表大小时
						final CountDownLatch latch = new CountDownLatch(1);
						// A one-element array lets the anonymous callback set a flag that the loop
						// reads after await.
						final boolean[] failed = {false};
						// The loop blocks on the latch after each request. The flag and list
						// written by the callback are read only after await returns.
						api.bilateral(context, Long.valueOf(mWeibo.getUid()), pageSize, pageIndex, new AsyncWeiboRunner.RequestListener() {
							
							@Override
							public void onIOException(IOException e) {
								// Failure is reported only when no page has arrived yet; any
								// failure sets failed and ends the loop.
								if(firstReqSinaFds) {
									if(listener != null) {
										listener.onGetWbFdsFailed();
									}
								}
								firstReqSinaFds = false;
								failed[0] = true;
								latch.countDown();
							}
							
							@Override
							public void onError(WeiboException e) {
								if(firstReqSinaFds) {
									if(listener != null) {
										listener.onGetWbFdsFailed();
									}
								}
								firstReqSinaFds = false;
								failed[0] = true;
								latch.countDown();
							}
							
							@Override
							public void onComplete(String response) {
								// total_number is stored before the size checks, so the while
								// condition compares against the latest total.
								parserSinaFds(response);
								if(firstReqSinaFds){
									if(mSinaFdsResult.getListSize() > 0){
										if (listener != null) {
											listener.onGetWbFdsSuccess();
										}
									} else {
										if (listener != null) {
											listener.onGetWbFdsFailed();
										}
									}
								}
								
								firstReqSinaFds = false;
								latch.countDown();
							}
						});
						try {
							// An interrupt restores the thread's interrupt flag and leaves the
							// loop; completion is still reported.
							latch.await();
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							break;
						}
						if (failed[0]) {
							break;
						}
						pageIndex++;//回调把firstReqSinaFds置为false后，循环按total_number判断是否继续获取
					}
					// Runs after every exit from the loop, including a failed first page, so
					// onGetWbFdsFailed can be followed by onGetWbFdsComplete.
					if (listener != null) {
						listener.onGetWbFdsComplete();
					}
					//获取新浪好友之后修改本地所有好友的状态
					QueryDymListResult curDymResult = DynamicEntity.mDymResult.get("dymtype_all");
					if (curDymResult != null) {
						DynamicEntity.setAllDymFdsType(curDymResult);
					}
				} else {
					// With no stored Sina token, only onGetWbFdsTokenExpired is reported and
					// nothing is fetched.
					if (listener != null) {
						listener.onGetWbFdsTokenExpired();
					}
				}
			}
		}).start();
    }
    /**
     * 解析新浪微博好友列表
     * @param jsonStr
     */
    private void parserSinaFds(String jsonStr){
    	// total_number is read from the top level of the response, and the friends are parsed from
    	// the same string.
    	String totalNum = JsonParserHelper.getValueFromJson(jsonStr, "total_number");
		mSinaFdsResult.mTotalNum = totalNum;
    	
		//解析新浪好友到列表
 		List<WeiboFriends.WeiboFriend> wfList = JsonParserHelper.getSinaWeiboFriends(jsonStr);
 		if (wfList != null) {
 			
 			mSinaFdsResult.addList(wfList);
 		}
    }
    
    /**
     * 保存微博授权状态
     * @param context
     * @param isBinded
     */
    public static void saveTencentWeiboStatus(Context context, boolean isBinded) {
		// Passing false clears only the flag. The saved account id stays, but isTencentWeiboBinded
		// ignores it while the flag is false.
		SharedPreferences.Editor se = context.getSharedPreferences(
				WEIBO_AUTHORIZE_STATUS_FILE, Context.MODE_PRIVATE).edit();
		se.putBoolean(TENCENTWEIBO_AUTHORIZE_STATUS, isBinded);
		if (isBinded) {
			String acc = null;
			// A new ShareInvoker is created only to read the stored OAuth openid; if none is
			// found, any earlier account id is kept.
			ShareInvoker shareInvoker = new ShareInvoker(context);
			if (shareInvoker.getTencentOAuth() != null) {
				acc = shareInvoker.getTencentOAuth().getOpenid();
			}
			if (acc != null) {
				se.putString(TENCENTWEIBO_ACCOUNT, acc);
			}
		}
		// commit writes synchronously, so a read that follows sees the new values.
		se.commit();
	}
    
    /**
     * 读取微博授权状态
     * @param context
     */
    public static boolean readTencentWeiboStatus(Context context) {
    	return context.getSharedPreferences(
				WEIBO_AUTHORIZE_STATUS_FILE, Context.MODE_PRIVATE).getBoolean(
						TENCENTWEIBO_AUTHORIZE_STATUS, false);
	}
    
    /**
     * 读取腾讯绑定用户
     * @param context
     * @return
     */
    public static String readTencentWeiboAccount(Context context) {
    	return context.getSharedPreferences(
				WEIBO_AUTHORIZE_STATUS_FILE, Context.MODE_PRIVATE).getString(
						TENCENTWEIBO_ACCOUNT, null); 
	}
    /**
     * 判断该腾讯用户是否存在授权登录，并且是否该用户已经绑定登录
     * @param context
     * @return true表示该腾讯账号已经和登录账号绑定,false表示还没绑定
     */
    public static boolean isTencentWeiboBinded(Context context){
    	// Returns true only when the flag is set, an account id is stored and a user is logged in.
    	// The id must also match either the logged-in Tencent account or that account's Tencent
    	// binding. Matching trims both sides and ignores case: a stored " AbC " matches "abc".
    	boolean isBinded = false;
    	
    	boolean isTencentAcc = readTencentWeiboStatus(context);
    	if (isTencentAcc) {// 授权存在
			String tencentAcc = readTencentWeiboAccount(context);// 腾讯好友token保存用户
			if (tencentAcc != null) {
				ConfigInfo ci = App.getInstance().getConfig();
				
				if(ci != null && ci.isLogin()){//已经登录
					
					AccountInfo userAi = ci.getAccountInfo();// 当前登录账号的登录信息
					
					boolean isCurTencent = userAi.isTencent();
					
					if (isCurTencent//当前登陆用户有腾讯的账号，则检查该账号是否已经绑定	
							&& userAi.mAccount.trim().equalsIgnoreCase(tencentAcc.trim())) {
						isBinded = true;
					} else {//检查当前用户身份是否已经绑定过该腾讯账号
						BindInfo bi = userAi.getBindTencentInfo();
						if (bi != null
								&& bi.mAccount.trim().equalsIgnoreCase(tencentAcc.trim())) {
								isBinded = true;
						}
					}
				}
			}
		}
		
    	return isBinded;
    }
    
    /**
     * 保存微博授权状态
     * @param context
     * @param isBinded
     */
    public static void saveSinaWeiboStatus(Context context, boolean isBinded) {
		SharedPreferences.Editor se = context.getSharedPreferences(
				WEIBO_AUTHORIZE_STATUS_FILE, Context.MODE_PRIVATE).edit();
		se.putBoolean(SINAWEIBO_AUTHORIZE_STATUS, isBinded);
		if (isBinded) {
			
			// Unlike the Tencent path, the stored id here is the Sina user id taken from
			// ShareInvoker; if it is null, any earlier id is kept.
			ShareInvoker shareInvoker = new ShareInvoker(context);
			String acc = shareInvoker.getSinaUserId();
			if (acc != null) {
				se.putString(SINAWEIBO_ACCOUNT, acc);
			}
		}
		se.commit();
	}
    
    /**
     * 读取微博授权状态
     * @param context
     */
    public static boolean readSinaWeiboStatus(Context context) {
    	return context.getSharedPreferences(
				WEIBO_AUTHORIZE_STATUS_FILE, Context.MODE_PRIVATE).getBoolean(
						SINAWEIBO_AUTHORIZE_STATUS, false);
	}
    /**
     * 读取新浪绑定用户
     * @param context
     * @return
     */
    public static String readSinaWeiboAccount(Context context) {
    	return context.getSharedPreferences(
				WEIBO_AUTHORIZE_STATUS_FILE, Context.MODE_PRIVATE).getString(
						SINAWEIBO_ACCOUNT, null); 
	}
    
    /**
     * 判断该新浪用户是否存在授权登录，并且该用户已经绑定登录成功
     * @param context
     * @return true表示存在新浪账号且新浪已经和登录账号绑定,false表示还没绑定
     */
    public static boolean isSinaWeiboBinded(Context context){
    	// Follows the same rules as isTencentWeiboBinded, using the Sina flag, the stored Sina id
    	// and the Sina binding info.
    	boolean isBinded = false;
    	boolean isSinaAcc = readSinaWeiboStatus(context);
    	if (isSinaAcc) {//授权存在
			String sinaAcc = readSinaWeiboAccount(context);
			if(sinaAcc != null){
				ConfigInfo ci = App.getInstance().getConfig();
				
				if(ci != null && ci.isLogin()){//已经登录
					
					AccountInfo userAi = ci.getAccountInfo();// 当前登录账号的登录信息
					
					boolean isCurSina = userAi.isSina();
					
					if (isCurSina //当前登录用户有绑定新浪微博并且与用户授权的一致
							&& userAi.mAccount.trim().equalsIgnoreCase(sinaAcc.trim())) {
						isBinded = true;
					} else {//检查当前用户是否绑定过授权的该新浪账号
						BindInfo bi = userAi.getBindSinaInfo();
						if (bi != null
								&& bi.mAccount.trim().equalsIgnoreCase(sinaAcc.trim())) {
								isBinded = true;
						}
					}
				}
			}
		}
		
    	return isBinded;
    }


	/**
	 * Holds one provider's accumulated friends plus paging strings from the last parsed page.
	 * mHasNext and mCurNum are set only by the Tencent parser, mTotalNum only by the Sina one.
	 */
	public static class WeiboFdsResult {
		public String mHasNext = "";
		public String mCurNum = "";
		public String mTotalNum = "";
		private WeiboFriends mWeiboFriends = new WeiboFriends();
		/**
		 * The account type string is passed to WeiboFriends unchanged; the two holders above use
		 * "2" and "3".
		 */
		public WeiboFdsResult(String accType) {
			mWeiboFriends.setAccType(accType);
		}
		public void addFd(WeiboFriends.WeiboFriend wf){
			mWeiboFriends.addFriends(wf);
		}
		
		public WeiboFriends getWeiboFds(){
			return mWeiboFriends;
		}
		
		public void addList(List<WeiboFriends.WeiboFriend> wfList){
			mWeiboFriends.addFdsList(wfList);
		}
		/**
		 * 获取微博好友列表大小
		 * @return
		 */
		public int getListSize(){
			return mWeiboFriends.getFriendsList().size();
		}
		
		/**
		 * 返回所有的好友数
		 * @return
		 */
		public int getTotalNum(){
			// A null, empty or blank mTotalNum counts as 0, which ends the Sina loop once the
			// first callback has run. A non-numeric value makes parseInt throw
			// NumberFormatException.
			int total = 0;
			if (mTotalNum != null && !"".equals(mTotalNum.trim())) {
				total = Integer.parseInt(mTotalNum);
			}
			
			return total;
		}
	}

	public void sendSMS(Context mContext,String tel,String smsContent) {
        // The smsto URI carries the number and sms_body pre-fills the text, so ACTION_SENDTO opens
        // a composer for the user instead of sending.
        Uri smsToUri = Uri.parse("smsto:" + tel);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsContent);
        mContext.startActivity(intent);
	}
	/**
	 * 如果有第三方的账号登录过之后，且该token存在，则拉取头像信息；
	 * @param context
	 */
	public void getUserPicUrl(Context context){
		// Requests Tencent user info only when a user is logged in, the account has no head
		// picture URL, a Tencent account exists and the Tencent authorize flag is set. The result
		// arrives in onGetUserNameSuccess.
		ConfigInfo config = App.getInstance().getConfig();
		if(config != null && config.isLogin()){
			AccountInfo account = config.getAccountInfo();
			if((account.mHeadPicUrl == null || "".equalsIgnoreCase(account.mHeadPicUrl)) 
					&& account.isTencentExist()){
				boolean isTencentAcc = WeiboManager.readTencentWeiboStatus(context);
				if(isTencentAcc){
					getTencentUserInfo(context);
				}
			}
		}
	}
	
	/**
	 * 获取腾讯微博用户信息
	 * @param context
	 */
	public void getTencentUserInfo(Context context){
		if (mShareInvoker != null) {
			mShareInvoker = null;
		}
		// mContext must be set before the request, because the success callback uses it to save
		// and broadcast.
		mContext = context;
		mShareInvoker = new ShareInvoker(context);
		mShareInvoker.setGetUserNameListener(this);
		mShareInvoker.getTencentUserName();
	}
	/**
	 * 获取微博用户信息失败
	 */
	@Override
	public void onGetUserNameFailed(String type) {
	}

	/**
	 * 获取微博用户信息开始
	 */
	@Override
	public void onGetUserNameStart(String type) {
	}

	/**
	 * 获取微博用户信息成功
	 */
	@Override
	public void onGetUserNameSuccess(ShareAccountInfo shareAi, String type) {
		// The login, empty-URL and Tencent checks are repeated when the reply arrives, so an
		// existing head URL is never overwritten.
		if(shareAi != null){
			ConfigInfo config = App.getInstance().getConfig();
			if(config != null && config.isLogin()){
				AccountInfo account = config.getAccountInfo();
				if((account.mHeadPicUrl == null || "".equals(account.mHeadPicUrl.trim())) 
						&& account.isTencentExist()){
					String headUrl = shareAi.getHeadImageUrl();
					if (headUrl != null && !"".equals(headUrl.trim())) {
						// The suffix is appended to the returned URL unchanged: ".../abc" becomes
						// ".../abc/100".
						headUrl += "/100";
						account.mHeadPicUrl = headUrl;
						// A failed save is only printed. The new URL stays in the in-memory config
						// and the broadcast is still sent.
						try {
							ConfigInfo.save(mContext, config);
						} catch (IOException e) {
							e.printStackTrace();
						}
						Intent i = new Intent(BROADCAST_GETUSERINFO_SUCCESS);
						mContext.sendBroadcast(i);
					}
				}
			}
		}
	}
	
}
