/*
 * Builds an expandable list over mWords, loads page 0 through loadData, and appends later pages
 * when onScroll reaches the list's end and the last page says more exist. Each response is handled
 * on mHandler, which clears mRequest, merges the page into mWords and re-expands every group. A
 * non-null mRequest is the single guard that keeps one page request in flight. The user id comes
 * from the arguments or the activity's extras, and every click funnels into openDetail or
 * openUser, passing tag_loc on.
 */
package com.iflytek.ui.leavewordboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.LeaveWordBoardRequest;
import com.iflytek.http.protocol.leaveword.Q_leaveword_board_Result;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.LeaveWordBoardAdapter;
import com.iflytek.ui.viewentity.OnLeaveWordBoardListener;

import java.util.ArrayList;

/**
 * 留言板: the words left on the board of user "userid" with their replies, page by page (the next
 * when scrolled to the end). A word, its comment button or "view all" opens the word's detail,
 * where it can be answered or deleted; an author's head or name opens the author's page.
 */
public class LeaveWordBoardFragment extends BaseFragment implements OnLeaveWordBoardListener,
        ProtocolCallbacks.ResponseListener, AbsListView.OnScrollListener {

    private static final int PAGE_SIZE = 20;

    private String mUserId;
    private ExpandableListView mListView;
    private LeaveWordBoardAdapter mAdapter;
    /**
     * The one list shared with the adapter; page 0 replaces its content, and later pages append to
     * it.
     */
    private final ArrayList<LeaveWord> mWords = new ArrayList<LeaveWord>();
    /**
     * Latest page loaded successfully; its index and page id seed the next request, and its
     * hasMore stops loads on scroll.
     */
    private Q_leaveword_board_Result mLastPage;
    /**
     * Non-null while a page request runs; loadPage refuses to start another until the response
     * clears it.
     */
    private RequestHandle mRequest;

    /** The arguments, or, when opened by class name, the extras of the activity's intent. */
    private Bundle source() {
        // Arguments win only when they carry "userid"; with neither source an empty Bundle leaves
        // mUserId null, and then loadPage never sends anything.
        if (getArguments() != null && getArguments().containsKey("userid")) {
            return getArguments();
        }
        Intent intent = mActivity.getIntent();
        return intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = source();
        mUserId = args.getString("userid");
        mLoc = args.getString("tag_loc");
        mListView = new ExpandableListView(mActivity);
        // No group indicator is drawn; instead the groups are expanded after each load.
        mListView.setGroupIndicator(null);
        mAdapter = new LeaveWordBoardAdapter(mActivity, mWords, mUserId, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    public CharSequence getTitle() {
        return "留言板";
    }

    @Override
    protected void loadData() {
        loadPage(0);
    }

    private void loadPage(int pageIndex) {
        if (mUserId == null || mRequest != null) {
            return;
        }
        LeaveWordBoardRequest request = new LeaveWordBoardRequest(mUserId);
        request.setPageIndex(pageIndex);
        request.setPageSize(PAGE_SIZE);
        // Pages after the first also send the previous page's id: after page 0 loads, scrolling to
        // the end calls loadPage(1) with page 0's id.
        if (pageIndex > 0 && mLastPage != null) {
            request.setPageId(mLastPage.getPageId());
        }
        mRequest = ProtocolCallbacks.create(request, this);
        mRequest.execute();
    }

    @Override
    public void onVolleyResponse(final BaseResult result, int requestCode, final boolean failed, ServerInfo serverInfo) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                // Cleared before any check, so even a failed or dropped response lets a later
                // scroll retry.
                mRequest = null;
                // Failed, unexpected, unsuccessful or late responses (fragment no longer added)
                // change nothing, and mLastPage keeps the previous page.
                if (failed || !(result instanceof Q_leaveword_board_Result) || !result.requestSuccess() || !isAdded()) {
                    return;
                }
                Q_leaveword_board_Result page = (Q_leaveword_board_Result) result;
                if (page.getPageIndex() == 0) {
                    mWords.clear();
                }
                mWords.addAll(page.mWords);
                mLastPage = page;
                mAdapter.replaceData(mWords);
                // Each load expands every group, including earlier ones, so all words show their
                // replies.
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    mListView.expandGroup(i);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True whenever the last row is visible: with 25 rows, 18 first and 7 visible, 18 + 7 >=
        // 25 asks for the next page. This fires on every scroll callback at the end, but the
        // mRequest guard in loadPage lets only one request through.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mLastPage != null
                && mLastPage.hasMore()) {
            loadPage(mLastPage.getPageIndex() + 1);
        }
    }

    private void openDetail(LeaveWord word) {
        if (word == null) {
            return;
        }
        Intent intent = new Intent(mActivity, LeaveWordDetailActivity.class);
        intent.putExtra("wordid", word.wordid);
        intent.putExtra("leaveword", word);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent);
    }

    /** The main page of the user who wrote a word or a reply. */
    private void openUser(String userId, String nickName) {
        if (userId == null) {
            return;
        }
        // Only the id and nickname are filled in, and isme is sent as false.
        AccountInfo account = new AccountInfo();
        account.mId = userId;
        account.mNickName = nickName;
        Intent intent = new Intent(mActivity, UserMainPageActivity.class);
        intent.putExtra("bindinfo", account);
        intent.putExtra("isme", false);
        intent.putExtra("tag_loc", mLoc);
        startActivity(intent);
    }

    @Override
    public void onContentClick(LeaveWord word, View view) {
        openDetail(word);
    }

    @Override
    public void onHeadClick(LeaveWord word) {
        if (word != null) {
            openUser(word.usid, word.usnm);
        }
    }

    @Override
    public void onCommentClick(LeaveWord word, View view) {
        openDetail(word);
    }

    @Override
    public void onItemClick(LeaveWord word) {
        openDetail(word);
    }

    /**
     * A reply's text opens its parent word's detail, just as the word itself does.
     */
    @Override
    public void onReContentClick(ReLeaveWord reWord, LeaveWord word, TextView reCommentView) {
        openDetail(word);
    }

    @Override
    public void onReHeaderClick(ReLeaveWord reWord) {
        if (reWord != null) {
            openUser(reWord.usid, reWord.usnm);
        }
    }

    @Override
    public void onReNameClick(ReLeaveWord reWord) {
        if (reWord != null) {
            openUser(reWord.usid, reWord.usnm);
        }
    }

    @Override
    public void onViewAllClick(LeaveWord word) {
        openDetail(word);
    }

    @Override
    public void onDestroy() {
        // Cancels the running request before teardown; a response that still arrives is dropped by
        // the isAdded check.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        super.onDestroy();
    }
}
