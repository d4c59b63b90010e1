/*
 * Lists the ring shows of one account through HeaderListFragment's paging. createRequest asks for
 * the account's list, and onPageLoaded collects the pages in mItems and hands the whole list to
 * RingShowAdapter. setAccountInfo can change the account later. Taps from the adapter open
 * RingshowDetailActivity, and a retry resets the item's release status and asks
 * KuRingManagerService to release it again.
 */
package com.iflytek.ui.viewentity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowUserListRequest;
import com.iflytek.http.protocol.ringshow.response.Q_rs_storedlist_Result;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.ringshow.RingShowAdapter;
import com.iflytek.ui.ringshow.RingShowClickListener;
import com.iflytek.ui.ringshow.RingshowDetailActivity;

import java.util.ArrayList;

/**
 * 来电MV: the ring shows a user published, under the user's main page header. A tap opens the
 * ring show; a failed upload can be sent again.
 */
public class UserRingShowWorkFragment extends HeaderListFragment implements RingShowClickListener {

    protected BindInfo mAccount;
    protected boolean mIsMe;
    private final ArrayList<RingShowItem> mItems = new ArrayList<RingShowItem>();
    private RingShowAdapter mAdapter;

    public static UserRingShowWorkFragment getInstance(BindInfo account, boolean isMe, String loc) {
        UserRingShowWorkFragment fragment = new UserRingShowWorkFragment();
        Bundle args = new Bundle();
        args.putSerializable("account", account);
        args.putBoolean("isme", isMe);
        args.putString("tag_loc", loc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mAccount = (BindInfo) args.getSerializable("account");
        mIsMe = args.getBoolean("isme");
        mLoc = args.getString("tag_loc");
    }

    /** The account whose ring shows are listed; a new account loads the list again. */
    public void setAccountInfo(BindInfo account) {
        // A non-null account with the same id as the current one is no change, while a new id or a
        // first account is. A null account is stored but loads nothing.
        boolean changed = account != null && (mAccount == null || !account.mId.equals(mAccount.mId));
        mAccount = account;
        // Before the view exists there is nothing to reload; the first load after createView uses
        // the stored account.
        if (changed && mListView != null) {
            reload();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.createView(inflater, container, savedInstanceState);
        mAdapter = new RingShowAdapter(mActivity, mListView, mItems, this);
        mListView.setAdapter(mAdapter);
        return view;
    }

    @Override
    protected ProtocolRequest createRequest(int pageIndex) {
        // With no account yet, no request is made.
        return mAccount != null ? new RingShowUserListRequest(mAccount.mId) : null;
    }

    @Override
    protected BasePageResult onPageLoaded(BaseResult result, boolean firstPage) {
        if (!(result instanceof Q_rs_storedlist_Result)) {
            return null;
        }
        Q_rs_storedlist_Result page = (Q_rs_storedlist_Result) result;
        if (firstPage) {
            mItems.clear();
        }
        // A page without a list adds nothing but is still returned as the page result.
        if (page.mRingShowList != null) {
            mItems.addAll(page.mRingShowList);
        }
        // The adapter gets the whole collected list, not just the new page.
        mAdapter.setItems(mItems);
        return page;
    }

    @Override
    public void onClickRingShow(RingShowItem item, int position) {
        if (item != null) {
            Intent intent = new Intent(mActivity, RingshowDetailActivity.class);
            intent.putExtra("ringshow_id", item.id);
            intent.putExtra("ringshow_item", item);
            intent.putExtra("tag_loc", mLoc);
            startActivity(intent);
        }
    }

    @Override
    public void onClickRingShowRetry(RingShowItem item) {
        if (item != null) {
            // The status changes before the retry call, so the row is redrawn with the new status
            // at once.
            item.mReleaseStatus = 0;
            mAdapter.notifyDataSetChanged();
            KuRingManagerService.retryRelease(mActivity, item.id);
        }
    }
}
