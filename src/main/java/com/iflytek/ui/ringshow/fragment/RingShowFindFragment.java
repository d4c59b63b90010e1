/*
 * Lets the user search for other users by a typed keyword and shows the matching authors in a
 * pull-to-refresh list, where each entry can be followed or opened. A search from the button, the
 * keyboard search key or the empty view sends a first-page request and shows a wait dialog.
 * Pulling up sends a next-page request with the negated request id, and the shared result object
 * collects the pages the adapter shows. Responses, timer timeouts and dialog timeouts all end in
 * onFindResult or onLoadMoreResult, chosen by id 300 or -300. A follow toggle changes the item at
 * once and is undone if its background request fails.
 */
package com.iflytek.ui.ringshow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.ProtocolCallbacks.ResponseListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.ringshow.request.RingShowUserRequest;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Find_Result;
import com.iflytek.http.protocol.setorcancelenjoyuser.SetOrCancelEnjoyUserRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.UserExt;
import com.iflytek.ui.LoginAndBindActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.ringshow.adapter.AuthorAdapter;
import com.iflytek.ui.ringshow.adapter.AuthorAdapter.AuthorActionListener;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.RequestQueue;
import com.iflytek.utility.RequestQueue.BackgroundPoolListener;
import com.iflytek.utility.StringUtils;

/**
 * Acts as the listener for its own widgets, the list, network responses, adapter row actions and
 * background follow requests, so all callbacks land on this one instance and share its fields.
 */
public class RingShowFindFragment extends BaseFragment implements OnClickListener, OnScrollListener, PullToRefreshBase.OnRefreshListener2<ListView>, ResponseListener, AuthorActionListener, BackgroundPoolListener{
	
    /**
     * Holds the empty-state stub until the first failed search inflates it, then is set to null
     * because a stub can be inflated only once.
     */
    private ViewStub emptyStub;
    private View emptyView;

    /**  搜索编辑框 */
    private EditText searchEdit;
    private PullToRefreshListView listView;
    /** 搜索按钮 */
    private TextView searchButton;
    /** 清除按钮 */
    private View clearButton;
    /** 查找提示 */
    private View findTip;
    /**
     * True while a next-page request is in flight, so a second pull-up cannot start another one.
     */
    private boolean loading;

    private AuthorAdapter adapter;
    /**
     * The first-page result with later pages merged in; the adapter shows its mAuthors list, so
     * merging grows the list in place.
     */
    private Q_RingShow_Find_Result result;
    /** 当前登录用户id */
    private String currentUserId;
    
    /**
     * The author last opened, kept so onResume can refresh its follow state and profile after the
     * user page closes.
     */
    private AuthorItem clickedAuthor;
    /** 因从登录页面回到这里回调的onResume不要刷新 */
    private boolean skipResume = false;
    /**
     * The author whose follow was cut short by the login screen; onActivityResult retries the
     * follow with it.
     */
    private AuthorItem loginPendingAuthor;
    private int clickedPosition;
    /**
     * Last searched text, used for the adapter and for the stat extras in buildStatExt.
     */
    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View findLayout = inflater.inflate(R.layout.ringshow_find_layout, container, false);
        emptyStub = (ViewStub) findLayout.findViewById(R.id.view_stub);
        searchEdit = (EditText)findLayout.findViewById(R.id.search_edit);
        // Pressing the keyboard search key clicks the search button, so both paths run the same
        // startSearch; returning false leaves the default key handling in place.
        searchEdit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
	            	searchButton.performClick();
	            }
				return false;
			}
		});
        searchEdit.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only when the text has something other than
                // whitespace, for example "  a" shows it and "   " hides it.
                if(null != s && !s.toString().trim().equalsIgnoreCase("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // clearButton is assigned here before the setText("") below, which fires afterTextChanged;
        // run earlier, the watcher would meet a null button.
        clearButton = findLayout.findViewById(R.id.clear_edit);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.INVISIBLE);
        searchButton = (TextView) findLayout.findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        searchEdit.setText("");
        searchEdit.requestFocus();
        findTip = findLayout.findViewById(R.id.find_tip_iv);
        listView = (PullToRefreshListView) findLayout.findViewById(R.id.search_list_view);
        listView.setClickBackTopListener(new PullToRefreshListView.c() {
            
            @Override
            public void onClickBackTop() {
                EventLogger.onEvent(mActivity, "back_top");
                
            }
        });
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        listView.getRefreshableView().setFastScrollEnabled(false);
        // The list stays hidden with pulling disabled until a search succeeds; onFindResult turns
        // on pull-up only when more pages exist.
        listView.setVisibility(View.GONE);
        listView.setMode(Mode.DISABLED);
        mLoc = "秀吧|找人";
        mLocName = "找人";
        mLocType = NewStat.LOCTYPE_FIND_USER;
        // Records a page view under the find-user location set just above; the later server and
        // user stats reuse mLoc.
        StatHelper.getInstance().analysePageStat(mLoc, "", mLocName, mLocType, "", "", "1", 0, null);
        return findLayout;
    }
    
    @Override
    public CharSequence getTitle() {
        return "找人";
    }
    
    @Override
    public void onResume() {
        // The first pass resets skipResume and otherwise re-reads the opened author's follow state
        // from the app-wide liked set, since the user page may have changed it.
        if (skipResume) {
            skipResume = false;
        } else {
            if(null != clickedAuthor) {
                clickedAuthor.mIsUserLiked = MyApplication.getInstance().isUserLiked(clickedAuthor.mUserId);
            }
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
        
        if(skipResume) {
            skipResume = false;
        } else {
            // When the opened author is the logged-in user, nickname, sign and avatar are copied
            // from the account info, each kept unchanged if there is no config or no login.
            if(null != clickedAuthor && isCurrentUser(clickedAuthor.mUserId)) {
                // 点击的是当前登录用户时，用账号信息刷新显示
                ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
                clickedAuthor.mUserName = (null != configInfo && configInfo.isLogin()) ? configInfo.getAccountInfo().mNickName : clickedAuthor.mUserName;
                configInfo = SdkManager.getInstance().getConfigInfo();
                clickedAuthor.setSign((null != configInfo && configInfo.isLogin()) ? configInfo.getAccountInfo().mSign : clickedAuthor.getSign());
                configInfo = SdkManager.getInstance().getConfigInfo();
                clickedAuthor.mUserPic = (null != configInfo && configInfo.isLogin()) ? configInfo.getAccountInfo().mHeadPicUrl : clickedAuthor.mUserPic;
                if(null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        super.onResume();
    }
    
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
    }
    
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
      
        boolean getFromNet = false;
        CharSequence editText = searchEdit.getText();
        // Pull-up only acts on non-blank text; a next page is asked for only if nothing is
        // loading, a first page exists and the server said more pages remain.
        if (StringUtils.isNotBlank(editText) && StringUtils.isNotBlank(editText.toString().trim())) {
            String keyword = editText.toString().trim();
            if(!loading && null != result && result.hasMore() && !StringUtils.isBlank(keyword)) {
                loading = true;
                getFromNet = true;
                RingShowUserRequest requester = new RingShowUserRequest(keyword);
                // The next page reuses the server's page id with the index plus one, e.g. index 2
                // asks for page 3; the negated request id routes the reply to the -300 cases.
                requester.setPageId(result.getPageId());
                requester.setPageIndex(String.valueOf(result.getPageIndex() + 1));
                requester.setRequestId(-requester.getRequestId());
                ProtocolCallbacks.newRequest(requester, this).execute();
                // The timer cancels the request through onTickTimeout if no reply comes in time.
                startTimer(requester.getRequestId(), 0);
            }
            // With no request sent and none in flight, the pull indicator is released here; if one
            // is in flight, onLoadMoreResult releases it.
            if (!getFromNet) {
                if (!loading) {
                    listView.onRefreshComplete();
                }
            } else {
                this.keyword = editText.toString().trim();
            }
        }
    }
    
    @Override
    public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
        
    }
    
    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {
        
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // The wait dialog's dialogId is the request id given to showWaitDialog, so cancelling the
        // dialog also drops the queued search.
        if(null != dialog && dialog instanceof WaitDialog){
            WaitDialog requestDialog = ((WaitDialog)dialog);
            Integer timeoutId = requestDialog.dialogId;
            RequestManager.requestQueue.cancelAll(timeoutId);
        }
        super.onCancel(dialog);
    }
    
    @Override
    protected void onTickTimeout(int requestID) {
        // Runs when the timer started for a load-more ends first: the queued request is cancelled
        // and a null result sent to the matching handler so the UI leaves its loading state.
        Integer timeoutId = requestID;
        RequestManager.requestQueue.cancelAll(timeoutId);
        switch (requestID) {
            case -300:
                onLoadMoreResult(null, true);
                break;
            case 300:
                onFindResult(null, null);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onTimeout(WaitDialog dialog, int requestID) {
        // Dialog timeout of a first search: the dialog is closed, the request cancelled, and
        // onFindResult gets null so the empty view appears.
        dismissWaitDialog();
        Integer timeoutId = requestID;
        RequestManager.requestQueue.cancelAll(timeoutId);
        switch (requestID) {
            case -300:
                onLoadMoreResult(null, true);
                break;
            case 300:
                onFindResult(null, null);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onVolleyResponse(BaseResult result, int requestID, boolean timeout, ServerInfo serverInfo) {
        // The timer is stopped first so a late tick cannot report a timeout for a request that has
        // already answered.
        stopTimer(requestID);
        switch (requestID) {
            case -300:
                // A timed-out or null reply is passed as null with the timeout flag, so the
                // handler shows the timeout or the generic error text.
                if (null != result && !timeout) {
                    onLoadMoreResult((Q_RingShow_Find_Result) result, false);
                } else {
                    onLoadMoreResult(null, timeout);
                }
                break;
            case 300:
                if (null != result && !timeout) {
                    onFindResult((Q_RingShow_Find_Result) result, serverInfo);
                } else {
                    onFindResult(null, serverInfo);
                }
                break;
            default:
                break;
        }
    }
    
    private void onFindResult(Q_RingShow_Find_Result result, ServerInfo serverInfo) {
        dismissWaitDialog();
        // A good first page replaces any earlier search: a new adapter is built over its author
        // list and set on the list, dropping older pages.
        if (null != result && result.requestSuccess()) {
            this.result = result;
            showEmptyView(false);
      
            if (null != this.result) {
                adapter = new AuthorAdapter(mActivity, this.result.mAuthors);
                // The adapter's userId field is given the search keyword.
                adapter.userId = keyword;
                adapter.listener = this;
                listView.setAdapter(adapter);
            }

            // Pull-up is enabled only while the server reports more pages.
            listView.setMode(this.result.hasMore() ? Mode.PULL_FROM_END : Mode.DISABLED);
            
            // Server stats record result "1" on success and "0" on failure, with the server's
            // return text when a result exists.
            analyseServerStat(mLoc, "", "", "54", "1", (result != null ? result.getReturnDesc() : "成功"), (serverInfo != null ? serverInfo.resobj : ""), serverInfo, 0, buildStatExt());
        } else {
            EventLogger.onEmptyPageError(mActivity, getClass().getSimpleName());
            // A failed or empty reply shows the empty view, and tapping it searches again.
            showEmptyView(true);
            analyseServerStat(mLoc, "", "", "54", "0", (result != null ? result.getReturnDesc() : "失败"), (serverInfo != null ? serverInfo.resobj : ""), serverInfo, 0, buildStatExt());
        }
    }
    
    private void onLoadMoreResult(Q_RingShow_Find_Result result, boolean isTimeout) {
        // Loading is cleared and the pull indicator released before the result is checked, so
        // failures also end the load.
        loading = false;
        listView.onRefreshComplete();
        if (null != result && result.requestSuccess()) {
            // this.result is non-null here because a next page is only asked for after a first
            // page has been stored.
            this.result.merge(result);
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
            if (null != this.result && this.result.hasMore()) {
                listView.setMode(Mode.PULL_FROM_END);
            } else {
                listView.setMode(Mode.DISABLED);
            }
        } else {
            String errorString = mActivity.getResources().getString(R.string.network_exception_retry_later);
            if (null != result && StringUtils.isNotBlank(result.getReturnDesc())) {
                errorString = result.getReturnDesc();
            }
            // Timeouts show the timeout text; other failures show the server's return text if
            // non-blank, else the generic retry message.
            toast(isTimeout ? mActivity.getResources().getString(R.string.network_timeout) : errorString);
            EventLogger.onPageMoreRequestError(mActivity, getClass().getSimpleName());
        }
    }
    
    private void showEmptyView(boolean show) {
        if (show) {
            if (emptyView == null) {
                // Inflates the stub only on first use; later calls reuse emptyView, and the click
                // listener sends taps to onClick, where the empty_layout case searches again.
                emptyView = emptyStub.inflate();

                emptyView.setOnClickListener(this);

                emptyStub = null;
            }

            emptyView.setVisibility(View.VISIBLE);
            // Empty view and list are shown alternately, never both.
            listView.setVisibility(View.GONE);
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
            listView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public final void onAvatarClick(int position, AuthorItem author) {
        openUserPage(author, position);
    }
    
    @Override
    public final void onItemClick(int position, AuthorItem author) {
        openUserPage(author, position);
    }
    
    private void openUserPage(AuthorItem author, int position) {
        // Authors without a user id are ignored; otherwise the author and row are kept for
        // onResume and the user page opens with the author's id, name and avatar.
        if (null != author && !StringUtils.isBlank(author.mUserId)) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.mId = author.mUserId;
            accountInfo.mNickName = author.mUserName;
            accountInfo.mHeadPicUrl = author.mUserPic;
            clickedAuthor = author;
            clickedPosition = position;
            Intent intent = new Intent(mActivity, UserMainPageActivity.class);
            intent.putExtra("bindinfo", accountInfo);
            // isme tells the user page whether this author is the logged-in account.
            intent.putExtra("isme", isCurrentUser(accountInfo.mId));
            intent.putExtra("tag_loc", mLoc);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
            analyseUserOptStat(mLoc, accountInfo.mId, NewStat.OBJTYPE_USER, "61", position, null);
        }
    }
    
    /**
     * Blank ids, or no logged-in user id, count as not the current user.
     */
    private static boolean isCurrentUser(String userId) {
        if (!StringUtils.isBlank(userId)) {
            String currentUserId = SdkManager.getInstance().getConfigInfo().getUserId();
            return !StringUtils.isBlank(currentUserId) ? currentUserId.equals(userId) : false;
        } else {
            return false;
        }
    }

    @Override
    public final void onFollowClick(int position, AuthorItem author) {
        followAuthor(author, position);
    }
    
    private void followAuthor(AuthorItem author, int position) {
        if (null == author) {
            return;
        } else {
            // Stored before the login check so a follow broken off by login can be retried from
            // onActivityResult.
            loginPendingAuthor = author;
            ConfigInfo configInfo = SdkManager.getInstance().getConfigInfo();
            if (null == configInfo || !configInfo.isLogin()) {
                Intent intent = new Intent(mActivity, LoginAndBindActivity.class);
                intent.putExtra("login_bind_type", 0);
                // Request code 102 is the one onActivityResult matches to retry the follow.
                startActivityForResult(intent, 102, R.anim.push_left_in, R.anim.push_right_out);
                return;
            } else {
                currentUserId = configInfo.getUserId();
            }

            // Own account cannot be followed; in that case the list is only redrawn.
            if (null == currentUserId || !currentUserId.equals(author.mUserId)) {
                // The follow state is flipped and saved to the app-wide liked set before the
                // request is sent, so the button changes at once; a failure flips it back in
                // onBackgroundPoolRequestError.
                author.mIsUserLiked = !author.mIsUserLiked;
                if (author.mIsUserLiked) {
                    MyApplication.getInstance().addLikedUser(author.mUserId);
                } else {
                    MyApplication.getInstance().removeLikedUser(author.mUserId);
                }
                SetOrCancelEnjoyUserRequest request = new SetOrCancelEnjoyUserRequest(configInfo.getUserId(), author.mUserId, author.mIsUserLiked);
                String toastStr = author.mIsUserLiked ? String.format("由于网络原因，关注\"%s\"失败", author.mUserName) : String.format("由于网络原因，取消关注\"%s\"失败", author.mUserName);
                adapter.notifyDataSetChanged();
                // The author goes with the request as its data, so the error callback knows which
                // item to revert; the failure text names the author and the action tried.
                MyApplication.getInstance().getRequestQueue().add(request, toastStr, author, this);
                if(author.mIsUserLiked) {
                    // User stats use "21" for follow and "22" for unfollow.
                    analyseUserOptStat(mLoc, author.mUserId, NewStat.OBJTYPE_USER, "21", position, null);
                } else {
                    analyseUserOptStat(mLoc, author.mUserId, NewStat.OBJTYPE_USER, "22", position, null);
                }
            } else {
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int taskID, String resultDesc, Object data) {
        // A null or failed result takes the same path as a transport error, with error code -1.
        if (null == result || result.requestFailed()) {
            onBackgroundPoolRequestError(-1, taskID, resultDesc, data);
        }
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int taskID, final String resultDesc, final Object data) {
        switch (taskID) {
        case 145:
            // The revert runs on the UI thread because it changes item state and redraws the
            // adapter.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (null != data && data instanceof AuthorItem && null != adapter) {
                        AuthorItem tempAuthor = (AuthorItem) data;
                        if (null != tempAuthor) {
                            // Flips the follow state back and syncs the app-wide liked set to the
                            // reverted value, then shows resultDesc as a toast.
                            tempAuthor.mIsUserLiked = !tempAuthor.mIsUserLiked;
                            adapter.notifyDataSetChanged();
                            if (tempAuthor.mIsUserLiked) {
                                MyApplication.getInstance().addLikedUser(tempAuthor.mUserId);
                            } else {
                                MyApplication.getInstance().removeLikedUser(tempAuthor.mUserId);
                            }
                        }
                        Toast.makeText(mActivity, resultDesc, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            break;
        default:
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn:
            startSearch();
            break;
        case R.id.clear_edit:
            searchEdit.setText("");
            searchEdit.requestFocus();
            // After clearing, the field takes focus and the soft keyboard is shown for a new
            // entry.
            InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEdit, 0);
            break;
        case R.id.empty_layout:
            startSearch();
            break;
        default:
            break;
        }
    }
    
    private void startSearch() {
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
            
        }
        
        CharSequence editText = searchEdit.getText();
        // Whitespace-only text counts as empty: the user is asked for an ID and the field is
        // reset.
        if (!StringUtils.isBlank(editText) && !StringUtils.isBlank(editText.toString().trim())) {
            findTip.setVisibility(View.GONE);
            String keyword = editText.toString().trim();
            this.keyword = keyword;
            RingShowUserRequest requester = new RingShowUserRequest(keyword);
            ProtocolCallbacks.newRequest(requester, this).execute();
             // The wait dialog is tied to the request id so cancelling it or its timeout cancels
             // this request.
             showWaitDialog(true, 0, requester.getRequestId());
         
            analyseUserOptStat(mLoc, "找人", "27", "501", 0, buildStatExt());
        } else {
            toast("请输入ID查找");
            searchEdit.setText("");
            searchEdit.requestFocus();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case 102:
                // Set so the onResume that follows the login screen skips its refresh; the follow
                // retry redraws the list itself.
                skipResume = true;
                followAuthor(loginPendingAuthor, clickedPosition);
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public void onDestroy() {
        // Both the first-page and next-page request ids are cancelled so no reply arrives after
        // the fragment is gone.
        RequestManager.cancelAll(Integer.valueOf(-300), Integer.valueOf(300));
        super.onDestroy();
    }
    
    private UserExt buildStatExt() {
        UserExt userExt = null;
        // Returns null when no keyword has been searched, so stats are sent without extras.
        if (StringUtils.isNotBlank(keyword)) {
            userExt = new UserExt();
            userExt.name = keyword;
        }
        return userExt;
    }
    
}
