/*
 * Drives a friends page with four tabs (phone contacts, Tencent Weibo, Sina Weibo and an
 * enjoy-user list) that share one ListView, one bind/authorize panel and one empty view. Picking a
 * tab runs a switch method that restyles the tabs, then shows the tab's in-memory list if it has
 * entries, or else loads cached or remote friends and posts them to the server to learn who has
 * registered. onHttpRequestCompleted merges that answer into the source order, appends copies to
 * the tab's display list and rebuilds or refreshes the adapter. Scrolling to the end pages in
 * further batches of up to 100 Weibo friends from the cache, or the next page of enjoy users,
 * guarded by mGetMoreIng. Every callback reads mFriendsType when it runs, so a response is applied
 * to whichever tab is current at that moment.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cache.FriendsListCache;
import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.QrcodeDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserRequest;
import com.iflytek.http.protocol.queryenjoyuser.QueryEnjoyUserResult;
import com.iflytek.http.protocol.queryfrienduseclient.QueryFriendUseClientResult;
import com.iflytek.http.protocol.queryfrienduseclient.QueryFriendUseClientRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.act.ExclusiveMainPageActivity;
import com.iflytek.ui.data.ContactDataManager;
import com.iflytek.ui.data.FriendsListStorage;
import com.iflytek.ui.sharehelper.WeiboShareHelper;
import com.iflytek.ui.sharehelper.WeiboFriendsListener;
import com.iflytek.ui.viewentity.EnjoyUserAdapter.ClickUserListener;
import com.iflytek.ringdiyclient.viewentity.MyFriendsListAdapter;
import com.iflytek.ringdiyclient.viewentity.MyFriendsListAdapter.InviteListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FriendsListEntity extends BaseBLIViewEntity implements OnPageChangeListener, OnClickListener, HttpResponseListener, ClickUserListener, InviteListener
{
    /**
     * Tab ids held in mFriendsType; the values only need to differ, because switchTabRes,
     * initList, getFriends and the click and auto-load handlers all compare against them.
     */
    private static final int FRIENDS_TYPE_LOVE = 3;
    
    private static final int FRIENDS_TYPE_PHONE = 0;
    
    private static final int FRIENDS_TYPE_SINA = 2;
    
    private static final int FRIENDS_TYPE_TENCENT = 1;
    
    /**
     * Type ids set on get-more status requests, so onHttpRequestCompleted knows to reorder the
     * Weibo list and refresh the adapter instead of rebuilding it.
     */
    private static final int GET_MORE_SINAFDS = 1243;
    
    private static final int GET_MORE_TENCENTFDS = 1234;
    
    public static final int INVITE_WITH_WEIBO = 321;
    
    private Button mBindCallerBtn;
    
    private TextView mBindDesc;
    
    private LinearLayout mBindLayout;
    
    /**
     * 按钮-通讯录好友
     */
    private TextView mContactsTv;
    
    private TextView mEmptyImageView;
    
    // 爱听歌好友列表adapter
    private EnjoyUserAdapter mEnjoyUserAdapter;
    
    // 好友列表adapter
    MyFriendsListAdapter mFriendsAdapter;
    
    private ListView mFriendsLv;
    
    /**
     * 按钮-新浪微博好友
     */
    private TextView mSinaFdsTv;
    
    /**
     * 按钮-腾讯微博好友
     */
    private TextView mTencFdsTv;
    
    /**
     * 按钮-二维码
     */
    private View mQrcodeBtn;
    
    //爱听歌标签
    private TextView mLoveFdsTv;
    
    /**
     * 好友列表布局，包含各个列表
     */
    private View mLogicLayout;
    
    // 爱听歌列表
    QueryEnjoyUserResult mMyEnjoyUserResult;
    
    /**
     * Handle of the latest friend-status request; each requestFriendsStatus call overwrites it, so
     * onCancel and onTimeout can cancel only the most recent one.
     */
    private RequestHandle mReqHandler = null;
    
    /**
     * Handle of the latest enjoy-user query, whether first page or later page; cleared by
     * cancelQueryLove.
     */
    private RequestHandle mReqLoveHandler = null;
    
    // 各个列表数据
    WeiboFriends mPhoneFriends = new WeiboFriends("1");
    
    /**
     * Display lists for the Tencent and Sina tabs. Like mPhoneFriends, they are only filled by
     * appending copies through copyFriends, and an empty one makes the switch methods load again
     * instead of showing it.
     */
    WeiboFriends mTencentFriends = new WeiboFriends("2");
    
    WeiboFriends mSinaFriends = new WeiboFriends("3");
    
    /**
     * Scratch batches posted to the server for Weibo status. Both the first fill and each paged
     * batch are built here, and responses are merged back from them into the display lists.
     */
    WeiboFriends mRequestTencFriends = new WeiboFriends("2");
    
    WeiboFriends mRequestSinaFriends = new WeiboFriends("3");
    
    /**
     * The current tab. Callbacks read it when they run, not when their request was sent.
     */
    int mFriendsType = FRIENDS_TYPE_PHONE;
    
    /**
     * True while a get-more status request is in flight, so a second scroll to the end does
     * nothing. It is cleared on completion, on error, on cancel and on a timeout with request code
     * 158.
     */
    boolean mGetMoreIng = false;
    
    /**
     * Position in mMyEnjoyUserResult of the user opened by onClickUser; onRemoveUserOK removes it
     * when that page reports a change.
     */
    private int mRemoveIndex = -1;
    
    /**
     * Called when the list reaches its end. On the Weibo tabs it pages more friends in from the
     * cache; on the enjoy-user tab it asks for the next server page.
     */
    protected AutoLoadListener mAutoLoadListener = new AutoLoadListener()
    {
        
        @Override
        public void execute(boolean autoLoad)
        {
            // Ignore end-of-list loads while a page request is still outstanding.
            if (mGetMoreIng)
            {
                return;
            }
            if (mFriendsType == FRIENDS_TYPE_SINA)
            {
                // 获取微博通讯录列表更多
                // 更新本地微博好友列表
                if (mSinaFriends.getListSize() > 0)
                {
                    WeiboFriends sinaTemp = FriendsListCache.getFriends("list_type_sinafds");
                    // The cache holds the full Sina list, so more is only requested while the
                    // cache is longer than what is displayed.
                    if (sinaTemp.getListSize() > mSinaFriends.getListSize())
                    {
                        // 可以继续请求
                        mGetMoreIng = true;
                        mRequestSinaFriends.getFriendsList().clear();
                        
                        // 先复制n项
                        int sinaRequestMax = mSinaFriends.getListSize() + 100;
                        // The batch runs from the displayed size up to 100 more entries, capped at
                        // the cache size. With 100 shown and 250 cached it copies indices
                        // 100..199, and on the next load 200..249.
                        int sineEnd = sinaRequestMax > sinaTemp.getListSize() ? sinaTemp.getListSize() : sinaRequestMax;
                        WeiboFriend tempf;
                        for (int i = mSinaFriends.getListSize(); i < sineEnd; i++)
                        {
                            tempf = sinaTemp.getFriendsList().get(i);
                            tempf = new WeiboFriend(tempf);
                            mRequestSinaFriends.addFriends(tempf);
                        }
                        // GET_MORE_SINAFDS tags the request, so its response reorders mSinaFriends
                        // and refreshes the adapter.
                        requestFriendsStatus(mRequestSinaFriends, GET_MORE_SINAFDS);
                    }
                }
            }
            else if (mFriendsType == FRIENDS_TYPE_TENCENT)
            {
                // 获取微博通讯录列表更多
                // 更新本地微博好友列表
                if (mTencentFriends.getListSize() > 0)
                {
                    // The Tencent branch pages the same way as Sina, using the Tencent cache key
                    // and batches.
                    WeiboFriends tencTemp = FriendsListCache.getFriends("list_type_tencfds");
                    if (tencTemp.getListSize() > mTencentFriends.getListSize())
                    {
                        // 可以继续请求
                        mGetMoreIng = true;
                        mRequestTencFriends.getFriendsList().clear();
                        
                        // 先复制n项
                        int tencRequestMax = mTencentFriends.getListSize() + 100;
                        // Same cap as Sina: the end index is the smaller of the displayed size
                        // plus 100 and the cache size.
                        int tencEnd = tencRequestMax > tencTemp.getListSize() ? tencTemp.getListSize() : tencRequestMax;
                        WeiboFriend tempf;
                        for (int i = mTencentFriends.getListSize(); i < tencEnd; i++)
                        {
                            tempf = tencTemp.getFriendsList().get(i);
                            tempf = new WeiboFriend(tempf);
                            mRequestTencFriends.addFriends(tempf);
                        }
                        requestFriendsStatus(mRequestTencFriends, GET_MORE_TENCENTFDS);
                    }
                }
            }
            else if (mFriendsType == FRIENDS_TYPE_LOVE)
            {
                if (mMyEnjoyUserResult != null)
                {
                    
                    // With no further page the user is just told so. Otherwise the next page is
                    // requested, and its answer is merged by onQueryLoveResult.
                    if (!mMyEnjoyUserResult.hasMore())
                    {
                        toast(R.string.http_no_more_disc, "");
                    }
                    else
                    {
                        
                        queryMoreEnjoyUser();
                    }
                    
                }
            }
        }
    };
    
    /**
     * 微博数据获取监听
     */
    private WeiboFriendsListener mTencWeiboFdsListener = new WeiboFriendsListener()
    {
        
        // The toast and helper notice go through mUIHandler. The bind panel is then hidden, and
        // the fetched friends are appended to mRequestTencFriends and posted for status; -1 keeps
        // the request's own type id.
        @Override
        public void onGetFriendsSuccess(String wbId, int totalSize, WeiboFriends friendsList)
        {
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String failDesc = String.format(mContext.getString(R.string.wb_auth_success), mContext.getString(R.string.wb_tencent));
                    toast(failDesc);
                    WeiboShareHelper.onTencentAuthSuccess(mContext, false);
                }
            });
            dismissBindLayout();
            
            copyFriends(friendsList.getFriendsList(), mRequestTencFriends);
            
            requestFriendsStatus(mRequestTencFriends, -1);
        }
        
        // A failed fetch only closes the dialog and toasts; the authorize panel and lists are left
        // as they were.
        @Override
        public void onGetFriendsFailed(String wbId, String errorDesc)
        {
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String failDesc = String.format(mContext.getString(R.string.wb_bind_fail), mContext.getString(2131493096));
                    toast(failDesc);
                    
                }
            });
        }
    };
    
    private WeiboFriendsListener mSinaWeiboFdsListener = new WeiboFriendsListener()
    {
        
        // Mirrors the Tencent listener, using the Sina name, Sina helper notice and
        // mRequestSinaFriends.
        @Override
        public void onGetFriendsSuccess(String wbId, int totalSize, WeiboFriends friendsList)
        {
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String failDesc = String.format(mContext.getString(R.string.wb_auth_success), mContext.getString(R.string.wb_sina));
                    toast(failDesc);
                    WeiboShareHelper.onSinaAuthSuccess();
                }
            });
            dismissBindLayout();
            
            copyFriends(friendsList.getFriendsList(), mRequestSinaFriends);
            
            requestFriendsStatus(mRequestSinaFriends, -1);
        }
        
        @Override
        public void onGetFriendsFailed(String wbId, String errorDesc)
        {
            mUIHandler.postEvent(new Runnable()
            {
                
                @Override
                public void run()
                {
                    dismissWaitDialog();
                    String failDesc = String.format(mContext.getString(R.string.wb_bind_fail), mContext.getString(2131493095));
                    toast(failDesc);
                }
            });
        }
    };
    
    private HttpResponseListener mLoveListener = new HttpResponseListener()
    {
        
        // A network error only closes the wait dialog and toasts the no-network text.
        @Override
        public void onHttpRequestError(final int responseCode, final int requestCode, String errorString, RequestStat stat)
        {
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    
                    dismissWaitDialog();
                    toast(R.string.btn_tips_no_network, "");
                }
            });
        }
        
        // Handles both first-page and later-page enjoy-user answers, always on mUIHandler.
        @Override
        public void onHttpRequestCompleted(final BaseResult result, final int requestCode, RequestStat stat)
        {
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    
                    dismissWaitDialog();
                    // 请求失败
                    if (result == null)
                    {
                        // A null result, return code "1202" and any other failure each cancel the
                        // query handle and drop the loading footer; only the message shown
                        // differs.
                        cancelQueryLove();
                        showEmptyImage(true, R.string.btn_tips_no_network);
                        return;
                    }
                    
                    if (result.requestSuccess())
                    {
                        onQueryLoveResult((QueryEnjoyUserResult) result);
                    }
                    else if ("1202".equalsIgnoreCase(result.getReturnCode()))
                    {
                        cancelQueryLove();
                        showEmptyImage(true, R.string.enjoy_noshare);
                    }
                    else
                    {
                        cancelQueryLove();
                        toast(result.getReturnDesc());
                    }
                }
            });
        }
        
    };
    
    public FriendsListEntity(Context context, Application parent, AnimationActivity activity)
    {
        super(context, parent, activity);
    }
    
    /**
     * The page-change callbacks and the playback hooks below do nothing here; this page plays
     * nothing and has no title or menu tip.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        
    }
    
    @Override
    public void onPageSelected(int position)
    {
        
    }
    
    @Override
    public void onPageScrollStateChanged(int state)
    {
        
    }
    
    @Override
    public void notifySetColorRingAdapter()
    {
        
    }
    
    @Override
    protected String formatAudioCacheFileName(Object object)
    {
        return null;
    }
    
    @Override
    protected PlayableItem createPlayableItem(Object object, String from)
    {
        return null;
    }
    
    @Override
    protected boolean isTheSamePlayableItem(PlayableItem prepare, PlayableItem last, int type, int from)
    {
        return false;
    }
    
    /**
     * Inflates the page, finds the tab buttons, list, bind panel, list layout and empty view, and
     * routes all their clicks to onClick.
     */
    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.friend_viewpage_item, null);
        
        // 按钮-通讯录
        mContactsTv = (TextView) view.findViewById(R.id.btn_contacts);
        mSinaFdsTv = (TextView) view.findViewById(R.id.btn_sina);
        mTencFdsTv = (TextView) view.findViewById(R.id.btn_tencent);
        
        mLoveFdsTv = (TextView) view.findViewById(R.id.btn_good_sound);
        
        mFriendsLv = (ListView) view.findViewById(R.id.list_content);
        // Attaches the loading footer and hooks end-of-list scrolling to mAutoLoadListener.
        initLoadingLayout(mFriendsLv, mAutoLoadListener);
        mFriendsLv.setFooterDividersEnabled(false);
        mContactsTv.setOnClickListener(this);
        mSinaFdsTv.setOnClickListener(this);
        mTencFdsTv.setOnClickListener(this);
        mLoveFdsTv.setOnClickListener(this);
        mFriendsLv.setFastScrollEnabled(false);
        
        // 通讯录权限申请布局
        mBindCallerBtn = (Button) view.findViewById(R.id.caller_bind);
        mBindDesc = (TextView) view.findViewById(R.id.permission_desc);
        mBindLayout = (LinearLayout) view.findViewById(R.id.friends_permission_bind);
        mBindCallerBtn.setOnClickListener(this);
        // The list and bind panel stay hidden until a tab switch decides which of them to show.
        mFriendsLv.setVisibility(View.GONE);
        mBindLayout.setVisibility(View.GONE);
        
        // 好友列表布局
        mLogicLayout = view.findViewById(R.id.friends_logic_layout);
        
        mEmptyImageView = (TextView) view.findViewById(R.id.empty_image);
        mEmptyImageView.setOnClickListener(this);
        // Phone contacts is the starting tab, so initTabData loads it first.
        mFriendsType = FRIENDS_TYPE_PHONE;
        
        return view;
    }
    
    @Override
    public CharSequence getTitle()
    {
        return null;
    }
    
    @Override
    public String getMenuTip()
    {
        return null;
    }
    
    @Override
    public void onClick(View view)
    {
        // The bind button's action depends on the tab: on contacts it reads the phone book, on
        // Sina it starts authorization, and on Tencent it does nothing.
        if (view == mContactsTv)
        {
            // Tab切换通讯录好友
            switchPhoneFdsList();
        }
        else if (view == mSinaFdsTv)
        {
            // Tab切换新浪微博好友
            switchSinaFdsList();
        }
        else if (view == mTencFdsTv)
        {
            // Tab切换腾讯微博好友
            switchTencFdsList();
        }
        else if (view == mLoveFdsTv)
        {
            
            switchToLoveFdsList();
        }
        else if (view == mBindCallerBtn)
        {
            // 绑定
            if (mFriendsType == FRIENDS_TYPE_PHONE)
            {
                // 得到手机联系人
                getContacts();
            }
            else if (mFriendsType == FRIENDS_TYPE_SINA)
            {
                // 申请授权
                authorizeSinaWeibo();
            }
            else if (mFriendsType == FRIENDS_TYPE_TENCENT)
            {
                // 腾讯微博不做处理
            }
        }
        
        else if (view == mQrcodeBtn)
        { // 二维码
            new QrcodeDialog(FriendsListEntity.this.mContext).show();
        }
        else if (view == mEmptyImageView)
        {
            // The empty view is the retry target: tapping it re-runs the current tab's switch
            // method, which repeats the loading.
            switch (mFriendsType)
            {
                case FRIENDS_TYPE_PHONE:
                    switchPhoneFdsList();
                    break;
                case FRIENDS_TYPE_SINA:
                    switchSinaFdsList();
                    break;
                case FRIENDS_TYPE_TENCENT:
                    switchTencFdsList();
                    break;
                case FRIENDS_TYPE_LOVE:
                    switchToLoveFdsList();
                    break;
                default:
                    break;
            
            }
        }
        
    }
    
    /**
     * 回调，得到手机好友数据
     * 
     * @param friends
     */
    @Override
    public void onGetContactsSuccess(WeiboFriends friends)
    {
        // 通知绑定
        dismissBindLayout();
        // Contacts arrive as a new list and are posted for status under the request's own type id.
        // The reply is then merged against the cached phone list returned by getFriends.
        requestFriendsStatus(friends, -1);
    }
    
    /**
     * 切换显示为手机联系人
     */
    private void switchPhoneFdsList()
    {
        
        // Sources are tried in order: the display list if it has entries, else the cached contacts
        // posted for status, else the phone book, which needs contact permission.
        mFriendsType = FRIENDS_TYPE_PHONE;
        switchTabRes();
        showEmptyImage(false, 0);
        
        if (mPhoneFriends != null && mPhoneFriends.getListSize() > 0)
        {
            initList();
        }
        else
        {
            WeiboFriends tempFriends = FriendsListCache.getFriends("list_type_phonefds");
            if (tempFriends != null && tempFriends.getListSize() > 0)
            {
                requestFriendsStatus(tempFriends, -1);
            }
            else
            {
                getPhoneFds();
            }
        }
    }
    
    /**
     * 切换显示为新浪微博
     */
    private void switchSinaFdsList()
    {
        // Sources are tried in order: the display list, else the cached Sina friends, else a fetch
        // from Sina Weibo.
        mFriendsType = FRIENDS_TYPE_SINA;
        switchTabRes();
        showEmptyImage(false, 0);
        
        if (mSinaFriends != null && mSinaFriends.getListSize() > 0)
        {
            initList();
        }
        else
        {
            // 登陆了新浪，显示新浪微博通讯录列表
            String desc = String.format(mContext.getString(R.string.no_wb_authed), mContext.getString(R.string.wb_sina));
            // Friends load only when the session is logged in, its account has Sina bound and the
            // helper reports Sina authorized; every other case shows the authorize panel with the
            // same text.
            ConfigInfo info = AppSession.getInstance().getConfigInfo();
            if (info != null && !info.isNotLogin())
            {
                AccountInfo account = info.getAccountInfo();
                if (account != null && account.isSinaExist())
                {// 已经绑定过新浪微博号
                    if (WeiboShareHelper.isSinaAuthorized(mContext))
                    {
                        // 填充到数据
                        WeiboFriends temp1 = getFriends();
                        // 本地是否已有数据
                        if (mRequestSinaFriends != null && temp1 != null && temp1.getListSize() > 0)
                        {
                            // The batch is emptied first because copyFriends only appends.
                            mRequestSinaFriends.clearFdsList();
                            copyFriends(temp1.getFriendsList(), mRequestSinaFriends);
                            
                            requestFriendsStatus(mRequestSinaFriends, -1);
                        }
                        else
                        {
                            // 本地没有数据，从微博拉取好友
                            WeiboShareHelper.getInstance().getSinaFriends(mSinaWeiboFdsListener);
                        }
                    }
                    else
                    {
                        // 还没有授权
                        showAuthorizeBtn(desc, "授权新浪微博");
                    }
                    
                }
                else
                {
                    // 还没有用户点击授权
                    showAuthorizeBtn(desc, "授权新浪微博");
                }
            }
            else
            {
                // 还没有用户点击授权
                showAuthorizeBtn(desc, "授权新浪微博");
            }
        }
    }
    
    /**
     * 切换显示为腾讯微博
     */
    private void switchTencFdsList()
    {
        // Same path as the Sina tab, using the Tencent binding, the Tencent authorization check
        // and the Tencent listener.
        mFriendsType = FRIENDS_TYPE_TENCENT;
        switchTabRes();
        showEmptyImage(false, 0);
        
        if (mTencentFriends != null && mTencentFriends.getListSize() > 0)
        {
            initList();
        }
        else
        {
            // 登陆了腾讯，显示腾讯微博通讯录列表
            String desc = String.format(mContext.getString(R.string.no_wb_authed), mContext.getString(R.string.wb_tencent));
            // Friends load only when the session is logged in, its account has Tencent bound and
            // the helper reports it authorized; otherwise the authorize panel is shown.
            ConfigInfo info = AppSession.getInstance().getConfigInfo();
            if (info != null && !info.isNotLogin())
            {
                AccountInfo account = info.getAccountInfo();
                if (account != null && account.isTencentExist())
                {// 已经绑定过腾讯微博号
                    if (WeiboShareHelper.isTencentAuthorized(mContext))
                    {
                        // 填充到数据
                        WeiboFriends temp1 = getFriends();
                        // 本地是否已有数据
                        if (temp1 != null && temp1.getListSize() > 0)
                        {
                            // Cleared before copying because copyFriends only appends.
                            mRequestTencFriends.clearFdsList();
                            copyFriends(temp1.getFriendsList(), mRequestTencFriends);
                            requestFriendsStatus(mRequestTencFriends, -1);
                        }
                        else
                        {
                            // 本地没有数据，从微博拉取好友
                            WeiboShareHelper.getInstance().getTencentFriends(mContext, mTencWeiboFdsListener);
                        }
                    }
                    else
                    {
                        // 还没有授权
                        showAuthorizeBtn(desc, "授权腾讯微博");
                    }
                }
                else
                {
                    // 还没有用户点击授权
                    showAuthorizeBtn(desc, "授权腾讯微博");
                }
            }
            else
            {
                // 还没有用户点击授权
                showAuthorizeBtn(desc, "授权腾讯微博");
            }
        }
    }
    
    /**
     * 切换显示为“好友一起听”
     */
    private void switchToLoveFdsList()
    {
        // When not logged in, the login page opens with request 102. onActivityResult re-enters
        // this method if that returns OK and the session is logged in.
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        if (info == null || info.isNotLogin())
        {
            Intent intent = new Intent(mContext, LoginAndBindActivity.class);
            intent.putExtra("login_bind_type", 0);
            
            if (mActivity instanceof AnimationActivity)
            {
                mActivity.startActivityForResult(intent, 102, 2131034177, 2131034180);
            }
            else
            {
                mActivity.startActivityForResult(intent, 102);
            }
        }
        else
        {
            // The tab only changes once logged in, so a cancelled login keeps the previous tab
            // selected.
            mFriendsType = FRIENDS_TYPE_LOVE;
            switchTabRes();
            showEmptyImage(false, 0);
            
            if (mMyEnjoyUserResult == null || mMyEnjoyUserResult.isEmpty())
            { //未查询过
                // Reset to null so that onQueryLoveResult treats the answer as a first page and
                // assigns it instead of merging.
                mMyEnjoyUserResult = null;
                queryLove(info);
            }
            else
            { //show
                initList();
            }
        }
    }
    
    /**
     * 根据当前类型返回缓存的好友列表
     */
    final WeiboFriends getFriends()
    {
        // Only the three friend tabs have a cache key; the enjoy-user tab gets null.
        if (mFriendsType == FRIENDS_TYPE_PHONE)
        {
            return FriendsListCache.getFriends("list_type_phonefds");
        }
        else if (mFriendsType == FRIENDS_TYPE_TENCENT)
        {
            return FriendsListCache.getFriends("list_type_tencfds");
        }
        else if (mFriendsType == FRIENDS_TYPE_SINA)
        {
            return FriendsListCache.getFriends("list_type_sinafds");
        }
        else
        {
            return null;
        }
    }
    
    private void getPhoneFds()
    {
        // Without contact permission, the bind panel offers to enable it, and its button then
        // calls getContacts from onClick.
        ContactDataManager.getInstance();
        if (ContactDataManager.hasContactPermission(mContext))
        {
            getContacts();
        }
        else
        {
            showAuthorizeBtn(mContext.getString(R.string.privilege_reject_contacts), "立即启用");
        }
    }
    
    /**
     * 显示通讯录权限获取按钮
     */
    private void showAuthorizeBtn(String desc, String btnContent)
    {
        // The list is hidden so the panel takes its place. The same panel serves both contact
        // permission and Weibo authorization; only the texts change.
        mFriendsLv.setVisibility(View.GONE);
        mBindLayout.setVisibility(View.VISIBLE);
        mBindDesc.setText(desc);
        mBindCallerBtn.setText(btnContent);
    }
    
    /**
     * 隐藏通讯录权限获取按钮
     */
    private void dismissBindLayout()
    {
        mBindLayout.setVisibility(View.GONE);
    }
    
    /**
     * 请求好友状态，获取是否注册，是否邀请
     * 
     * @param request
     */
    final void requestFriendsStatus(WeiboFriends request, int type)
    {
        // Posts a friend list to the server to learn each friend's registration and invite status;
        // the reply arrives in onHttpRequestCompleted or onHttpRequestError.
        QueryFriendUseClientRequest r = new QueryFriendUseClientRequest(request);
        // -1 keeps the request's own type id, while the get-more codes replace it so the response
        // can be told apart.
        if (type != -1)
        {
            r.setRequestTypeId(type);
        }
        String accountTag = r.getPostContent();
        mReqHandler = HttpRequestSender.postRequest(r, this, accountTag);
        // The dialog carries the request type id, which onCancel and onTimeout read to decide what
        // to cancel.
        showWaitDialog(0, true, r.getRequestTypeId());
    }
    
    /**
     * Work is moved to the UI thread through mContext, which must therefore be an Activity.
     * mGetMoreIng is released for any response, so paging can resume.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int reqCode, RequestStat stat)
    {
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // 加载更多请求
                dismissWaitDialog();
                mGetMoreIng = false;
                if (result != null)
                {
                    showEmptyImage(false, 0);
                    if (result.requestSuccess())
                    {
                        // 处理数据
                        QueryFriendUseClientResult r = ((QueryFriendUseClientResult) result);
                        // When the server returned friends, they are merged into the source list
                        // before it is copied; otherwise the source is copied unchanged.
                        if (r.mFriends != null && r.mFriends.getFriendsList().size() > 0)
                        {
                            if (mFriendsType == FRIENDS_TYPE_PHONE)
                            { // 处理手机联系，做到好友在前面
                                // On the contacts tab the source is the cached list itself, so
                                // initResult reorders the cache in place before copies are
                                // appended to mPhoneFriends.
                                List<WeiboFriend> temp = getFriends().getFriendsList();
                                List<WeiboFriend> newFdList = r.mFriends.getFriendsList();
                                initResult(newFdList, temp, "1", false);
                                copyFriends(temp, mPhoneFriends);
                            }
                            else if (mFriendsType == FRIENDS_TYPE_TENCENT)
                            {
                                List<WeiboFriend> orgList = mRequestTencFriends.getFriendsList();
                                initResult(r.mFriends.getFriendsList(), orgList, "2", false);
                                copyFriends(orgList, mTencentFriends);
                                
                            }
                            else if (mFriendsType == FRIENDS_TYPE_SINA)
                            {
                                List<WeiboFriend> orgList = mRequestSinaFriends.getFriendsList();
                                initResult(r.mFriends.getFriendsList(), orgList, "3", false);
                                copyFriends(orgList, mSinaFriends);
                            }
                        }
                        else
                        {
                            // 还是需要添加到本地数据
                            if (mFriendsType == FRIENDS_TYPE_PHONE)
                            {
                                List<WeiboFriend> orgList = getFriends().getFriendsList();
                                copyFriends(orgList, mPhoneFriends);
                            }
                            else if (mFriendsType == FRIENDS_TYPE_TENCENT)
                            {
                                List<WeiboFriend> orgList = mRequestTencFriends.getFriendsList();
                                copyFriends(orgList, mTencentFriends);
                                
                            }
                            else if (mFriendsType == FRIENDS_TYPE_SINA)
                            {
                                List<WeiboFriend> orgList = mRequestSinaFriends.getFriendsList();
                                copyFriends(orgList, mSinaFriends);
                            }
                        }
                        // Request code 158 rebuilds the adapter around the display list. Any other
                        // code, such as the two get-more ids, reorders the matching Weibo list and
                        // refreshes the current adapter.
                        if (reqCode == 158)
                        { // 添加到手机数据
                            initList();
                        }
                        else
                        { // 添加到相应微博列表
                            if (reqCode == GET_MORE_TENCENTFDS)
                            {
                                orderWbFds(mTencentFriends);
                            }
                            else if (reqCode == GET_MORE_SINAFDS)
                            {
                                orderWbFds(mSinaFriends);
                            }
                            if (mFriendsAdapter != null)
                            {
                                mFriendsAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    else
                    {
                        toast(result.getReturnDesc());
                    }
                }
                else
                {// 网络请求超时
                    // A null result is treated as a network failure: the empty view shows the
                    // no-network text and becomes the retry target.
                    showEmptyImage(true, R.string.btn_tips_no_network);
                }
            }
        });
    }
    
    /**
     * 重新填充界面
     */
    final void initList()
    {
        // Hides the bind panel, then installs a fresh adapter over the current tab's data.
        dismissBindLayout();
        if (mFriendsType == FRIENDS_TYPE_PHONE)
        {
            setFriendsAdapter(mPhoneFriends);
        }
        else if (mFriendsType == FRIENDS_TYPE_TENCENT)
        {
            setFriendsAdapter(mTencentFriends);
        }
        else if (mFriendsType == FRIENDS_TYPE_SINA)
        {
            setFriendsAdapter(mSinaFriends);
        }
        else if (mFriendsType == FRIENDS_TYPE_LOVE)
        {
            setEnjoyUserAdapter();
        }
        
    }
    
    /**
     * 初始化adapter
     */
    private void setFriendsAdapter(WeiboFriends fds)
    {
        // A new adapter is built on each call, with this entity passed as its listener.
        mFriendsAdapter = new MyFriendsListAdapter(mContext, fds, this);
        mFriendsLv.setAdapter(mFriendsAdapter);
        mFriendsLv.setVisibility(View.VISIBLE);
    }
    
    private void setEnjoyUserAdapter()
    {
        // The previous adapter is destroyed before it is replaced. mMyEnjoyUserResult must be set,
        // because its account list backs the new adapter.
        if (mEnjoyUserAdapter != null)
        {
            mEnjoyUserAdapter.onDestroy();
        }
        mEnjoyUserAdapter = new EnjoyUserAdapter(mContext, mMyEnjoyUserResult.getAccountList(), true, this);
        mFriendsLv.setAdapter(mEnjoyUserAdapter);
        mFriendsLv.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onDestroy()
    {
        // Releases the enjoy-user adapter before the base cleanup.
        if (mEnjoyUserAdapter != null)
        {
            mEnjoyUserAdapter.onDestroy();
        }
        super.onDestroy();
    }
    
    /**
     * 切换tab对应的资源
     */
    private void switchTabRes()
    {
        // Hides both the list and the bind panel so the new tab never shows old content. The
        // selected tab then gets its highlighted drawable and green text, and the other three get
        // the normal ones.
        mFriendsLv.setVisibility(View.GONE);
        dismissBindLayout();
        if (mFriendsType == FRIENDS_TYPE_PHONE)
        {
            
            mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_camera_bg, 0, 0);
            mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_sina_bg_normal, 0, 0);
            mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_tencent_icon_noraml, 0, 0);
            
            mContactsTv.setTextColor(mContext.getResources().getColor(R.color.green_color));
            mSinaFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            mTencFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            
            mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_heart_bg_noraml, 0, 0);
            mLoveFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
        }
        else if (mFriendsType == FRIENDS_TYPE_SINA)
        {
            mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_camera_bg_normal, 0, 0);
            mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_sina_bg, 0, 0);
            mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_tencent_icon_noraml, 0, 0);
            
            mContactsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            mSinaFdsTv.setTextColor(mContext.getResources().getColor(R.color.green_color));
            mTencFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            
            mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_heart_bg_noraml, 0, 0);
            mLoveFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
        }
        else if (mFriendsType == FRIENDS_TYPE_TENCENT)
        {
            
            mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_camera_bg_normal, 0, 0);
            mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_sina_bg_normal, 0, 0);
            mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_tencent_icon, 0, 0);
            
            mContactsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            mSinaFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            mTencFdsTv.setTextColor(mContext.getResources().getColor(R.color.green_color));
            
            mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_heart_bg_noraml, 0, 0);
            mLoveFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
        }
        else if (mFriendsType == FRIENDS_TYPE_LOVE)
        {
            
            mContactsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_camera_bg_normal, 0, 0);
            mSinaFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_sina_bg_normal, 0, 0);
            mTencFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_tencent_icon_noraml, 0, 0);
            
            mContactsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            mSinaFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            mTencFdsTv.setTextColor(mContext.getResources().getColor(R.color.text_normal_color));
            
            mLoveFdsTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.friend_heart_bg, 0, 0);
            mLoveFdsTv.setTextColor(mContext.getResources().getColor(R.color.green_color));
        }
    }
    
    /**
     * 初始化返回的查询好友结果并进行处理。1.把本地联系人名添加到好友处；2.好友移到列表前面
     * 
     * @param serverFriends
     * @param localFriends
     * @param friendType
     * @param isMoreFds
     */
    final void initResult(List<WeiboFriend> serverFriends, List<WeiboFriend> localFriends, String friendType, boolean isMoreFds)
    {
        // Marks server-returned friends as registered (status 1) or new (status 2) against a saved
        // snapshot, then moves them to the front of localFriends with the local nicknames.
        List<WeiboFriend> registeredFriends = new ArrayList<WeiboFriend>();
        List<WeiboFriend> notRegisteredFriends = new ArrayList<WeiboFriend>();
        String registerFriendsListFile;
        // The snapshot file depends on the type: "1" is phone, "2" is Tencent, and anything else
        // is Sina.
        if ("1".equalsIgnoreCase(friendType))
        {
            registerFriendsListFile = "has_register_phonefriends_list.xml";
        }
        else if ("2".equalsIgnoreCase(friendType))
        {
            registerFriendsListFile = "has_register_tencentfriends_list.xml";
        }
        else
        {
            registerFriendsListFile = "has_register_sinafriends_list.xml";
        }
        
        // With an empty or null source list, nothing is marked, reordered or saved.
        if (localFriends != null && localFriends.size() > 0)
        {
            // 添加手机名字到好友表
            List<WeiboFriend> registeredSnapshot = FriendsListStorage.readList(mContext, registerFriendsListFile);
            
            // With a snapshot, a server friend whose account matches a snapshot entry (ignoring
            // case) becomes status 1. Any other becomes status 2 and joins the snapshot, so it
            // counts as registered next time.
            if (registeredSnapshot != null && registeredSnapshot.size() > 0)
            { // 本地有快照，需要添加新的联系人
                for (WeiboFriend friend : serverFriends)
                {
                    for (WeiboFriend local : registeredSnapshot)
                    {
                        if (local.getAccount() != null && local.getAccount().equalsIgnoreCase(friend.getAccount()))
                        {
                            friend.setStatus(1);
                            registeredFriends.add(friend);
                            break;
                        }
                    }
                    if (friend.getStatus() != 1)
                    { // 新的
                        friend.setStatus(2);
                        notRegisteredFriends.add(friend);
                        registeredSnapshot.add(friend);
                    }
                }
            }
            else
            {
                // 第一次
                registeredSnapshot = new ArrayList<WeiboFriend>();
                // First run: every server friend is taken as registered and becomes the snapshot.
                for (WeiboFriend friend : serverFriends)
                {
                    friend.setStatus(1);
                    registeredFriends.add(friend);
                    registeredSnapshot.add(friend);
                }
            }
            
            // 设置姓名
            for (WeiboFriend registeredFriend : registeredFriends)
            {
                // Each matched friend takes the local nickname and replaces its local entry at
                // index 0; the break stops after the first match, since the list has just changed.
                for (int i = 0; i < localFriends.size(); i++)
                {
                    WeiboFriend localFriend = localFriends.get(i);
                    if (localFriend.getAccount().equalsIgnoreCase(registeredFriend.getAccount()))
                    {
                        registeredFriend.setNickName(localFriend.getNickName());
                        localFriends.remove(localFriend);
                        localFriends.add(0, registeredFriend);
                        break;
                    }
                }
            }
            
            // New friends are moved last, so they end up ahead of registered ones. Example: local
            // [A, B, C] with B registered and C new gives [B, A, C] after the first pass and [C,
            // B, A] after this one.
            for (WeiboFriend notRegisteredFriend : notRegisteredFriends)
            {
                for (int i = 0; i < localFriends.size(); i++)
                {
                    WeiboFriend localFriend = localFriends.get(i);
                    if (localFriend.getAccount().equalsIgnoreCase(notRegisteredFriend.getAccount()))
                    {
                        notRegisteredFriend.setNickName(localFriend.getNickName());
                        localFriends.remove(localFriend);
                        localFriends.add(0, notRegisteredFriend);
                        break;
                    }
                }
            }
            
            // Get-more merges skip the save. A write error is only printed, and the in-memory
            // marking still stands.
            if (!isMoreFds)
            {
                try
                {
                    FriendsListStorage.writeList(registeredSnapshot, mContext, registerFriendsListFile);
                }
                catch (IOException e1)
                {
                    e1.printStackTrace();
                }
            }
            
        }
    }
    
    /**
     * 复制好友
     * 
     * @param source
     * @param target
     */
    final void copyFriends(List<WeiboFriend> source, WeiboFriends target)
    {
        
        // Appends a new WeiboFriend built from each source entry. The target is never cleared
        // here, so callers clear it when they want a replacement.
        int size = source.size();
        if (source != null && size > 0)
        {
            WeiboFriend friend;
            for (int i = 0; i < size; i++)
            {
                friend = source.get(i);
                // 另存一份，用于排序
                friend = new WeiboFriend(friend);
                target.addFriends(friend);
            }
        }
        
    }
    
    /**
     * 微博好友列表排序
     * 
     * @param fds
     */
    final void orderWbFds(WeiboFriends fds)
    {
        if (fds != null && fds.getListSize() > 0)
        {
            // Moves status 2 to the front, then status 1, and leaves other statuses after them in
            // their order. Each entry is inserted at index 0, so a group's order reverses: [a(0),
            // b(1), c(2), d(1)] becomes [c, d, b, a].
            List<WeiboFriend> unRegisterList = new ArrayList<WeiboFriend>();
            List<WeiboFriend> registerList = new ArrayList<WeiboFriend>();
            
            for (WeiboFriend f : fds.getFriendsList())
            {
                if (f.getStatus() == 2)
                {
                    unRegisterList.add(f);
                }
                else if (f.getStatus() == 1)
                {
                    registerList.add(f);
                }
            }
            
            // Both groups are removed before being reinserted, so each friend appears only once.
            fds.getFriendsList().removeAll(unRegisterList);
            fds.getFriendsList().removeAll(registerList);
            for (WeiboFriend f : registerList)
            {
                fds.getFriendsList().add(0, f);
            }
            for (WeiboFriend f : unRegisterList)
            {
                fds.getFriendsList().add(0, f);
            }
        }
    }
    
    /**
     * Any status request failure releases the paging guard and offers the empty view as a retry
     * target.
     */
    @Override
    public void onHttpRequestError(final int errorCode, final int requestCode, String errorString, RequestStat stat)
    {
        ((Activity) mContext).runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                mGetMoreIng = false;
                dismissWaitDialog();
                showEmptyImage(true, R.string.btn_tips_no_network);
            }
        });
    }
    
    @Override
    public void onInvite(String type, WeiboFriend friend)
    {
        // Only friends with status 0 are invited. Type "1" sends an SMS; any other type goes to
        // Weibo.
        if (friend.getStatus() == 0)
        {
            
            if (type != null && "1".equals(type.trim()))
            {// 短信邀请
                
                friend.getNickName();
                
                String message = String.format(mContext.getString(R.string.wb_invite_cont), mContext.getString(R.string.app_name), mContext.getString(R.string.app_ios_url));
                WeiboShareHelper.getInstance();
                WeiboShareHelper.sendSms(mContext, friend.getAccount(), message);
                // Status 3 is set on the matching cached entry, the matching displayed entry and
                // the passed friend, so the cache, list and adapter agree. Accounts are trimmed on
                // the list side and compared ignoring case.
                WeiboFriends localFriends = FriendsListCache.getFriends("list_type_phonefds");
                if (localFriends != null)
                {
                    for (WeiboFriend myFri : localFriends.getFriendsList())
                    { // 修改缓存列表

                        if (myFri.getAccount().trim().equalsIgnoreCase(friend.getAccount()))
                        {
                            myFri.setStatus(3);
                            break;
                        }
                    }
                }
                
                for (WeiboFriend myFri : mPhoneFriends.getFriendsList())
                { // 修改内存列表
                    if (myFri.getAccount().trim().equalsIgnoreCase(friend.getAccount()))
                    {
                        myFri.setStatus(3);
                        break;
                    }
                }
                friend.setStatus(3);
                
                if (mFriendsAdapter != null)
                {
                    mFriendsAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                // 微博邀请
                String userName = friend.getName();
                String nickName = String.format(mContext.getString(R.string.wb_invite_inviuser_nickname), userName, mContext.getString(R.string.app_name), mContext.getString(R.string.app_ios_url));
                // The callback keeps the type and the friend, so its result runnable
                // (FriendsListEntity$6$4) can choose between the Tencent and Sina names.
                FriendsListEntity$6 iListener = new FriendsListEntity$6(this, type, friend);
                if (type != null && "2".equals(type.trim()))
                { // 腾讯微博
                    String inviteString = String.format(mContext.getString(R.string.wb_invite_cont_content), nickName);
                    
                    WeiboShareHelper.getInstance().inviteTencentFriend(mContext, inviteString, iListener);
                }
                else if (type != null && "3".equals(type.trim()))
                { // 新浪微博
                    String.format(mContext.getString(2131493763), nickName);
                    WeiboShareHelper.getInstance().inviteSinaFriend(mContext);
                    
                }
            }
        }
    }
    
    @Override
    public void onClickFriendItem(int position, MyFriendsListAdapter friendsListAdapter, WeiboFriend item)
    {
        // 点击事件
        if (item != null && item.hasRegister())
        {
            // Only registered items with a user id open a profile page.
            String userId = item.getUserId();
            if (userId != null)
            {
                AccountInfo from = new AccountInfo();
                from.mId = userId;
                from.mNickName = item.getNickName();
                Intent startActivityIntent = new Intent(mContext, UserMainPageActivity.class);
                startActivityIntent.putExtra("bindinfo", from);
                if (mFriendsType == FRIENDS_TYPE_PHONE)
                { // 手机联系人中点击，昵称是手机号时不传昵称
                    String name = item.getNickName();
                    // Matches an 11-digit number starting with 1 and then 3-8, optionally prefixed
                    // by +86 or 86. On the contacts tab a nickname like "13812345678" is not
                    // passed, while one like "home" is.
                    String phoneRegex = "^[1][3-8]\\d{9}$|^((\\+86)|(86))[1][3-8]\\d{9}$";
                    if (name == null || name.length() == 0 || !name.matches(phoneRegex))
                    {
                        startActivityIntent.putExtra("nickname", item.getNickName());
                    }
                }
                startActivityIntent.putExtra("isme", false);
                mActivity.startActivity(startActivityIntent, 2131034177, 2131034180);
            }
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);
        // The friend-status request is cancelled whichever dialog closed. The dialog's request id
        // then decides between stopping the enjoy-user query (148) and just releasing the paging
        // guard; the cast requires a WaitDialog.
        if (mReqHandler != null)
        {
            mReqHandler.cancel();
            mReqHandler = null;
        }
        int requestId = ((WaitDialog) dialog).requestId;
        switch (requestId)
        {
        
            case 148:
                cancelQueryLove();
                break;
            default:
                mGetMoreIng = false;
                break;
        }
    }
    
    @Override
    public void onTimeout(WaitDialog dialog, int requestCode)
    {
        super.onTimeout(dialog, requestCode);
        // Code 158 cancels the status request and releases the paging guard, and 148 cancels the
        // enjoy-user query; other codes get only the base handling.
        if (requestCode == 158)
        {
            if (mReqHandler != null)
            {
                mReqHandler.cancel();
                mReqHandler = null;
            }
            toast(R.string.friend_list_fail, "FriendsListEntity::3");
            mGetMoreIng = false;
        }
        else if (requestCode == 148)
        {
            cancelQueryLove();
            toast(R.string.friend_list_fail, "FriendsListEntity::4");
        }
        
    }
    
    @Override
    public void onWbBindSuccess(String tag)
    {
        // Re-enters the matching Weibo tab, so its list loads with the new binding.
        if (tag == "sina_weibo")
        {
            switchSinaFdsList();
        }
        else if (tag == "tencent_weibo")
        {
            switchTencFdsList();
        }
    }
    
    @Override
    public void onWbLoginSuccess(String tag)
    {
        // Same as after a bind: reload the matching Weibo tab.
        if (tag == "sina_weibo")
        {
            switchSinaFdsList();
        }
        else if (tag == "tencent_weibo")
        {
            switchTencFdsList();
        }
    }
    
    public void initTabData()
    {
        // Reloads the current friend tab only while its list is hidden; the enjoy-user tab is not
        // handled here.
        if (mFriendsType == FRIENDS_TYPE_PHONE)
        {
            if (mFriendsLv.getVisibility() != View.VISIBLE)
            {
                switchPhoneFdsList();
            }
        }
        else if (mFriendsType == FRIENDS_TYPE_SINA)
        {
            if (mFriendsLv.getVisibility() != View.VISIBLE)
            {
                switchSinaFdsList();
            }
        }
        else if (mFriendsType == FRIENDS_TYPE_TENCENT)
        {
            if (mFriendsLv.getVisibility() != View.VISIBLE)
            {
                switchTencFdsList();
            }
        }
        
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Request 102 is the login started from switchToLoveFdsList; the tab is opened only if the
        // session is now logged in.
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) //登录成功
        {
            ConfigInfo info = AppSession.getInstance().getConfigInfo();
            if (info != null && info.isLogin())
            {
                switchToLoveFdsList();
            }
        }
        
        // Request 1000 comes from onClickUser; needupdate true means the opened user must leave
        // the list.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 1000 && data.getBooleanExtra("needupdate", false))
        {
            //用户主页中取消关注、删除好友后的结果
            onRemoveUserOK();
        }
    }
    
    private void queryLove(ConfigInfo config)
    {
        // A null config falls back to the session's, because onRemoveUserOK passes null. This
        // always asks for the first page; later pages go through queryMoreEnjoyUser.
        if (config == null)
        {
            config = AppSession.getInstance().getConfigInfo();
        }
        
        QueryEnjoyUserRequest request = new QueryEnjoyUserRequest(config.getUserId(), "1");
        
        String accountTag = request.getPostContent();
        mReqLoveHandler = HttpRequestSender.postRequest(request, mLoveListener, accountTag);
        showWaitDialog(0, true, request.getRequestTypeId());
    }
    
    private void cancelQueryLove()
    {
        // Also removes the loading footer, so it disappears after any failed or cancelled
        // enjoy-user query.
        if (mReqLoveHandler != null)
        {
            mReqLoveHandler.cancel();
            mReqLoveHandler = null;
        }
        removeLoadingLayout();
    }
    
    final void onQueryLoveResult(QueryEnjoyUserResult result)
    {
        dismissWaitDialog();
        removeLoadingLayout();
        // Closes both the wait dialog and the footer, since a page may have been loaded either
        // way.
        if (result == null)
        {
            showEmptyImage(true, R.string.btn_tips_no_network);
        }
        else if (result.requestSuccess())
        {
            showEmptyImage(false, 0);
            // A null held result means this is a first page, so it is kept and given a new
            // adapter. Otherwise the page is merged and the existing adapter refreshed, so
            // mEnjoyUserAdapter must exist by then.
            if (mMyEnjoyUserResult == null)
            {
                mMyEnjoyUserResult = result;
                setEnjoyUserAdapter();
            }
            else
            {
                mMyEnjoyUserResult.merge(result);
                mEnjoyUserAdapter.notifyDataSetChanged();
            }
        }
        else if ("1202".equalsIgnoreCase(result.getReturnCode()))
        {
            // Return code "1202" shows the no-share text in the empty view instead of a toast.
            showEmptyImage(true, R.string.enjoy_noshare);
        }
        else
        {
            showEmptyImage(false, 0);
            toast(result.getReturnDesc());
        }
    }
    
    @Override
    public void onClickUser(int index)
    {
        AccountInfo account = mMyEnjoyUserResult.getAccount(index);
        if (account != null)
        {
            // The index is saved before the page opens. Only the ordinary profile page is started
            // for result 1000, so only it can lead to onRemoveUserOK.
            mRemoveIndex = index;
            if (account.isDuJiaAccount())
            {
                Intent intent = new Intent(mActivity, ExclusiveMainPageActivity.class);
                intent.putExtra("userid", account.mId);
                mActivity.startActivity(intent, 2131034177, 2131034180);
            }
            else
            {
                Intent intent = new Intent(mContext, UserMainPageActivity.class);
                intent.putExtra("bindinfo", account);
                intent.putExtra("isme", false);
                mActivity.startActivityForResult(intent, 1000);
            }
        }
    }
    
    //删除好友成功
    private void onRemoveUserOK()
    {
        dismissWaitDialog();
        // Removes the entry at the index saved by onClickUser. When the list becomes empty, it is
        // reset and the first page is queried again.
        mMyEnjoyUserResult.getAccountList().remove(mRemoveIndex);
        mEnjoyUserAdapter.notifyDataSetChanged();
        
        if (mMyEnjoyUserResult.isEmpty())
        { //列表为空，重新请求
            mMyEnjoyUserResult = null;
            queryLove(null);
        }
    }
    
    final void queryMoreEnjoyUser()
    {
        ConfigInfo config = AppSession.getInstance().getConfigInfo();
        QueryEnjoyUserRequest request = new QueryEnjoyUserRequest(config.getUserId(), "1");
        // Asks for the page after the held one and passes its page id. The loading footer takes
        // the place of the wait dialog, and the answer is merged in onQueryLoveResult.
        request.setPageIndex(mMyEnjoyUserResult.getPageIndex() + 1);
        request.setPageId(mMyEnjoyUserResult.getPageId());
        String accountTag = request.getPostContent();
        mReqLoveHandler = HttpRequestSender.postRequest(request, mLoveListener, accountTag);
        addLoadingLayout();
    }
    
    final void showEmptyImage(boolean show, int textid)
    {
        // Showing swaps the list layout for the text view; textid is only read when showing.
        if (show)
        {
            mLogicLayout.setVisibility(View.GONE);
            mEmptyImageView.setVisibility(View.VISIBLE);
            mEmptyImageView.setText(textid);
        }
        else
        {
            mLogicLayout.setVisibility(View.VISIBLE);
            mEmptyImageView.setVisibility(View.GONE);
        }
    }
}
