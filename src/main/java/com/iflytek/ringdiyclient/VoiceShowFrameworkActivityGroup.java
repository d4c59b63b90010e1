/*
 * Hosts the app's main tabbed screen. On creation it runs one-time app setup when no base URL is
 * configured, starts the player and push-info services, registers login and connectivity
 * receivers, and opens the newest-script list as the first child activity. Tab and sub-tab
 * switches go through startTabActivity, which reuses a child already on the inherited activity
 * stack or launches a new one. While an upgrade is pending or running, activity results are cached
 * and replayed once the upgrade is cancelled or fails. After the recent list loads, one image-list
 * request is made with a 30-second timeout, and its result is compared with the previous one to
 * count unseen items.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.http.HttpProxyServer;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.http.protocol.pic.query.QueryImageListRequest;
import com.iflytek.http.protocol.pic.query.QueryImageListResult;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.bussness.AnchorListDialogHelper;
import com.iflytek.ringdiyclient.collect.ScriptCollectManager;
import com.iflytek.ringdiyclient.create.CreateWorkActivity;
import com.iflytek.ringdiyclient.data.AnchorListCache;
import com.iflytek.ringdiyclient.data.CategoryScriptListCache;
import com.iflytek.ringdiyclient.data.MyWorkCache;
import com.iflytek.ringdiyclient.data.PlayRingringCache;
import com.iflytek.ringdiyclient.data.ReferenceTextManager;
import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.data.SingTTSMelodyCache;
import com.iflytek.ringdiyclient.data.VoiceSkinListCache;
import com.iflytek.ringdiyclient.helper.ApnSupportConfig;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.DefaultValues;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.LoginHelper;
import com.iflytek.ringdiyclient.helper.SMSInterceptManager;
import com.iflytek.ringdiyclient.helper.ScriptOptSyncManager;
import com.iflytek.ringdiyclient.opt.ScriptOptList;
import com.iflytek.tabframework.TabFrameworkActivityGroup;
import com.iflytek.upgrade.DownloadService;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.lib.utility.logprinter.CrashHandler;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.NetworkChangedReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

public class VoiceShowFrameworkActivityGroup extends TabFrameworkActivityGroup implements
		View.OnClickListener, App.OnUpgrateListener {
	

	
    /**
     * Handle of the in-flight image-list request. It is non-null only between
     * notifyRecentListReqOK and completion, error or cancelReq, and each of these resets it to
     * null.
     */
    private BaseRequestHandler mReqHandler;
    /**
     * Latest image-list result, kept only while it holds unseen items; onRequestYouTuOK sets it to
     * null otherwise. The next response is compared against the value held here.
     */
    private QueryImageListResult mResult;
    /**
     * Ensures the image-list request is issued at most once per activity instance; cancelReq also
     * sets it, so a timed-out request is not retried.
     */
    private boolean mHasReqYouTu;
	private SMSEventListener mSMSEventListener;
	/**
	 * Polls on a background thread for a new config before starting push info. It is cancelled
	 * from inside its own task or in unBindSMSService.
	 */
	private Timer mPushInfoTimer; 	

    /**
     * Modes passed to setTitleMode. Each script mode is paired with the YouTu mode at the same
     * sub-tab position (new, hot, collect), and both share one title layout.
     */
    public static final int TITLE_MODE_NEW_SCRIPT = 0;
    public static final int TITLE_MODE_HOT_SCRIPT = 1;
    public static final int TITLE_MODE_COLL_SCRIPT = 2;
    public static final int TITLE_MODE_KURING = 3;
    public static final int TITLE_MODE_NEW_YOUTU = 4;
    public static final int TITLE_MODE_HOT_YOUTU = 5;
    public static final int TITLE_MODE_COLL_YOUTU = 6;
    public static final int TITLE_MODE_MORE = 7;     

    /**
     * Request codes handed to login; login() with no argument uses LOGIN_REQUEST_CODE.
     */
    public static final int LOGIN_REQUEST_CODE = 1;
    public static final int SWITCH_USER_WHEN_LOGIN = 10;
    public static final int REGISTER_DIY_RING_REQUEST_CODE = 2;
	

	
	/**
	 * Keys under which child activities are registered in the inherited activity stack;
	 * startTabActivity searches by these keys.
	 */
	private static final String TABID_NEWEST_LIST = "tabid_newest_list";	
	private static final String TABID_HOTEST_LIST = "tabid_hotest_list";
	private static final String TABID_COLLECT_LIST = "tabid_collect_list";
	private static final String TABID_NEWEST_PIC = "tabid_newest_pic";	
	private static final String TABID_HOTEST_PIC = "tabid_hotest_pic";
	private static final String TABID_COLLECT_PIC = "tabid_collect_pic";
	private static final String TABID_CATEGORY = "tabid_category";
	private static final String TABID_MORE = "tabid_more";
	 
	private TextView mTitleTv = null;

	private int mCurTitleMode = -1;

	/**
	 * Indices into mTabLayouts and mTabIVs, which both hold four entries, one per main tab.
	 */
	private static final int TAB_RECENT = 0;	

	private static final int TAB_CATGORY = 1;

	private static final int TAB_YOUTU = 2;	

	private static final int TAB_MORE = 3;	
	
	/**
	 * Parallel arrays indexed by sub-tab position 0 to 2: the key and the activity class at the
	 * same index describe the same script list.
	 */
	private static final String[] SUBTABID_SCRIPT_ARR = {TABID_NEWEST_LIST, TABID_HOTEST_LIST, TABID_COLLECT_LIST};
	private static final Class<?>[] SUBTABCLS_SCRIPT_ARR = {ScriptRecentTabActivity.class, ScriptHotTabActivity.class, ScriptCollectTabActivity.class};
	private static final String[] SUBTABID_PIC_ARR = {TABID_NEWEST_PIC, TABID_HOTEST_PIC, TABID_COLLECT_PIC};
	
	/**
	 * Holds the return value of bindService, so unBindPlayerService only unbinds when binding was
	 * accepted.
	 */
	private boolean mIsBindService = false;
	/**
	 * Set once an upgrade has been handled here or already in the splash screen. It keeps onResume
	 * and onUpgrate from starting a second upgrade flow.
	 */
	private boolean mHasHandleUpgrate = false;
	/**
	 * Request deferred by onUpgrate. handleActivityResultAuth replays it after a non-forced
	 * upgrade is cancelled or fails, unless a cached activity result takes priority.
	 */
	private IFlytekHttpRequestInvoker mInvoker = null;
	/**
	 * True from handleUpgrate until the update manager reports cancel, download failure or
	 * install. While set, onActivityResult caches results instead of handling them.
	 */
	private boolean mIsHandlingUpgrate = false;	
	private UpdateMgr mUpdateMgr = null;
	/**
	 * Whether the update manager may show its ask dialog. setDlgToShow keeps it in line with the
	 * lifecycle, and update() applies it to each new UpdateMgr.
	 */
	private boolean mIsShowDlg = true;

    /**
     * Request code for the personal page; a RESULT_OK reply carries one of the JUMP values under
     * JUMP_COMMAND_KEY.
     */
    public static final int MY_CENTER_REQUEST_CODE = 100;
    public static final String JUMP_COMMAND_KEY = "jump_command";
    public static final int JUMP_HOME = 0;
    public static final int JUMP_SCRIPT_COLLECT = 1;
    public static final int JUMP_YOUTU_COLLECT = 2;
    /**
     * Help images decoded from assets, filled by loadHelpBitmaps and recycled by
     * releaseHelpBitmaps.
     */
    private Bitmap[] mHelpInfoImgs;
	

	/**
	 * Listener for the one-time image-list request. Both outcomes drop the pending timeout message
	 * and the request handle, so the timeout cannot later cancel a finished request.
	 */
	private HttpRequestListener mHttpListener = new HttpRequestListener()
    {

        @Override
        public void onHttpRequestError(int reqTypeId, int what, String msg)
        {
            mTimer.removeMessages(0);
            mReqHandler = null;
        }

        @Override
        public void onHttpRequestCompleted(final BaseResult baseResult, int what)
        {
            // Result handling touches views, so it is posted to the UI thread; null or failed
            // results are dropped without further action.
            runOnUiThread(new Runnable(){

                @Override
                public void run()
                {
                    mTimer.removeMessages(0);
                    mReqHandler = null;
                    if (baseResult == null || !baseResult.requestSuccess())
                    {
                        return;
                    }
                    onRequestYouTuOK((QueryImageListResult)baseResult);
                }
            });
        }

    };

	/**
	 * Message 0 is the request timeout posted by notifyRecentListReqOK with a 30-second delay.
	 * When it fires, the request is cancelled and marked as done.
	 */
	private Handler mTimer = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            if (msg.what == 0)
            {
                cancelReq();
            }
        };
    };

	
	private View mBaseTitleLayout;
	private View mSubTabViewLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    mHasReqYouTu = false;
	    initApp();
	    IFlytekLog.e("DEVLOG", "进入首页");
	    // Taking the splash flag here means an upgrade the splash screen already offered is not
	    // offered again from onResume.
	    mHasHandleUpgrate = SplashActivity.mShowDlgInSplash;
	   initView();
		
	   bindPlayerService();
	   bindSMSService();
	   // 初始化分享相关数据
	   ShareAccountManager.initAppShareConfig(this);
		
	// UI相关
	   Intent intent = new Intent();
	   intent.setClass(this, ScriptRecentTabActivity.class);
	   // The newest script list is registered first, so the group opens with it shown.
	   addActivity(TABID_NEWEST_LIST, intent, -1, -1);
	
	   // Registers this activity as the upgrade listener. App can then call onUpgrate, which
	   // returns false once an upgrade has been handled.
	   App.getInstance().setOnUpgrateListener(this);	

	   SMSInterceptManager.getInstance().init(this);

	   CategoryScriptListCache.getInstance().setOnScriptListSyncListener(this);
	   ScriptCollectManager.getInstance(this).setOnScriptListSyncListener(this);
	   
	   CustomToast.init(this);

        // The title bar height is only known after layout, so the toast offset is set from a
        // global layout listener. The listener removes itself on its first call, so it runs once.
        mViewTreeObserver = mBaseTitleLayout.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout()
            {
                int location[] = new int[2];
                if (mBaseTitleLayout != null)
                {
                    mBaseTitleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mBaseTitleLayout.getLocationInWindow(location);
                    String moduleStr = Build.MODEL;
                    if (moduleStr.contains("K-Touch") && !"K-Touch U86".equals(moduleStr))
                    {
                        CustomToast.setYOffset(location[1]
                                + mBaseTitleLayout.getHeight());
                        CustomToast.setYOffset(mBaseTitleLayout.getHeight());                    }
                    else
                    {
                        CustomToast.setYOffset(mBaseTitleLayout.getHeight());
                    }
                }

            }

        });

	   // Receivers are registered last and unregistered in onDestroy; their null guards make
	   // repeated calls no-ops.
	   registerSMSReceiver();
	   registerNetworkReceiver();
	}

	/** 
	 * 初始化应用程序一些数据
	 */
    private void initApp()
    {

        // 初始化应用参数
        ConfigInfo config = App.getInstance().getConfig();
        // 如果config为空或不为空却没有baseurl，则证明应用未进行过初始化
        if (config == null
                || (config.getBaseUrl() == null || "".equalsIgnoreCase(config
                        .getBaseUrl())))
        {
            // 初始化ClientVersion
            ClientVersion clientVersion = ClientVersion.getInstance();
            // ClientVersion is initialised first because the save folder name and the proxy port
            // below are read from it.
            clientVersion.init(this);
            FolderMgr.getInstance().setSaveFolder(clientVersion.getSaveFolderName());

            DefaultValues.getInstance().init(this);
            ApnSupportConfig.getInstance().init(this);
            App.getInstance().init(getApplicationContext());
            // The local HTTP proxy port is copied from ClientVersion into a static field of
            // HttpProxyServer.
            HttpProxyServer.LOCAL_HTTP_PROXY_PORT = clientVersion.getHttpProxyPort();
            // 加载本地配置
            try
            {
                // Loads the bundled config and saves it into App. On a parse or I/O failure the
                // error is only logged, saveConfig is skipped and start-up continues.
                config = ConfigInfo.load(VoiceShowFrameworkActivityGroup.this);
                App.getInstance().saveConfig(config, false);
            }
            catch (XmlPullParserException e)
            {
                e.printStackTrace();
                IFlytekLog.e("RingDiy","加载本地配置失败");
            }
            catch (IOException e)
            {
                e.printStackTrace();
                IFlytekLog.e("RingDiy","加载本地配置失败");
            }

            // The network proxy is applied whether or not the config loaded.
            HttpProxyManager.getInstance(this).setNetworkProxy();
        }

    }
	
	@Override
	protected void onResume() {
	    // The dialog flag is turned on before super.onResume so an upgrade prompt can appear while
	    // the page is visible; onPause and onStop turn it off again.
	    setDlgToShow(true);
		super.onResume();
		App.getInstance().setIsOnMainPage(true);
		// An upgrade flagged by App is started here only when neither this activity nor the splash
		// screen has handled it yet.
		if(!mHasHandleUpgrate && App.getInstance().isNeedUpgrate() && (!SplashActivity.mShowDlgInSplash)){
			handleUpgrate(App.getInstance().getUpgrateType());
		}
	}
	
    @Override
    protected void onPause()
    {
        setDlgToShow(false);
        super.onPause();
        App.getInstance().setIsOnMainPage(false);
    }
    
    @Override
    protected void onStop()
    {
        setDlgToShow(false);
        super.onStop();
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IFlytekLog.e("DEVLOG", "已经退出了客户端");
		// Teardown runs in a fixed order: receivers first, then listener resets and shared caches
		// and singletons, then services and the proxy.
		unregisterSMSReceiver();
		unregisterNetworkReceiver();
		ScriptCollectManager.getInstance(this).resetOnScriptListSyncListener(this);
		ScriptCollectManager.getInstance(this).unInit();
		AnchorListDialogHelper.release();
		// 释放AnchorListCache中保存的数据
		AnchorListCache.getInstance(this).release(this);
		CategoryScriptListCache.getInstance().resetOnScriptListSyncListener(this);
		CategoryScriptListCache.getInstance().unInit();
		MyWorkCache.getInstance().unInit();
		PlayRingringCache.getInstance(this).unInit();
		ReferenceTextManager.getInstance().unInit();
		SingTTSMelodyCache.getInstance(this).unInit();
		ApnSupportConfig.getInstance().unInit();
		ClientVersion.getInstance().unInit();
		FolderMgr.getInstance().unInit();
		ScriptOptSyncManager.getInstance(this).cancelRequest();
		// Saving runs after the pending request is cancelled and before unInit releases the
		// manager.
		ScriptOptSyncManager.getInstance(this).save(this);
		ScriptOptSyncManager.getInstance(this).unInit();	
		
		// 取消短信监听器
		SMSInterceptManager.getInstance().unInit();
		ScriptOptList.getInstance(this).unInit();
		
		// The player is static and may already be null if the service disconnected.
		if(mPlayer != null){
		mPlayer.stop();
		}
		unBindPlayerService();
		unBindSMSService();
		
		HttpProxyManager.getInstance(this).removeProxy();
		HttpProxyManager.unInit();

		// Stops the upgrade download service together with the app.
		Intent service = new Intent(this, DownloadService.class);
		stopService(service);
		
		VoiceSkinListCache.mResult=null;
		
		
		CrashHandler.getInstance().unInit();
		
		
		BaseScriptListActivity.recycleBitmap();
		
		// killProcess ends this process, so all cleanup has to be placed above it.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.gc();
		
		
	}
	
	/**
	 * Returns true only when an active network exists, reports connected and is in the CONNECTED
	 * state. A missing service or any exception yields false.
	 */
	public boolean isConnect() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			IFlytekLog.v("error", e.toString());
		}

		return false;
	}

	
	/**
	 * Static so other screens can reach the player through getStaticPlayer. It is set when the
	 * binding connects and cleared when the service disconnects, so callers must handle null.
	 */
	private static PlayerService mPlayer=null;  
	private ServiceConnection mPlayerConnection= new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			mPlayer = null;
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			PlayerService.LocalPlayerServiceBinder binder = (PlayerService.LocalPlayerServiceBinder)service;
			mPlayer = binder.getPlayerService();
		}
	};
	
	public static final PlayerService getStaticPlayer(){
		return mPlayer;
	}	

	/**
	 * 绑定播放服务
	 */
	private void bindPlayerService(){
		// Starting the service before binding keeps it running after unbind, until stopService is
		// called in unBindPlayerService.
		if(!mIsBindService){
		    Intent service = new Intent(this, PlayerService.class);
		    startService(service);

		    mIsBindService = bindService(service, mPlayerConnection, Context.BIND_AUTO_CREATE);
		}
	}
	/**
	 * 解绑播放服务
	 */
	private void unBindPlayerService(){
		// Unbinds before stopping, the reverse of the bind order.
		if(mIsBindService){
			unbindService(mPlayerConnection);
		    mIsBindService = false;
		    Intent service = new Intent(this, PlayerService.class);
		    stopService(service);
		}
	}
    
	/**
	 * 绑定短信推送服务
	 */
	private void bindSMSService() {
		    // Passes the upload-log interval and the push-info support flag from ClientVersion to
		    // the service as extras.
		    Bundle extras = new Bundle();
		    extras.putInt("uploadlog_interval", ClientVersion.getInstance().getUploadlogInterval());
		    extras.putBoolean("issupport_pushinfo", ClientVersion.getInstance().isSupportPushInfo());
		    SMSHelperService.startService(this, extras);
		    mPushInfoTimer = new Timer();
		    // Checks every 500 ms, starting at once. When App reports a new config, push info is
		    // started and both the task and the Timer are cancelled, so it fires only once.
		    mPushInfoTimer.schedule(new TimerTask()
		    {
		        @Override
		        public void run()
		        {	
		            // 新的配置信息已经下载下来了
		            if (App.getInstance().isConfigIsNew())
		            {
		                SMSHelperService.startPushInfo(VoiceShowFrameworkActivityGroup.this);
		                this.cancel();
		                mPushInfoTimer.cancel();
		            }
		        }
		        
		    }, 0, 500);  
	}

	private void unBindSMSService() {
		// The null check covers the case where bindSMSService never ran; cancelling an already
		// cancelled Timer has no effect.
		if(mPushInfoTimer != null){
			mPushInfoTimer.cancel(); 
		}
	}
	
    private View mCurTab = null;
    private View mTabLayouts[] = new View[4];
    private ImageView mTabIVs[] = new ImageView[4];
	private View mScriptSubTabViews[] = new View[3];
	private View mArrowView[]=new View[3];
	private ImageView mScriptSubTabImageViews[] = new ImageView[3];
	private TextView mScriptSubTabTextViews[] = new TextView[3];
    private View mCurScriptSubTab = null;
    private View mCurPicSubTab = null;
    private ViewTreeObserver mViewTreeObserver;
    
	private void initView() {
	}

	   private ImageView mHelpInfoIv = null;
       private int mBitmapCount = 0;
       private int mCurHelpImgIndex = -1;
       private boolean mIsHelpShowing = false;
       
       private void showHelp()
       {
           // Help is shown only when it is enabled in ClientVersion, on the first start, and when
           // at least one image decoded. Display starts at index 0.
           boolean isShowHelpInfo = ClientVersion.getInstance().isShowHelpInfo();
           boolean isFirstStart = App.getInstance().getConfig().isFirstStart();
           boolean loadSuccess = loadHelpBitmaps();
           if (isShowHelpInfo &&     // 是否要显示
               loadSuccess &&        // bitmap是否加载成功
               isFirstStart)         // 是否是第一次进入
           {
               mHelpInfoIv.setImageBitmap(mHelpInfoImgs[0]);
               mCurHelpImgIndex = 0;
               mHelpInfoIv.setVisibility(View.VISIBLE);
               mIsHelpShowing = true;
               mHelpInfoIv.setOnClickListener(this);
           }
       }
       
       /**
        * 加载帮助图片
        * @return true表示至少加载了1个图片
        */
       private boolean loadHelpBitmaps()
       {


           // Asset paths in display order; images load until the first one that fails.
           String[] helpNames = {"drawable/help01.png",
                                 "drawable/help02.png",
                                 "drawable/help03.png",
                                 "drawable/help04.png" };
           mHelpInfoImgs = new Bitmap[helpNames.length];
           AssetManager am = getAssets();
           mBitmapCount = 0;
           // mBitmapCount advances with i, so after a break it equals the number of images loaded
           // before the failure. If help03 fails, i is 2 and mBitmapCount is 2; if all succeed it
           // is 4.
           for (int i = 0; i < helpNames.length; i++, mBitmapCount++)
           {
               InputStream is = null;
               try
               {
                   is = am.open(helpNames[i]);
                   mHelpInfoImgs[i] = BitmapFactory.decodeStream(is);
                  is.close();
               }
               catch (IOException e)
               {
                   // An I/O or out-of-memory failure stops loading and leaves the later slots
                   // null.
                   break;
               }
               catch (OutOfMemoryError e)
               {
                   break;
               }
               finally
               {
                   if (is != null)
                   {
                       try
                       {
                           is.close();
                       }
                       catch (IOException e)
                       {
                       }
                   }
               }
           }
           
           // With no image loaded, the array is cleared and help is not shown.
           if (mBitmapCount == 0)
           {
               releaseHelpBitmaps();
               return false;
           }
           return true;
       }
       
       private void releaseHelpBitmaps()
       {
           // Recycles each loaded bitmap and nulls its slot, so a second call finds nothing to
           // free.
           for (int i = 0; i < mHelpInfoImgs.length; i++)
           {
              Bitmap bmp = mHelpInfoImgs[i];
              if (bmp != null)
              {
                  bmp.recycle();
                  mHelpInfoImgs[i] = null;
              }
           }
       }
       
       public boolean isHelpShowing()
       {
           return mIsHelpShowing;
       }

	private void startTabActivity(String tabId, Class<?> cls) {
		// A search result of -1 means no child is registered under tabId yet, so a new one is
		// launched. Otherwise the existing child is brought forward with its state.
		int index = mStack.search(tabId);
		if (-1 == index)
		{
			Intent intent = new Intent();
			intent.setClass(this, cls);
			addActivity(tabId, intent, -1, -1);
		} 
		else 
		{
			switchToTab(tabId);
		}
	}
	

	@Override
	public void exitApp() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// The app name is substituted into the exit prompt's format string.
		String exitTips = String.format(getString(R.string.ask_exit_tip), getString(R.string.app_name));
		
		builder.setIcon(R.drawable.icon).setTitle(getAppName()).setMessage(exitTips);
		  
		// 设置确定按钮  
		builder.setPositiveButton(R.string.ok,  
		        new DialogInterface.OnClickListener() {  
		  
		            @Override  
		            public void onClick(DialogInterface dialog, int which) {  
		            	// finish leads to onDestroy, which tears everything down and ends the
		            	// process.
		            	finish();
		            }  
		        });  
		
		// 设置取消按钮，什么都不做  
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});  
		
		
		// The neutral button starts the home screen in a new task, which sends this app to the
		// background without finishing it.
		builder.setNeutralButton(R.string.hide,new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
					//隐藏到后台
				    Intent intent= new Intent(Intent.ACTION_MAIN);
				    intent.addCategory(Intent.CATEGORY_HOME);
				    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    startActivity(intent);
			}
		});
		
		
		
		// 显示提示对话框  
		builder.create().show();  
	}

	public String getAppName() {
		String appName = getString(R.string.app_name);
		return appName;

	}

	/**
	 * These public entry points map to sub-tab positions 0, 1 and 2 of SUBTABID_SCRIPT_ARR.
	 */
	public void switchToNewListTab() {
		switchToScriptSubTab(0);
	}

	public void switchToHotListTab() {
		switchToScriptSubTab(1);
	}

	public void switchToCollListTab() {
		switchToScriptSubTab(2);
	}

	public void switchToScriptTab() {

		// The loop finds the position of the current script sub-tab. The tab activity is started
		// only when the main tab actually changes.
		if (getTabSwitchEnable()) {
			int i = 0;
			for (i = 0; i < mScriptSubTabViews.length; i++) {
				if (mCurScriptSubTab == mScriptSubTabViews[i]) {
					break;
				}
			}

			if (mCurTab != mTabLayouts[TAB_RECENT]) {
				setTabImage(TAB_RECENT);
				startTabActivity(SUBTABID_SCRIPT_ARR[i], SUBTABCLS_SCRIPT_ARR[i]);
				setScriptSubTabImageAndTextColor(i);
				mCurTab = mTabLayouts[TAB_RECENT];

			}
		}

	}

	private void switchToScriptSubTab(int index) {
		// Coming from another main tab, the sub-tab activity is always started. Within the script
		// tab, it is started only for a different sub-tab. The selection is recorded in both
		// cases.
		if (getTabSwitchEnable()) {
			if (mCurTab != mTabLayouts[TAB_RECENT]) {
				setTabImage(TAB_RECENT);
				startTabActivity(SUBTABID_SCRIPT_ARR[index], SUBTABCLS_SCRIPT_ARR[index]);
				mCurTab = mTabLayouts[TAB_RECENT];
			} else {
				if (mCurScriptSubTab != mScriptSubTabViews[index]) {
					setScriptSubTabImageAndTextColor(index);
					startTabActivity(SUBTABID_SCRIPT_ARR[index], SUBTABCLS_SCRIPT_ARR[index]);
				}
			}
			mCurScriptSubTab = mScriptSubTabViews[index];
		}
	}

	public void switchToKuRingTab() {
		// Updates the tab image only; no child activity is started here.
		if (mCurTab != mTabLayouts[TAB_CATGORY] && getTabSwitchEnable()) {
			setTabImage(TAB_CATGORY);
		}
	}

	public void switchToNewPicTab() {
		switchToPicSubTab(0);
	}

	public void switchToHotPicTab() {
		switchToPicSubTab(1);
	}

	public void switchToCollPicTab() {
		switchToPicSubTab(2);
	}

	public void switchToPicTab() {
		if (getTabSwitchEnable()) {
	                // Opening the image tab hides the new-items indicator shown by
	                // onRequestYouTuOK.
	                mNewYouTuCountTV.setVisibility(View.GONE);
			if (mCurTab != mTabLayouts[TAB_YOUTU]) {
				int i = 0;
				for (i = 0; i < mScriptSubTabViews.length; i++) {
					if (mCurPicSubTab == mScriptSubTabViews[i]) {
						break;
					}
				}
				setTabImage(TAB_YOUTU);
				setScriptSubTabImageAndTextColor(i);
				mCurTab = mTabLayouts[TAB_YOUTU];
			}
		}
	}

	private void switchToPicSubTab(int index) {
		if (getTabSwitchEnable()) {
			// Only records the chosen sub-tab; the view is taken from the script sub-tab array.
			mCurPicSubTab = mScriptSubTabViews[index];
		}
	}

	public void switchToMoreTab() {
		// The switch runs only when getTabSwitchEnable allows it and the target is not already the
		// current tab.
		if (mCurTab != mTabLayouts[TAB_MORE] && getTabSwitchEnable()) {
			setTabImage(TAB_MORE);
			startTabActivity(TABID_MORE, MoreTabActivity.class);
		}
	}

	private void setScriptSubTabImageAndTextColor(int index) {
		getResources().getColor(R.color.script_subtab_title_select);
		getResources().getColor(R.color.script_subtab_title_normal);

		return;
	}

	private void setTabImage(int cur) {

		for (int i = 0; i < mTabLayouts.length; i++) 
		{
			int bg = 0;
			int image = 0;
			mTabLayouts[i]
					.setBackgroundResource(bg);
			mTabIVs[i].setImageResource(image);
		}


		mCurTab = mTabLayouts[cur];

		return;
	}

	private ImageView mNewCreateIV;

	private ImageView mNewYouTuCountTV;

	public void gotoCreateWorkActivity(String source_id) {
		Intent intent = new Intent(this, CreateWorkActivity.class);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}
	
  private void handleHelpInfoChange()
    {
        // Each call shows the next loaded image and hides help after the last one. With
        // mBitmapCount 2: index 0 becomes 1 and the second image is shown; the next call finds
        // index 1 equal to 1 and closes help.
        if (mCurHelpImgIndex < mBitmapCount - 1)
        {
            mCurHelpImgIndex++;
            mHelpInfoIv.setImageBitmap(mHelpInfoImgs[mCurHelpImgIndex]);
        }
        else if (mCurHelpImgIndex == mBitmapCount - 1)
        {
            mHelpInfoIv.setVisibility(View.GONE);
            // 设置到ImageView上的图片还没被回收就释放了mHelpInfoImgs数组的图片
            mHelpInfoIv.setImageBitmap(null);
            releaseHelpBitmaps();
            mIsHelpShowing = false;
            // Once help closes, the newest list is told to show its wait dialog if it is the
            // current child.
            Activity curActivity = getLocalActivityManager().getCurrentActivity();
            if (curActivity instanceof ScriptRecentTabActivity)
            {
                ((ScriptRecentTabActivity) curActivity).showRecentWaitlg();
            }
        }
        
    }

    public void login(int requestCode)
    {
        // Both login intents carry the same request code under tag_request_code, and LoginHelper
        // receives both intents together with the code.
        Intent cLoginIntent = new Intent(this, ClientLoginActivity.class);
        cLoginIntent.putExtra("tag_request_code", requestCode);
        Intent mLoginIntent = new Intent(this, MOLoginActivity.class);
        mLoginIntent.putExtra("tag_request_code", requestCode);
        LoginHelper helper = new LoginHelper();
        helper.login(this, cLoginIntent, mLoginIntent, requestCode);
    }

    /**
     * 登录，请求码为LOGIN_REQUEST_CODE
     */
    public void login()
    {
        login(LOGIN_REQUEST_CODE);
    }
    
    
    public void setTitleMode(int titleMode) 
    {
        // Unchanged modes are ignored, and unknown modes return before mCurTitleMode is updated.
        if (titleMode != mCurTitleMode)
        {
            switch (titleMode)
            {
            	// TITLE_MODE_MORE and TITLE_MODE_KURING hide the tab title layout and the sub-tabs
            	// and show the plain text title instead.
            	case TITLE_MODE_MORE:
            		mBaseTitleLayout.setVisibility(View.GONE);
            		mSubTabViewLayout.setVisibility(View.GONE);
            		mTitleTv.setVisibility(View.VISIBLE);
            		mNewCreateIV.setVisibility(View.GONE);
            		break;
            		
                case TITLE_MODE_KURING:
                	mBaseTitleLayout.setVisibility(View.GONE);
            		mSubTabViewLayout.setVisibility(View.GONE);
            		mTitleTv.setVisibility(View.VISIBLE);
            		mNewCreateIV.setVisibility(View.GONE);
                    break;
                    
                // Script and YouTu modes at the same position share one layout; the create button
                // is shown only for the script mode.
                case TITLE_MODE_NEW_SCRIPT:
                case TITLE_MODE_NEW_YOUTU:
                    mBaseTitleLayout.setVisibility(View.VISIBLE);
 		        	mSubTabViewLayout.setVisibility(View.VISIBLE);
 		        	setScriptSubTabImageAndTextColor(0);
                    mTitleTv.setVisibility(View.GONE);
                    mNewCreateIV.setVisibility(titleMode == TITLE_MODE_NEW_SCRIPT ? View.VISIBLE : View.GONE);
                    
                    break;
                case TITLE_MODE_HOT_SCRIPT:
                case TITLE_MODE_HOT_YOUTU:
                	mBaseTitleLayout.setVisibility(View.VISIBLE);
  					mSubTabViewLayout.setVisibility(View.VISIBLE);
  					setScriptSubTabImageAndTextColor(1);
                    mTitleTv.setVisibility(View.GONE);
                    mNewCreateIV.setVisibility(titleMode == TITLE_MODE_HOT_SCRIPT ? View.VISIBLE : View.GONE);
                    
                    break;
                case TITLE_MODE_COLL_SCRIPT:
                case TITLE_MODE_COLL_YOUTU:
                	mBaseTitleLayout.setVisibility(View.VISIBLE);
  					mSubTabViewLayout.setVisibility(View.VISIBLE);
  					setScriptSubTabImageAndTextColor(2);
                    mTitleTv.setVisibility(View.GONE);
                    mNewCreateIV.setVisibility(View.VISIBLE);
                    mNewCreateIV.setVisibility(titleMode == TITLE_MODE_COLL_SCRIPT ? View.VISIBLE : View.GONE);
                    
                    break;
                default:
                    return;
            }
            mCurTitleMode = titleMode;
        }
    }

    public void setTabFrameTitle(String title) 
    {
    	// The text is visible only in modes that show mTitleTv.
    	mTitleTv.setText(title);
    }
    
    public void setTabFrameTitle(int titleId) 
    {
    	mTitleTv.setText(titleId);
    }
    
    /**
     * 刷新脚本列表的监听器
     */
    private OnRefreshScriptListListener mListener;
    
    public void setOnRefreshScriptListListener(OnRefreshScriptListListener listener) {
    	// A later call replaces any earlier listener.
    	mListener = listener;
    }
    
    public static interface OnRefreshScriptListListener {
    	 public void onRefreshScriptList();
    }
    
	private CustomProgressDialog mWaitDialog = null;
	public void showWaitDialog(int dlgId, boolean canTouchCanel,
			int timeoutSeconds, DialogInterface.OnCancelListener cancelListener,
			CustomProgressDialog.OnTimeoutListener timeoutListener) {

		// Each call creates and shows a new dialog and keeps only the latest in mWaitDialog, which
		// is the one dismissWaitDialog closes.
		mWaitDialog = new CustomProgressDialog(this);
		mWaitDialog.setDialogId(dlgId);
		mWaitDialog.setCancelable(canTouchCanel);
		mWaitDialog.setOnCancelListener(cancelListener);
		mWaitDialog.setOnTimeoutListener(timeoutListener);
		mWaitDialog.setTimeout(timeoutSeconds);
		mWaitDialog.setCanceledOnTouchOutside(false);
		mWaitDialog.show();
	}

	public void showWaitDialog(int dlgId, boolean canTouchCanel,
			DialogInterface.OnCancelListener cancelListener,
			CustomProgressDialog.OnTimeoutListener timeoutListener) {

		// A timeout of 0 is passed when none is given.
		showWaitDialog(dlgId, canTouchCanel, 0, cancelListener, timeoutListener);

	}

	public void showWaitDialog(int dlgId,
			DialogInterface.OnCancelListener cancelListener,
			CustomProgressDialog.OnTimeoutListener timeoutListener) {

		// Defaults to a cancelable dialog.
		showWaitDialog(dlgId, true, cancelListener, timeoutListener);

	}

	public void dismissWaitDialog() {
		
		// The null check and reset make repeated calls no-ops.
		if (null != mWaitDialog) {
			mWaitDialog.dismiss();
			mWaitDialog = null;
		}

	}

    /**
     * 进行软件升级
     */
    public boolean onUpgrate(int upgType, IFlytekHttpRequestInvoker invoker)
    {
        // Returns false when an upgrade was already handled. Otherwise it keeps the invoker for
        // later replay and starts the upgrade flow.
        if (mHasHandleUpgrate)
        {
            return false;
        }
        mInvoker = invoker;
        handleUpgrate(upgType);
        return true;
    }

	
	private void handleUpgrate(int upgType){
		mHasHandleUpgrate = true;
		mIsHandlingUpgrate = true;
		// 2为强制升级
		if(2 == upgType){
			// The forced path registers no callbacks, so mIsHandlingUpgrate stays true and later
			// activity results remain cached.
			update();
		}else {
			UpdateMgr updateMgr = update();
			// Cancel, download failure and install all clear the handling flag; only cancel and
			// failure replay the deferred work.
			updateMgr.setOnUpdateEvent(new UpdateMgr.OnUpdateEvent() {		
				@Override
				public void onDownloadFailEvent() {
					// The failure callback is posted to the UI thread before the deferred work is
					// replayed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
	                        mIsHandlingUpgrate = false;
	                        handleActivityResultAuth();
						}
					});				
				}
				
				@Override
				public void onCancelUpdate() {
					  mIsHandlingUpgrate = false;
					  handleActivityResultAuth();
				}

                @Override
                public void onInstallApk()
                {
                    mIsHandlingUpgrate = false;
                }
			});
		}
		
	}
	
	/**
	 * 处理缓存的activity result
	 */
	private void handleActivityResultAuth(){
		// A cached activity result takes priority over the deferred request. mData is cleared
		// before super is called, so the result is delivered only once.
		if(mData != null){
			Intent data = mData;
			mData = null;		
			super.onActivityResult(mRequestCode, mResultCode, data);	
		}else if(mInvoker != null){
			mInvoker.request();
		}
	}
	
	private UpdateMgr update() {
		
		// Builds a version-check result from the stored config rather than from a network reply,
		// then lets UpdateMgr run with it; config must be non-null here.
		ConfigInfo config = App.getInstance().getConfig();
		CheckVersionResult checkResult = new CheckVersionResult();
		checkResult.setDownloadUrl(config.getDownloadUrl());
		checkResult.setNeedUpdate(config.getNeedupdate());
		checkResult.setUpdateInfo(config.getUpdateInfo());
		checkResult.setUpdateVersion(config.getUpdateVersion());
		mUpdateMgr = new UpdateMgr(this, getString(R.string.apk_name), config.getUpdateVersion());
		mUpdateMgr.setToShowAskDlg(mIsShowDlg);
		mUpdateMgr.update(checkResult, true);		
		return mUpdateMgr;
	}
	
	private void setDlgToShow(boolean show){
		// Keeps mIsShowDlg and any existing update manager in step.
		mIsShowDlg = show;
		if(mUpdateMgr != null){
			mUpdateMgr.setToShowAskDlg(show);
		}
	}
	   /**
	    * Last activity result deferred during an upgrade; a newer result overwrites an older one.
	    */
	   private Intent mData;
	    private int mRequestCode;
	    private int mResultCode;
	    
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        // Results are cached while an upgrade is pending but not yet handled, or while one is
	        // in progress. handleActivityResultAuth later passes the cached result to the
	        // superclass.
	        if (!mHasHandleUpgrate && App.getInstance().isNeedUpgrate())
	        {
	            mRequestCode = requestCode;
	            mResultCode = resultCode;
	            mData = data;
	        }
	        else if (mIsHandlingUpgrate)
	        {
	            mRequestCode = requestCode;
	            mResultCode = resultCode;
	            mData = data;
	        }
	        else
	        {
                // For a RESULT_OK reply from the personal page, data must be non-null. JUMP_HOME
                // switches tabs and still reaches super, the two collect jumps return without it,
                // and a missing extra (-1) falls through to super.
                if (MY_CENTER_REQUEST_CODE == requestCode
                        && resultCode == Activity.RESULT_OK)
                {
                    // 从“我的”页面返回
                    int jumpCmd = data.getIntExtra(JUMP_COMMAND_KEY, -1);
                    if (jumpCmd == JUMP_HOME)
                    {
                        // 跳转到首页
                        switchToNewListTab();
                    }
                    else if (jumpCmd == JUMP_SCRIPT_COLLECT)
                    {
                        // 跳转到脚本收藏页
                        switchToCollListTab();
                        return;
                    }
                    else if (jumpCmd == JUMP_YOUTU_COLLECT)
                    {
                        // 跳转到优图收藏页
                        switchToCollPicTab();
                        return;
                    }
                }
                super.onActivityResult(requestCode, resultCode, data);
	        }
	    }

	/**
	 * Receives the login-success broadcast and stores the returned business info in the current
	 * config. The config must already exist, and a failed save is only printed.
	 */
	private class SMSEventListener extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getAction();

				if("com.iflytek.ringdiyclient.login.success".equals(action)){
					UserBussnessInfo ub = (UserBussnessInfo)intent.getSerializableExtra("com.iflytek.ringdiyclient.login.return_info");				
					ConfigInfo config = App.getInstance().getConfig();
					config.setUserBussnessInfo(ub);
					try {
						ConfigInfo.save(VoiceShowFrameworkActivityGroup.this, config);
					} catch (IOException e) {
						e.printStackTrace();
					}				
				}

			}
						

		}				
	}	
	
	private void registerSMSReceiver() {
		if(mSMSEventListener == null){
			mSMSEventListener = new SMSEventListener();
			IntentFilter inf = new IntentFilter();
			inf.addAction("com.iflytek.ringdiyclient.login.success");
			// From API 33 the receiver is registered as not exported; earlier versions restrict
			// senders with a package-scoped permission string instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mSMSEventListener, inf, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mSMSEventListener, inf, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
	}
	
	private void unregisterSMSReceiver() {
		if(mSMSEventListener != null){
			unregisterReceiver(mSMSEventListener);
			mSMSEventListener = null;
		}
	}	
	

	
    private NetworkChangedReceiver mNetworkReceiver = null;    
	
    private void registerNetworkReceiver()
    {
        // Listens for system connectivity changes; it is registered only while mNetworkReceiver is
        // null.
        if (mNetworkReceiver == null)
        {
            mNetworkReceiver = new NetworkChangedReceiver();        
            IntentFilter inf = new IntentFilter();
            inf.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(mNetworkReceiver, inf);
        }
    }
    
    private void unregisterNetworkReceiver()
    {
        if (mNetworkReceiver != null)
        {
           unregisterReceiver(mNetworkReceiver);
           mNetworkReceiver = null;
        }
    }

    public int getContainerHeight(){
    	// Measures the visible part of the first child of the inherited flipper and returns its
    	// height in pixels.
    	Rect r = new Rect();  
        Point offset = new Point(0, 0);
        View view = mFlipper.getChildAt(0);
        mFlipper.getChildVisibleRect(view, r, offset);
        int iHeight = r.height();  
    	
    	return iHeight;
    }

    public void notifyRecentListReqOK(){
    	// Called when the recent list loads. It issues the image-list request only on the first
    	// call and posts message 0 to cancel it after 30 seconds.
    	if(!mHasReqYouTu){
    		mHasReqYouTu = true;
	        QueryImageListRequest request = QueryImageListRequest.getImagePageRequest("0", null, 0, null);
	        mReqHandler = HttpRequestInvoker.execute(request, mHttpListener,
	                request.getPostContent(), this);
	        mTimer.sendEmptyMessageDelayed(0, 30 * 1000);
    	}
    }
    
    public void cancelReq(){
    	// Marks the request as done even when nothing was pending, so notifyRecentListReqOK will
    	// not start another.
    	mHasReqYouTu = true;
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }
    
    private void onRequestYouTuOK(QueryImageListResult result)
    {
        // 算没看的数目有几个
        
        int notSeeCount = 0;
        // mResult must be replaced before calcNewCount runs, because that method scans mResult as
        // the new list.
        QueryImageListResult oldResult = mResult;
        mResult = result;
        if (oldResult == null       // 之前没拉取过
                || oldResult.getYouTuList().isEmpty()
                || oldResult.getYouTuList().get(0).mId == null) // 之前没收到
        {
            // With no usable previous result, every item in the new list counts as unseen.
            notSeeCount = result.getYouTuList().size();
        }
        else
        {
            // 存在新优图
            notSeeCount = calcNewCount(oldResult);
        }

        // With nothing new, mResult is cleared so getYouTuNewResult returns null; otherwise the
        // indicator is shown.
        if (mResult.getYouTuList().isEmpty() || notSeeCount <= 0)
        {
            mResult = null;
        }
        else{
        	mNewYouTuCountTV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 算新优图的数目
     */
    private int calcNewCount(QueryImageListResult oldResult)
    {
        // Counts the new items ahead of the previous first id. For example, old first id A and new
        // ids X, Y, A, B gives 2; if A is absent, every item counts.
        String id = oldResult.getYouTuList().get(0).mId; // 第一个优图id肯定不为空
        List<YouTuScriptInfo> data = mResult.getYouTuList();
        int count = 0;
        int size = data.size();
        for ( ; count < size; count++)
        {
            YouTuScriptInfo item = data.get(count);
            if (id.equals(item.mId))
            {
                break;
            }
        }
        return count;
    }
    
    
    public QueryImageListResult getYouTuNewResult(){
    	// Null unless the last response held unseen items.
    	return mResult;
    }
	    

}
