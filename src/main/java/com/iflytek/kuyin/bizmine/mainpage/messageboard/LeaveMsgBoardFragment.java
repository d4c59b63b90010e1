/*
 * Shows one user's message board as a pull-to-refresh list of comments, with an input bar for
 * posting top-level messages or replies, optionally marked private. createIntent packs the user
 * id, count and ignore flag as extras, which createLeaveMsgPresenter reads back when the presenter
 * is built. The presenter reports results through the comment-view callbacks, and the fragment
 * then keeps the reply-target fields, the privacy toggle and the running count in step, refreshing
 * the host title. refreshComments, reloadComments and sendComment all set skipNextRefresh, so the
 * next onRefreshBegin returns without running the base refresh.
 */
package com.iflytek.kuyin.bizmine.mainpage.messageboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.loginandbind.LoginActivity;
import com.iflytek.corebusiness.model.ring.Comment;
import com.iflytek.kuyin.bizcomment.CommentAdapter;
import com.iflytek.kuyin.bizcomment.CommentPresenter;
import com.iflytek.kuyin.bizcomment.ICommentView;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.lib.utility.ContextUtils;
import com.iflytek.lib.utility.KeyboardUtils;
import com.iflytek.lib.utility.MaxLengthInputFilter;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.BasePresenter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.custom.ResizeLayout;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.inter.OnActivityResultListener;
import com.iflytek.lib.view.stats.StatsLocInfo;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 留言板
 */
public class LeaveMsgBoardFragment extends BaseListFragment implements ICommentView, ResizeLayout.OnSizeChangedListener {

    private View sendView;
    private EditText inputEditText;
    private TextView privateView;
    private View inputLayout;

    private boolean isPrivate;
    private long commentCount;
    private boolean ignoreCount;
    private String userId;

    private String parentId;
    private String replyUserId;

    private String replyName;
    private String replyId;
    private boolean skipNextRefresh;

    private int inputHeight = 0;
    private int scrollPosition;

    /**
     * Returns null, after logging an error, when userId is null or empty, so callers must check
     * the result. The "ingore_count" key must match the one read in createLeaveMsgPresenter.
     */
    public static Intent createIntent(Context context, String userId, long count, boolean ignoreCount) {
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", LeaveMsgBoardFragment.class.getName());
        if (StringUtils.isEmpty(userId)) {
            Logger.getInstance().error("LeaveMsgBoardFragment", "usid不能传空");
            return null;
        }
        intent.putExtra("user_id", userId);
        intent.putExtra("comment_count", count);
        intent.putExtra("ingore_count", ignoreCount);
        return intent;
    }

    @Override
    public LeaveMsgBoardPresenter createPresenter(Bundle bundle, Bundle argBundle, StatsLocInfo tracer) {
        return this.createLeaveMsgPresenter(bundle, argBundle, tracer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the input
        // bar stays above it and ResizeLayout reports the change to onSizeChanged.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.biz_mine_fragment_leave_msg_board;
    }

    @Override
    public String getTitle() {
        // Example: ignoreCount true or a count of 0 gives the plain title, 25 gives the title with
        // "（25）", and 1000 gives the max-tip string.
        if (ignoreCount) {
            return "留言";
        }
        if (commentCount <= 0) {
            return "留言";
        } else if (commentCount <= 999) {
            return "留言（" + commentCount + "）";
        }
        return getString(R.string.biz_mine_leavemsg_max_tip);
    }


    @Override
    public void initView(View root) {
        super.initView(root);
        ((ResizeLayout) root.findViewById(R.id.root_layout)).setOnSizeChangedListener(this);
        sendView = root.findViewById(R.id.send_comment_tv);
        sendView.setOnClickListener(this);
        inputLayout = root.findViewById(R.id.input_llyt);
        inputEditText = (EditText) root.findViewById(R.id.input_et);

        MaxLengthInputFilter lengthFilter =  new MaxLengthInputFilter(inputEditText, this.getContext(), 2, 200);
        lengthFilter.setMaxLengthTip(this.getString(R.string.biz_mine_leavemsg_maxlength_input_tips));
        lengthFilter.setStrictMode(false);
        // Replaces any existing filters on the field with this single length filter.
        this.inputEditText.setFilters(new InputFilter[]{lengthFilter});

        privateView = (TextView) root.findViewById(R.id.private_tv);
        privateView.setOnClickListener(this);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The flag is consumed once, so only the first refresh after it is set skips the base
        // load.
        if (skipNextRefresh) {
            skipNextRefresh = false;
            return;
        }
        super.onRefreshBegin(frame);
    }

    public LeaveMsgBoardPresenter createLeaveMsgPresenter(Bundle bundle, Bundle argBundle, StatsLocInfo tracer) {
        // With no arguments, userId stays null and the count and ignore flag keep their defaults,
        // which getTitle then uses.
        if (argBundle != null) {
            userId = argBundle.getString("user_id");
            commentCount = argBundle.getLong("comment_count");
            ignoreCount = argBundle.getBoolean("ingore_count");
        }
        return new LeaveMsgBoardPresenter(getActivity(), this, userId, this, tracer);
    }

    @Override
    public BaseListAdapter createAdapter(List list) {
        // mPresenter is cast to CommentPresenter, so the presenter from createPresenter must be
        // one. The adapter also supplies the divider layout through provider.
        CommentAdapter mAdapter = new CommentAdapter(getContext(), list, (CommentPresenter) mPresenter, getString(R.string.biz_mine_leavemsg_aleady_deleted));

        mDecoration = new HorizontalDividerItemDecoration.Builder(getActivity())
                .provider(mAdapter)
                .build();

        mRecyclerView.addItemDecoration(mDecoration);

        return mAdapter;
    }

    @Override
    public Intent getResultIntent() {
        Intent intent = new Intent();
        // Hands the caller the count as changed by adds and deletes on this screen.
        intent.putExtra("comment_count", commentCount);
        return intent;
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(inputEditText);
    }

    @Override
    public void refreshComments() {
        // The flag is set before autoRefresh is posted, so the refresh that autoRefresh starts
        // finds it already true.
        skipNextRefresh = true;
        mPtrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onAddCommentSuccess() {
        inputEditText.setText("");
        inputEditText.setHint(R.string.biz_mine_leavemsg_hint);
        // Clearing the reply target makes the next send a top-level message, because sendComment
        // branches on parentId.
        replyId = null;
        parentId = null;
        replyName = null;
        replyUserId = null;
        KeyboardUtils.hideSoftInput(inputEditText);
        commentCount++;
        ((BaseTitleFragmentActivity) getActivity()).refreshTitle();
        scrollPosition = 0;
        scrollToPosition((LinearLayoutManager) mRecyclerView.getLayoutManager(), 0);

        // Posts after a success start public, and the toggle hidden during a reply is shown again.
        updatePrivateState(false);
        privateView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddCommentFailed(String msg) {
        // A null or empty server message falls back to the default failure text.
        if (StringUtils.isNotEmpty(msg)) {
            toast(msg);
        } else {
            toast(R.string.biz_mine_leavemsg_release_failed);
        }

        this.dismissWaitingDialog();
    }

    @Override
    public void reloadComments() {
        skipNextRefresh = true;
        mPtrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onDeleteCommentSuccess() {
        toast(R.string.biz_mine_leavemsg_delete_success);
        // The guard keeps the count from going below 0.
        if (commentCount > 0) {
            commentCount--;
            ((BaseTitleFragmentActivity) getActivity()).refreshTitle();
        }
    }

    @Override
    public void onDeleteCommentFailed(String msg) {
        if (StringUtils.isNotEmpty(msg)) {
            toast(msg);
        } else {
            toast(R.string.biz_mine_leavemsg_delete_failed);
        }
        dismissWaitingDialog();
    }

    @Override
    public void onReplyComment(Comment comments, int pos, boolean atOthers) {
        // Focus, keyboard and scrollPosition are set before the early returns below, so they apply
        // even when the reply target is unchanged.
        inputEditText.requestFocus();
        KeyboardUtils.showSoftInput(getContext(), inputEditText);
        scrollPosition = pos;

        // atOthers takes the target from the comment's reply fields (the person it replies to);
        // otherwise the comment's own author and id are used.
        if (atOthers) {
            // Tapping the current target again, compared ignoring case, returns early and keeps
            // the text already typed.
            if (StringUtils.isNotEmpty(replyId) && replyId.equalsIgnoreCase(comments.replyId)) {
                return;
            }
            replyId = comments.replyId;
            parentId = comments.replyParentId;
            replyName = comments.replyUserName;
            replyUserId = comments.replyUserId;

            inputEditText.setText("");
        } else {
            if (StringUtils.isNotEmpty(replyId) && replyId.equalsIgnoreCase(comments.id)) {
                return;
            }
            replyId = comments.id;
            parentId = comments.parentId;
            replyName = comments.userName;
            replyUserId = comments.userId;

            inputEditText.setText("");
        }

        inputEditText.setHint("回复" + replyName + "的留言：");

        // A reply takes the privacy of the comment it answers, and the toggle is hidden so it
        // cannot be changed.
        if (comments.isPrivate) {
            updatePrivateState(true);
        } else {
            updatePrivateState(false);
        }
        privateView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == sendView) {
            sendComment();
        } else if (v == privateView) {
            updatePrivateState(!isPrivate);
        }
    }

    private void sendComment() {
        // When logged out, a phone login is started, and the send is retried only if login returns
        // RESULT_OK.
        if (!AccountManager.getInstance().isLogin()) {
            // The send is retried only after a successful login.
            LoginActivity.startLoginPhoneOnly((BaseActivity) ContextUtils.getActivity(getContext()), 1, new OnActivityResultListener() {
                @Override
                public void execute(int i, Intent in) {
                    if (i == Activity.RESULT_OK) {
                        sendComment();
                    }
                }
            });
            return;
        }

        String content = inputEditText.getText().toString();
        StringBuilder builder = new StringBuilder(content);
        int len = builder.length();
        // Only leading and trailing newlines are removed; spaces and inner newlines stay. Example:
        // "\n\nhi\nthere\n" becomes "hi\nthere", while "\n\n" becomes empty and triggers the toast
        // below.
        while (len > 0 && builder.charAt(len - 1) == '\n') {
            builder = builder.delete(len - 1, len);
            len = builder.length();
        }

        while (len > 0 && builder.charAt(0) == '\n') {
            builder = builder.delete(0, 1);
            len = builder.length();
        }

        content = builder.toString();
        if (StringUtils.isEmpty(content)) {
            toast(R.string.biz_mine_leavemsg_content_empty);
            return;
        }

        // Set before the request so that the refresh following an add skips the base load.
        skipNextRefresh = true;

        // An empty parentId sends null for every reply field, even if other reply fields hold
        // values.
        if (StringUtils.isEmpty(parentId)) {
            ((LeaveMsgBoardPresenter) mPresenter).addComment(content, null, null, null, null, isPrivate);
        } else {
            ((LeaveMsgBoardPresenter) mPresenter).addComment(content, replyUserId, parentId, replyName, replyId, isPrivate);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight, int oldKeybordHeight, boolean show) {
        // The edit field's height is captured once, at the first size change after which it is
        // non-zero.
        if (inputHeight == 0) {
            inputHeight = inputEditText.getHeight();
        }

        // When the keyboard opens, the list scrolls to the item last replied to, or to 0 after a
        // post, so it stays in view.
        if (show) {
            scrollToPosition((LinearLayoutManager) mRecyclerView.getLayoutManager(), scrollPosition);
        }
    }

    public static void scrollToPosition(LinearLayoutManager layoutManager, int pos) {
        layoutManager.scrollToPosition(pos);
    }

    private void updatePrivateState(boolean isPrivate) {
        // The stored flag is what sendComment passes to addComment; the color and lock icon only
        // reflect it.
        this.isPrivate = isPrivate;
        if (this.isPrivate) {
            privateView.setTextColor(getResources().getColor(R.color.biz_mine_leave_msg_private_sel));
            Drawable drawable = getResources().getDrawable(R.drawable.biz_mine_lock_sel);
            privateView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            privateView.setTextColor(getResources().getColor(R.color.biz_mine_leave_msg_private_nor));
            Drawable drawable = getResources().getDrawable(R.drawable.biz_mine_lock_nor);
            privateView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public void showFailedLayout(boolean show, int errorCode, String tip) {
        // Shows the failure layout in place of the list, clears the adapter's data and hides the
        // retry button.
        if (show) {
            initFailedLayout();
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.setVisibility(View.GONE);
            }

            mFailedLLyt.setVisibility(View.VISIBLE);
            mFailedLLyt.setOnClickListener(this);
            Drawable icon;
            // -4 shows the empty-board icon and text, -2 shows the network-error ones, and any
            // other code shows the generic load-failed ones.
            if (-4 == errorCode) {
                icon = getResources().getDrawable(R.drawable.lib_view_no_comments);
                mEmptyTipsTv.setText(R.string.biz_mine_leavemsg_empty);
            } else if (-2 == errorCode) {
                icon = getResources().getDrawable(R.drawable.lib_view_icon_network_error);
                mEmptyTipsTv.setText(R.string.lib_view_net_fail_tip);
            } else {
                icon = getResources().getDrawable(R.drawable.lib_view_icon_load_failed);
                mEmptyTipsTv.setText(R.string.lib_view_load_fail_tip);
            }

            // A non-empty tip overrides the text chosen from the error code, but not the icon.
            if (StringUtils.isNotEmpty(tip)) {
                mEmptyTipsTv.setText(tip);
            }

            mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            mEmptyBtn.setVisibility(View.GONE);
            if (mAdapter != null) {
                mAdapter.replaceData(null);
            }
            if (mRecyclerView != null) {
                mRecyclerView.b(true);
            }
        } else {
            // Hiding the failure layout restores the list; the null checks cover a failure layout
            // that was never built.
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.setVisibility(View.VISIBLE);
            }
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }
}
