/*
 * Shows a ring's comments in a paged list, with a title showing the count and an input box for
 * posting. The presenter is built from the ring id and starting count in the arguments. Send
 * clicks go to the presenter's addComment, and success or failure returns through the
 * IRingCommentView callbacks. Each successful post sets the activity result to RESULT_OK with the
 * new count, so the last success decides what the opener receives.
 */
package com.iflytek.kuyin.bizringbase.comment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * 铃声评论页（由 BaseFragmentActivity 承载）：参数 key_ring_id、key_comment_count；
 * 发表过评论时以 RESULT_OK 返回新的评论数（key_comment_count）。
 */
public class RingCommentFragment extends BaseListFragment<RingCommentPresenter> implements IRingCommentView {

    public static final String KEY_RING_ID = "key_ring_id";
    public static final String KEY_COMMENT_COUNT = "key_comment_count";

    public TextView mTitleTv;
    public EditText mInputEt;
    public View mSendTv;

    @Override
    public RingCommentPresenter createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo info) {
        // Without arguments the presenter gets a null ring id and a count of 0.
        String ringId = null;
        long count = 0;
        if (arguments != null) {
            ringId = arguments.getString(KEY_RING_ID);
            count = arguments.getLong(KEY_COMMENT_COUNT);
        }
        return new RingCommentPresenter(getContext(), this, info, ringId, count);
    }

    @Override
    public int getLayoutId() {
        return R.layout.biz_rb_fragment_ring_comment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mTitleTv = (TextView) view.findViewById(R.id.comment_title_tv);
        mInputEt = (EditText) view.findViewById(R.id.comment_input_et);
        mSendTv = view.findViewById(R.id.comment_send_tv);
        mSendTv.setOnClickListener(this);
        view.findViewById(R.id.comment_back_iv).setOnClickListener(this);
        // The first title uses the count passed in by the opener, before any page loads.
        showTitle(mPresenter != null ? mPresenter.mCommentCount : 0);
    }

    /**
     * 0 or less shows the plain title, 1 to 999 the count, above that the max tip.
     */
    public void showTitle(long count) {
        // Example: 0 shows the plain title, 5 shows "5" in the count string, and 1000 shows the
        // max tip.
        if (count <= 0) {
            mTitleTv.setText(R.string.biz_rb_comment);
        } else if (count <= 999) {
            mTitleTv.setText(getString(R.string.biz_rb_comment_count, count));
        } else {
            mTitleTv.setText(R.string.biz_rb_comment_max_tip);
        }
    }

    @Override
    public BaseListAdapter createAdapter(List<?> data) {
        return new RingCommentAdapter(getContext(), data, mPresenter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mSendTv) {
            // Content is trimmed, so whitespace-only input shows the empty tip and nothing is
            // sent.
            String content = mInputEt.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getContext(), R.string.biz_rb_comment_empty_tip, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mPresenter != null) {
                mPresenter.addComment(content);
            }
        } else if (view.getId() == R.id.comment_back_iv) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAddCommentSuccess(long commentCount) {
        // Results that arrive after the view is detached are ignored, including setting the
        // activity result.
        if (!isViewAttached()) {
            return;
        }
        mInputEt.setText("");
        showTitle(commentCount);
        // Hides the failed layout, since the list is about to hold at least the new comment.
        showFailedLayout(false, 0, null);
        Toast.makeText(getContext(), R.string.biz_rb_comment_success, Toast.LENGTH_SHORT).show();
        // The caller takes the new count back into its ring item.
        Intent data = new Intent();
        data.putExtra(KEY_COMMENT_COUNT, commentCount);
        // Set again on every success, so the opener receives the latest count.
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onAddCommentFailed(String msg) {
        if (!isViewAttached()) {
            return;
        }
        // Uses the server's message when given; otherwise a generic failure text.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.biz_rb_comment_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
