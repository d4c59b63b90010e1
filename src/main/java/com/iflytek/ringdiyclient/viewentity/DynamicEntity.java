/*
 * Hosts the friends-activity feed screen: it shows one of four feeds (all, phone contacts, Tencent
 * friends, Sina friends), loads pages from the server and opens a user's main page or the
 * featured-ring screen on request. Requests are sent through the invoker and come back on
 * onHttpRequestCompleted or onHttpRequestError, which post to the UI thread and route by request
 * type id to a result handler. The handler then stores the list in the static mDymResult map under
 * the current type and rebuilds the adapter. When a friend feed has no data, a bind or invite
 * panel covers the list and blocks item clicks until it is dismissed. mDymSelect holds the type
 * the user picked, and mDymType is set to it only once that type's list has been shown.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.CustomToast;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.DropDownToRefreshListView2;
import com.iflytek.control.dialog.DymSelectPopupWindow;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.querydymlist.QueryDymListRequest;
import com.iflytek.http.protocol.querydymlist.QueryDymListResult;
import com.iflytek.http.protocol.querydymlist.Sysnote;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.UserMainPageActivity;
import com.iflytek.ringdiyclient.create.CreateWorkActivity;
import com.iflytek.ringdiyclient.data.AllDymListCache;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.finering.FineRingActivity;
import com.iflytek.ringdiyclient.finering.FineRingCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.share.ShareTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the list adapter's item-click listener, the view click listener, the HTTP listener and
 * the pull-to-refresh and load-more listener. Feed type strings are compared with ==, so mDymType
 * and mDymSelect must only ever hold the DYNAMIC_TYPE constants.
 */
public class DynamicEntity extends BaseBLIViewEntity implements BaseWorkInfoAdapter.OnRingItemClickListener,View.OnClickListener,HttpRequestListener,DropDownToRefreshListView.OnRefreshListener,AutoLoadListener.AutoLoadCallback,
    DropDownToRefreshListView2.OnGetMoreListener
{

//***DYM LIST****************************************************************************************
	
	private static final int REQUEST_TYPEID_QUERY_ALLDYMLISTFIRST = -2;
	/**
	 * Both ids are negative, so they are set on the request by hand. The first marks the silent
	 * background check for new items in the all feed, and the second marks a next-page request.
	 */
	private static final int REQUEST_TYPEID_QUERY_MOREDYMLIST = -1;
	
	/**
	 * Handle of the single foreground request. Each new request overwrites it, and cancelReuqest,
	 * onCancel and stopRefresh cancel and clear it.
	 */
	private BaseRequestHandler mRequestHandler;

	/**
	 * Keys of mDymResult and values of mDymType and mDymSelect; each names one feed.
	 */
	public static final String DYNAMIC_TYPE_ALL = "dymtype_all";
	
	public static final String DYNAMIC_TYPE_PHONE = "dymtype_phone";
	
	public static final String DYNAMIC_TYPE_TENCENT = "dymtype_tencent";
	
	public static final String DYNAMIC_TYPE_SINA = "dymtype_sina";
	
	/**
	 * Type whose list is on screen and whose entry in mDymResult getResult, getDymList and
	 * setDymList use. It is set from mDymSelect only after a result for that type is shown.
	 */
	public String mDymType = DYNAMIC_TYPE_ALL;
	
	
	/**
	 * Static, so contact lists survive across instances of this entity. Only the phone key is read
	 * here; the phone contact list stored under it serves as both the friend filter and the
	 * nickname source.
	 */
	public static HashMap<String,WeiboFriends> mFriendsList = new HashMap<String,WeiboFriends>();
	
	/**
	 * Static cache of the last result for each feed type, keyed by the DYNAMIC_TYPE constants.
	 * Switching back to a type with a non-empty entry shows it without a network call.
	 */
	public static HashMap<String,QueryDymListResult> mDymResult = new HashMap<String,QueryDymListResult>();
	
//*bind layout****************************************************************************************
	
	private LinearLayout mBindLayout; 
	
	private ImageView mNoCallerIv;
	private TextView  mBindTitle;
	private TextView  mBindDesc;
	private Button	  mBindCallerBtn;
	
	//invite friends only
	private ListView  mFriendsListView;
	
	/**
	 * Feed type chosen in the popup, which may still be waiting on a request; the bind button, the
	 * invite panel and the friend-list callbacks branch on it.
	 */
	private String mDymSelect = DYNAMIC_TYPE_ALL;
	
	/**
	 * While true, item clicks, like, author, sys-nick and pull-to-refresh are ignored because the
	 * bind or invite panel covers the list.
	 */
	private boolean mBindLayoutIsShow = false;
	
	/**
	 * Panel modes stored in mBindLayoutMode. onResume reads them to decide whether the user
	 * finished binding or the invite list emptied while away.
	 */
	private static int BINDLAYOUT_MODE_BINDCALLER = 0;
	
	private static int BINDLAYOUT_MODE_BIND_TENCWEIBO = 1;
	
	private static int BINDLAYOUT_MODE_STARTCONTACTS = 2;
	
	private static int BINDLAYOUT_MODE_INVITE_PHONECONTACTS = 3;
	
	private static int BINDLAYOUT_MODE_INVITE_TENCFDS = 4;
	
	private static int BINDLAYOUT_MODE_BIND_SINAWEIBO = 5;
	private static int BINDLAYOUT_MODE_INVITE_SINAFDS = 6;
	
	/**
	 * -1 means no panel is showing; initPullList and dismissBindLayout reset it to this.
	 */
	private int mBindLayoutMode = -1;

	private ImageView mCreateBtn;
	private ImageView mRecommendBtn;
	
	private DropDownToRefreshListView2 mListView;
	
	protected FriendsDymInfoAdapter mAdapter;
	private MyFriendsListAdapter mFriendsAdapter;
	
	/**
	 * Built in a field initializer with this entity as the callback.
	 */
	protected AutoLoadListener mAutoLoadListener = new AutoLoadListener(this);

	private DymSelectPopupWindow mDymsDymSelectWindow;
	
	/**
	 * Position of the author or sys-nick row last clicked; onGetMainPageResult reads the author
	 * back from this index.
	 */
	private int mCurrentIndex = -1;
	
	
	//*Menu Title Dym Type*
	private String[] mTitleS = new String[]{mContext.getString(R.string.dym_title_all),mContext.getString(R.string.dym_title_phone),
			mContext.getString(R.string.dym_title_sina),mContext.getString(R.string.dym_title_tencent)};
	/**
	 * mTitleS is indexed 0 all, 1 phone, 2 Sina, 3 Tencent. Instance field initializers run after
	 * the superclass constructor, so mContext must already be set there for the array to build.
	 */
	private String mTitle = mTitleS[0];
	
	/**
	 * Set when the background check finds newer items in the all feed; it drives the menu-title
	 * badge and is cleared after a refresh.
	 */
	private boolean mHasNewAllDym = false;
	
	
	public DynamicEntity(Context context, Application application,Activity activity) {
		super(context, application,activity);
		
	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg,final int id) {
		// The timer may fire off the UI thread, so the cleanup is posted. The request is cancelled
		// first so a late response cannot update the list after the timeout toast.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				cancelReuqest();
				
				dismissWaitDialog();
				
				// 136 and 137 are the ids routed to the query and refresh handlers, which use the
				// pull header; a paging request only shows the loading footer.
				if(id==137||136==id){
					if(mListView!=null){
						 mListView.onRefreshComplete();
					}
				}else if(id==REQUEST_TYPEID_QUERY_MOREDYMLIST){
					if(mListView!=null){
						mListView.removeLoadingLayout();
					}
				}
				Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public boolean showTipMenu() {
		return true;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog also cancels the foreground request, so its result never
		// reaches a handler.
		super.onCancel(dialog);
		
		if(mRequestHandler!=null){
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		
		if(dialog!=null&&dialog instanceof CustomProgressDialog){
			CustomProgressDialog dlg = (CustomProgressDialog)dialog;
			dlg.getDialogId();
		}
	}

	@Override
	protected void onCreate() {
		super.onCreate();		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any foreground request and closes the header and footer so no callback touches the
		// list after destruction.
		stopRefresh();
	}
	
	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public int getTitlePos() {
		return -1;
	}

	@Override
	public String getMenuTip() {
		return null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == Activity.RESULT_OK){
			// 300 is the request code createByMySelf uses; 101 carries updated counters for one
			// feed item.
			if(requestCode==300){
				MenuActivity activity = (MenuActivity)mActivity;
				activity.switchMyPage();
			}else if(requestCode==101&&data!=null){
				String id = data.getStringExtra("id");
				// -1 is the default when the extra is absent and leaves the counter unchanged. For
				// example, comment=4 with no like extra updates only mCommentCount to "4".
				int commentCount = data.getIntExtra("comment", -1);
				int collectCount = data.getIntExtra("like",-1);
				if(id!=null){
					FriendsDymInfo dym = findDymById(id);
					if(dym!=null){
						if(commentCount!=-1){
							dym.mCommentCount = String.valueOf(commentCount);
						}
						
						if(collectCount!=-1){
							dym.mStoreCount = String.valueOf(collectCount);
						}
						
						if(mAdapter!=null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Linear search of the current type's list only. It returns null for a null id, no result, or
	 * an id that appears only in another feed type's list.
	 */
	private FriendsDymInfo findDymById(String id){
		FriendsDymInfo findDym = null;
		
		if(id!=null){
			QueryDymListResult result = this.getResult();
			if(result!=null){
				List<FriendsDymInfo>  dymList = result.getDymList();
				if(dymList!=null){
					for(FriendsDymInfo dym:dymList){
						if(dym!=null&&id.equals(dym.mId)){
							findDym = dym;
							break;
						}
					}
				}
			}
		}
		
		return findDym;
	}

	@Override
	public void onSetMyWork(int position,View layout) {
		// Same guard and bounds check as the other row callbacks: a position outside 0..size-1 or
		// a missing list does nothing.
		if(mBindLayoutIsShow){
			return;
		}
		List<FriendsDymInfo> dymList = this.getDymList();
		if(dymList!=null&&position>=0&&position<dymList.size()){			
			FriendsDymInfo info = dymList.get(position);
			this.showSetMyWorkDialog(layout, info);
			
		}
	}

	@Override
	public void onPlayRingAudio(int position) {
		if(mBindLayoutIsShow){
			return;
		}
		List<FriendsDymInfo> dymList = this.getDymList();
		if(dymList!=null&&position>=0&&position<dymList.size()){			
			FriendsDymInfo info = dymList.get(position);
			this.playOrStop(info,position);
		}
		
	}

	@Override
	public void onClickItem(int position) {
		if(mBindLayoutIsShow){
			return;
		}
	
		List<FriendsDymInfo> dymList = this.getDymList();
		if(dymList!=null&&position>=0&&position<dymList.size()){			
			FriendsDymInfo info = dymList.get(position);
			if(info!=null){
				String dymId = info.mId;
				String dymType = info.mType;
				this.requestDymDetail(dymId, dymType);
			}
		}
	}

	@Override
	public void onClickLikeBtn(int position) {
		if(mBindLayoutIsShow){
			return;
		}
		
		if(mBindLayoutIsShow){
			return;
		}
	
		List<FriendsDymInfo> dymList = getDymList();
		if(dymList!=null&&position>=0&&position<dymList.size()){			
			FriendsDymInfo info = dymList.get(position);
			if(info!=null){
				String dymId = info.mId;
				String dymType = info.mType;
				this.requestDymDetail(dymId, dymType);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v==mCreateBtn){
			if(!mBindLayoutIsShow){
				this.createByMySelf();
			}
			
		}else if(v==mRecommendBtn){
			if(!mBindLayoutIsShow){
				this.recommendRings();	
			}
		}else if(v==mBindCallerBtn){
			// The bind button's meaning depends on which feed the user picked; for the all feed it
			// does nothing.
			if(mDymSelect==DYNAMIC_TYPE_PHONE){
				this.getContacts();
			}else if(mDymSelect==DYNAMIC_TYPE_TENCENT){
				this.authorizeTencentWeibo();
			}else if(mDymSelect==DYNAMIC_TYPE_SINA){
				this.authorizeSinaWeibo();
			}
		}
		
	}
	
	private void createByMySelf(){
		Intent i = new Intent(mContext,CreateWorkActivity.class);
		mActivity.startActivityForResult(i, 300);
	}
	
	private void cancelReuqest(){
		if(mRequestHandler!=null){
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}
	
	private void recommendRings(){
		// A cached featured list with items opens the screen directly; otherwise it is fetched
		// first and the screen opens from onRingResListResult.
		QueryRingResListResult r = FineRingCache.getInstance().getFeaturedResult();
		
		if(r!=null&&r.getRingResListSize()>0){
			
			Intent i = new Intent(mContext,FineRingActivity.class);
			mContext.startActivity(i);
			
		}else{
				
			QueryRingResListRequest request = new QueryRingResListRequest();
			request.setCategoryId("support_featured_ring_id");
			
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
			
			// The result returns to onHttpRequestCompleted, and the timer is keyed by the same
			// request type id so stopTimer there can find it.
			mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);	
			
			this.showWaitDilaog(invoker.getTimeout(), true, request.getRequestTypeId());	
			this.startTimer(request.getRequestTypeId(), invoker.getTimeout());
		}
	}

	@Override
	protected View createView() {
		// Loads the cached all feed into mDymResult before the view is built, so the check below
		// can show it at once.
		this.loadData();
		
		this.initImageFetcher();
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.dynamic_layout, null);
		
		mCreateBtn = (ImageView)view.findViewById(R.id.dynamic_create_by_myself);		
		mRecommendBtn = (ImageView)view.findViewById(R.id.dynamic_recommend_rings);
		
		mCreateBtn.setOnClickListener(this);
		mRecommendBtn.setOnClickListener(this);
		
		//bind layout
		mNoCallerIv = (ImageView)view.findViewById(R.id.menu_page_nocaller);
		mBindCallerBtn = (Button)view.findViewById(R.id.menu_page_bind_btn);
		mBindTitle = (TextView)view.findViewById(R.id.menu_page_bind_title);
		mBindDesc = (TextView)view.findViewById(R.id.menu_page_bind_desc);
		mBindLayout = (LinearLayout)view.findViewById(R.id.menu_page_bind_layout);
		mBindCallerBtn.setOnClickListener(this);	
		
		
		mFriendsListView = (ListView)view.findViewById(R.id.invite_myfriends_list);		
		
		//DYM LIST***************************************************************************************
		mListView = (DropDownToRefreshListView2)view.findViewById(R.id.dymlist);
		mListView.setGetMoreListener(this);
		mListView.setOnRefreshListener(this);
		// With a cached all feed, the list appears immediately and only a silent background check
		// runs. Without one, a foreground query with a wait dialog fills the empty list.
		QueryDymListResult result = mDymResult.get(DynamicEntity.DYNAMIC_TYPE_ALL);
		if(result!=null&&result.getDymList()!=null
				&&result.getDymListSize()>0){
			this.initPullList(result);
			this.requestNewAllDymFirst(result);
		}else{ 
			// The null list gives an empty adapter that item callbacks can use before the first
			// result arrives.
			mAdapter  = new FriendsDymInfoAdapter(mContext, null, mIconFetcher, this);
			mListView.setAdapter(mAdapter);
		
			mDymSelect = DYNAMIC_TYPE_ALL;
			requestDymList(null);
		}
		return view;
	}
	
	private void initPullList(QueryDymListResult result){
		// A successful load always takes the screen back from the bind or invite panel and resets
		// its mode.
		if(mBindLayout.getVisibility()==View.VISIBLE){
			mBindLayout.setVisibility(View.GONE);
			mBindLayoutIsShow = false;
			mBindLayoutMode = -1;
		}	
		
		// A new adapter is built for each result instead of swapping data, so a play index set on
		// the old adapter is not carried over.
		mAdapter  = new FriendsDymInfoAdapter(mContext, result.getDymList(), mIconFetcher, this);
		mListView.setAdapter(mAdapter);
		
		updateRefreshTime(loadUpdateTime(),mListView);
		this.updateMenuTitle();
	}

	private void updateMenuTitle(){
		// The last branch covers Tencent, so mTitleS[3] is used for any value other than the three
		// checked first.
		if(mDymType==DYNAMIC_TYPE_ALL){
			//set menu title 
			mTitle = mTitleS[0];
		}else if(mDymType==DYNAMIC_TYPE_PHONE){
			mTitle = mTitleS[1];
		}else if(mDymType==DYNAMIC_TYPE_SINA){
			mTitle = mTitleS[2];
		}else {
			mTitle = mTitleS[3];
		}
		
		// The new-items badge is only shown for the all feed.
		if(mNotifyMenuListener!=null){
			if(mDymType==DYNAMIC_TYPE_ALL){
				mNotifyMenuListener.onMenuTitleChange(mHasNewAllDym);
			}else{
				mNotifyMenuListener.onMenuTitleChange(false);
			}
		}
	}
	
	@Override
	protected void onPlayerError(String err){
		super.onPlayerError(err);
		// Clearing both the index and the adapter's play index removes the playing marker from the
		// row.
		mCurPlayIndex = -1;
		mAdapter.setPlayIndex(-1);
		
		this.dismissBufDialog();
		
	}
	
	@Override
	protected void onPlayerStarted(){
		mAdapter.setPlayIndex(mCurPlayIndex);
		
		this.dismissBufDialog();
	}
	
	@Override
	protected void onPlayerStopped(){
		mCurPlayIndex = -1;
		if(mAdapter!=null){
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
		
		this.dismissBufDialog();
		
	}
	
	private String mPlayDymType = DYNAMIC_TYPE_ALL;
	
	@Override
	protected String formatAudioCacheFileName(Object data) {
		// Records which feed the audio started from, so isTheSamePlayableItem can tell the same
		// position in another feed apart.
		mPlayDymType = mDymType;
		FriendsDymInfo info = (FriendsDymInfo)data;
		String url = info.mAudioUrl;
		return FolderMgr.getInstance().getAudioCacheFilePath(url);
	}
	
	@Override
	protected PlayableItem createPlayableItem(Object data,String tmpName){
		FriendsDymInfo info = (FriendsDymInfo)data;
		NetUrlItem item = new NetUrlItem(info.mAudioUrl, mContext);
		return item;
	}
	
	@Override
	protected boolean isTheSamePlayableItem(PlayableItem playingItem,
			PlayableItem curPlayItem, int pos){
		String oldPlayDymType = mPlayDymType;
		// For example, playing position 2 in the all feed and then tapping position 2 in the Sina
		// feed gives isSameType false, so the tap is treated as a new item.
		boolean isSameType = oldPlayDymType.equalsIgnoreCase(mDymType);
		return playingItem==curPlayItem&&mCurPlayIndex==pos&&isSameType;
	}

//**RingCategory*********************************************************************************************************************
	private void onRingResListResult(QueryRingResListResult r){
		// A successful fetch is cached so the next tap on the recommend button skips the network
		// call.
		if(r.requestSuccess()){
			FineRingCache.getInstance().saveFeaturedResult(r);
			Intent i = new Intent(mContext,FineRingActivity.class);
			mContext.startActivity(i);
		}else{
			Toast.makeText(mContext, r.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}

	
//***DYM LIST SENCTION ****************************************************************************************************
	
	private void onQueryDymListResult(QueryDymListResult result){
		if(result!=null){
			if(result.requestSuccess()){
				stopPlayerForce();

				this.updateRefreshTime();
				
				// mDymType must change before the next two calls, because both key their work on
				// it: the friend-type marking and the mDymResult slot the result is stored in.
				mDymType = mDymSelect;
				
				//set friendstype
				setDymResultFdsType(result);
				
				this.setDymList(result);
				this.initPullList(result);
				// Only the all feed is written to disk, because loadData only restores that key.
				if(mDymType==DYNAMIC_TYPE_ALL){
					this.saveData();
				}
			}else {
				// A failed query for a friend feed shows the invite list for that source instead
				// of an error toast.
				if(mDymSelect==DYNAMIC_TYPE_PHONE
						||mDymSelect==DYNAMIC_TYPE_TENCENT
						||mDymSelect==DYNAMIC_TYPE_SINA){
					
					showInviteMyFriends();
					
				}else{
					Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
		// Always closes the pull header, whatever the outcome.
		mListView.onRefreshComplete();
	}
	
	private void onRefreshDymListResult(QueryDymListResult result){
		if(result!=null){
			if(result.requestSuccess()){
				// The refresh result replaces the whole list for the current type rather than
				// merging with it.
				stopPlayer();
				//set friendstype
				setDymResultFdsType(result);
				
				this.setDymList(result);	
				this.initPullList(result);
				
				// After a refresh the all feed is up to date, so the new-items badge is cleared
				// and saved to disk.
				if(mDymType==DYNAMIC_TYPE_ALL){
					this.saveData();
					mHasNewAllDym = false;
					if(mNotifyMenuListener!=null){
						mNotifyMenuListener.onMenuTitleChange(mHasNewAllDym);
					}
				}
			}else {
				CustomToast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}	
		}else{
			CustomToast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
		
		mListView.onRefreshComplete();
		// Ends the timer that refreshDymList started under id 137.
		this.stopTimer(137);
	}
	
	private void onGetMoreDymListResult(QueryDymListResult result){
		if(mListView!=null){
			mListView.removeLoadingLayout();
		}
		
		if(result!=null){
			if(result.requestSuccess()){
				// Relies on requestMoreDym having sent the request only when a result existed for
				// the current type.
				QueryDymListResult oldResult = this.getResult();
				
				int oldIndex = this.getResult().getDymListSize();
				
				//set friendstype
				setDymResultFdsType(result);
				
				// New items are appended to the stored result and the paging fields are copied
				// from the new page, so the next hasMore and getPageIndex read the newest page.
				oldResult.addAllItem(result.getDymList());
				oldResult.setPageId(result.getPageId());
				oldResult.setPageIndex(result.getPageIndex());
				oldResult.setPageCount(result.getPageCount());
				oldResult.setPageSize(result.getPageSize());	
				
				
				this.setDymList(oldResult);
				// For example, with 20 rows before the page arrives, the list is positioned at
				// index 21.
				mListView.setSelection(oldIndex + 1);
				mAdapter.notifyDataSetChanged();
			}else {
				Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
		}
	}	
	
	
	private void requestTencentFds(){
			// Only warms the friend cache: it needs a logged-in config, an empty cached list, a
			// linked Tencent account and a bound token, and passes no listener, so nothing happens
			// when it finishes.
			ConfigInfo config = App.getInstance().getConfig();
			if(config!=null&&!config.isNotLogin()){
				WeiboFriends tencentFds = WeiboManager.getInstance().getTencentFdsResult().getWeiboFds();
				if(tencentFds.getListSize()<=0
						&&config.getAccountInfo().isTencentExist()
						&&WeiboManager.isTencentWeiboBinded(mContext)){
					WeiboManager.getInstance().getTencentWeiboFriends(mContext, 0, 30, null);			
				}
			}
	}
	
	private void requestSinaFds(){
		ConfigInfo config = App.getInstance().getConfig();
		if(config!=null&&!config.isNotLogin()){
			WeiboFriends sinaFds = WeiboManager.getInstance().getSinaFdsResult().getWeiboFds();
			if(sinaFds.getListSize()<=0
					&&config.getAccountInfo().isSinaExist()
					&&WeiboManager.isSinaWeiboBinded(mContext)){
				// Same warm-up for Sina friends; its first argument differs from the Tencent call
				// and is passed as given.
				WeiboManager.getInstance().getSinaWeiboFriends(mContext, 1, 30, null);			
			}
		}
	}
	
	public void setDymResultFdsType(QueryDymListResult result){
		List<FriendsDymInfo> infoList = result.getDymList();
		// Every item gets the friend type code of the feed it came from: "1" phone, "2" Tencent,
		// "3" Sina. Only the all feed matches each author against the cached friend lists.
		if(mDymType==DYNAMIC_TYPE_PHONE){
			WeiboFriends fds = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
			List<WeiboFriend> fdlist = null;
			if(fds!=null){
				fdlist = fds.getFriendsList();
			}
			for(FriendsDymInfo info : infoList){
				// Phone items also get the contact's nickname when the contact list is loaded.
				info.mFriendsType = "1";
				if(fdlist!=null){
					setPhoneFdsNick(info,fdlist);
				}
			}
		}else if(mDymType==DYNAMIC_TYPE_TENCENT){
			for(FriendsDymInfo info : infoList){
				info.mFriendsType = "2";
			}
		}else if(mDymType==DYNAMIC_TYPE_SINA){
			for(FriendsDymInfo info : infoList){
				info.mFriendsType = "3";
			}
		}else{
			setAllDymFdsType(result);
		}
	}	
	
	public static void setAllDymFdsType(QueryDymListResult result){
		// Nothing is marked unless the user is logged in.
		ConfigInfo config = App.getInstance().getConfig();
		if(config!=null&&!config.isNotLogin()){
			AccountInfo info = config.getAccountInfo();
			// The primary account kind is checked first. setDymFdsType only fills items still
			// marked "-1", so the first list that matches wins. For example, a phone login with
			// Tencent linked marks an author found in both lists as "1".
			if(info.isPhoneNumber()){
				isPhoneFds(result.getDymList());
			}else if(info.isTencent()){
				isTencentFds(result.getDymList());
			}else if(info.isSina()){
				isSinaFds(result.getDymList());
			}
			
			// Linked sources are checked after the primary one. Repeating the primary source here
			// only revisits items it left at "-1".
			if(info.isPhoneNumExist()){
				isPhoneFds(result.getDymList());
			}
			if(info.isTencentExist()){
				isTencentFds(result.getDymList());
			}
			if(info.isSinaExist()){
				isSinaFds(result.getDymList());
			}
		}	
	}
	
	private static void isTencentFds(List<FriendsDymInfo> infoList){
		WeiboFriends tencentFds = WeiboManager.getInstance().getTencentFdsResult().getWeiboFds();
		// An empty friend list skips the scan, leaving items at "-1".
		if(tencentFds.getListSize()>0){
			setDymFdsType(infoList,tencentFds,"2");
		}
	}
	
	private static void isPhoneFds(List<FriendsDymInfo> infoList){
		WeiboFriends phoneFds = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
		// The phone list lives in the static map and may be absent, hence the null check that the
		// Weibo lists do not get.
		if(phoneFds!=null&&phoneFds.getListSize()>0){
			setDymFdsType(infoList,phoneFds,"1");
		}
	}
	
	private static void isSinaFds(List<FriendsDymInfo> infoList){
		WeiboFriends sinaFds = WeiboManager.getInstance().getSinaFdsResult().getWeiboFds();
		if(sinaFds.getListSize()>0){
			setDymFdsType(infoList,sinaFds,"3");
		}
	}	
	
	private static void setDymFdsType(List<FriendsDymInfo> infoList,
			WeiboFriends fds,String type){
		// Only items still marked "-1" are considered. Type is compared with ==, so callers must
		// pass the literal codes, as the three helpers above do.
		if(infoList!=null&&infoList.size()>0){
			List<WeiboFriend> list = fds.getFriendsList();
			for(FriendsDymInfo info : infoList){
				if("-1".equalsIgnoreCase(info.mFriendsType)){
					AccountInfo acc = info.mAuthor;
					if(acc!=null&&acc.mAccount!=null){
						for(int i=0;i<list.size();i++){
							WeiboFriend f = list.get(i);
							if(f.getAccount().trim().equalsIgnoreCase(acc.mAccount.trim())){
								info.mFriendsType = type;
								
								//set bindcaller nick name
								if(type=="1"){
									// Only phone contacts overwrite the author's nickname, with
									// the name stored for that contact.
									acc.mNickName = f.getNickName();
								}
								break;
							}else{
								// If the author's own account does not match, the author's bound
								// account for the same source is compared next, using the same
								// trim and case rules.
								BindInfo b = null;
								if(type=="1"){
									b = acc.getBindCallerInfo();
								}else if(type=="2"){
									b = acc.getBindTencentInfo();
								}else if(type=="3"){
									b = acc.getBindSinaInfo();
								}
								if(b!=null&&f.getAccount().trim().equalsIgnoreCase(b.mAccount.trim())){
									info.mFriendsType = type;
									
									//set bindcaller nick name
									if(type=="1"){
										acc.mNickName = f.getNickName();
									}
									break;
								}
							}
						}
					}
				}
			}
		}	
	}
	
	private void setPhoneFdsNick(FriendsDymInfo info,List<WeiboFriend> fdlist){
		// Unlike setDymFdsType, the accounts here are not trimmed before comparing, and the first
		// match by either account stops the scan.
		if(info!=null&&fdlist!=null&&fdlist.size()>0){
			AccountInfo acc = info.mAuthor;
			for(WeiboFriend fd : fdlist){
				if(acc!=null){
					if(fd.getAccount().equalsIgnoreCase(acc.mAccount)){
						acc.mNickName = fd.getNickName();
						break;
					}else{
						BindInfo b = acc.getBindCallerInfo();
						if(b!=null&&fd.getAccount().equalsIgnoreCase(b.mAccount)){
							acc.mNickName = fd.getNickName();
							break;
						}
					}
				}

			}
		}
	}
	
	
	@Override
	public void onHttpRequestCompleted(BaseResult result, final int requestTypeId) {
		// Results are posted to the UI thread because every handler touches views. The shared
		// handler and timer of a foreground request are released before dispatch, so a handler that starts a new request
		// is not cancelled by this cleanup.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(requestTypeId!=REQUEST_TYPEID_QUERY_ALLDYMLISTFIRST){
					dismissWaitDialog();
					cancelReuqest();
					stopTimer(requestTypeId);
				}
				
				switch(requestTypeId){		
				case REQUEST_TYPEID_QUERY_ALLDYMLISTFIRST:
					// The background check has its own handle, released here because the generic
					// cleanup above skips this id.
					if(mRequestAllDymHandler!=null){
						mRequestAllDymHandler.cancel();
						mRequestAllDymHandler = null;
					}
					onQueryAllDymFirst((QueryDymListResult)result);
					break;
				case REQUEST_TYPEID_QUERY_MOREDYMLIST:
					onGetMoreDymListResult((QueryDymListResult)result);
					break;
				case 138:
					onGetMainPageResult((QueryMainPageResult)result);
					break;
				case 137:
					onRefreshDymListResult((QueryDymListResult)result);
					break;
				case 136:
					onQueryDymListResult((QueryDymListResult)result);
					break;
				case 105:
					onRingResListResult((QueryRingResListResult)result);
					break;
				default: break;
				}
			}
		});
		
	}

	@Override
	public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
		// The pull-to-refresh header is closed only for the two list requests that use it. Other
		// requests just get a toast, a failed paging request also loses its loading footer, and the
		// background check fails silently.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(REQUEST_TYPEID_QUERY_ALLDYMLISTFIRST!=requestTypeId){
					dismissWaitDialog();
					cancelReuqest();
					stopTimer(requestTypeId);
				}
				
				if(137==requestTypeId
						||136==requestTypeId){
					if(mListView!=null){
						mListView.onRefreshComplete();
					}
					CustomToast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
				}else if(REQUEST_TYPEID_QUERY_ALLDYMLISTFIRST!=requestTypeId){
					if(REQUEST_TYPEID_QUERY_MOREDYMLIST==requestTypeId&&mListView!=null){
						mListView.removeLoadingLayout();
					}
					Toast.makeText(mContext, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
				}	
		
				if(REQUEST_TYPEID_QUERY_ALLDYMLISTFIRST==requestTypeId){
					if(mRequestAllDymHandler!=null){
						mRequestAllDymHandler.cancel();
						mRequestAllDymHandler = null;
					}
				}

			}
		});
		
	}

	public void requestDymList(WeiboFriends friends) {
		
		// Full first-page query, filtered by the given friend list; a null list asks for the all
		// feed.
		QueryDymListRequest request = QueryDymListRequest.getQueryRequest(friends);
				
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		// Shows a wait dialog but starts no timer here, unlike the refresh and recommend paths.
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);
		
		this.showWaitDilaog(invoker.getTimeout(),true, request.getRequestTypeId());
		
		// Each list request also warms the Tencent and Sina friend caches, so later friend-type
		// marking has data.
		this.requestTencentFds();
		this.requestSinaFds();
	}
	
	/**
	 * Separate from mRequestHandler so the silent check is not cancelled by foreground requests or
	 * by stopRefresh.
	 */
	private BaseRequestHandler mRequestAllDymHandler;
	
	public void requestNewAllDymFirst(QueryDymListResult result){
		//*query new data*
		QueryDymListRequest request = QueryDymListRequest.getRefreshRequest(result.getPageId(),null);
		// This id makes both HTTP callbacks skip the wait dialog and timer cleanup and send the
		// result to onQueryAllDymFirst.
		request.setRequestTypeId(REQUEST_TYPEID_QUERY_ALLDYMLISTFIRST);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		// No dialog and no timer; the only visible effect is the new-items badge.
		mRequestAllDymHandler = invoker.execute(request, this, request.getPostContent(), mContext);
	}
	
	
	@Override
	protected void refreshDymList(){
		// With no stored result there is no page id to refresh from, so a full query is sent
		// instead.
		QueryDymListResult result = this.getResult();
		if(result==null){
			requestDymList(this.getFriends());
		}else{
			QueryDymListRequest request = QueryDymListRequest.getRefreshRequest(result.getPageId(),this.getFriends());
			
			// When the all feed is refreshed, the pending background check is dropped; otherwise
			// its late result could raise the badge again after this refresh clears it.
			if(this.getFriends()==null&&mRequestAllDymHandler!=null){
				mRequestAllDymHandler.cancel();
				mRequestAllDymHandler = null;
			}
			
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
			mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);
			// The timer uses the refresh request's own type id, which the handlers treat as 137.
			this.startTimer(request.getRequestTypeId(), invoker.getTimeout());
			
			this.requestTencentFds();			
			this.requestSinaFds();
		}
	}

	@Override
	protected boolean requestMoreDym() {
		QueryDymListResult result = this.getResult();
		// Returning false tells the list there is nothing more to load, so no footer request is
		// pending.
		if(result!=null&&result.hasMore()){
			// The next page follows the stored index, for example stored index 2 asks for page 3
			// under the same page id.
			int page = result.getPageIndex()+1;
			QueryDymListRequest request = QueryDymListRequest.getMoreRequest(this.getResult().getPageId(), page,this.getFriends());
			// The loading footer is the only progress shown, so no wait dialog or timer is
			// started.
			request.setRequestTypeId(REQUEST_TYPEID_QUERY_MOREDYMLIST);
			IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
			mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);
			
			this.requestTencentFds();
			
			this.requestSinaFds();
			return true;
		}
		return false;
	}
	
	private WeiboFriends getFriends(){
		// Returns the friend list that filters the current feed, or null for the all feed, which
		// is what the query builders treat as unfiltered.
		if(mDymType==DYNAMIC_TYPE_SINA){
			return WeiboManager.getInstance().getSinaFdsResult().getWeiboFds();
		}else if(mDymType==DYNAMIC_TYPE_TENCENT){
			return WeiboManager.getInstance().getTencentFdsResult().getWeiboFds();
		}else if(mDymType==DYNAMIC_TYPE_PHONE){
			return  mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
		}else{
			return null;
		}
	}
	
	/**
	 * Reads the cache slot of the type on screen, not of the one selected in the popup.
	 */
	private QueryDymListResult getResult(){
		QueryDymListResult result = null;
		if(mDymType==DYNAMIC_TYPE_SINA){
			result = mDymResult.get(DYNAMIC_TYPE_SINA);
		}else if(mDymType==DYNAMIC_TYPE_TENCENT){
			result = mDymResult.get(DYNAMIC_TYPE_TENCENT);
		}else if(mDymType==DYNAMIC_TYPE_PHONE){
			result = mDymResult.get(DYNAMIC_TYPE_PHONE);
		}else{
			result = mDymResult.get(DYNAMIC_TYPE_ALL);
		}
		return result;
	}
	
	
	private List<FriendsDymInfo> getDymList(){
		QueryDymListResult result = null;
		if(mDymType==DYNAMIC_TYPE_SINA){
			result = mDymResult.get(DYNAMIC_TYPE_SINA);
		}else if(mDymType==DYNAMIC_TYPE_TENCENT){
			result = mDymResult.get(DYNAMIC_TYPE_TENCENT);
		}else if(mDymType==DYNAMIC_TYPE_PHONE){
			result = mDymResult.get(DYNAMIC_TYPE_PHONE);
		}else{
			result = mDymResult.get(DYNAMIC_TYPE_ALL);
		}
		
		if(result!=null){
			return result.getDymList();
		}else{
			return null;
		}
	}
	
	/**
	 * Stores under mDymType, so callers must set mDymType before calling, as onQueryDymListResult
	 * does.
	 */
	private void setDymList(QueryDymListResult result){
		if(mDymType==DYNAMIC_TYPE_SINA){
			mDymResult.put(DYNAMIC_TYPE_SINA, result);
		}else if(mDymType==DYNAMIC_TYPE_TENCENT){
			mDymResult.put(DYNAMIC_TYPE_TENCENT, result);
		}else if(mDymType==DYNAMIC_TYPE_PHONE){
			mDymResult.put(DYNAMIC_TYPE_PHONE, result);
		}else{
			mDymResult.put(DYNAMIC_TYPE_ALL, result);
		}
	}
	
	public void loadData() {
		try {
			// Overwrites the all feed slot with whatever the disk cache returns; on a parse or
			// read error the slot keeps its previous value.
			QueryDymListResult result = AllDymListCache.load(mContext);
			
			mDymResult.put(DYNAMIC_TYPE_ALL, result);
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void saveData() {
		try {
			// Saves the current type's result; callers only call this while mDymType is the all
			// feed.
			AllDymListCache.save(this.getResult(), mContext);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onRefresh() {
		// Pull-to-refresh is ignored while a panel covers the list.
		if(!mBindLayoutIsShow){
			this.refreshDymList();
		}
	}

	@Override
	public void execute(boolean isFirst) {
		
	}

	@Override
	public void pullTitleBtn(View view) {
		// The popup is created once and reused; each selection only sets mDymSelect and runs
		// updateList.
		if(mDymsDymSelectWindow==null){
			mDymsDymSelectWindow = new DymSelectPopupWindow(mContext, new DymSelectPopupWindow.DymSelectListener(){

				@Override
				public void onSelectAllDym() {
					mDymSelect = DYNAMIC_TYPE_ALL;
					updateList();
				}

				@Override
				public void onSelectSinaDym() {
					mDymSelect = DYNAMIC_TYPE_SINA;
					updateList();
				}

				@Override
				public void onSelectTencentDym() {
					mDymSelect = DYNAMIC_TYPE_TENCENT;
					updateList();
				}

				@Override
				public void onSelectPhoneDym() {
					mDymSelect = DYNAMIC_TYPE_PHONE;
					updateList();
				}
				
			});
		}
		
		int x,y;
		int[] loc = new int[2];		
		view.getLocationOnScreen(loc);
		
		int width = view.getWidth();
		int popW = mDymsDymSelectWindow.getWidth();
		// Centers the popup under the title view: with a popup 300 wide and a view 100 wide, the
		// offset is -(150-50) = -100.
		x = popW/2;
		y = 0;
		mDymsDymSelectWindow.show(view, -(x-width/2), y);
	}
	
	private void updateList(){
		// Any foreground request for the previous type is cancelled first, so its result cannot
		// land after the switch.
		stopRefresh();
		
		QueryDymListResult result = null;
		// Picks the cache slot for the newly selected type, not the one on screen.
		if(mDymSelect==DYNAMIC_TYPE_SINA){
			result = mDymResult.get(DYNAMIC_TYPE_SINA);
		}else if(mDymSelect==DYNAMIC_TYPE_TENCENT){
			result = mDymResult.get(DYNAMIC_TYPE_TENCENT);
		}else if(mDymSelect==DYNAMIC_TYPE_PHONE){
			result = mDymResult.get(DYNAMIC_TYPE_PHONE);
		}else{
			result = mDymResult.get(DYNAMIC_TYPE_ALL);
		}
		
		if(result!=null&&result.getDymList()!=null
				&&result.getDymListSize()>0){
				// Selecting the feed already on screen with its list visible starts a refresh and
				// shows the header. A different feed with cached data is shown from the cache.
				if(mDymType==mDymSelect&&mBindLayout.getVisibility()!=View.VISIBLE){
					onRefresh();
					if(mListView!=null){
						mListView.prepareForRefresh();
					}
				}else{
					this.initPullList(result);
				}

			// Committing the type here is safe because cached data is shown at once. On the
			// network paths below, the commit happens in onQueryDymListResult.
			mDymType = mDymSelect;
			
			this.updateMenuTitle();
		}else{
			//check logined 
			ConfigInfo config = App.getInstance().getConfig();
			
			// Friend feeds from Weibo need a login; the phone feed does not, so it skips this
			// check.
			if((config==null||config.isNotLogin())&&mDymSelect!= DYNAMIC_TYPE_PHONE){
				if(mDymSelect==DYNAMIC_TYPE_TENCENT){
					this.bindAccountGetFds("授权腾讯微博", String.format(mContext.getString(R.string.bind_weibo_tip),
							mContext.getString(R.string.tencent_weibo)));
					return; 
				}else if(mDymSelect==DYNAMIC_TYPE_SINA){
					this.bindAccountGetFds("授权新浪微博", String.format(mContext.getString(R.string.bind_weibo_tip),
							mContext.getString(R.string.sina_weibo)));
					return;
				}
			}
			
			// Cached contacts go straight to a query; otherwise contacts are loaded or the user is
			// first asked to enable them.
			if(mDymSelect==DYNAMIC_TYPE_PHONE){
				WeiboFriends friends = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
				if(friends!=null&&friends.getFriendsList()!=null&&friends.getFriendsList().size()>0){
					requestDymList(friends);
				}else{
					getPhoneFds();
				}				
			}else if(mDymSelect==DYNAMIC_TYPE_TENCENT){
				// config is non-null here: a null config with a Tencent selection already returned
				// above.
				AccountInfo acc = config.getAccountInfo();				
				if(acc!=null
				&&acc.isTencentExist()
				&&WeiboManager.isTencentWeiboBinded(mContext)){
					WeiboFriends friends = WeiboManager.getInstance().getTencentFdsResult().getWeiboFds();
					if(friends!=null&&friends.getFriendsList()!=null&&friends.getFriendsList().size()>0){
						requestDymList(friends);
					}else{
						// With no cached friends, they are fetched first with
						// mWeiboFriendsListener, whose success callback then sends the feed query.
						WeiboManager.getInstance().getTencentWeiboFriends(mContext, 0, 30,mWeiboFriendsListener);
					}
				}else{
					this.bindAccountGetFds("授权腾讯微博", String.format(mContext.getString(R.string.bind_weibo_tip),
							mContext.getString(R.string.tencent_weibo)));
				}
			}else if(mDymSelect==DYNAMIC_TYPE_SINA){
				AccountInfo acc = config.getAccountInfo();
				if(acc!=null
				&&acc.isSinaExist()
				&&WeiboManager.isSinaWeiboBinded(mContext)){
					WeiboFriends friends = WeiboManager.getInstance().getSinaFdsResult().getWeiboFds();
					if(friends!=null&&friends.getFriendsList()!=null&&friends.getFriendsList().size()>0){
						requestDymList(friends);
					}else{
						WeiboManager.getInstance().getSinaWeiboFriends(mContext, 1, 30,mWeiboFriendsListener);
					}
				}else{
					this.bindAccountGetFds("授权新浪微博", String.format(mContext.getString(R.string.bind_weibo_tip),
							mContext.getString(R.string.sina_weibo)));
				}
				
			}
		}
	}
	
	/**
	 * Callbacks for friend fetches started by updateList. Each reads mDymSelect to know which
	 * source it was for.
	 */
	private WeiboManager.GetWeiboFriendsListener mWeiboFriendsListener = new WeiboManager.GetWeiboFriendsListener(){

		@Override
		public void onGetWbFdsTokenExpired() {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					dismissWaitDialog();
					
					String weibo = "";
					if(mDymSelect==DYNAMIC_TYPE_TENCENT){
						weibo = mContext.getString(R.string.tencent_weibo);
						// An expired token marks that Weibo as unbound, so later checks send the
						// user back to the bind panel.
						WeiboManager.saveTencentWeiboStatus(mContext, false);
					}else if(mDymSelect==DYNAMIC_TYPE_SINA){
						weibo = mContext.getString(R.string.sina_weibo);
						WeiboManager.saveSinaWeiboStatus(mContext, false);
					}
					
					Toast.makeText(mContext,String.format(mContext.getString(R.string.weibo_accesstoken_expired),weibo) , Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onGetWbFdsSuccess() {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// The friend list is read from the cache the fetch filled, then used as the
					// filter for the feed query.
					WeiboFriends f = null;
					if(mDymSelect==DYNAMIC_TYPE_TENCENT){
						f = WeiboManager.getInstance().getTencentFdsResult().getWeiboFds();
					}else if(mDymSelect==DYNAMIC_TYPE_PHONE){
						f = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
					}else if(mDymSelect==DYNAMIC_TYPE_SINA){
						f = WeiboManager.getInstance().getSinaFdsResult().getWeiboFds();
					}else{
						f = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_ALL);
					}
					requestDymList(f);
				}
			});
		}

		@Override
		public void onGetWbFdsStart() {
			// Called directly without runOnUiThread; 60000 is the dialog timeout and 0 its id.
			showWaitDilaog(60000,true,0);
		}

		@Override
		public void onGetWbFdsFailed() {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					dismissWaitDialog();
					String weibo = "";
					if(mDymSelect==DYNAMIC_TYPE_TENCENT){
						weibo = mContext.getString(R.string.dym_title_tencent);
					}else if(mDymSelect==DYNAMIC_TYPE_SINA){
						weibo = mContext.getString(R.string.dym_title_sina);
					}
					
					Toast.makeText(mContext, String.format(mContext.getString(R.string.no_weibo_fds),weibo), Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onGetWbFdsComplete() {
		}
		
	};
	
	/**
	 * Contacts are loaded without asking only if loading was started before; otherwise the enable
	 * prompt is shown.
	 */
	private void getPhoneFds(){
		//check contact list cache
		if(ContactListCache.getInstance().hasStartGetContacts(mContext)){
			this.getContacts();
		}else{
			//show dialog
			showStartGetPhoneFds();
		}
	}
	
	
	/**
	 * Shows the panel with title, text and button, and hides the invite list. The mode it sets
	 * lets onResume return to the all feed once contacts have loaded.
	 */
	private void showStartGetPhoneFds(){
		mBindLayout.setVisibility(View.VISIBLE);
		mBindTitle.setVisibility(View.VISIBLE);
		
		mNoCallerIv.setVisibility(View.GONE);			
		mBindCallerBtn.setVisibility(View.VISIBLE);
		
		//set invite myfriend listview gone
		mFriendsListView.setVisibility(View.GONE);	
		
		mBindTitle.setText("是否启用通讯录好友");
		mBindDesc.setText(R.string.get_contact_friends_tip);
		mBindCallerBtn.setText("立即启用");
		
		mBindLayoutIsShow = true;
		
		//set menu title 
		mTitle = mTitleS[1];
		
		if(mNotifyMenuListener!=null){
			mNotifyMenuListener.onMenuTitleChange(false);
		}
		
		// With this mode, the bind button path in onClick loads contacts because mDymSelect is the
		// phone feed.
		mBindLayoutMode = BINDLAYOUT_MODE_STARTCONTACTS;
	}
	
	/**
	 * Shows the bind prompt with the icon and no title; name becomes the button label and tip the
	 * text.
	 */
	private void bindAccountGetFds(String name,String tip){
		mBindLayout.setVisibility(View.VISIBLE);
		mBindTitle.setVisibility(View.GONE);
		
		mNoCallerIv.setVisibility(View.VISIBLE);			
		mBindCallerBtn.setVisibility(View.VISIBLE);
		
		//set invite myfriend listview gone
		mFriendsListView.setVisibility(View.GONE);
		
		mBindDesc.setText(tip);
		mBindCallerBtn.setText(name);
		
		mBindLayoutIsShow = true;
		// The title follows the selected source, not mDymType, since nothing has loaded for it
		// yet.
		if(mDymSelect== DYNAMIC_TYPE_PHONE){
			//set menu title 
			mTitle = mTitleS[1];
			mBindLayoutMode =  BINDLAYOUT_MODE_BINDCALLER;
		}else if(mDymSelect==DYNAMIC_TYPE_TENCENT){
			//set menu title 
			mTitle = mTitleS[3];
			mBindLayoutMode = BINDLAYOUT_MODE_BIND_TENCWEIBO;
		}else if(mDymSelect==DYNAMIC_TYPE_SINA){
			//set menu title 
			mTitle = mTitleS[2];
			mBindLayoutMode = BINDLAYOUT_MODE_BIND_SINAWEIBO;
		}
		
		if(mNotifyMenuListener!=null){
			mNotifyMenuListener.onMenuTitleChange(false);
		}
	}
	

	
	
	/**
	 * Shows the invite list in place of the feed. Only called when mDymSelect is one of the three
	 * friend feeds, which is when the if-chain below sets mFriendsAdapter.
	 */
	private void showInviteMyFriends(){
		mBindLayout.setVisibility(View.VISIBLE);
		mBindTitle.setVisibility(View.GONE);
				
		mNoCallerIv.setVisibility(View.GONE);			
		mBindCallerBtn.setVisibility(View.GONE);
		
		//set invite myfriend listview visible
		mFriendsListView.setVisibility(View.VISIBLE);
		mBindLayoutIsShow = true;
		
		//set bind desc
		String inviteTip = "";
		
		if(mDymSelect==DynamicEntity.DYNAMIC_TYPE_PHONE){
			//set menu title 
			mTitle = mTitleS[1];
			inviteTip = String.format(mContext.getString(R.string.invite_myfriends),
					mContext.getString(R.string.dym_title_phone));
			
			// The adapter is given the same contact list as the static map, so status changes made
			// by mInviteListener show after notifyDataSetChanged.
			mFriendsAdapter = new MyFriendsListAdapter(mContext, mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE), mInviteListener);
			mBindLayoutMode = BINDLAYOUT_MODE_INVITE_PHONECONTACTS;
		}else if(mDymSelect==DynamicEntity.DYNAMIC_TYPE_TENCENT){
			//set menu title 
			mTitle = mTitleS[3];
			inviteTip = String.format(mContext.getString(R.string.invite_myfriends),
					mContext.getString(R.string.dym_title_tencent));
			
			mFriendsAdapter = new MyFriendsListAdapter(mContext, WeiboManager.getInstance().getTencentFdsResult().getWeiboFds(), mInviteListener);
			mBindLayoutMode = BINDLAYOUT_MODE_INVITE_TENCFDS;
		}else if(mDymSelect==DynamicEntity.DYNAMIC_TYPE_SINA){
			//set menu title 
			mTitle = mTitleS[2];
			inviteTip = String.format(mContext.getString(R.string.invite_myfriends),
					mContext.getString(R.string.dym_title_sina));
			
			mFriendsAdapter = new MyFriendsListAdapter(mContext, WeiboManager.getInstance().getSinaFdsResult().getWeiboFds(), mInviteListener);
			mBindLayoutMode = BINDLAYOUT_MODE_INVITE_SINAFDS;
		}
		
		mBindDesc.setText(inviteTip);
		
		//init listview
		mFriendsAdapter.setInviteMode(true);
		// Invite mode lets the adapter report invite taps through mInviteListener.
		mFriendsListView.setAdapter(mFriendsAdapter);
		
		if(mNotifyMenuListener!=null){
			mNotifyMenuListener.onMenuTitleChange(false);
		}
	}
	
	/**
	 * Handles invite taps from the friend list: phone contacts get an SMS, Weibo friends get a
	 * post.
	 */
	private MyFriendsListAdapter.InviteListener mInviteListener = new MyFriendsListAdapter.InviteListener(){

		@Override
		public void onInvite(final String acctype,final  WeiboFriend friend) {
			if(friend!=null){
				// Status 3 marks a friend already invited, so a second tap sends nothing.
				if(friend.getStatus()==3){
					//has invited
					return;
				}
				
				// acctype is compared with ==, so "1" only matches the same literal instance
				// passed by the adapter.
				if(acctype=="1"){
					String name = friend.getNickName();
					
					String shareContent = String.format(mContext.getString(R.string.share_wbcontent_invite),
							name,mContext.getString(R.string.app_name),mContext.getString(R.string.apk_download_url));
					WeiboManager.getInstance().sendSMS(mContext, friend.getAccount(), shareContent);
					
					// The SMS path marks the contact as invited at once, without waiting for a
					// delivery result.
					List<WeiboFriend> fds = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE).getFriendsList();
					for(WeiboFriend fd : fds){
						// The cached account is trimmed but the tapped friend's account is not, so
						// the mark only lands if the tapped value has no surrounding spaces.
						if(fd.getAccount().trim().equalsIgnoreCase(friend.getAccount())){
							fd.setStatus(3);
							break;
						}
					}
					
					if(mFriendsAdapter!=null){
						mFriendsAdapter.notifyDataSetChanged();
					}					
					
				}else{
					final String type = acctype;
					
					String name = friend.getName();
					
					String shareContent = String.format(mContext.getString(R.string.share_wbcontent_invite),
							name,mContext.getString(R.string.app_name),mContext.getString(R.string.apk_download_url));
					
					// The Weibo path marks the friend as invited only after the post succeeds.
					ShareTask.ShareContentListener shareListener = new ShareTask.ShareContentListener(){

						@Override
						public void onShareContentSuccess(String result) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissWaitDialog();
									
									Toast.makeText(mContext, "微博邀请成功", Toast.LENGTH_SHORT).show();
									
									List<WeiboFriend> fds;
									// Any type other than "3" updates the Tencent list; posts are
									// only sent for "2" and "3".
									if(type=="3"){
										fds = WeiboManager.getInstance().getSinaFdsResult().getWeiboFds().getFriendsList();
									}else{
										fds = WeiboManager.getInstance().getTencentFdsResult().getWeiboFds().getFriendsList();									
									}
									for(WeiboFriend fd : fds){
										if(fd.getAccount().trim().equalsIgnoreCase(friend.getAccount())){
											fd.setStatus(3);
											break;
										}
									}
									
									if(mFriendsAdapter!=null){
										mFriendsAdapter.notifyDataSetChanged();
									}	
								}
							});
						}

						@Override
						public void onShareContentStart(String result) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showWaitDilaog(30000, true, 321);
								}
							});
						}

						@Override
						public void onShareContentFailed(String result) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissWaitDialog();
									Toast.makeText(mContext, "微博邀请失败", Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void onShareAccessTokenExpired(String result) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									dismissWaitDialog();
									String weibo = "";
									if(type=="2"){
										weibo = mContext.getString(R.string.tencent_weibo);
										WeiboManager.saveTencentWeiboStatus(mContext, false);
									}else if(type=="3"){
										weibo = mContext.getString(R.string.sina_weibo);
										WeiboManager.saveSinaWeiboStatus(mContext, false);
									}
									
									Toast.makeText(mContext,String.format(mContext.getString(R.string.weibo_accesstoken_expired),weibo) , Toast.LENGTH_LONG).show();
								}
							});
						}
						
					};
					
					// Other acctype values build the listener but send nothing.
					if(type=="2"){
						WeiboManager.getInstance().postTencentWeiBo(mContext, shareContent, shareListener);
					}else if(type=="3"){
						WeiboManager.getInstance().postSinaWeiBo(mContext, shareContent, shareListener);
					}
				}
			}
		}

		@Override
		public void onClickFriendItem(int position,MyFriendsListAdapter adapter,
				WeiboFriend weiboFriend) {
		}
		
	};

	@Override
	public void onClickAuthor(int position) {
		if(mBindLayoutIsShow){
			return;
		}
		
		List<FriendsDymInfo> infoList = getDymList();
		
		// The index is stored before the request so onGetMainPageResult can find the author; the
		// list must not change until the response arrives.
		if(infoList!=null&&position>=0&&position<infoList.size()){
			mCurrentIndex = position;
			FriendsDymInfo info = infoList.get(position);
			if(info!=null){
				if(info!=null&&info.mAuthor!=null&&info.mAuthor.mId!=null){
					String userId = info.mAuthor.mId;
					QueryMainPageRequest request = new QueryMainPageRequest(userId,"2");
					String postContent = request.getPostContent();				
					// Goes through HttpRequestInvoker directly with a 30-second wait dialog and no
					// timer; the response returns as type 138.
					mRequestHandler = HttpRequestInvoker.execute(request, this, postContent, mContext);
					this.showWaitDilaog(30000,true, request.getRequestTypeId());
				}
			}
		}
		
	}
	
	private void onGetMainPageResult(QueryMainPageResult result){
		if(result!=null){
			if(result.requestSuccess()){
				List<FriendsDymInfo> infoList = getDymList();	
				// Reads the author at the stored position from the list now on screen.
				FriendsDymInfo info = infoList.get(mCurrentIndex);
				AccountInfo author = info.mAuthor;
				Intent intent = new Intent(mContext,UserMainPageActivity.class);
				intent.putExtra("bindinfo", author);
				intent.putExtra("mainpage", result);
				mContext.startActivity(intent);
			}else{
				Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Only sets the badge flag and never touches the list; a null result leaves the flag as it
	 * was.
	 */
	private void onQueryAllDymFirst(QueryDymListResult result ){
		if(result!=null){
			if(result.requestSuccess()){
				// A successful check with no items keeps the flag unchanged rather than clearing
				// it.
				if(result.getDymListSize()>0){
					mHasNewAllDym = true;
				}
			}else{
				mHasNewAllDym = false;
			}
		}
		
		// The badge is only pushed while the all feed is the one selected.
		if(mNotifyMenuListener!=null&&mDymSelect==DYNAMIC_TYPE_ALL){
			mNotifyMenuListener.onMenuTitleChange(mHasNewAllDym);
		}
	}
	
	private void updateRefreshTime(){
		if(mListView!=null){
			updateRefreshTime(loadUpdateTime(),mListView);
		}
	}
	
	@Override
	protected String getUpdateTimeFileName(){
		return "com.iflytek.ringdiyclient.dymlist";
	}
	
	public boolean isShowBindLayout(){
		return mBindLayoutIsShow;
	}
	
	/**
	 * Hides whichever panel is showing. The title goes back to mDymType, the last feed actually
	 * shown, not the one picked in the popup.
	 */
	public void dismissBindLayout(){
		mBindLayout.setVisibility(View.GONE);
		mBindLayoutIsShow = false;
		
		if(mDymType==DYNAMIC_TYPE_ALL){
			mTitle = mTitleS[0];
		}else if(mDymType==DYNAMIC_TYPE_PHONE){
			mTitle = mTitleS[1];
		}else if(mDymType==DYNAMIC_TYPE_SINA){
			mTitle = mTitleS[2];
		}else {
			mTitle = mTitleS[3];
		}
		
		if(mNotifyMenuListener!=null){
			if(mDymType==DYNAMIC_TYPE_ALL){
				mNotifyMenuListener.onMenuTitleChange(mHasNewAllDym);
			}else{
				mNotifyMenuListener.onMenuTitleChange(false);
			}
		}
		
		mBindLayoutMode = -1;
	}

	@Override
	public void onGetContactsSuccess() {
		this.dismissBindLayout();
		
		WeiboFriends f = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
		// With no contacts there is no filter to send, so the server is not called.
		if(f==null||f.getListSize()==0){
			//needn't callserver
			Toast.makeText(mContext, mContext.getString(R.string.no_contacts), Toast.LENGTH_LONG).show();
		}else{
			requestDymList(f);
		}
		
	}

	@Override
	public boolean onGetMore() {
		return this.requestMoreDym();
	}
	
	@Override
	protected void  onTencWbLoginSuccess(){
		// After a Weibo login or bind, the panel is dropped and the selected feed is loaded again,
		// now able to pass the bind checks.
		super.onTencWbLoginSuccess();
		this.dismissBindLayout();
		this.updateList();
	}
	
	@Override
	protected void onBindTencWbSuccess(){
		super.onBindTencWbSuccess();
		this.dismissBindLayout();
		this.updateList();
	}
	
	@Override
	protected void onSinaWbLoginSuccess(){
		super.onSinaWbLoginSuccess();
		this.dismissBindLayout();
		this.updateList();
	}
	
	@Override
	protected void onBindSinaWbSuccess(){
		super.onBindSinaWbSuccess();
		this.dismissBindLayout();
		this.updateList();
	}

	@Override
	public void onClickSysNick(int position) {
		if(mBindLayoutIsShow){
			return;
		}
		
		List<FriendsDymInfo> infoList = getDymList();
		
		if(infoList!=null&&position>=0&&position<infoList.size()){
			mCurrentIndex = position;
			FriendsDymInfo info = infoList.get(position);
			if(info!=null){
				Sysnote sys = info.mSysnote;
				String userId = null;
				// The user id comes from the author of the item's system note; items without one
				// send nothing.
				if(sys!=null&&sys.getAuthorInfo()!=null&&sys.getAuthorInfo().mId!=null){
					userId = sys.getAuthorInfo().mId;
				}
				if(userId!=null){
					QueryMainPageRequest request = new QueryMainPageRequest(userId,"2");
					String postContent = request.getPostContent();				
					mRequestHandler = HttpRequestInvoker.execute(request, this, postContent, mContext);
					this.showWaitDilaog(30000,true, request.getRequestTypeId());
				}
			}
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// A friend feed with no stored result falls back to the all feed. Otherwise the panel mode
		// decides whether anything changed while the screen was away.
		if((mDymType!=DYNAMIC_TYPE_TENCENT&&mDymType!=DYNAMIC_TYPE_PHONE&&mDymType!=DYNAMIC_TYPE_SINA)
				||(getResult()!=null&&getResult().getDymListSize()>0)){
		
			ConfigInfo config = App.getInstance().getConfig();
			
			// A bind prompt left open is replaced by the all feed once the account is linked and
			// bound.
			if(mBindLayoutMode==BINDLAYOUT_MODE_BIND_TENCWEIBO){						
				if(config!=null&&config.isLogin()
						&&config.getAccountInfo().isTencentExist()
						&&WeiboManager.isTencentWeiboBinded(mContext)){
					mDymSelect = DYNAMIC_TYPE_ALL;
					updateList();
				}
				
			}else if(mBindLayoutMode==BINDLAYOUT_MODE_BIND_SINAWEIBO){						
				if(config!=null&&config.isLogin()
						&&config.getAccountInfo().isSinaExist()
						&&WeiboManager.isSinaWeiboBinded(mContext)){
					mDymSelect = DYNAMIC_TYPE_ALL;
					updateList();
				}
				
			}else if(mBindLayoutMode==BINDLAYOUT_MODE_STARTCONTACTS){
				// The contacts prompt is closed once contacts are in the map.
				WeiboFriends fds = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
				if(fds!=null&&fds.getListSize()>0){
					mDymSelect = DYNAMIC_TYPE_ALL;
					updateList();
				}
			}else if(mBindLayoutMode==BINDLAYOUT_MODE_INVITE_PHONECONTACTS){					
				// An invite list is closed once its friend list is empty or gone.
				WeiboFriends fds = mFriendsList.get(DynamicEntity.DYNAMIC_TYPE_PHONE);
				if(fds==null||fds.getListSize()<=0){
					mDymSelect = DYNAMIC_TYPE_ALL;
					updateList();
				}
			}else if(mBindLayoutMode==BINDLAYOUT_MODE_INVITE_TENCFDS){
				WeiboFriends fds = WeiboManager.getInstance().getTencentFdsResult().getWeiboFds();					
				if(fds==null||fds.getListSize()<=0){
					mDymSelect = DYNAMIC_TYPE_ALL;
					updateList();
				}					
				
			}else if(mBindLayoutMode==BINDLAYOUT_MODE_INVITE_SINAFDS){
				WeiboFriends fds = WeiboManager.getInstance().getSinaFdsResult().getWeiboFds();					
				if(fds==null||fds.getListSize()<=0){
					mDymSelect = DYNAMIC_TYPE_ALL;
					updateList();
				}					
				
			}
		}else{
			// Reached only when a friend feed is on screen with nothing stored for it.
			mDymSelect = DYNAMIC_TYPE_ALL;
			updateList();
		}
	}
	
	@Override
	public void onPause(){
		super.onPause();
		stopRefresh();
	}
	
	/**
	 * Cancels only the foreground request; the background check in mRequestAllDymHandler keeps
	 * running.
	 */
	private void stopRefresh(){
		
		if(mRequestHandler!=null){
			mRequestHandler.cancel();
			mRequestHandler = null;
		}							

		// Stops the refresh timer by id 137 and closes both the header and footer, whichever is
		// open.
		this.stopTimer(137);
		
		if(mListView!=null){
			mListView.onRefreshComplete();
			mListView.removeLoadingLayout();
		}
	}
	
	
}
