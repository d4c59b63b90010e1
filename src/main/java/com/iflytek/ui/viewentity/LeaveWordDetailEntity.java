/*
 * Shows one leave-word with its paged reply list, and lets the user reply to it or to a reply, or
 * delete it. onAsyncAction fills the header from the LeaveWord passed in and puts the list into
 * refreshing state. The pull-down handler sends the detail request (type 299), and the pull-up
 * handler sends the next page as type -1. onVolleyResponse and onTimeout route on that type: a 299
 * result replaces mResult, the header and the adapter data, while a -1 result is merged into
 * mResult. Reply taps fill mCommentParam, which onAddLeaveWordSuccess needs before it inserts the
 * posted reply; mCurDelReword carries the reply being deleted until onDelWordSuccess removes it.
 */
package com.iflytek.ui.viewentity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.o;
import com.iflytek.control.CommentListListener;
import com.iflytek.lib.view.custom.ResizeLayout;
import com.iflytek.control.WaitDialog;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.LeaveWordDetailRequest;
import com.iflytek.http.protocol.leaveword.Q_leaveword_detail_Result;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.http.protocol.leaveword.S_leaveword_Result;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.InputLengthFilter;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.ImageLoader;
import com.iflytek.lib.utility.KeyboardUtils;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StringUtils;

/**
 * Acts as its own click, refresh, response and reply-row listener, so every callback shares the
 * fields below.
 */
public class LeaveWordDetailEntity extends LeaveWordBaseEntity implements View.OnClickListener,
        o<ListView>, CommentListListener, VolleyResponseListener,
        LeaveWordDetailAdapter.OnReLeaveWordListener
{
    /** 留言参数 */
    public static final String WORD = "word";
    /** 删除留言标志位 */
    public static final String DELETE = "delete";
    /**
     * Send button of the bottom input bar; a tap reads the input text and hands it to
     * startAddLeaveWord.
     */
    private View mPostBtn;
    private ResizeLayout mRootLayout;
    private View mCommentView;
    /**
     * Cached on the first onSizeChanged call; 0 means not read yet.
     */
    private int mStatusBarheight = 0;
    /**
     * Read once in the constructor and used with mStatusBarheight to turn a screen coordinate into
     * layout height.
     */
    private int mTitleHeight = 0;
    /**
     * Screen bottom of the last tapped reply button or row, set by getCommentBotPos; onSizeChanged
     * compares it with the old layout height.
     */
    private int mCommentBotPos = 0;
    private PullToRefreshListView mListView;
    private TextView mEmptyImageIv;
    /** 头部View及控件 */
    private View mHeaderView;
    public View mHeadView;
    public SimpleDraweeView mHeadImgIv;
    public ImageView mHeadVipIv;
    public TextView mAuthorNameTv;
    public TextView mCreateTimeTv;
    public View mDeleteBtn;
    public View mCommentBtn;
    public TextView mContentTv;
    public View mPrivateIv;
    public View mLine;
    private EditText mCommentEdit;

    /**
     * Id of the shown leave-word; every detail and load-more request is built from it.
     */
    private String mWordId;
    private LeaveWord mLeaveWord;
    /**
     * Latest successful detail result, holding the root word, its replies and the paging state. It
     * is null until the first type-299 success and is never reset to null afterwards.
     */
    private Q_leaveword_detail_Result mResult;
    /**
     * Created on the first initAdapter call; later data changes go through replaceData or
     * notifyDataSetChanged.
     */
    private LeaveWordDetailAdapter mAdapter;

    /**
     * Posted by onPullUpToRefresh when there is no next page, so the pending pull-up is ended
     * through the UI handler.
     */
    private static final int MSG_REFRESH_COMPLETE = 1501;

    public LeaveWordDetailEntity(Context context, Application application, AnimationActivity activity,
            String wordId, LeaveWord leaveword, String loc)
    {
        super(context, application, activity);
        mWordId = wordId;
        mLeaveWord = leaveword;
        mTitleHeight = mContext.getResources().getDimensionPixelSize(2131230803);
        // Appends this page's label to the caller's location path for the stat fields, and uses
        // the word id as the location id.
        mLoc = loc + "|留言详情";
        mLocName = "留言详情";
        mLocId = mWordId;
        mLocType = NewStat.LOCTYPE_LEAVEWORDDETAIL;
    }

    @Override
    protected View createView()
    {
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View view = inflater.inflate(2130968730, null);

        mRootLayout = (ResizeLayout) view.findViewById(2131624152);
        mRootLayout.setOnSizeChangedListener(this);
        mListView = (PullToRefreshListView) view.findViewById(2131624210);
        mListView.setOnRefreshListener(this);
        mListView.setHeaderDefaultSize(DensityUtil.dipToPx(50.0F, mActivity));

        mCommentView = view.findViewById(2131624873);
        mPostBtn = view.findViewById(2131624875);
        mCommentEdit = (EditText) view.findViewById(2131624879);
        // Caps the reply input at 500 through the shared InputLengthFilter.
        InputLengthFilter filter = new InputLengthFilter(mCommentEdit, mContext, 2);
        filter.maxLength = 500;
        mCommentEdit.setFilters(new InputFilter[] { filter});
        mCommentEdit.setMaxLines(3);
        mPostBtn.setOnClickListener(this);
        mCommentEdit.setOnClickListener(this);

        mEmptyImageIv = (TextView) view.findViewById(2131624598);
        mEmptyImageIv.setOnClickListener(this);

        // Builds the root-word header as a separate view and keeps its child views public.
        mHeaderView = inflater.inflate(2130968732, null);
        mHeadView = mHeaderView.findViewById(2131624916);
        mHeadImgIv = (SimpleDraweeView) mHeaderView.findViewById(2131624176);
        mHeadVipIv = (ImageView) mHeaderView.findViewById(2131624371);
        mAuthorNameTv = (TextView) mHeaderView.findViewById(2131624179);
        mCreateTimeTv = (TextView) mHeaderView.findViewById(2131624178);
        mDeleteBtn = mHeaderView.findViewById(2131624528);
        mCommentBtn = mHeaderView.findViewById(2131624918);
        mContentTv = (TextView) mHeaderView.findViewById(2131624180);
        mPrivateIv = mHeaderView.findViewById(2131624917);
        mLine = mHeaderView.findViewById(2131624104);

        mLine.setVisibility(View.GONE);

        // The header is added here, before initAdapter sets the list adapter.
        mListView.getRefreshableView().addHeaderView(mHeaderView);

        // Starts with the input bar hidden and not focusable, so no keyboard appears until a reply
        // target is picked.
        clearCommentData();

        analyseUserOptStat(mLoc, mWordId, NewStat.OBJTYPE_LEAVEWORDDETAIL, "1", 0, null);

        return view;
    }

    @Override
    protected void onAsyncAction()
    {
        super.onAsyncAction();
        if (mLeaveWord != null)
        {
            // Shows the word passed in right away so the header is filled while the detail request
            // runs.
            initHeader(mLeaveWord);
        }

        mListView.setRefreshing(true);
    }

    @Override
    public CharSequence getTitle()
    {
        return "留言详情";
    }

    /**
     * Resets the input bar after a post or at creation. Clearing mCommentParam makes
     * onAddLeaveWordSuccess ignore results until a new reply target is chosen.
     */
    private void clearCommentData()
    {
        mCommentEdit.setFocusable(false);
        mCommentEdit.setOnClickListener(this);
        mCommentEdit.setText("");
        mCommentEdit.setHint("写留言...");

        KeyboardUtils.hideSoftInput(mCommentEdit);
        mCommentParam = null;
        mCommentView.setVisibility(View.GONE);
    }

    @Override
    protected void handleOtherUIMessage(Message msg)
    {
        switch (msg.what)
        {
            case MSG_REFRESH_COMPLETE:
            {
                mListView.j();
                break;
            }
        }
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestType)
    {
        super.onTimeout(dialog, requestType);

        HttpRequestManager.recordResponseCode(requestType);

        // Type -1 is a load-more timeout and only shows a toast. Type 299 shows a toast if content
        // is already on screen, and otherwise swaps the list for the empty view with the same
        // message.
        switch (requestType)
        {
            case -1:
                mListView.j();
                toast(2131493295);
                break;
            // 查询留言详情
            case 299:
            {
                mListView.j();
                if (mResult != null && mResult.mLeaveWord != null)
                {
                    toast(2131493295);
                }
                else
                {
                    setEmptyVisible(true, mContext.getString(2131493295));
                }
                break;
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        request();
    }

    /**
     * 请求留言详情
     */
    private void request()
    {
        LeaveWordDetailRequest request = new LeaveWordDetailRequest(mWordId);
        RequestSender.send(request, this).execute();

        startTimer(request.requestType, 30 * 1000);
    }

    /**
     * 上拉加载，更多数据
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // When requestMore sends nothing, the handler message is still posted so the list's
        // pull-up state gets ended.
        boolean b = requestMore();
        if (!b)
        {
            mUIHandler.obtainMessage(MSG_REFRESH_COMPLETE).sendToTarget();
        }
    }

    /**
     * 获取更多回复，没有更多时返回false
     */
    private boolean requestMore()
    {
        boolean b = false;
        if (mResult != null && mResult.hasMore())
        {
            LeaveWordDetailRequest request = new LeaveWordDetailRequest(mWordId);
            request.setPageIndex(mResult.getPageIndex() + 1);
            request.setPageId(mResult.getPageId());
            request.requestType = -1;
            RequestSender.send(request, this).execute();
            startTimer(request.requestType, 30 * 1000);
            b = true;
        }

        return b;
    }

    /**
     * Shifts the root layout up when the resize hides the tapped reply view. Example: bottom 1600,
     * title 100, old height 1500, status bar 50 gives 1600+100-1500-50 = 150, so the top padding
     * becomes -150. Every other case resets the padding to 0.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh, int underShow, boolean bigPar)
    {
        if (0 >= mStatusBarheight)
        {// 获取状态栏的高度
            mStatusBarheight = ScreenUtil.getStatusBarHeight(mActivity);
            // 获取完后不再获取
        }
        if (mCommentBotPos > oldh)
        {
            if (bigPar)// 如果聊天输入框出现，所有输入框都变短的情况
            {
                // 键盘的高度 = 底部高度 + title的高度 - oldh -
                // statusbar的高度
                int keyboard = mCommentBotPos + mTitleHeight - oldh - mStatusBarheight;
                mRootLayout.setPadding(0, -keyboard, 0, 0);
            }
            else
            { // 键盘消失
                mRootLayout.setPadding(0, 0, 0, 0);
            }
        }
        else
        {
            mRootLayout.setPadding(0, 0, 0, 0);
        }

    }

    /**
     * 获取输入框的底部坐标
     */
    private void getCommentBotPos(View view)
    {
        int outpos[] = new int[2];
        view.getLocationOnScreen(outpos);
        mCommentBotPos = (outpos[1] + view.getHeight());
    }

    @Override
    public void onClick(View v)
    {
        // A tap on the empty view hides it and starts the detail request again.
        if (mEmptyImageIv == v)
        {
            setEmptyVisible(false, null);
            mListView.setRefreshing(true);
        }
        else if (v == mPostBtn)
        {
            String content = mCommentEdit.getText().toString();
            startAddLeaveWord(content);
        }
        else if (v == mHeadView)
        {
            if (mResult != null && mResult.mLeaveWord != null)
            {
                goToAuthor(mResult.mLeaveWord.usid);
            }
        }
        else if (v == mCommentBtn)
        {
            if (mResult != null && mResult.mLeaveWord != null)
            {
                String hit = String.format("回复%s:", mResult.mLeaveWord.usnm);
                startComment(hit);
                mCommentParam = new CommentParam();
                mCommentParam.mWordid = mResult.mLeaveWord.wordid;
                mCommentParam.mRootwordid = mResult.mLeaveWord.wordid;
                mCommentParam.mVisible = false;
                mCommentParam.mRptype = "1";
                mCommentParam.mBelvdusid = mResult.mLeaveWord.usid;
                mCommentParam.mBelvdusnm = mResult.mLeaveWord.usnm;
                // Stores where the tapped button ends on screen, for onSizeChanged to use when the
                // keyboard resizes the layout.
                getCommentBotPos(v);
            }
        }
        else if (v == mDeleteBtn)
        {
            delete();
        }
    }

    /**
     * 开始评论
     */
    private void startComment(String hit)
    {
        mCommentView.setVisibility(View.VISIBLE);
        mCommentEdit.setFocusable(true);
        mCommentEdit.setFocusableInTouchMode(true);
        mCommentEdit.requestFocus();
        mCommentEdit.requestFocusFromTouch();
        KeyboardUtils.showSoftInput(mContext, mCommentEdit);

        if (StringUtils.isNotEmpty(hit))
        {
            String str = hit;
            if (hit.length() > 7)
            {
                str = hit.substring(0, 7) + "...";
            }
            mCommentEdit.setHint(str);
        }

    }

    @Override
    public void onVolleyResponse(BaseResult result, int requestType, boolean invalidated, RequestStat stat)
    {
        super.onVolleyResponse(result, requestType, invalidated, stat);

        // Detail (first page) response. Missing or invalidated results keep the old content with a
        // toast, or show the empty view if nothing is loaded yet.
        if (requestType == 299)
        { // 调用查询接口
            stopTimer(requestType);
            mListView.j();
            if (result == null || invalidated)
            {
                if (mResult != null && mResult.mLeaveWord != null)
                {
                    toast(2131493294);
                }
                else
                {
                    setEmptyVisible(true, null);
                }
                return;
            }

            Q_leaveword_detail_Result ret = (Q_leaveword_detail_Result) result;
            if (ret.requestSuccess())
            {
                // A successful result with no root word means the word is gone. The page closes
                // with DELETE=true so the caller can drop it.
                if (ret.mLeaveWord != null)
                {
                    mResult = ret;
                    initHeader(mResult.mLeaveWord);
                    initAdapter();

                    // Pull-up is enabled only while the server reports more pages.
                    if (mResult.hasMore())
                    {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else
                    {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mListView.l();
                    }
                }
                else
                {
                    toast("该留言已被删除");
                    Intent intent = new Intent();
                    intent.putExtra(DELETE, true);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            }
            else
            {
                if (mResult != null && mResult.mLeaveWord != null)
                {
                    toast(result.getReturnDesc());
                }
                else
                {
                    setEmptyVisible(true, ret.getReturnDesc());
                }
            }
        }
        else if (requestType == -1)
        { // 上拉加载更多
            stopTimer(requestType);
            mListView.j();
            if (result == null || invalidated)
            {
                toast(2131493294);
                return;
            }

            Q_leaveword_detail_Result ret = (Q_leaveword_detail_Result) result;
            if (result.requestSuccess())
            {
                // 初始化数据
                if (ret.mLeaveWord != null && ret.mLeaveWord.reWordsSize() > 0)
                {
                    // Merges the new page's paging state into mResult, then appends its replies to
                    // the list the adapter already holds.
                    mResult.merge(ret);
                    mResult.addReWords(ret.mLeaveWord.mReList);
                    if (mAdapter != null)
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (mResult.hasMore())
                    {
                        mListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    else
                    {
                        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mListView.l();
                    }
                }
                else
                {
                    // An empty page counts as the end of the list, so pull-up is switched off.
                    toastNoMore();
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    mListView.l();
                }
            }
        }
    }

    /**
     * When showing, the list is hidden; an empty or null text keeps whatever the empty view showed
     * before.
     */
    private void setEmptyVisible(boolean b, String str)
    {
        if (b)
        {
            mListView.setVisibility(View.GONE);
            mEmptyImageIv.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(str))
            {
                mEmptyImageIv.setText(str);
            }
        }
        else
        {
            mListView.setVisibility(View.VISIBLE);
            mEmptyImageIv.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the header from a word; a null word leaves it untouched. It also chooses the title-bar
     * delete button and sets the background by the word's visibility flag.
     */
    private void initHeader(LeaveWord leaveword)
    {
        if (leaveword != null)
        {
            mUserId = leaveword.msid;
            ImageLoader.displayImage(mHeadImgIv, leaveword.uspic);
            if (leaveword.isVip())
            {
                mHeadVipIv.setVisibility(View.VISIBLE);
            }
            else
            {
                mHeadVipIv.setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(leaveword.usnm))
            {
                mAuthorNameTv.setVisibility(View.VISIBLE);
                mAuthorNameTv.setText(leaveword.usnm);
                int sizePx = DensityUtil.dipToPx(14.0F, mContext);
                ViewHelper.setGenderIcon(mAuthorNameTv, leaveword.getGender(), sizePx, sizePx);
            }
            else
            {
                mAuthorNameTv.setVisibility(View.GONE);
            }
            mCreateTimeTv.setText(StringUtils.formatRelativeTime(leaveword.ctime));
            mContentTv.setText(leaveword.cnt);

            mHeadView.setOnClickListener(this);
            // 是否显示私密
            if (!leaveword.isVisible())
            {
                mPrivateIv.setVisibility(View.VISIBLE);
                mHeaderView.setBackgroundResource(2130838939);
            }
            else
            {
                mPrivateIv.setVisibility(View.GONE);
                mHeaderView.setBackgroundResource(2130838940);
            }

            mCommentBtn.setOnClickListener(this);

            // The title-bar delete button is shown when the current user id matches either the
            // word's msid or its author usid.
            if (mUserId != null && mUserId.equals(AppSession.getInstance().getUserId()))
            {
                showRightDelBtn(true);
            }
            else if (leaveword.usid != null && leaveword.usid.equals(AppSession.getInstance().getUserId()))
            {
                showRightDelBtn(true);
            }
            else
            {
                showRightDelBtn(false);
            }
            // The in-header delete button is always hidden and unhooked.
            mDeleteBtn.setVisibility(View.GONE);
            mDeleteBtn.setOnClickListener(null);
        }
    }

    private void showRightDelBtn(boolean b)
    {
        // Requires the host activity to be a BasePH20Activity; any other type makes this cast
        // fail.
        AnimationActivity myaa = mActivity;
        ((BasePH20Activity) myaa).showOrHideDiyBtn(b);
    }

    public void delete()
    {
        // Deletes the root word with type "1"; it does nothing until a detail result is loaded.
        if (mResult != null && mResult.mLeaveWord != null)
        {
            deleteRequest(mResult.mLeaveWord.wordid, "1", false);
        }
    }

    /**
     * Builds the adapter on the first call over the root word's reply list, passing the word's
     * private flag. Later calls only swap in the current list.
     */
    private void initAdapter()
    {
        if (mResult != null && mResult.mLeaveWord != null)
        {
            if (mAdapter == null)
            {
                mAdapter = new LeaveWordDetailAdapter(mContext, mResult.mLeaveWord.mReList, !mResult.mLeaveWord.isVisible(),
                        this);
                mListView.setAdapter(mAdapter);
            }
            else
            {
                mAdapter.replaceData(mResult.mLeaveWord.mReList);
            }
        }
    }

    @Override
    public void onClickAuthor(String usid)
    {
        if (StringUtils.isNotEmpty(usid))
        {
            goToAuthor(usid);
        }
    }

    @Override
    public void onReleaveWordClick(View view, ReLeaveWord reword)
    {
        // A tap on the user's own reply deletes it, remembered in mCurDelReword. Any other reply
        // opens a reply to it with type "2", keeping the root id as mRootwordid.
        if (reword != null)
        {
            if (reword.usid.equals(AppSession.getInstance().getUserId()))
            {
                mCurDelReword = reword;
                deleteRequest(reword.wordid, "2", true);
            }
            else
            {
                String hit = String.format("回复%s:", reword.usnm);
                startComment(hit);
                mCommentParam = new CommentParam();
                mCommentParam.mWordid = reword.wordid;
                mCommentParam.mRootwordid = mResult.mLeaveWord.wordid;
                mCommentParam.mVisible = false;
                mCommentParam.mRptype = "2";
                mCommentParam.mBelvdusid = reword.usid;
                mCommentParam.mBelvdusnm = reword.usnm;
                getCommentBotPos(view);
            }
        }
    }

    /**
     * Needs both a result and a reply target. It builds a local reply from the account info and
     * the returned word id, adds it to the root word, and scrolls the list to the top. The input
     * is reset even when no detail result is loaded.
     */
    @Override
    public void onAddLeaveWordSuccess(S_leaveword_Result result)
    {
        AccountInfo info = AppSession.getInstance().getConfigInfo().getAccountInfo();

        if (result != null && mCommentParam != null)
        {
            if (StringUtils.isNotEmpty(mCommentParam.mWordid))
            {
                if (mResult != null && mResult.mLeaveWord != null)
                {
                    ReLeaveWord insertReword = createReLeaveWord(info, result.wordid);
                    mResult.mLeaveWord.addReLeaveWord(insertReword);
                    initAdapter();
                    mListView.getRefreshableView().setSelection(0);
                }
            }
            clearCommentData();
        }
    }

    @Override
    public void onDelWordSuccess()
    {
        // Branches on the same codes delete() and onReleaveWordClick pass to deleteRequest. "1"
        // closes the page with DELETE=true, and "2" removes the remembered reply from the list and
        // refreshes it.
        if ("1".equals(mDelWordType))
        {
            toast("删除成功");
            Intent intent = new Intent();
            intent.putExtra(DELETE, true);
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
        else if ("2".equals(mDelWordType))
        {
            if (mCurDelReword != null && mResult != null && mResult.mLeaveWord != null)
            {
                mResult.mLeaveWord.deleteReword(mCurDelReword);
                toast("删除成功");
                if (mAdapter != null)
                {
                    mAdapter.notifyDataSetChanged();
                }
                mCurDelReword = null;
            }
        }
    }
}
