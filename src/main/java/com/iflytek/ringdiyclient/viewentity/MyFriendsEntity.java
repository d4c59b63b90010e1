/*
 * Runs a friends screen with three sections that collapse and expand: phone contacts, Tencent
 * weibo friends and Sina weibo friends. A section click goes through showOrHideFriends. It toggles
 * a list that is already loaded, or asks for login or binding, or starts a fetch. Fetched lists go
 * to the server through requestFriendsStatus; onHttpRequestCompleted merges the answer with a
 * per-source cache file via initResult, copies the entries into the shown list and draws them with
 * initList. Scrolling a weibo list pages in up to 100 more entries by the same path, and search
 * runs locally or through SearchMyFriendsManager before showSearchFds lays out the hits.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.queryfrienduseclient.QueryFriendUseClientRequest;
import com.iflytek.http.protocol.queryfrienduseclient.QueryFriendUseClientResult;
import com.iflytek.http.protocol.querymainpage.QueryMainPageRequest;
import com.iflytek.http.protocol.querymainpage.QueryMainPageResult;
import com.iflytek.http.protocol.querysearchfrienduseclient.QuerySearchFriendUseClientRequest;
import com.iflytek.http.protocol.querysearchfrienduseclient.QuerySearchFriendUseClientResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.UserMainPageActivity;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.data.HasRegisterFriendsCache;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.share.ShareTask;
import com.iflytek.utility.SearchMyFriendsManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyFriendsEntity extends BaseBLIViewEntity implements View.OnClickListener,
                                                HttpRequestListener , MyFriendsListAdapter.InviteListener
{
    /**
     * Dialog id passed to showWaitDilaog while a weibo invite is posted. onTimeout does not list
     * it, so a timeout there only clears mGetMoreIng.
     */
    public static final int INVITE_WITH_WEIBO = 321;
    
    /**
     * Section ids held in mFriendsType. onHttpRequestCompleted routes a friend-status answer by
     * this field, not by the request, so it must still name the section that sent the request when
     * the answer arrives.
     */
    private final static int FRIENDS_TYPE_PHONE = 0;
    private final static int FRIENDS_TYPE_TENCENT = 1;
    private final static int FRIENDS_TYPE_SINA = 2;
    /**
     * Request type ids that the AutoLoadListener callbacks set on paging requests.
     * onHttpRequestCompleted checks them to reorder the grown list and refresh its adapter instead
     * of calling initList.
     */
    private static final int GET_MORE_TENCENTFDS = 1234;
    private static final int GET_MORE_SINAFDS = 1243;
    /**
     * Observer of the phone button's view tree, used once to size the list sections after the
     * first layout pass.
     */
    private ViewTreeObserver          mViewTreeObserver;
    private RelativeLayout mFindLayout;
    private Button mFindBtn;
    private EditText mFindEdt;
    private LinearLayout  mBindLayout;
    private RelativeLayout mPhoneContactsBtn;
    private RelativeLayout mTencentFdsBtn;
    private RelativeLayout mSinaFdsBtn;
    private ImageView     mPhoneStatusIv;
    private ImageView     mTencentStatusIv;
    private ImageView     mSinaStatusIv;
    private RelativeLayout mPhoneContactsLayout;
    private ListView mPhoneContactsList;
    private LinearLayout  mTencentFdsLayout;
    private ListView      mTencentFdsList;
    
    private LinearLayout  mSinaFdsLayout;
    private ListView      mSinaFdsList;
    private Button         mBindCallerBtn;
    private TextView       mBindTitle;
    private ImageView      mNoCallerIv;
    private TextView       mBindDesc;
    
    private int mFriendsType = FRIENDS_TYPE_PHONE;
    
    /**
     * mCanGetMore blocks scroll paging while search hits are on screen: showSearchFds clears it
     * and initList sets it again for the weibo sections. mGetMoreIng marks a paging request in
     * flight; the completion, error, cancel and timeout handlers all reset it, so paging resumes
     * after any of them.
     */
    private boolean mCanGetMore = true;
    private boolean mGetMoreIng = false;
    /**
     * Handle of the latest HTTP request, kept so onCancel and onTimeout can abort it. Each new
     * request overwrites it, so only the newest one can be cancelled.
     */
    private BaseRequestHandler mReqHandler = null;
    
    /**
     * Height of one list section, computed in the first global layout callback. It is 0 before
     * that, and setListViewLayout ignores non-positive heights, so earlier calls keep the heights
     * set in the layout file.
     */
    private int             mListViewHeight;
    
    
    /**
     * Scroll callback of the Tencent list, paging through the full list held by WeiboManager in
     * batches of at most 100, starting after the entries already shown. Example: 30 shown and 250
     * fetched gives index 130, so entries 30 to 129 go into mRequestTencFriends; with 110 fetched
     * the index is capped at 110. The batch is sent with GET_MORE_TENCENTFDS, and the answer
     * appends it to mTencentFriends.
     */
    protected AutoLoadListener mAutoLoadListener_Tencent = new AutoLoadListener(
            new AutoLoadListener.AutoLoadCallback()
            {
                public void execute(boolean isFirst)
                {
                    // Skips while search hits are shown or while an earlier batch is still
                    // pending.
                    if (!mCanGetMore || mGetMoreIng)
                    {
                        return;
                    }
                    // Paging only extends a list that already had its first load; nothing is
                    // requested for an empty one.
                    if (mTencentFriends.getListSize() > 0)
                    {
                        WeiboFriends totalWeiboFds = WeiboManager
                                .getInstance().getTencentFdsResult()
                                .getWeiboFds();
                        if (totalWeiboFds.getListSize() > mTencentFriends
                                .getListSize())
                        {
                            // Set before the request so further scroll events during the call
                            // return early.
                            mGetMoreIng = true;
                            // The staging list holds only the current batch; the completion
                            // handler copies it onto the end of mTencentFriends.
                            mRequestTencFriends.getFriendsList().clear();
                            int index = mTencentFriends.getListSize() + 100;
                            if (index > totalWeiboFds.getListSize())
                                index = totalWeiboFds.getListSize();
                            for (int i = mTencentFriends.getListSize(); i < index; i++)
                            {
                                WeiboFriend fd = totalWeiboFds.getFriendsList()
                                        .get(i);
                                WeiboFriend cf = new WeiboFriend(fd);
                                mRequestTencFriends.addFriends(cf);
                            }
                            requestFriendsStatus(mRequestTencFriends,
                                    GET_MORE_TENCENTFDS);
                        }
                    }
                }
            });
    
    /**
     * Same paging as the Tencent callback, over the Sina list held by WeiboManager, with
     * GET_MORE_SINAFDS as request type.
     */
    protected AutoLoadListener mAutoLoadListener_Sina = new AutoLoadListener(
            new AutoLoadListener.AutoLoadCallback()
            {
                public void execute(boolean isFirst)
                {
                    if (!mCanGetMore || mGetMoreIng)
                    {
                        return;
                    }
                    if (mSinaFriends.getListSize() > 0)
                    {
                        WeiboFriends totalWeiboFds = WeiboManager
                                .getInstance().getSinaFdsResult()
                                .getWeiboFds();
                        if (totalWeiboFds.getListSize() > mSinaFriends
                                .getListSize())
                        {
                            mGetMoreIng = true;
                            mRequestSinaFriends.getFriendsList().clear();
                            int index = mSinaFriends.getListSize() + 100;
                            if (index > totalWeiboFds.getListSize())
                                index = totalWeiboFds.getListSize();
                            for (int i = mSinaFriends.getListSize(); i < index; i++)
                            {
                                WeiboFriend fd = totalWeiboFds.getFriendsList()
                                        .get(i);
                                WeiboFriend cf = new WeiboFriend(fd);
                                mRequestSinaFriends.addFriends(cf);
                            }
                            requestFriendsStatus(mRequestSinaFriends,
                                    GET_MORE_SINAFDS);
                        }
                    }
                }
            });
    
    public MyFriendsEntity(Context context, Application application,
            Activity activity)
    {
        super(context, application, activity);
    }
    
    /**
     * One-shot flag read by onResume. When it is set, the next resume keeps the loaded lists and
     * views instead of resetting them. It is set after activity results, SMS invites and opening a
     * user page.
     */
    private boolean mIsFromLoginActivity = false;
    /**
     * Lists shown in each section, tagged with account types 1, 2 and 3, which initResult and the
     * search code also use. The two request lists stage the weibo entries sent to the server;
     * their contents are copied into the shown lists once the server answers.
     */
    private WeiboFriends mPhoneFriends = new WeiboFriends("1");
    private WeiboFriends mTencentFriends = new WeiboFriends("2");
    private WeiboFriends mSinaFriends = new WeiboFriends("3");
    private WeiboFriends mRequestTencFriends = new WeiboFriends("2");
    private WeiboFriends mRequestSinaFriends = new WeiboFriends("3");
    
    /**
     * Unless the flag is set, wipes every list and collapses all sections, so the next section
     * click fetches again. The flag is cleared here, so only one resume is skipped.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (mIsFromLoginActivity)
        {
            mIsFromLoginActivity = false;
            // 从登陆界面回来
        } else
        {
            // 不是从登陆界面跳转过来的，先clear数据并重置界面
            mPhoneFriends.getFriendsList().clear();
            mTencentFriends.getFriendsList().clear();
            mSinaFriends.getFriendsList().clear();
            mRequestTencFriends.getFriendsList().clear();
            mRequestSinaFriends.getFriendsList().clear();
            
            mPhoneContactsLayout.setVisibility(View.GONE);
            mTencentFdsLayout.setVisibility(View.GONE);
            mSinaFdsLayout
                    .setVisibility(View.GONE);
            mPhoneStatusIv
                    .setImageResource(R.drawable.myfriends_selectbtn_normal);
            mTencentStatusIv
                    .setImageResource(R.drawable.myfriends_selectbtn_normal);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            
            
            // The search text is cleared along with the lists, so an old query does not outlive
            // the reset.
            mFindEdt.setText("");
        }
    }
    
    /**
     * Playback hooks of the base class. None of them yield data here: the cache name and the item
     * are null, no item matches, and requestMoreDym reports that nothing more was loaded.
     */
    @Override
    protected String formatAudioCacheFileName(Object obj)
    {
        return null;
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object obj, String tmpCacheFile)
    {
        return null;
    }
    
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingItem,
            PlayableItem curPlayItem, int index)
    {
        return false;
    }
    
    @Override
    protected void refreshDymList()
    {
        
    }
    
    @Override
    protected boolean requestMoreDym()
    {
        
        return false;
    }
    
    /**
     * Posts to the UI thread, hides the bind prompt and reads the phone list stored in
     * DynamicEntity.mFriendsList under key dymtype_phone. A missing or empty list only shows a
     * toast. Otherwise the list goes to the server, and -1 keeps the request's own type id.
     */
    @Override
    public void onGetContactsSuccess()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                dismissBindLayout();
                WeiboFriends f = DynamicEntity.mFriendsList
                        .get("dymtype_phone");
                if (f == null || f.getListSize() == 0)
                {
                    Toast.makeText(mContext,mContext.getString(R.string.no_contacts),Toast.LENGTH_LONG).show();
                }else{
                    requestFriendsStatus(DynamicEntity.mFriendsList
                          .get("dymtype_phone"), -1);
                }
            }
        });
    }
    
    /**
     * Inflates the layout, wires the click and scroll listeners, and registers a one-time layout
     * listener that computes mListViewHeight. The search box starts unfocusable, so it takes focus
     * only after a touch.
     */
    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.myfriends_layout, null);
        // A filler area uses this view as click listener. onClick matches none of its branches for
        // it, so a tap there only takes focus away from the search box.
        LinearLayout layout=(LinearLayout)view.findViewById(R.id.space_fill);
        layout.setOnClickListener(this);
        
        mPhoneContactsBtn = (RelativeLayout) view
                .findViewById(R.id.myfriends_phone_contacts_layout);
        mTencentFdsBtn = (RelativeLayout) view
                .findViewById(R.id.myfriends_tencent_friends_layout);
        mSinaFdsBtn = (RelativeLayout) view
                .findViewById(R.id.myfriends_sina_friends_layout);
        mPhoneStatusIv = (ImageView) view
                .findViewById(R.id.myfriends_phonebtn_status);
        mTencentStatusIv = (ImageView) view
                .findViewById(R.id.myfriends_tencentbtn_status);
        mSinaStatusIv = (ImageView) view.findViewById(R.id.myfriends_sinabtn_status);

        mPhoneContactsLayout = (RelativeLayout)view.findViewById(R.id.myfriends_phone_contactslist_layout);
        mPhoneContactsList = (ListView) view
                .findViewById(R.id.myfriends_phone_contacts_list);
        mTencentFdsLayout = (LinearLayout) view
                .findViewById(R.id.myfriends_tencentfds_list_layout);
        mTencentFdsList = (ListView) view
                .findViewById(R.id.myfriends_tencent_friends_list);
        
        mSinaFdsLayout = (LinearLayout) view
                .findViewById(R.id.myfriends_sinafds_list_layout);
        mSinaFdsList = (ListView) view
                .findViewById(R.id.myfriends_sina_friends_list);
        
        
        // Paging hooks for the two weibo lists; the phone list has none and is shown whole.
        mTencentFdsList.setOnScrollListener(mAutoLoadListener_Tencent);
        mSinaFdsList.setOnScrollListener(mAutoLoadListener_Sina);
        
        
        mPhoneContactsBtn.setOnClickListener(this);
        mTencentFdsBtn.setOnClickListener(this);
        mSinaFdsBtn.setOnClickListener(this);
        
        // The prompt widgets are filled in by showOrHideGetPhoneFds, and the button's click runs
        // getContacts from onClick.
        mNoCallerIv = (ImageView) view.findViewById(R.id.menu_page_nocaller);
        mBindCallerBtn = (Button)view.findViewById(R.id.menu_page_bind_btn);
        mBindTitle = (TextView)view.findViewById(R.id.menu_page_bind_title);
        mBindDesc = (TextView)view.findViewById(R.id.menu_page_bind_desc);
        mBindLayout = (LinearLayout)view.findViewById(R.id.menu_page_bind_layout);
        mBindCallerBtn.setOnClickListener(this);
        
        mFindLayout = (RelativeLayout)view.findViewById(R.id.myfriends_find_layout);
        mFindBtn = (Button)view.findViewById(R.id.myfriends_find_btn);
        mFindEdt =(EditText)view.findViewById(R.id.myfriends_find_edit);
        mFindBtn.setOnClickListener(this);
        
        // Sizes the sections after the first layout, when view heights are known. The listener
        // removes itself, so it runs once.
        mViewTreeObserver = mPhoneContactsBtn.getViewTreeObserver();
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  
                if (mPhoneContactsBtn != null)
	            {  
	            	mPhoneContactsBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
	            	int windowHeight = mActivity.getWindowManager().getDefaultDisplay().getHeight();
	            	int hight = mPhoneContactsBtn.getHeight();
	                int findheight=mFindLayout.getHeight();
	                // Margin kept free below the sections, picked by window height. Later checks
	                // override earlier ones, so a 300 px window ends at 40, not 50. Example:
	                // window 800, button 60 and search bar 50 give 800 - 180 - 100 - 80 = 440.
	                int cutHeight = 80;
	                if(windowHeight>=960)
	                {
	                	cutHeight = 110;
	                }
	                if(windowHeight<=480)
	                {
	                	cutHeight = 50;
	                }
	                if(windowHeight<=320)
	                {
	                	cutHeight = 40;
	                }
	                // The three section buttons and twice the search bar height are subtracted
	                // from the window height.
	                mListViewHeight = windowHeight-hight*3-findheight*2-cutHeight;
	                setListViewLayout(mListViewHeight);
	            }  
            }  
        });  
        
        // A touch turns focus back on. Returning false lets the EditText still process the touch
        // itself.
        mFindEdt.setFocusableInTouchMode(false);
        mFindEdt.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                mFindEdt.setFocusableInTouchMode(true);
                mFindEdt.requestFocus();
                return false;
            }
        });
        return view;
    }
    
    /**
     * Gives all three section containers the same height. Non-positive values, such as
     * mListViewHeight before the first layout, leave the params untouched. The casts require each
     * container to sit in a LinearLayout.
     */
    private void setListViewLayout(int height){
    	if(height>0){
    		LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams)mPhoneContactsLayout.getLayoutParams();
    		p1.width = LinearLayout.LayoutParams.FILL_PARENT;
    		p1.height = height;
    		LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams)mTencentFdsLayout.getLayoutParams();
    		p2.width = LinearLayout.LayoutParams.FILL_PARENT;
    		p2.height = height;
    		LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams)mSinaFdsLayout.getLayoutParams();
    		p3.width = LinearLayout.LayoutParams.FILL_PARENT;
    		p3.height = height;
    	}
    }

    @Override
    public String getTitle()
    {
        return "我的好友";
    }
    
    @Override
    public String getMenuTip()
    {
        return null;
    }
    
    @Override
    public void pullTitleBtn(View v)
    {
        
    }
    
    /**
     * Section buttons set mFriendsType and toggle that section. The bind button reads contacts
     * through the base class. The search button runs findFriends on text that is not blank. Every
     * click except an empty search ends by making the search box unfocusable again.
     */
    @Override
    public void onClick(View v)
    {
        if (v == mPhoneContactsBtn)
        {
            mFriendsType = FRIENDS_TYPE_PHONE;
            showOrHideFriends();
        } else if (v == mTencentFdsBtn)
        {
            mFriendsType = FRIENDS_TYPE_TENCENT;
            showOrHideFriends();
        } else if (v == mSinaFdsBtn){
            mFriendsType = FRIENDS_TYPE_SINA;
            showOrHideFriends();
        }
        else if (v == mBindCallerBtn)
        {
            getContacts();
		}
        else if (v==mFindBtn)
        {
        	String key=mFindEdt.getText().toString();
        	// Blank or whitespace-only input returns before the focus reset below.
        	if(key==null||"".equals(key.trim())){
        		Toast.makeText(mContext, "请输入想查找的好友", Toast.LENGTH_LONG).show();
        		return;
        	}
            findFriends(key);
        }
        // Drops focus from the search box; the touch listener set in createView restores it on the
        // next touch.
        mFindEdt.setFocusableInTouchMode(false);
        mFindEdt.setFocusable(false);
        mFindEdt.requestFocus();
    }
    /**
     * Searches the phone and Tencent lists only and ignores the Sina list. It needs at least one
     * of the two loaded and runs SearchMyFriendsManager.getFindResult on each loaded list. It then
     * shows the sections with hits: both at half height, one at full height, or a toast when
     * nothing matches.
     */
    private void findFriendsSimple(String key)
    {
        if (mPhoneFriends.getListSize() > 0||mTencentFriends.getListSize()>0)
        {
            WeiboFriends findPhoneFds = new WeiboFriends();
            WeiboFriends findTencentFds = new WeiboFriends();
            findPhoneFds.setAccType("1");
            findTencentFds.setAccType("2");
            WeiboFriends phoneFds = mPhoneFriends;
            if (phoneFds != null && phoneFds.getListSize() > 0)
            {
                List<WeiboFriend> find = SearchMyFriendsManager.getFindResult(
                        phoneFds, key);
                findPhoneFds.setFriendsList(find);
            }
            WeiboFriends tencentFds = mTencentFriends;
            if (tencentFds != null && tencentFds.getListSize() > 0)
            {
                List<WeiboFriend> find = SearchMyFriendsManager.getFindResult(
                        tencentFds, key);
                findTencentFds.setFriendsList(find);
            }
            if (findPhoneFds.getListSize() > 0&& findTencentFds.getListSize() > 0)
            {
            	setListViewLayout(mListViewHeight/2);
            	mPhoneContactsLayout.setVisibility(View.VISIBLE);
            	mBindLayout.setVisibility(View.GONE);
                mPhoneContactsList.setVisibility(View.VISIBLE);
                mTencentFdsList.setVisibility(View.VISIBLE);
                setPhoneAdapter(findPhoneFds);
                setTencentAdapter(findTencentFds);
                mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
                mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
                mCanGetMore = false;
            } 
            else if(findPhoneFds.getListSize() > 0&& findTencentFds.getListSize() <= 0)
            {
            	setListViewLayout(mListViewHeight);
            	mPhoneContactsLayout.setVisibility(View.VISIBLE);
            	mBindLayout.setVisibility(View.GONE);
                mPhoneContactsList.setVisibility(View.VISIBLE);
                mTencentFdsList.setVisibility(View.GONE);
                setPhoneAdapter(findPhoneFds);
                mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
                mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            } 
            else if(findPhoneFds.getListSize() <= 0 && findTencentFds.getListSize() > 0)
            {
            	setListViewLayout(mListViewHeight);
            	mPhoneContactsLayout.setVisibility(View.GONE);
                mTencentFdsList.setVisibility(View.VISIBLE);
                setTencentAdapter(findTencentFds);
                mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
                mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
                mCanGetMore = false;
            }
            else
            {
            	setListViewLayout(mListViewHeight);
            	mPhoneContactsLayout.setVisibility(View.GONE);
                mTencentFdsList.setVisibility(View.GONE);
                mPhoneStatusIv
                        .setImageResource(R.drawable.myfriends_selectbtn_normal);
                mTencentStatusIv
                        .setImageResource(R.drawable.myfriends_selectbtn_normal);
                Toast.makeText(mContext, "未查到您想查找的好友哦", Toast.LENGTH_LONG).show();
            }
        } else
        {
            Toast.makeText(mContext, "请先点击下面按钮获取好友",
                    Toast.LENGTH_LONG).show();
        }
    }
    
    
    /**
     * Searches locally when every source is covered, meaning its list is loaded or
     * SearchMyFriendsManager reports it as not authorized. The first branch needs all three lists
     * loaded; later branches accept an unauthorized source in place of a loaded one. Any other mix
     * goes to SearchMyFriendsManager.search, for example a loaded phone list while Tencent is
     * authorized but not fetched. Those answers return through mSearchListener. Sets that are not
     * searched stay empty and count as no hits.
     */
    private void findFriends(String key){
    	 WeiboFriends findPhoneFds = new WeiboFriends("1");
         WeiboFriends findTencentFds = new WeiboFriends("2");
         WeiboFriends findSinaFds = new WeiboFriends("3");

         if(mPhoneFriends.getListSize() > 0 && mTencentFriends.getListSize() > 0 && mSinaFriends.getListSize() > 0){
        	 findPhoneFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mPhoneFriends, key));
        	 findTencentFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mTencentFriends, key));
        	 findSinaFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mSinaFriends, key));
        	 showSearchFds(findPhoneFds,findTencentFds,findSinaFds);
         }
         else if(mPhoneFriends.getListSize() > 0 && mTencentFriends.getListSize() > 0 && !SearchMyFriendsManager.hasAuthorizeSinaWb(mContext)){
        	 findPhoneFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mPhoneFriends, key));
        	 findTencentFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mTencentFriends, key));
        	 showSearchFds(findPhoneFds,findTencentFds,findSinaFds);
         }
         else if(mPhoneFriends.getListSize() > 0 && mSinaFriends.getListSize() > 0 && !SearchMyFriendsManager.hasAuthorizeTenWb(mContext)){
        	 findPhoneFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mPhoneFriends, key));
        	 findSinaFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mSinaFriends, key));
        	 showSearchFds(findPhoneFds,findTencentFds,findSinaFds);
         }
         else if(mTencentFriends.getListSize() > 0 && mSinaFriends.getListSize() > 0 && !SearchMyFriendsManager.hasAuthorizePhoneFds(mContext)){
        	 findTencentFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mTencentFriends, key));
        	 findSinaFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mSinaFriends, key));
        	 showSearchFds(findPhoneFds,findTencentFds,findSinaFds);
         }
         
         else if(mPhoneFriends.getListSize() > 0 &&!SearchMyFriendsManager.hasAuthorizeTenWb(mContext) && !SearchMyFriendsManager.hasAuthorizeSinaWb(mContext)){
        	 findPhoneFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mPhoneFriends, key));
        	 showSearchFds(findPhoneFds,findTencentFds,findSinaFds);
         }
         else if(mTencentFriends.getListSize() > 0 && !SearchMyFriendsManager.hasAuthorizeSinaWb(mContext) && !SearchMyFriendsManager.hasAuthorizePhoneFds(mContext)){
        	 findTencentFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mTencentFriends, key));
        	 showSearchFds(findPhoneFds,findTencentFds,findSinaFds);
         }
         else if(mSinaFriends.getListSize() > 0 && !SearchMyFriendsManager.hasAuthorizeTenWb(mContext) && !SearchMyFriendsManager.hasAuthorizePhoneFds(mContext)){
        	 findSinaFds.setFriendsList(SearchMyFriendsManager.getFindResult(
                     mSinaFriends, key));
        	 showSearchFds(findPhoneFds,findTencentFds,findSinaFds);
         }
         else{
        	SearchMyFriendsManager.getInstance().search(key, mContext, mSearchListener);
         }
    }
    
    /**
     * Lays out search hits, treating a null set as empty. Sections with hits get new adapters over
     * the hit lists. One section gets the full height, two get half and three get a third (440
     * becomes 146 by integer division). With no hits, all sections collapse and a toast appears.
     * Paging is switched off first and stays off until initList turns it on again.
     */
    private void showSearchFds(WeiboFriends findPhoneFds,WeiboFriends findTencentFds,WeiboFriends findSinaFds){
    	mCanGetMore = false;
    	// Branches run from three sets with hits down to one, so each mix reaches exactly one of
    	// them.
    	if(findPhoneFds != null && findTencentFds != null && findSinaFds != null &&findPhoneFds.getListSize() > 0
        		&& findTencentFds.getListSize() > 0 && findSinaFds.getListSize() > 0){
    		setListViewLayout(mListViewHeight/3);
        	mPhoneContactsLayout.setVisibility(View.VISIBLE);
        	mBindLayout.setVisibility(View.GONE);
            mPhoneContactsList.setVisibility(View.VISIBLE);
            mTencentFdsLayout.setVisibility(View.VISIBLE);
            mSinaFdsLayout.setVisibility(View.VISIBLE);
            setPhoneAdapter(findPhoneFds);
            setTencentAdapter(findTencentFds);
            setSinaAdapter(findSinaFds);
            mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
        }
    	else if(findPhoneFds != null && findTencentFds != null && findPhoneFds.getListSize() > 0
        		&& findTencentFds.getListSize() > 0 && (findSinaFds == null || findSinaFds.getListSize() <= 0)){
    		setListViewLayout(mListViewHeight/2);
        	mPhoneContactsLayout.setVisibility(View.VISIBLE);
        	mBindLayout.setVisibility(View.GONE);
            mPhoneContactsList.setVisibility(View.VISIBLE);
            mTencentFdsLayout.setVisibility(View.VISIBLE);
            mSinaFdsLayout.setVisibility(View.GONE);
            setPhoneAdapter(findPhoneFds);
            setTencentAdapter(findTencentFds);
            mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
        }
    	else if(findPhoneFds != null && findSinaFds != null && findPhoneFds.getListSize() > 0
        		&& findSinaFds.getListSize() > 0 && ( findTencentFds == null || findTencentFds.getListSize() <= 0)){
    		setListViewLayout(mListViewHeight/2);
        	mPhoneContactsLayout.setVisibility(View.VISIBLE);
        	mBindLayout.setVisibility(View.GONE);
            mPhoneContactsList.setVisibility(View.VISIBLE);
            mTencentFdsLayout.setVisibility(View.GONE);
            mSinaFdsLayout.setVisibility(View.VISIBLE);
            setPhoneAdapter(findPhoneFds);
            setSinaAdapter(findSinaFds);
            mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
        }
    	else if(findTencentFds != null && findSinaFds != null && findTencentFds.getListSize() > 0
        		&& findSinaFds.getListSize() > 0 && (findPhoneFds == null || findPhoneFds.getListSize() <= 0)){
    		setListViewLayout(mListViewHeight/2);
        	mPhoneContactsLayout.setVisibility(View.GONE);
            mTencentFdsLayout.setVisibility(View.VISIBLE);
            mSinaFdsLayout.setVisibility(View.VISIBLE);
            setTencentAdapter(findTencentFds);
            setSinaAdapter(findSinaFds);
            mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
        }
    	else if(findPhoneFds != null && findPhoneFds.getListSize() > 0 && (findTencentFds == null || findTencentFds.getListSize() <= 0) && (findSinaFds == null || findSinaFds.getListSize() <= 0)){
    		setListViewLayout(mListViewHeight);
        	mPhoneContactsLayout.setVisibility(View.VISIBLE);
        	mBindLayout.setVisibility(View.GONE);
            mPhoneContactsList.setVisibility(View.VISIBLE);
            mTencentFdsLayout.setVisibility(View.GONE);
            mSinaFdsLayout.setVisibility(View.GONE);
            setPhoneAdapter(findPhoneFds);
            mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
        }
    	else if(findTencentFds != null && findTencentFds.getListSize() > 0 && (findPhoneFds == null || findPhoneFds.getListSize() <= 0) && (findSinaFds == null || findSinaFds.getListSize() <= 0)){
    		setListViewLayout(mListViewHeight);
        	mPhoneContactsLayout.setVisibility(View.GONE);
            mTencentFdsLayout.setVisibility(View.VISIBLE);
            mSinaFdsLayout.setVisibility(View.GONE);
            setTencentAdapter(findTencentFds);
            mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
        }
    	else if(findSinaFds != null && findSinaFds.getListSize() > 0 && (findPhoneFds == null || findPhoneFds.getListSize() <= 0) && (findTencentFds == null || findTencentFds.getListSize() <= 0)){
    		setListViewLayout(mListViewHeight);
        	mPhoneContactsLayout.setVisibility(View.GONE);
            mTencentFdsLayout.setVisibility(View.GONE);
            mSinaFdsLayout.setVisibility(View.VISIBLE);
            setSinaAdapter(findSinaFds);
            mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mTencentStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
        }
        else
        {
        	setListViewLayout(mListViewHeight);
        	mPhoneContactsLayout.setVisibility(View.GONE);
            mTencentFdsLayout.setVisibility(View.GONE);
            mSinaFdsLayout.setVisibility(View.GONE);
            mPhoneStatusIv
                    .setImageResource(R.drawable.myfriends_selectbtn_normal);
            mTencentStatusIv
                    .setImageResource(R.drawable.myfriends_selectbtn_normal);
            mSinaStatusIv
            		.setImageResource(R.drawable.myfriends_selectbtn_normal);
            Toast.makeText(mContext, mContext.getString(R.string.no_search_fds), Toast.LENGTH_LONG).show();
        }
         
    	
    }
    /**
     * Shows the section picked by mFriendsType with its full list at full height and collapses the
     * others. Each call builds a new adapter over the shown list. The two weibo branches turn
     * paging back on after a search; the phone branch leaves it as it is.
     */
    private void initList()
    {
    	setListViewLayout(mListViewHeight);
        if (mFriendsType == FRIENDS_TYPE_PHONE)
        {
            
                setPhoneAdapter(mPhoneFriends);
            
           mTencentFdsLayout.setVisibility(View.GONE);
           mSinaFdsLayout.setVisibility(View.GONE);
           mPhoneContactsLayout.setVisibility(View.VISIBLE);
           mBindLayout.setVisibility(View.GONE);
           mPhoneContactsList.setVisibility(View.VISIBLE);
           
           mPhoneStatusIv
                   .setImageResource(R.drawable.myfriends_selectbtn_select);
           mTencentStatusIv
                   .setImageResource(R.drawable.myfriends_selectbtn_normal);
           mSinaStatusIv
           		.setImageResource(R.drawable.myfriends_selectbtn_normal);
           
        } else if (mFriendsType == FRIENDS_TYPE_TENCENT)
        {
            
                setTencentAdapter(mTencentFriends);
            
            mPhoneContactsLayout.setVisibility(View.GONE);
            mSinaFdsLayout.setVisibility(View.GONE);
            mTencentFdsLayout.setVisibility(View.VISIBLE);
            
            mPhoneStatusIv
                    .setImageResource(R.drawable.myfriends_selectbtn_normal);
            mTencentStatusIv
                    .setImageResource(R.drawable.myfriends_selectbtn_select);
            mSinaStatusIv.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mCanGetMore = true;
        } else if(mFriendsType == FRIENDS_TYPE_SINA){
            setSinaAdapter(mSinaFriends);
            
            mPhoneContactsLayout.setVisibility(View.GONE);
            mTencentFdsLayout.setVisibility(View.GONE);
            mSinaFdsLayout.setVisibility(View.VISIBLE);
            
            mPhoneStatusIv
            		.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mTencentStatusIv
            		.setImageResource(R.drawable.myfriends_selectbtn_normal);
            mSinaStatusIv
            		.setImageResource(R.drawable.myfriends_selectbtn_select);
            mCanGetMore = true;
        }
    }
   
    /**
     * Current adapters, kept so invite results and paged batches can call notifyDataSetChanged.
     * Each setter replaces the adapter, so after a search these point at adapters over the hit
     * lists.
     */
    private MyFriendsListAdapter mPhoneAdapter;
    private MyFriendsListAdapter mTencentAdapater;
    private MyFriendsListAdapter mSinaAdapater;
    private void setPhoneAdapter(WeiboFriends fs){
    	mPhoneAdapter = new MyFriendsListAdapter(mContext, fs, this);
    	mPhoneContactsList.setAdapter(mPhoneAdapter);
    }
    private void setTencentAdapter(WeiboFriends fs){
    	mTencentAdapater = new MyFriendsListAdapter(mContext,fs, this);
        mTencentFdsList.setAdapter(mTencentAdapater);
    }
    private void setSinaAdapter(WeiboFriends fs){
        mSinaAdapater = new MyFriendsListAdapter(mContext, fs, this);
        mSinaFdsList.setAdapter(mSinaAdapater);
    }
    
    /**
     * Section toggle: a visible section collapses, and a hidden one with loaded data is redrawn by
     * initList. A fetch starts only when nothing is loaded. Weibo sections need a login first, and
     * then an account entry and a bound weibo, else bindWeibo starts binding. A source list
     * fetched earlier is reused before any new fetch, and a first weibo fetch asks for 30 entries.
     */
    private void showOrHideFriends()
    {
        if (mFriendsType == FRIENDS_TYPE_PHONE)
        {
            if (mPhoneContactsLayout.getVisibility() == View.VISIBLE)
            {
                mPhoneContactsLayout.setVisibility(View.GONE);
                mPhoneStatusIv
                        .setImageResource(R.drawable.myfriends_selectbtn_normal);
                return;
            } else if (mPhoneFriends != null && mPhoneFriends.getListSize() > 0)
            {
                initList();
                // 获取已经获取过的结果
                return;
            }
        } else if (mFriendsType == FRIENDS_TYPE_TENCENT)
        {
            if (mTencentFdsLayout.getVisibility() == View.VISIBLE)
            {
                mTencentFdsLayout.setVisibility(View.GONE);
                mTencentStatusIv
                        .setImageResource(R.drawable.myfriends_selectbtn_normal);
                return;
            } else if (mTencentFriends != null
                    && mTencentFriends.getListSize() > 0)
            {
                initList();
                return;
            }
        } else if(mFriendsType == FRIENDS_TYPE_SINA){
            if (mSinaFdsLayout.getVisibility() == View.VISIBLE)
            {
                mSinaFdsLayout.setVisibility(View.GONE);
                mSinaStatusIv
                        .setImageResource(R.drawable.myfriends_selectbtn_normal);
                return;
            } else if (mSinaFriends != null
            		&& mSinaFriends.getListSize() > 0)
            {
                initList();
                return;
            }
        }
        ConfigInfo config = App.getInstance().getConfig();
        
        // A null config counts as not logged in. Phone contacts skip the login, and both weibo
        // branches return, so config is non-null whenever the account lookups below run.
        if (config == null || config.isNotLogin())
        {
            // 非登录状态下未获取过微博好友列表，需要弹出登录框，完成登录后再重新刷新页面
            if (mFriendsType == FRIENDS_TYPE_TENCENT)
            {
                loginWithWeibo(2);
                return;
            }else if (mFriendsType == FRIENDS_TYPE_PHONE)
            {
                // 通讯录好友无需登录，继续往下获取
            }else if (mFriendsType == FRIENDS_TYPE_SINA)
            {
                loginWithWeibo(4);
                return;
            }
        }
        // Source list for the section: the phone list from DynamicEntity or the full weibo list
        // from WeiboManager. It may still hold entries fetched earlier even though onResume
        // emptied the shown list.
        WeiboFriends friends = getFriends();
        if (mFriendsType == FRIENDS_TYPE_PHONE)
        {
            if(friends != null && friends.getListSize() > 0){
                requestFriendsStatus(friends, -1);
            }else{
                getPhoneFds();
            }
        }else if (mFriendsType == FRIENDS_TYPE_TENCENT)
        {
            // The account entry must record a Tencent account and WeiboManager must report a
            // binding; otherwise bindWeibo runs instead of a fetch.
            AccountInfo acc = config.getAccountInfo();
            if (acc != null && acc.isTencentExist()
                    && WeiboManager.isTencentWeiboBinded(mContext))
            {
                if(friends != null && friends.getListSize() > 0){
                    // Cleared first because copyFriends appends.
                    mRequestTencFriends.getFriendsList().clear();
                    copyFriends(friends.getFriendsList(), mRequestTencFriends);
                    requestFriendsStatus(mRequestTencFriends, -1);
                }else{
                    WeiboManager.getInstance().getTencentWeiboFriends(mContext, 0, 30, mTencWeiboFdsListener);
                }
            } else
            {
                bindWeibo(1);
            }
        } else if(mFriendsType == FRIENDS_TYPE_SINA){
        	AccountInfo acc = config.getAccountInfo();
            if (acc != null && acc.isSinaExist()
                    && WeiboManager.isSinaWeiboBinded(mContext))
            {
                if(friends != null && friends.getListSize() > 0){
                    mRequestSinaFriends.getFriendsList().clear();
                    copyFriends(friends.getFriendsList(), mRequestSinaFriends);
                    requestFriendsStatus(mRequestSinaFriends, -1);
                }else{
                    WeiboManager.getInstance().getSinaWeiboFriends(mContext, 1, 30, mSinaWeiboFdsListener);
                }
            } else
            {
                bindWeibo(3);
            }
        }
    }
    
    /**
     * Reads contacts when ContactListCache says access was already started. Otherwise it shows the
     * prompt whose button calls getContacts from onClick.
     */
    private void getPhoneFds()
    {
        if (ContactListCache.getInstance().hasStartGetContacts(
                mContext))
        {
            // 已开启通讯录访问权限
            getContacts();
            return;
        } else
        {
            // 未开启，显示如下需要绑定的界面
            showOrHideGetPhoneFds();
            return;
        } 
    }
    
    /**
     * Turns the phone section into the enable prompt: the section is visible but its list is
     * hidden, the weibo sections collapse and the phone icon shows as selected.
     */
    private void showOrHideGetPhoneFds()
    {
    
        mPhoneContactsLayout.setVisibility(View.VISIBLE);
        mPhoneContactsList.setVisibility(View.GONE);
        mTencentFdsLayout.setVisibility(View.GONE);
        mSinaFdsLayout.setVisibility(View.GONE);
        mBindLayout.setVisibility(View.VISIBLE);
        mBindTitle.setVisibility(View.VISIBLE);
        mNoCallerIv.setVisibility(View.GONE);
        mBindTitle.setText("是否启用通讯录好友");
        mBindDesc.setText(R.string.get_contact_friends_tip);
        mBindCallerBtn.setText("立即启用");
        setListViewLayout(mListViewHeight);
        mPhoneStatusIv.setImageResource(R.drawable.myfriends_selectbtn_select);
        mTencentStatusIv
                .setImageResource(R.drawable.myfriends_selectbtn_normal);
        
    }
    
    private void dismissBindLayout(){
    	mBindLayout.setVisibility(View.GONE);
    }
    
    /**
     * Both hooks hide the prompt and retry getPhoneFds. That call reads contacts if
     * ContactListCache now reports access started, or else shows the prompt again.
     */
    protected void bindCallerSuccess()
    {
    	dismissBindLayout();
        getPhoneFds();
    }
    

    @Override
    protected void onPhoneLoginSuccess()
    {
    	dismissBindLayout();
        getPhoneFds();
        
    }
    
    // 获取到通讯录和微博好友之后，去服务端查询这些人是否使用客户端
    private void requestFriendsStatus(WeiboFriends friends,
            int requestTypeId)
    {
        // Sends the list to the server. A type id of -1 keeps the request's own id; paging passes
        // a GET_MORE id instead, and onHttpRequestCompleted gets that id back. The handler is kept
        // for cancelling, and the wait dialog reuses the type id so onTimeout knows which call
        // timed out.
        QueryFriendUseClientRequest request = new QueryFriendUseClientRequest(
                friends);
        if (requestTypeId != -1)
        {
            request.setRequestTypeId(requestTypeId);
        }
        
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mReqHandler = invoker
                .execute(request, this, request.getPostContent(), mContext);
        showWaitDilaog(invoker.getTimeout(), true, request.getRequestTypeId());
    }
    
    /**
     * Cancelling the wait dialog aborts the pending HTTP call and any search. It also clears the
     * paging flag so a later scroll can retry.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
            
        }
        
        SearchMyFriendsManager.getInstance().cancelSearch();
        
        mGetMoreIng = false;
    }
    
    /**
     * Only ids 148 and 155 abort the request and show a timeout toast; id 155, the dialog from
     * onSearchStart, also stops the search. Other ids, such as 0 from a weibo fetch,
     * INVITE_WITH_WEIBO or a paging id, only reset the paging flag.
     */
    @Override
    public void onTimeout(CustomProgressDialog dlg, int id)
    {
        super.onTimeout(dlg, id);
        if (id == 148 || id == 155)
        {
            if (mReqHandler != null)
            {
                mReqHandler.cancel();
                mReqHandler = null;
            }
            Toast.makeText(mContext, R.string.network_timeout, Toast.LENGTH_LONG)
                    .show();
            if(id==155){
            	SearchMyFriendsManager.getInstance().cancelSearch();
            }
        }
        mGetMoreIng = false;
    }
    
    
    /**
     * Picks the source list by mFriendsType: the phone list from DynamicEntity.mFriendsList, the
     * weibo lists from WeiboManager, or null for any other type.
     */
    private WeiboFriends getFriends(){
    	return mFriendsType == FRIENDS_TYPE_PHONE ? DynamicEntity.mFriendsList
    			.get("dymtype_phone"): mFriendsType == FRIENDS_TYPE_TENCENT ? WeiboManager
    			.getInstance().getTencentFdsResult().getWeiboFds():(mFriendsType == FRIENDS_TYPE_SINA) ? WeiboManager
        				.getInstance().getSinaFdsResult().getWeiboFds() : null;
    }
    
    /**
     * Any result, even a cancelled login, sets the flag so the following onResume keeps state.
     * Only RESULT_OK runs the section click again, this time logged in.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        mIsFromLoginActivity = true;
        if (resultCode == Activity.RESULT_OK)
        {
            //登陆成功
            showOrHideFriends();
        }
    }
    
    /**
     * Posts to the UI thread through a cast of mContext, which therefore has to be an Activity.
     * Every path dismisses the wait dialog and clears the paging flag before the result is read,
     * so a failed page can be retried.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result,
            final int requestTypeId)
    {
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            
            @Override
            public void run()
            {
                dismissWaitDialog();
                mGetMoreIng = false;
                if (result != null)
                {
                    if (result.requestSuccess())
                    {
                        QueryFriendUseClientResult r;
                        // Type 138 carries a user page and 155 a search status answer. Every other
                        // id, including the paging ids, is read as a friend-status answer.
                        switch (requestTypeId)
                        {
                            default :
                                r = (QueryFriendUseClientResult) result;
                                // With server hits, initResult tags and reorders the source list
                                // in place, and the section's shown list gets copies. For phone
                                // contacts, the source is the shared DynamicEntity list, so its
                                // new order is seen wherever that map is read.
                                if (r.mFriends != null
                                        && r.mFriends.getFriendsList().size() > 0)
                                {
                                    if (mFriendsType == FRIENDS_TYPE_PHONE)
                                    {
                                        List<WeiboFriend> totalList = DynamicEntity.mFriendsList
                                                .get("dymtype_phone")
                                                .getFriendsList();
                                        initResult(
                                                r.mFriends.getFriendsList(),
                                                totalList, "1", false);
                                        copyFriends(totalList,
                                                mPhoneFriends);
                                    }
                                    else if (mFriendsType == FRIENDS_TYPE_TENCENT)
                                    {
                                        // Weibo answers apply to the staging list, which holds
                                        // only the batch that was sent, so a page appends just its
                                        // own entries to the shown list.
                                        List<WeiboFriend> totalList = mRequestTencFriends
                                                .getFriendsList();
                                        initResult(
                                                r.mFriends.getFriendsList(),
                                                totalList, "2", false);
                                        copyFriends(totalList,
                                                mTencentFriends);
                                    } else if (mFriendsType == FRIENDS_TYPE_SINA)
                                    {
                                        List<WeiboFriend> totalList = mRequestSinaFriends
                                                .getFriendsList();
                                        initResult(
                                                r.mFriends.getFriendsList(),
                                                totalList, "3", false);
                                        copyFriends(totalList,
                                                mSinaFriends);
                                    }
                                    
                                    
                                } else
                                {
                                	// Without hits, the entries are copied untagged. The phone
                                	// case reads getFriends again, which returns the same
                                	// DynamicEntity list while mFriendsType is phone.
                                	if (mFriendsType == FRIENDS_TYPE_PHONE)
                                    {
										copyFriends(
												getFriends()
														.getFriendsList(),
												mPhoneFriends);
                                    } else if (mFriendsType == FRIENDS_TYPE_TENCENT)
                                    {
                                    	copyFriends(
                                                mRequestTencFriends
                                                        .getFriendsList(),
                                                mTencentFriends);
                                    }else if (mFriendsType == FRIENDS_TYPE_SINA)
                                    {
                                    	copyFriends(
                                                mRequestSinaFriends
                                                        .getFriendsList(),
                                                mSinaFriends);
                                    }
                                }
                                // Type 148 redraws the whole section via initList. A page only
                                // reorders the grown list and refreshes its adapter, which keeps
                                // the scroll position. Any other id leaves the views as they are.
                                if (requestTypeId == 148)
                                {
                                    initList();
                                } else if (requestTypeId ==GET_MORE_TENCENTFDS)
                                {
                                    orderWbFds(mTencentFriends);
                                    if (mTencentAdapater != null)
                                    {
                                        mTencentAdapater.notifyDataSetChanged();
                                    }
                                }else if (requestTypeId ==GET_MORE_SINAFDS)
                                {
                                    orderWbFds(mSinaFriends);
                                    if (mSinaAdapater != null)
                                    {
                                        mSinaAdapater.notifyDataSetChanged();
                                    }
                                }
                                break;
                            case 138 :
                                onGetMainPageResult((QueryMainPageResult)result);
                                break;
                            case 155:
                            	onRequestSearchFdsResult((QuerySearchFriendUseClientResult)result);
                                break;
                        }
                    } else
                    {
                        // A non-success answer shows the server's own description.
                        Toast.makeText(mContext, result.getReturnDesc(),
                                Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    Toast.makeText(mContext,
                            R.string.network_exception_retry_later,
                            Toast.LENGTH_SHORT).show();
                }
            }
            
        });
    }
    
    /**
     * Tags server hits against the cache file chosen by acctype (1 phone, 2 Tencent, anything else
     * Sina). A hit whose account is cached gets status 1; the others get 2 and join the cache, and
     * with no cache yet every hit gets 1 and seeds it. Each hit then replaces its match in
     * totalList at the front and takes its nickname. Example: total [A,B,C,D] with hits B cached
     * and D new gives [B,A,C,D], then [D,B,A,C].
     */
    private void initResult( List<WeiboFriend> list,
    		List<WeiboFriend> totalList, String acctype,boolean isFind)
    { 
        List<WeiboFriend> hasRegisterList = new ArrayList<WeiboFriend>();
        List<WeiboFriend> newList = new ArrayList<WeiboFriend>();
        String file; 
        if("1".equalsIgnoreCase(acctype)){
            file = "has_register_phonefriends_list.xml";
        }else if("2".equalsIgnoreCase(acctype)){
            file = "has_register_tencentfriends_list.xml";
        }else{
            file = "has_register_sinafriends_list.xml";
        }
        // A null or empty totalList skips everything, including the cache save, and leaves the
        // hits untagged.
        if (totalList != null && totalList.size() > 0)
        {
            List<WeiboFriend> localList = HasRegisterFriendsCache.load(mContext, file);
            if(localList!=null&&localList.size()>0){
            	// Accounts match ignoring case; a cache entry with a null account never matches.
            	for(WeiboFriend f : list){
	                for(WeiboFriend l : localList){
	                    if(l.getAccount()!=null&&l.getAccount().equalsIgnoreCase(f.getAccount())){
	                        f.setStatus(1);
	                        hasRegisterList.add(f);
	                        break;
	                    }
	                }
                    // A hit that arrives already at status 1 but is not in the cache joins neither
                    // list, so it is not moved.
                    if(f.getStatus()!=1){
                        f.setStatus(2);
                        newList.add(f);
                        //添加新通知缓存
                        localList.add(f);
                    }
	            }	
            }else{
            	localList = new ArrayList<WeiboFriend>();
            	for(WeiboFriend f : list){
            		f.setStatus(1);
	                hasRegisterList.add(f);
	                localList.add(f);
	            }
            }
            
            // Each move takes out the matched entry and puts the hit at index 0, so the last hit
            // moved ends up first. A hit with no matching account is not inserted at all.
            Iterator<WeiboFriend> iterator = hasRegisterList.iterator();
             while(iterator.hasNext())
             {
                WeiboFriend f = iterator.next();
                for(int i=0;i<totalList.size();i++){
                    WeiboFriend n = totalList.get(i);
                    if(n.getAccount().equalsIgnoreCase(f.getAccount())){
                       f.setNickName(n.getNickName());
                       totalList.remove(n);
                       totalList.add(0,f);
                       break;
                    }
                }
             }
             // New hits are moved after the cached ones, so they end up above them.
             iterator = newList.iterator();
             while(iterator.hasNext())
             {
                WeiboFriend f = iterator.next();
                for(int i=0;i<totalList.size();i++){
                    WeiboFriend n = totalList.get(i);
                    if(n.getAccount().equalsIgnoreCase(f.getAccount())){
                       f.setNickName(n.getNickName());
                       totalList.remove(n);
                       totalList.add(0,f);
                       break;
                    }
                }
             }
             // Search passes isFind true, so a search tags and reorders but never writes the
             // cache; a failed save is only logged.
             if(!isFind)
             { 
                 try
                { 
                     HasRegisterFriendsCache.save(localList, mContext, file);
                 } catch (IOException e)
                 {
                        e.printStackTrace();
                 }
                 
            }
        }
    }
    
    
    /**
     * Appends a new WeiboFriend built from each entry of fs to the target, keeping order. The
     * target is not cleared, so callers clear it first when they want a replacement.
     */
    private void copyFriends(List<WeiboFriend> fs, WeiboFriends to)
    {
    	if(fs!=null&&fs.size()>0){
	    	for(int i=0;i<fs.size();i++){
	    		WeiboFriend fd = fs.get(i);
	    		WeiboFriend cf = new WeiboFriend(fd);
	    		to.addFriends(cf);
	    	}
    	}
    }
    
    /**
     * Regroups a list after a page was appended: status 2 entries first, then status 1, then the
     * rest in their old order. Each group is inserted one by one at index 0, which reverses it.
     * Example: [a0, b1, c2, d1, e2] gives [e, c, d, b, a].
     */
    private void orderWbFds(WeiboFriends fds)
    {
    	if(fds != null && fds.getListSize() > 0){
	        List<WeiboFriend> hasRegisterList = new ArrayList<WeiboFriend>();
	        List<WeiboFriend> newList = new ArrayList<WeiboFriend>();
	        Iterator<WeiboFriend> iterator =  fds.getFriendsList().iterator();
	        while (iterator.hasNext())
	        {
	            WeiboFriend f = iterator.next();
	            if(f.getStatus() == 2){
	                newList.add(f);
	            }else if(f.getStatus() == 1){
	                hasRegisterList.add(f);
	            }
	        }
	        
	        fds.getFriendsList().removeAll(newList);
	        fds.getFriendsList().removeAll(hasRegisterList);
	        iterator = hasRegisterList.iterator();
	        while(iterator.hasNext()){
	            WeiboFriend f = iterator.next();
	            fds.getFriendsList().add(0, f);
	        }
	        iterator = newList.iterator();
	        while(iterator.hasNext()){
	            WeiboFriend f = iterator.next();
	            fds.getFriendsList().add(0, f);
	        }
    	}
    }
    
    
    /**
     * Any network error posts to the UI thread, clears paging so it can retry, closes the dialog
     * and shows a generic retry toast; the error details are not shown.
     */
    @Override
    public void onHttpRequestError(int errorCode, int requestTypeId,
            final String err)
    {
        
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mGetMoreIng = false;
                dismissWaitDialog();
                Toast.makeText(mContext, R.string.network_exception_retry_later,
                        Toast.LENGTH_SHORT).show();
                
            }
        });
        
    }
    /**
     * Callbacks for the Tencent fetch started in showOrHideFriends. Success copies the fetched
     * list into the staging list and asks the server for status. Failure shows a toast, and an
     * expired token also saves a false Tencent status through WeiboManager.
     */
    private WeiboManager.GetWeiboFriendsListener mTencWeiboFdsListener = new WeiboManager.GetWeiboFriendsListener()
    {
        public void onGetWbFdsTokenExpired()
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String tip = String
                            .format(mContext
                                    .getString(R.string.weibo_accesstoken_expired),
                                    mContext.getString(R.string.tencent_weibo));
                    Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
                    WeiboManager.saveTencentWeiboStatus(mContext, false);
                }
            });
        };
        
        public void onGetWbFdsComplete()
        {
            
        };
        
        public void onGetWbFdsFailed()
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String tip = String.format(mContext
                            .getString(R.string.no_weibo_fds),
                            mContext.getString(R.string.dym_title_tencent));
                    Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
                    
                }
            });
        };
        
        public void onGetWbFdsSuccess()
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Cleared first because copyFriends appends.
                    mRequestTencFriends.getFriendsList().clear();
                    WeiboFriends friends = WeiboManager.getInstance()
                            .getTencentFdsResult().getWeiboFds();
                    copyFriends(friends.getFriendsList(), mRequestTencFriends);
                    requestFriendsStatus(mRequestTencFriends, -1);
                }
            });
        };
        
        @Override
        public void onGetWbFdsStart()
        {
            // Dialog id 0, so on a timeout onTimeout only clears the paging flag.
            showWaitDilaog(60000, true, 0);
            
        };
    };
    /**
     * Same handling as the Tencent listener, for the Sina fetch, with Sina strings and the Sina
     * status.
     */
    private WeiboManager.GetWeiboFriendsListener mSinaWeiboFdsListener = new WeiboManager.GetWeiboFriendsListener()
    {
        
        @Override
        public void onGetWbFdsTokenExpired()
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String tip = String
                            .format(mContext
                                    .getString(R.string.weibo_accesstoken_expired),
                                    mContext.getString(R.string.sina_weibo));
                    Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
                    WeiboManager.saveSinaWeiboStatus(mContext, false);
                }
            });
        }
        
        @Override
        public void onGetWbFdsSuccess()
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    mRequestSinaFriends.getFriendsList().clear();
                    WeiboFriends friends = WeiboManager.getInstance()
                            .getSinaFdsResult().getWeiboFds();
                    copyFriends(friends.getFriendsList(), mRequestSinaFriends);
                    requestFriendsStatus(mRequestSinaFriends, -1);
                }
            });
        }
        
        @Override
        public void onGetWbFdsStart()
        {
            showWaitDilaog(60000, true, 0);
        }
        
        @Override
        public void onGetWbFdsFailed()
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String tip = String.format(mContext
                            .getString(R.string.no_weibo_fds),
                            mContext.getString(R.string.dym_title_sina));
                    Toast.makeText(mContext, tip, Toast.LENGTH_LONG).show();
                    
                }
            });
        }
        
        @Override
        public void onGetWbFdsComplete()
        {
            
        }

    };
    
    /**
     * Invites a friend whose status is 0 and ignores other statuses. Phone contacts get an SMS at
     * once and are marked 3. Weibo friends get a post, and its listener marks them 3 only after
     * the post succeeds. Matching compares the trimmed stored account with the friend's account,
     * ignoring case.
     */
    @Override
    public void onInvite(final String acctype,final WeiboFriend f)
    {
        if(f.getStatus() == 0){
            if(acctype=="1"){
                        String name = f.getNickName();
                        String shareContent = String.format(mContext.getString(R.string.share_wbcontent_invite),name,mContext.getString(R.string.app_name),
                                mContext.getString(R.string.apk_download_url));
                        WeiboManager.getInstance().sendSMS(mContext, f.getAccount(),shareContent );
                        // The shared DynamicEntity list is marked as well as the shown list, since
                        // the shown list holds separate objects built by copyFriends.
                        List<WeiboFriend> fds =  DynamicEntity.mFriendsList.get("dymtype_phone").getFriendsList();
                        Iterator<WeiboFriend> iterator = fds.iterator();
                        while(iterator.hasNext())
                        {
                            WeiboFriend fd = iterator.next();
                            if(fd.getAccount().trim().equalsIgnoreCase(f.getAccount())){
                                fd.setStatus(3);
                                break;
                            }
                        }
                        iterator = mPhoneFriends.getFriendsList().iterator();
                        while(iterator.hasNext())
                        {
                            WeiboFriend fd = iterator.next();
                            if(fd.getAccount().trim().equalsIgnoreCase(f.getAccount())){
                                fd.setStatus(3);
                                break;
                            }
                        }
                        f.setStatus(3);
                        if(mPhoneAdapter!=null){
                            mPhoneAdapter.notifyDataSetChanged();
                        }
						// Keeps the next onResume from resetting the lists and the status 3 marks
						// just made.
						mIsFromLoginActivity = true;
               
            }else{
                // Weibo rows use getName in the invite text, while phone rows use the nickname.
                final String type = acctype;
                String name = f.getName();
                final String shareContent = String.format(mContext.getString(R.string.share_wbcontent_invite),name,mContext.getString(R.string.app_name),
                        mContext.getString(R.string.apk_download_url));
                // Every callback posts to the UI thread. Success marks the friend 3 in the shown
                // list, on the row object and in the full list held by WeiboManager, then
                // refreshes that section's adapter.
                ShareTask.ShareContentListener shareListener = new ShareTask.ShareContentListener()
                {
                    @Override
                    public void onShareContentSuccess(String content)
                    {
                        mActivity.runOnUiThread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                dismissWaitDialog();
                                Toast.makeText(mContext, "微博邀请成功", Toast.LENGTH_SHORT)
                                        .show();
                                List<WeiboFriend> fds = null;
                                if(type == "3"){
                                         fds = WeiboManager.getInstance().getSinaFdsResult().getWeiboFds().getFriendsList();
                                         for(WeiboFriend fd : mSinaFriends.getFriendsList()){
                                             if(fd.getAccount().trim().equalsIgnoreCase(f.getAccount())){
                                                            fd.setStatus(3);
                                                            break;
                                             }
                                         }
                                         f.setStatus(3);
                                         if(mSinaAdapater!=null){
                                             mSinaAdapater.notifyDataSetChanged();
                                         }
                                }else if(type == "2"){
                                         fds = WeiboManager.getInstance().getTencentFdsResult().getWeiboFds().getFriendsList();
                                         for(WeiboFriend fd : mTencentFriends.getFriendsList()){
                                             if(fd.getAccount().trim().equalsIgnoreCase(f.getAccount())){
                                                            fd.setStatus(3);
                                                            break;
                                             }
                                         }
                                        f.setStatus(3);
                                        if(mTencentAdapater!=null){
                                             mTencentAdapater.notifyDataSetChanged();
                                        }
                                }
                                for(WeiboFriend fd : fds){
                                    if (fd.getAccount().trim()
                                            .equalsIgnoreCase(f.getAccount()))
                                    {
                                        fd.setStatus(3);
                                        break;
                                    }
                                }
                                
                            }
                        });
                    }
                    
                    @Override
                    public void onShareContentStart(String content)
                    {
                    	mActivity.runOnUiThread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                // Dialog id INVITE_WITH_WEIBO; onTimeout cancels nothing for it.
                                showWaitDilaog(30000, true, INVITE_WITH_WEIBO);
                            }
                        });
                    }
                    
                    @Override
                    public void onShareContentFailed(String content)
                    {
                        mActivity.runOnUiThread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                dismissWaitDialog();
                                 Toast.makeText(mContext, "微博邀请失败", Toast.LENGTH_SHORT)
                                 .show();
                            }
                        });
                    }
                    
                    @Override
                    public void onShareAccessTokenExpired(String content)
                    {
                        // Saves a false status for the weibo whose token expired, then names that
                        // weibo in the toast.
                        mActivity.runOnUiThread(new Runnable()
                        {
                            
                            @Override
                            public void run()
                            {
                                dismissWaitDialog();
                                String weibo = "";
                                if(type == "2"){
                                    weibo = mContext.getString(R.string.tencent_weibo);
                                    WeiboManager.saveTencentWeiboStatus(mContext, false);
                                }
                                else if(type == "3"){
                                    weibo = mContext.getString(R.string.sina_weibo);
                                    WeiboManager.saveSinaWeiboStatus(mContext, false);
                                }
                                 Toast.makeText(mContext,String.format(mContext.getString(R.string.weibo_accesstoken_expired),weibo), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                };
                // Type 2 posts to Tencent and 3 to Sina; other types post nothing.
                if(type == "2"){
                    WeiboManager.getInstance().postTencentWeiBo(mContext, shareContent, shareListener);
                }
                else if(type == "3"){
                    WeiboManager.getInstance().postSinaWeiBo(mContext, shareContent, shareListener);
                }                               
                                    
            }
        }
    }
    
    /**
     * Opens a user page only for registered friends that have a user id. The request goes through
     * HttpRequestInvoker, not the wrapper used elsewhere, and its handler replaces mReqHandler so
     * a dialog cancel aborts it.
     */
    @Override
    public void onClickFriendItem(int position, MyFriendsListAdapter adapter , WeiboFriend f)
    {
        if(f!=null&&f.hasRegister())
        {
            String userId = f.getUserId();
            if(userId!=null){
                QueryMainPageRequest request = new QueryMainPageRequest(userId,"2");
                String postContent = request.getPostContent();
                mReqHandler =  HttpRequestInvoker.execute(request, this, postContent, mContext);
                showWaitDilaog(30000, true, request.getRequestTypeId());
            }
        }
    }

    /**
     * Starts the user page with the result as an extra and sets the flag, so returning from it
     * keeps the lists.
     */
    private void onGetMainPageResult(QueryMainPageResult result){
        Intent intent = new Intent(mContext,UserMainPageActivity.class);
        intent.putExtra("mainpage", result);
        mContext.startActivity(intent);
        mIsFromLoginActivity = true;
    }
    
    /**
     * Groups from the last search, kept so onRequestSearchFdsResult can pair the server answer
     * with the full lists. It must be set before the 155 answer arrives, and onSearchComplete sets
     * it before sending the request.
     */
    private List<WeiboFriends> mRequestSearchFdsList;
    /**
     * Listener for SearchMyFriendsManager.search. Start shows dialog 155, which onTimeout watches.
     * Complete either reports no hits or sends the groups to the server, keeping the dialog open
     * until onHttpRequestCompleted. Missing authorization shows the enable-contacts prompt.
     */
    private SearchMyFriendsManager.SearchFriendsListener mSearchListener = new SearchMyFriendsManager.SearchFriendsListener()
    {
        @Override
        public void onSearchStart()
        {
            showWaitDilaog(30000, true, 155);
        }
        
        @Override
        public void onSearchComplete(final List<WeiboFriends> list)
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean hasSearchResult = false;
                    if(list!=null){
                        for (WeiboFriends fds : list)
                        {
                            // One group with entries is enough to query the server.
                            if (fds.hasFdsList())
                            {
                                hasSearchResult = true;
                            }
                        }
                    }
                    if (!hasSearchResult)
                    { 
                        Toast.makeText(mContext,mContext.getString(R.string.no_search_fds), Toast.LENGTH_LONG).show();
                        dismissWaitDialog();
                    } else
                    {
                        // 发请求去服务端查找哪些有应用信息
                        mRequestSearchFdsList = list;
                        requestSearchFdsStatus(list);
                    }
                }
            });
            
        }
        
        @Override
        public void onNoAuthorize()
        {
            mActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                	dismissWaitDialog();
                    showOrHideGetPhoneFds();
                }
            });
        }
    };
    
    /**
     * No dialog is shown here; the one from onSearchStart is still open and is closed when the
     * answer arrives.
     */
    private void requestSearchFdsStatus(List<WeiboFriends> list ){
        QuerySearchFriendUseClientRequest request = new QuerySearchFriendUseClientRequest(list);
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mReqHandler = invoker.execute(request, this, request.getPostContent(),mContext);
    }
    
    /**
     * Pairs each answer group with the stored group of the same account type; for repeated types
     * the last stored group wins. Pairs where both have entries run initResult with isFind true,
     * which tags and reorders the stored group in place without saving the cache. The stored
     * groups, not the answer, are shown, so unmatched friends still appear after the matched ones.
     * An empty answer shows the stored groups unchanged.
     */
    private void onRequestSearchFdsResult(QuerySearchFriendUseClientResult result)
    {
        List<WeiboFriends> fdlist =  result.mFriendsList;
        WeiboFriends totalPhoneFds = null;
        WeiboFriends totalTenFds = null;
        WeiboFriends totalSinaFds = null;
        for (WeiboFriends sfs : mRequestSearchFdsList){
            if("1".equalsIgnoreCase(sfs.getAccType())){
                totalPhoneFds = sfs;
            }
            else if("2".equalsIgnoreCase(sfs.getAccType())){
                totalTenFds = sfs;
            }
            else if("3".equalsIgnoreCase(sfs.getAccType())){
                totalSinaFds = sfs;
            }
        }
        if(fdlist != null && fdlist.size() > 0){
            for(int i=0;i<fdlist.size();i++)
            {
                WeiboFriends fds = fdlist.get(i);
                if("1".equalsIgnoreCase(fds.getAccType())){
                            if(totalPhoneFds != null && totalPhoneFds.hasFdsList())
                            {
                                if(fds.hasFdsList()){
                                    initResult(fds.getFriendsList(), totalPhoneFds.getFriendsList(), "1", true);
                                }
                            }
                }
                else if("2".equalsIgnoreCase(fds.getAccType())){
                            if(totalTenFds != null && totalTenFds.hasFdsList())
                            {
                                if(fds.hasFdsList()){
                                    initResult(fds.getFriendsList(), totalTenFds.getFriendsList(), "2", true);
                                }
                            }
                }
                else if("3".equalsIgnoreCase(fds.getAccType())){
                            if(totalSinaFds != null && totalSinaFds.hasFdsList())
                            {
                                if(fds.hasFdsList()){
                                    initResult(fds.getFriendsList(), totalSinaFds.getFriendsList(), "3", true);
                                }
                            }
                }
            }
            showSearchFds(totalPhoneFds,totalTenFds,totalSinaFds);
        }
        else{
            showSearchFds(totalPhoneFds,totalTenFds,totalSinaFds);
        }
        
    }


}
