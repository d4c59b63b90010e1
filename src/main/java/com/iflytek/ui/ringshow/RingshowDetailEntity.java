/*
 * Loads one ring show's details by id and shows them in an expandable list, with the work on top
 * and each comment as a group with its replies below. If the caller passed an item, createView
 * shows it at once. onAsyncAction then requests the detail, and the response replaces mItem and
 * the comments and rebuilds the adapter. The adapter's callbacks come back here to open user
 * pages, open the flower records, copy comment text or reload.
 */
package com.iflytek.ui.ringshow;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.ringshow.request.RingShowDetailRequest2;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Detail_Result;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.viewentity.BaseBLIViewEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声秀详情实体：按 id 向服务端取详情（作品、作者、送花记录、评论），用 RingShowDetailAdapter
 * 显示在一个可展开列表里，作品在表头，每条评论一组、回复在组下。
 */
public final class RingshowDetailEntity extends BaseBLIViewEntity
        implements ProtocolCallbacks.ResponseListener, RingShowDetailAdapter.RingShowDetailListener
{
    /**
     * A detail was shown since the program started (the launcher clears it at start-up).
     */
    public static boolean isLoaded = false;

    /**
     * Fixed for the entity's life; every reload asks for this same id.
     */
    private final String mRingShowId;
    private RingShowItem mItem;
    /**
     * Null until a detail arrives; bindDetail uses it to tell a loaded page from one showing only
     * the passed item.
     */
    private Q_RingShow_Detail_Result mResult;
    /**
     * Cleared on each successful response, so the adapter always sees only the latest response's
     * comments.
     */
    private final List<CommentItem> mComments = new ArrayList<CommentItem>();
    private ExpandableListView mListView;
    private RingShowDetailAdapter mAdapter;
    private RequestTask mRequestTask;

    public RingshowDetailEntity(Context context, Application application, AnimationActivity activity,
            String ringShowId, RingShowItem item, String loc)
    {
        super(context, application, activity);
        mRingShowId = ringShowId;
        mItem = item;
        mLoc = loc;
        // The ring show id also serves as the location id.
        mLocId = ringShowId;
    }

    @Override
    protected View createView()
    {
        mListView = new ExpandableListView(mContext);
        mListView.setGroupIndicator(null);
        // Shows the passed item before the request returns; with no item the list stays empty
        // until then.
        if (mItem != null)
        {
            bindDetail();
        }
        return mListView;
    }

    @Override
    protected void onAsyncAction()
    {
        requestDetail();
    }

    @Override
    public CharSequence getTitle()
    {
        return mItem != null && mItem.rsName != null ? mItem.rsName : mContext.getString(R.string.ringshow_detail_title);
    }

    private void requestDetail()
    {
        // Without an id there is nothing to ask for, so the failure toast is shown and no wait
        // dialog opens.
        if (mRingShowId == null)
        {
            toast(R.string.network_exception_later);
            return;
        }
        if (mRequestTask != null)
        {
            // A new request replaces a running one, e.g. a retry tapped while loading.
            mRequestTask.cancel();
        }
        RingShowDetailRequest2 request = new RingShowDetailRequest2(mRingShowId, false, null);
        mRequestTask = new RequestTask(request, this).execute(null);
        // The wait dialog can be canceled; onCancel then cancels this request.
        showWaitDialog(DEFAULT_TIMEOUT, true, request.getRequestTypeId());
    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestCode, boolean failed, ServerInfo serverInfo)
    {
        mRequestTask = null;
        dismissWaitDialog();
        // A response without a ring show counts as a failure, and the page keeps what it already
        // shows.
        if (failed || !(result instanceof Q_RingShow_Detail_Result) || !result.requestSuccess()
                || ((Q_RingShow_Detail_Result) result).mRingShow == null)
        {
            toast(R.string.network_exception_later);
            return;
        }
        mResult = (Q_RingShow_Detail_Result) result;
        mItem = mResult.mRingShow;
        mComments.clear();
        if (mResult.mComments != null)
        {
            mComments.addAll(mResult.mComments);
        }
        bindDetail();
        // Set only after a detail has been shown successfully.
        isLoaded = true;
    }

    /** Shows mItem, with the flower givers and comments of the last result. */
    private void bindDetail()
    {
        if (mListView == null)
        {
            return;
        }
        // A fresh adapter each time, so the latest comments and flower givers are shown; the
        // givers are copied into a new list for the adapter.
        mAdapter = new RingShowDetailAdapter(mContext, mListView, mComments, mItem);
        mAdapter.listener = this;
        // commentEmpty is true only once a result exists.
        mAdapter.commentEmpty = mResult != null;
        mAdapter.presentHistory = mResult != null && mResult.mHistorys != null
                ? new ArrayList<RingShowPresentHistory>(mResult.mHistorys) : new ArrayList<RingShowPresentHistory>();
        mListView.setAdapter(mAdapter);
        // Every group is expanded, so all replies show without a tap.
        for (int i = 0; i < mAdapter.getGroupCount(); i++)
        {
            mListView.expandGroup(i);
        }
    }

    @Override
    public void onCancel(android.content.DialogInterface dialog)
    {
        if (mRequestTask != null)
        {
            // Canceling the wait dialog also cancels the request in flight.
            mRequestTask.cancel();
            mRequestTask = null;
        }
    }

    private void openUserPage(String userId, String name, String headPic)
    {
        // Without a user id there is no page to open.
        if (userId == null)
        {
            return;
        }
        AccountInfo info = new AccountInfo();
        info.mId = userId;
        info.mNickName = name;
        info.mHeadPicUrl = headPic;
        Intent intent = new Intent(mContext, UserMainPageActivity.class);
        intent.putExtra("bindinfo", info);
        // false opens it as another user's page.
        intent.putExtra("isme", false);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    private void copyText(CharSequence text)
    {
        if (text == null)
        {
            return;
        }
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // If no clipboard service is returned, nothing is copied and no toast is shown.
        if (cm != null)
        {
            cm.setPrimaryClip(ClipData.newPlainText("ringshow_comment", text));
            toast(R.string.ringshow_comment_copied);
        }
    }

    @Override
    public void onEmptyCommentClick()
    {
        // An empty comment area, a network failure and a "more replies" tap all reload the whole
        // detail.
        requestDetail();
    }

    @Override
    public void onNetFailClick()
    {
        requestDetail();
    }

    @Override
    public void onAuthorClick()
    {
        if (mItem != null)
        {
            openUserPage(mItem.userId, mItem.userName, mItem.userPic);
        }
    }

    @Override
    public void onFollowClick()
    {
        // Here, following only opens the author's page.
        onAuthorClick();
    }

    @Override
    public void onFlowerSendClick()
    {
        // Sending flowers opens the flower records page.
        onFlowerListClick();
    }

    @Override
    public void onFlowerListClick()
    {
        if (mItem == null)
        {
            return;
        }
        Intent intent = new Intent(mContext, RingshowPresentRecordActivity.class);
        intent.putExtra("ringshow_id", mItem.id);
        intent.putExtra("tag_loc", mLoc);
        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onDownloadControlClick()
    {
        // This page starts no download of its own: the control only closes the download bar.
        if (mAdapter != null)
        {
            mAdapter.setDownloadState(0);
        }
    }

    @Override
    public void onCommentAvatarClick(CommentItem commentItem)
    {
        if (commentItem != null)
        {
            openUserPage(commentItem.mUserId, commentItem.mUserName, commentItem.mUserHead);
        }
    }

    @Override
    public void onCommentClick(View commentView, CommentItem commentItem)
    {
        // Tapping a comment opens its author's page, the same as tapping the avatar.
        onCommentAvatarClick(commentItem);
    }

    @Override
    public void onCommentLongClick(View commentView, int commentPos, CommentItem commentItem)
    {
        if (commentItem != null)
        {
            copyText(commentItem.mContent);
        }
    }

    @Override
    public void onReCommentTextClick(ReComment reComment)
    {
        if (reComment != null)
        {
            copyText(reComment.mContent);
        }
    }

    @Override
    public void onReCommentMoreClick(ReComment reComment)
    {
        requestDetail();
    }

    @Override
    public void onReCommentClick(View reCommentView, CommentItem commentItem, ReComment reComment)
    {
        // Tapping or long-pressing a reply copies its text.
        onReCommentTextClick(reComment);
    }

    @Override
    public void onReCommentLongClick(View reCommentView, int reCommentPos, CommentItem commentItem, ReComment reComment)
    {
        onReCommentTextClick(reComment);
    }

    @Override
    public void onDestroy()
    {
        if (mRequestTask != null)
        {
            // Canceled so that no response comes back after the entity is destroyed.
            mRequestTask.cancel();
            mRequestTask = null;
        }
        super.onDestroy();
    }
}
