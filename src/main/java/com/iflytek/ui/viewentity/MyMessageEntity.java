/*
 * Shows the signed-in user's push messages in a pull-to-refresh list, for one category or with an
 * empty type string when no category is given, and opens a screen or dialog for each message type
 * on tap. A pull from the top, including the automatic refresh started from createView, onResume,
 * a failure-layout tap or an activity result, calls refreshRequest, and its reply replaces
 * mUserMessageResult. A pull from the bottom calls requestMoreUserMessage, and its reply is
 * appended. Both replies reach onHttpRequestCompleted or onHttpRequestError, are told apart by
 * request type, and are posted to the UI handler before they touch views. A timer runs per
 * request, and onTimeout cancels the matching request; when there is nothing to show, a lazily
 * inflated failure layout replaces the list and a tap on it retries.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.dialog.MessageDialog;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgRequest;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.leavewordboard.LeaveWordDetailActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.RingDetailActivity;
import com.iflytek.ui.UserMainPageActivity;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.ringshow.RingshowDetailActivity;
import com.iflytek.utility.IntUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.WebUtils;
import com.iflytek.utility.DensityUtil;

import java.util.List;

import org.a.a.a;

/**
 * Serves as its own pull listener, HTTP listener, failure-layout click listener and adapter
 * callback target, so every event path reads and writes the same fields below.
 */
public class MyMessageEntity extends BaseBLIViewEntity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpResponseListener, UserMessageAdapter.OnClickMessageListener
{

    /**
     * Request type given to the load-more request after its post content is built, and also its
     * timer id; it differs from 205, the type the refresh path is matched against, which is how
     * replies and timeouts are routed.
     */
    private static final int QUERY_MORE_USER_MESSAGE_REQUEST_ID = -1;

    /**
     * Posted to the UI handler so handleOtherUIMessage calls the list's j() when a pull ends
     * without a request, for example when not logged in or when no pages remain.
     */
    public static final int MSG_REFRESH_COMPLETE = 100;

    /**
     * Posted once from createView; handleOtherUIMessage turns it into setRefreshing(true), so
     * loading starts only after the built view has been returned.
     */
    public static final int MSG_GOTO_SELECTION_2 = 103;

    /**
     * Set when a load-more request is sent and cleared on any reply, error, timeout or cancel;
     * while it is set, requestMoreUserMessage refuses to send another request.
     */
    public boolean mRequestMoreIng = false;

    private PullToRefreshListView mUserMessageListView;

    /**
     * Text view inside the failure layout; it stays null until initFailedLayout runs, so only the
     * bShow branch of setFailedImage touches it.
     */
    private TextView mEmptyImage;

    private View mFailedLayout;

    /**
     * Set in createView and nulled once inflated; after that mFailedLayout is non-null and is
     * reused.
     */
    private ViewStub mFailedViewStub;

    /**
     * Replaced by each non-empty refresh reply and extended by each load-more page; it stays null
     * until the first non-empty refresh, which onResume uses to decide whether to load.
     */
    private QueryUserPushMsgResult mUserMessageResult;

    /**
     * Built around mUserMessageResult.mMessageList itself, so appending to that list and calling
     * notifyDataSetChanged is how new pages appear.
     */
    private UserMessageAdapter mMessageAdapter;

    /**
     * Intrinsic width of the default user icon, measured in createView and handed to the adapter.
     */
    private int mUserIconWidth;

    /**
     * Kept so cancelRefresh can cancel the in-flight refresh; the load-more handle below plays the
     * same role for cancelMoreRequest.
     */
    private RequestHandle mRefReqHandler;

    private RequestHandle mMoreReqHandler;

    /**
     * May be null: the type string sent is then empty, getTitle falls back to the generic title
     * and mLoc is loc unchanged.
     */
    private Q_unread_msgtype_count_Result.UserMessageCategory mCategory;

    /**
     * Set by onClickNickName together with mClickIndex, so the item click that follows for the
     * same row is swallowed once instead of also opening the message target.
     */
    private boolean mIsClicked = false;

    private int mClickIndex = -1;

    public MyMessageEntity(Context context, Application app, AnimationActivity activity,
            Q_unread_msgtype_count_Result.UserMessageCategory category, String loc)
    {
        super(context, app, activity);
        mCategory = category;
        // With a category the statistics location gets the title appended, e.g. loc "a" and title
        // "T" give "a|T"; without one, loc is used as given.
        if (mCategory != null)
        {
            mLoc = loc + "|" + mCategory.mTitle;
            mLocName = mCategory.mTitle;
        } else
        {
            mLoc = loc;
        }
        mLocType = NewStat.LOCTYPE_MYMSG;
    }

    /**
     * No audio is played here, so the three playback hooks return null, null and false.
     */
    @Override
    protected String formatAudioCacheFileName(Object bindData)
    {
        return null;
    }

    @Override
    protected PlayableItem createPlayableItem(Object bindData, String ringUrl)
    {
        return null;
    }

    @Override
    protected boolean isTheSamePlayableItem(PlayableItem playingItem,
            PlayableItem selectedItem, int index, int position)
    {
        return false;
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestId)
    {
        mRequestMoreIng = false;
        // Only the matching request is cancelled; any other id just clears the load-more flag
        // before the toast.
        switch (requestId)
        {
            case QUERY_MORE_USER_MESSAGE_REQUEST_ID:
                cancelMoreRequest();
                break;
            case 205:
                cancelRefresh();
                break;
        }

        // The same toast is shown whether a refresh or a load-more timed out.
        toast(R.string.failed_load_more_timeout, "SystemMessageViewEntity::1");

    }

    @Override
    public void notifySetColorRingAdapter()
    {

    }

    @Override
    public void onCancel(DialogInterface dlg)
    {

    }

    /**
     * Cancels and forgets the refresh handle, calls the list's j(), and stops timer 205 so no
     * second timeout fires for it.
     */
    private void cancelRefresh()
    {
        if (mRefReqHandler != null)
        {
            mRefReqHandler.cancel();
            mRefReqHandler = null;
        }

        if (mUserMessageListView != null)
        {
            mUserMessageListView.j();
        }
        stopTimer(205);
    }

    /**
     * Mirrors cancelRefresh for the load-more request, and also clears mRequestMoreIng so another
     * page can be requested later.
     */
    private void cancelMoreRequest()
    {
        mRequestMoreIng = false;

        if (mMoreReqHandler != null)
        {
            mMoreReqHandler.cancel();
            mMoreReqHandler = null;
        }

        if (mUserMessageListView != null)
        {
            mUserMessageListView.j();
        }

        stopTimer(QUERY_MORE_USER_MESSAGE_REQUEST_ID);
    }

    @Override
    protected View createView()
    {
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(
                R.layout.user_message_entity_layout, null);
        mUserMessageListView = ((PullToRefreshListView) view
                .findViewById(R.id.lv_user_message_list));
        // The back-to-top handler does nothing.
        mUserMessageListView.setClickBackTopListener(new ListViewRefreshHelper.ClickBackTopListener()
        {
			@Override
			public void doClickBackTop() {
			}
        });
        // Must be measured before setMessageAdapter runs a few lines below, since the adapter is
        // given this width.
        mUserIconWidth = mContext.getResources()
                .getDrawable(R.drawable.user_default_icon).getIntrinsicWidth();

        mUserMessageListView.setOnRefreshListener(this);
        //设置下拉刷新的大小
        mUserMessageListView.setHeaderDefaultSize(DensityUtil.dipToPx(50f, mContext));

        // Results kept from an earlier view get an adapter right away; otherwise the list has none
        // until a refresh reply arrives.
        if (mUserMessageResult != null && !mUserMessageResult.isEmpty())
            setMessageAdapter();

        // Only the stub is looked up here; the failure layout itself is inflated on first failure.
        mFailedViewStub = (ViewStub) view.findViewById(R.id.vs_failed_reload);

        mUIHandler.obtainMessage(MSG_GOTO_SELECTION_2).sendToTarget();
        return view;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    private void setMessageAdapter()
    {
        // The adapter shares the result's list, and bottom pulls are enabled only when the result
        // reports more pages.
        mMessageAdapter = new UserMessageAdapter(mUserMessageResult.mMessageList,
                mContext, mUserIconWidth, this);
        mUserMessageListView.setAdapter(mMessageAdapter);

        if (mUserMessageResult.hasMore())
        {
            mUserMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else
        {
            mUserMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void refreshRequest()
    {
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        // Without a config or a login no request is sent, and MSG_REFRESH_COMPLETE ends the pull
        // that triggered this.
        if (info == null || info.isNotLogin())
        {
            mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
        } else
        {
            setFailedImage(false, false);
            String uid = info.getUserId();
            QueryUserPushMsgRequest request = new QueryUserPushMsgRequest(
                    uid, mCategory != null ? mCategory.getTypeStr() : "");
            mRefReqHandler = HttpRequestSender.sendRequest(request, this, request
                    .getPostContent());
            // The timer is keyed by the request's own type, the same id cancelRefresh stops and
            // onTimeout matches.
            startTimer(request.mRequestType, 0);
        }
    }

    private void initFailedLayout()
    {
        if (mFailedLayout == null)
        {
            // A ViewStub can be inflated only once, so the stub is dropped afterwards and the null
            // check on mFailedLayout prevents a second inflate.
            mFailedLayout = mFailedViewStub.inflate();
            mEmptyImage = (TextView) mFailedLayout.findViewById(R.id.iv_error);
            mFailedLayout.setOnClickListener(this);
            mFailedViewStub = null;
        }
    }

    /**
     * bShow true swaps the list for the failure layout, bShow false shows the list again; ioTasks
     * picks the string_nomessageing text over the category-based one.
     */
    private void setFailedImage(boolean bShow, boolean ioTasks)
    {
        if (bShow)
        {
            initFailedLayout();

            if (ioTasks)
            {
                mEmptyImage.setText(mContext.getString(R.string.string_nomessageing));
            } else
            {
                String text = mContext.getString(R.string.string_failed_text);
                // Category text: none gives string_failed_text, type 4 a fixed system-message
                // text, and any other type string_no_message formatted with the category title.
                if (mCategory != null)
                {
                    if (4 == mCategory.mType)
                    {
                        text = "你还没有系统消息";
                    } else
                        text = String.format(mContext.getString(R.string.string_no_message),
                                mCategory.mTitle);
                }

                mEmptyImage.setText(text);
            }

            mUserMessageListView.setVisibility(View.GONE);
            mFailedLayout.setVisibility(View.VISIBLE);

        } else
        {
            mUserMessageListView.setVisibility(View.VISIBLE);
            // The failure layout may never have been inflated, so it is hidden only if it exists.
            if (mFailedLayout != null)
                mFailedLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public CharSequence getTitle()
    {

        return mCategory != null ? mCategory.mTitle : "我的消息";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 1 with RESULT_OK reloads; setRefreshing(true) is how this class starts
        // a refresh, leading to onPullDownToRefresh.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            setFailedImage(false, false);
            mUserMessageListView.setRefreshing(true);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        refreshRequest();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // When no request goes out and none is running (no result, last page reached or not logged
        // in), the pull is ended and the user told there is no more; when one is already running,
        // the pull is left as is.
        if (!requestMoreUserMessage())
        {
            if (!mRequestMoreIng)
            {
                mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
                toastNoMore();
            }
        }
    }

    /**
     * Returns true only if a request was actually sent; false covers both a running request and
     * nothing left to load.
     */
    private boolean requestMoreUserMessage()
    {
        boolean request = false;
        if (mRequestMoreIng)
            return false;
        if (mUserMessageResult == null)
            return false;

        String pageId = mUserMessageResult.getPageId();
        // Next page is the current index plus one; e.g. index 2 of 3 pages gives 3, which is not
        // below 3, so nothing is sent.
        int pageIndex = mUserMessageResult.getPageIndex() + 1;
        int pageCount = mUserMessageResult.getPageCount();
        if (pageIndex >= pageCount)
            return false;

        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        if (info != null && !info.isNotLogin())
        {
            // Set before sending so a second pull during the request is refused.
            mRequestMoreIng = true;
            String uid = info.getUserId();
            QueryUserPushMsgRequest request2 = new QueryUserPushMsgRequest(
                    uid, pageId, pageIndex,
                    mCategory != null ? mCategory.getTypeStr() : "");

            // the content is built before the request type is switched to the "more" id
            String postContent = request2.getPostContent();
            request2.mRequestType = QUERY_MORE_USER_MESSAGE_REQUEST_ID;
            mMoreReqHandler = HttpRequestSender.sendRequest(request2, this, postContent);
            startTimer(request2.mRequestType, 0);

            request = true;
        }

        return request;
    }

    @Override
    public void onClickAuthor(int pos)
    {
        if (mUserMessageResult == null)
        {
            return;
        }
        List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> msgList = mUserMessageResult.mMessageList;
        QueryUserPushMsgResult.BaiduUserPushMessageWrapper selectedMessage = null;
        // An out-of-range position leaves selectedMessage null, so the click does nothing.
        try
        {
            selectedMessage = msgList.get(pos);
        } catch (IndexOutOfBoundsException ex)
        {
        }
        if (selectedMessage != null && selectedMessage.mSendAuthor != null)
        {
            Intent intent = new Intent(mContext, UserMainPageActivity.class);
            // Opens the sender's main page, marked as not the current user.
            intent.putExtra("bindinfo", selectedMessage.mSendAuthor.toAccountInfo());
            intent.putExtra("isme", false);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
        }

    }

    @Override
    public void onClickNickName(int position)
    {
        // Records the row before opening the author so the item click for the same row is ignored
        // once.
        mIsClicked = true;
        mClickIndex = position;
        onClickAuthor(position);
    }

    @Override
    public void onClickUserMessageItem(int pos, QueryUserPushMsgResult.BaiduUserPushMessageWrapper wrapper)
    {
        //消息已读
        if (wrapper != null)
        {
            // Marked read only locally and redrawn; no request is sent for it here.
            wrapper.mIsRead = true;
            mMessageAdapter.notifyDataSetChanged();
        }

        // Consumes the nickname flag: that row's item click only marks it read, and any other row
        // clears nothing and proceeds.
        if (mIsClicked && pos == mClickIndex)
        {
            mIsClicked = false;

        } else
        {
            // Dispatch by type: 3, 5 and 6 open a user page from the metadata; 4 and 15 ring
            // detail; 7 and 8 seek-ring detail; 18 a web page; 23 and 24 leave-word detail; six
            // ring-show types go to goToRingShowDetail; 2, 9 and the default show dialogs; 1 does
            // nothing.
            switch (IntUtil.parseInt(wrapper.mMessageType, 0))
            {
                case 3:
                case 5:
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mFID))
                    {
                        Intent intent = new Intent(mContext, UserMainPageActivity.class);
                        // A partial account is built from the metadata: id, nickname, and the coin
                        // count as a string for money.
                        AccountInfo account = new AccountInfo();
                        account.mId = wrapper.mMessage.mMetaData.mFID;
                        account.mNickName = wrapper.mMessage.mMetaData.mFN;
                        account.mMoney = String.valueOf(wrapper.mMessage.mMetaData.mCoin);
                        intent.putExtra("bindinfo", account);
                        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case 2:
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null
                            && wrapper.mMessage.mMetaData.mRN != null)
                    {
                        String text = wrapper.mMessage.mMetaData.mRN;
                        // The ring name from the metadata is inserted into a fixed approval
                        // sentence.
                        String fixedText = String.format("你的彩铃《%s》已经审核通过", text);
                        new MessageDialog(mContext, "彩铃审核通过", fixedText, true).show();

                    }
                    break;
                case 4:
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null
                            && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mID))
                    {
                        Intent intent = new Intent(mContext, RingDetailActivity.class);
                        intent.putExtra("workid", wrapper.mMessage.mMetaData.mID);
                        intent.putExtra("from_type", "msg");
                        // Statistics record the message id in both id fields, with the message
                        // location type and the ring object type.
                        StatInfo statinfo = new StatInfo(mLoc, wrapper.mMessage.mID,
                                wrapper.mMessage.getDescription(),
                                NewStat.LOCTYPE_MSG,
                                wrapper.mMessage.mID,
                                NewStat.OBJTYPE_RING, 0);
                        intent.putExtra("statinfo", statinfo);
                        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case 6:
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null
                            && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mFID))
                    {

                        Intent intent = new Intent(mContext, UserMainPageActivity.class);
                        AccountInfo account = new AccountInfo();
                        account.mId = wrapper.mMessage.mMetaData.mFID;
                        account.mNickName = wrapper.mMessage.mMetaData.mFN;
                        account.mMoney = String.valueOf(wrapper.mMessage.mMetaData.mCoin);
                        intent.putExtra("bindinfo", account);
                        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case 1:
                    break;

                case 13:
                case 14:
                case 16:
                case 17:
                case 19:
                case 25:
                    goToRingShowDetail(wrapper);
                    break;
                case 9:
                    new MessageDialog(mContext, "铃声被删除", wrapper.mMessage.mMetaData.mText, true).show();
                    break;

                case 15:
                    //原作品
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null
                            && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mRid))
                    {
                        Intent intent = new Intent(mContext, RingDetailActivity.class);
                        // Same as type 4, but the work id comes from mRid instead of mID.
                        intent.putExtra("workid", wrapper.mMessage.mMetaData.mRid);
                        intent.putExtra("from_type", "msg");
                        StatInfo statinfo = new StatInfo(mLoc, wrapper.mMessage.mID,
                                wrapper.mMessage.getDescription(),
                                NewStat.LOCTYPE_MSG,
                                wrapper.mMessage.mID,
                                NewStat.OBJTYPE_RING, 0);
                        intent.putExtra("statinfo", statinfo);
                        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case 7:
                    //求索详情
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null
                            && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mID))
                    {
                        Intent intent = new Intent(mContext, SeekRingDetailActivity.class);
                        // The seek-ring screen receives its arguments as a Bundle under
                        // come_from_seekringtab rather than as plain extras.
                        Bundle b = new Bundle();
                        b.putString("askring_id", wrapper.mMessage.mMetaData.mID);
                        b.putString("from_type", "from_type_msg");
                        b.putString("tag_loc", mLoc);
                        intent.putExtra("come_from_seekringtab", b);
                        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case 8:
                    //求索详情
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null
                            && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mID))
                    {
                        Intent intent = new Intent(mContext, SeekRingDetailActivity.class);
                        Bundle b = new Bundle();
                        b.putString("askring_id", wrapper.mMessage.mMetaData.mID);
                        b.putString("from_type", "from_type_msg");
                        b.putString("tag_loc", mLoc);
                        intent.putExtra("come_from_seekringtab", b);
                        mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                    }
                    break;
                case 18:

                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mUrl))
                    {
                        // bt decides how the link opens: "0" in the in-app Cordova activity with
                        // title, subtitle and id, "1" through WebUtils.openUrl; any other value
                        // does nothing.
                        if ("0".equals(wrapper.mMessage.mMetaData.bt))
                        {
                            Intent intent = new Intent(mContext, KuRingCordovaActivity.class);
                            intent.putExtra("link_url", wrapper.mMessage.mMetaData.mUrl);
                            intent.putExtra("title", wrapper.mMessage.mTitle);
                            intent.putExtra("sub_title", wrapper.mMessage.mDescription);
                            intent.putExtra("actid", wrapper.mMessage.mMetaData.mID);
                            intent.putExtra("tag_loc", mLoc);
                            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                        } else if ("1".equals(wrapper.mMessage.mMetaData.bt))
                            WebUtils.openUrl(mContext, wrapper.mMessage.mMetaData.mUrl);
                    }
                    break;
                case 23:
                case 24:
                    // Both leave-word types open the detail screen only when the metadata id is
                    // non-empty.
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null)
                    {
                        if (!StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mID))
                        {
                            Intent intent = new Intent(mActivity, LeaveWordDetailActivity.class);
                            intent.putExtra("wordid", wrapper.mMessage.mMetaData.mID);
                            intent.putExtra("tag_loc", mLoc);
                            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
                        }
                    }
                    break;
                default:

                    // Unlisted types show their metadata text in a dialog, and only when that text
                    // is non-empty.
                    if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null &&
                            !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mText))
                    {

                        new MessageDialog(mContext, "酷音铃声", wrapper.mMessage.mMetaData.mText, true).show();
                    }
            }
        }

    }

    /**
     * Shared by the ring-show message types; nothing opens without a metadata id.
     */
    private void goToRingShowDetail(QueryUserPushMsgResult.BaiduUserPushMessageWrapper wrapper)
    {
        if (wrapper.mMessage != null && wrapper.mMessage.mMetaData != null && !StringUtils.isEmpty((CharSequence) wrapper.mMessage.mMetaData.mID))
        {
            //原作品
            Intent intent = new Intent(mContext, RingshowDetailActivity.class);
            intent.putExtra("tag_loc", mLoc);
            intent.putExtra("ringshow_id", wrapper.mMessage.mMetaData.mID);
            mActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_left_out);
        }
    }

    @Override
    public void onClickNoticeBt()
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Not logged in: login is started with code 27 and nothing loads. Logged in with nothing
        // loaded: the list is shown and refreshed; existing results are kept untouched.
        if (!(AppSession.getInstance().getConfigInfo()).isLogin())
            login(27);
        else if (mUserMessageResult == null)
        {
            setFailedImage(false, false);

            mUserMessageListView.setRefreshing(true);
        }
    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        // The base class handles its own codes first; this entity adds only the two below.
        super.handleOtherUIMessage(msg);
        switch (msg.what)
        {
            case MSG_REFRESH_COMPLETE:
                mUserMessageListView.j();
                break;
            case MSG_GOTO_SELECTION_2:
                mUserMessageListView.setRefreshing(true);
                break;
        }
    }

    public void onClick(View v)
    {
        // A tap on the failure layout hides it and retries the refresh.
        if (v == mFailedLayout)
        {
            setFailedImage(false, false);

            mUserMessageListView.setRefreshing(true);
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult resultData, final int requestType,
            RequestStat requestStat)
    {
        // Any reply clears the load-more flag and every timer, whichever request it answers.
        mRequestMoreIng = false;
        stopAllTimer();
        if (resultData == null)
        {
            // A null result is treated as an error with code -1.
            onHttpRequestError(-1, requestType, null, null);
        } else
        {
            // Handling runs through the UI handler because it changes views and the adapter's
            // list.
            mUIHandler.postEvent(new Runnable()
            {
                @Override
                public void run()
                {
                    switch (requestType)
                    {
                        case 205:
                            onQueryUserMessageResult((QueryUserPushMsgResult) resultData);
                            break;
                        case QUERY_MORE_USER_MESSAGE_REQUEST_ID:
                            onQueryMoreUserMessageResult((QueryUserPushMsgResult) resultData);
                            break;
                    }
                }
            });
        }

    }

    final void onQueryUserMessageResult(QueryUserPushMsgResult result)
    {
        mUserMessageListView.j();
        // On failure existing messages stay visible; the failure layout appears only when nothing
        // is shown yet, with the no-message text when result is null.
        if (result == null || result.requestFailed())
        {
            if (mUserMessageResult == null || mUserMessageResult.isEmpty())
            {
                setFailedImage(true, result == null);
            }
            return;
        }

        // An empty reply shows the category text but keeps the older mUserMessageResult.
        if (result.isEmpty())
        {
            setFailedImage(true, false);
        } else
        {
            mUserMessageResult = result;
            String id = AppSession.getInstance().getConfigInfo().getUserId();
            CacheForEverHelper helper = null;
            try
            {
                helper = CacheForEverHelper.getInstance();
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            if (helper != null)
            {
                // The cache key combines the user id, e.g. id 42 gives key_message_42, and is
                // passed to b() on the cache when both helper and cache exist.
                a cache = helper.mCache;
                if (cache != null)
                    cache.b(String.format("key_message_%s", id));
            }
            // An existing adapter gets the new list through replaceInfo; otherwise one is created
            // around it.
            if (mMessageAdapter != null)
                mMessageAdapter.replaceInfo(mUserMessageResult.mMessageList);
            else
                setMessageAdapter();

            // With no further pages, bottom pulls are turned off and the list's l() is called.
            if (mUserMessageResult != null && mUserMessageResult.hasMore())
                mUserMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
            else
            {
                mUserMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mUserMessageListView.l();
            }
        }

    }

    final void onQueryMoreUserMessageResult(QueryUserPushMsgResult newResult)
    {
        // With nothing shown a failure shows the failure layout; otherwise a toast gives a generic
        // retry text for null, or the server's description.
        if (newResult == null || newResult.requestFailed())
        {
            mUserMessageListView.j();
            if (mUserMessageResult == null || mUserMessageResult.isEmpty())
                setFailedImage(true, newResult == null);
            else
            {
                if (newResult == null)
                    toast(R.string.string_request_error_retry, "onQueryMoreUserMessageResult");
                else
                    toast(newResult.getReturnDesc());
            }
            return;
        }

        mUserMessageListView.j();
        // An empty page ends paging: bottom pulls are turned off and the list's l() is called.
        if (newResult.isEmpty())
        {
            mUserMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mUserMessageListView.l();
            return;
        }

        // merge runs before the messages are appended to the list the adapter shares; the next
        // requestMoreUserMessage reads page id, index and count from mUserMessageResult.
        mUserMessageResult.merge(newResult);

        mUserMessageResult.mMessageList.addAll(newResult.mMessageList);

        if (mMessageAdapter != null)
            mMessageAdapter.notifyDataSetChanged();

        // Whether paging continues follows this page's hasMore, not the merged result.
        if (newResult.hasMore())
        {
            mUserMessageListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else
        {
            mUserMessageListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mUserMessageListView.l();
        }

    }

    @Override
    public void onHttpRequestError(final int errorCode, final int requestType, String responseData,
            RequestStat reqStat)
    {
        mRequestMoreIng = false;
        stopAllTimer();
        // Request type 128 also dismisses the wait dialog.
        if (requestType == 128)
            dismissWaitDialog();
        mUIHandler.postEvent(new Runnable()
        {
            @Override
            public void run()
            {
                switch (requestType)
                {
                    // A failed refresh always replaces the list with the failure layout, even when
                    // older messages exist.
                    case 205:
                        mUserMessageListView.j();
                        setFailedImage(true, false);
                        break;
                    case QUERY_MORE_USER_MESSAGE_REQUEST_ID:
                    {
                        mUserMessageListView.j();
                        // Reported only while the entity is active: the failure layout when
                        // nothing is shown, otherwise a load-more failure toast.
                        if (mIsActive)
                        {
                            if (mUserMessageResult == null || mUserMessageResult.isEmpty())
                            {
                                setFailedImage(true, false);
                                return;
                            }

                            toast(R.string.failed_load_more_tip, "requestType :" + requestType);
                        }
                    }
                    break;
                }
            }
        });
    }
}
