/*
 * Lists the signed-in user's asks, both asked and answered, in a ListView with a centered empty
 * notice. onAsyncAction first shows the cached result, then sends a request. A successful request
 * replaces both the list and the cache; a failure or error keeps the current list and shows a
 * toast. mAsks is the one list the adapter reads, and showAsks is the only method that changes it.
 * Tapping a row opens the ask's detail page with the ask and, once taken, its answer.
 */
package com.iflytek.ui.seekring;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.bli.ProtocolParams;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeRequest;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AnswerInfo;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.act.SeekRingDetailActivity;
import com.iflytek.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 与我相关的求铃：我问的和我答过的求铃（先显示缓存，再向服务端要最新的一份并存进缓存），
 * 点一条打开求铃详情。
 */
public class SeekringAboutmeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Filled in place by showAsks, so the adapter keeps reading the same list object.
     */
    private final List<MyAsk> mAsks = new ArrayList<MyAsk>();
    private ListView mListView;
    private TextView mEmptyView;
    private AsksAdapter mAdapter;
    /**
     * The pending request, kept so onDestroy can cancel it while it is still running.
     */
    private RequestHandle mRequest;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mListView = new ListView(inflater.getContext());
        mAdapter = new AsksAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        root.addView(mListView);
        // The notice sits over the list and is made visible only by showAsks, when mAsks is empty.
        mEmptyView = new TextView(inflater.getContext());
        mEmptyView.setText("还没有与你相关的求铃");
        mEmptyView.setVisibility(View.GONE);
        root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public CharSequence getTitle() {
        return "与我相关";
    }

    @Override
    protected void onAsyncAction() {
        super.onAsyncAction();
        // With no signed-in user the list is emptied, the empty notice is shown, and no request is
        // sent.
        String userId = getUserId();
        if (userId == null) {
            showAsks(null);
            return;
        }
        // The cached copy shows at once; the request below runs either way and replaces it on
        // success.
        SeekRingAboutMeResult cached = CacheForEverHelper.getAskRingAboutMe(userId);
        if (cached != null) {
            showAsks(cached.myAsks);
        }
        requestAsks(userId);
    }

    private String getUserId() {
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        // Null both when there is no config yet and when the user is not logged in.
        return info != null && info.isLogin() ? info.getUserId() : null;
    }

    private void requestAsks(final String userId) {
        SeekRingAboutMeRequest request = new SeekRingAboutMeRequest();
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        request.params = params;
        mRequest = ProtocolRequester.send(request, new HttpRequestListener() {
            @Override
            public void onHttpRequestCompleted(BaseResult result, int requestType, ServerInfo info) {
                // Cleared first so onDestroy does not cancel a request that has already finished.
                mRequest = null;
                // A result can arrive after the fragment is detached; in that case neither the
                // toast nor the views are touched.
                if (!isAdded()) {
                    return;
                }
                if (result instanceof SeekRingAboutMeResult && result.requestSuccess()) {
                    // Only a successful result is cached, so a failed refresh leaves the last good
                    // copy for the next visit.
                    CacheForEverHelper.saveAskRingAboutMe(userId, (SeekRingAboutMeResult) result);
                    showAsks(((SeekRingAboutMeResult) result).myAsks);
                } else {
                    // Shows the server's description when there is one, then redraws the current
                    // list, whether cached or empty, as it is.
                    if (result != null && result.getReturnDesc() != null) {
                        toast(result.getReturnDesc());
                    }
                    showAsks(mAsks);
                }
            }

            @Override
            public void onHttpRequestError(int errorCode, int requestType, String msg, ServerInfo info) {
                mRequest = null;
                if (isAdded()) {
                    // A network error keeps whatever is on screen and refreshes the empty notice
                    // to match it.
                    toast(R.string.network_exception_retry_later);
                    showAsks(mAsks);
                }
            }
        }, request.getPostContent());
    }

    private void showAsks(List<MyAsk> asks) {
        // Passing mAsks itself skips the copy: clearing first would empty the very list being
        // copied and lose every row.
        if (asks != mAsks) {
            mAsks.clear();
            if (asks != null) {
                mAsks.addAll(asks);
            }
        }
        // The adapter reads mAsks directly, so a notification is all the list needs to redraw.
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mAsks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has no header views here, so position indexes mAsks directly.
        MyAsk ask = mAsks.get(position);
        AskRingItem askRingItem = ask.mAskRingItem;
        // A row without an ask item opens nothing.
        if (askRingItem == null) {
            return;
        }
        // The answer attached to the entry takes precedence over the one on the ask item.
        AnswerInfo answerInfo = ask.mAnswerInfo != null ? ask.mAnswerInfo : askRingItem.mAnswerInfo;
        Bundle bundle = new Bundle();
        bundle.putSerializable("askring_item", askRingItem);
        // The answer is passed on only when it has been taken, as from the square.
        if (answerInfo != null && answerInfo.mIsTaked) {
            bundle.putSerializable("answer_info", answerInfo);
        }
        bundle.putString("tag_loc", mLoc);
        Intent intent = new Intent(mActivity, SeekRingDetailActivity.class);
        // The detail page reads the ask, the answer and the location from this one bundle extra.
        intent.putExtra("come_from_seekringtab", bundle);
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }

    @Override
    public void onDestroy() {
        // Cancels only a request still in flight; finished requests have already cleared the
        // handle.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        super.onDestroy();
    }

    /** One row an ask: whether the user asked or answered it, the ask, and its answers. */
    private final class AsksAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAsks.size();
        }

        @Override
        public Object getItem(int position) {
            return mAsks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The adapter has a single view type, so a recycled row is always this layout and
            // already holds its two text views; only new rows build them.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                row.addView(new TextView(parent.getContext()));
                row.addView(new TextView(parent.getContext()));
            }
            MyAsk ask = mAsks.get(position);
            AskRingItem item = ask.mAskRingItem;
            TextView title = (TextView) row.getChildAt(0);
            TextView detail = (TextView) row.getChildAt(1);
            // Ask type "2" marks an ask the user answered; any other value, including null, shows
            // as asked.
            String who = "2".equals(ask.mAskType) ? "我答过的：" : "我问的：";
            title.setText(who + (item != null && item.mDesc != null ? item.mDesc : ""));
            StringBuilder sb = new StringBuilder();
            if (item != null) {
                // A missing answer count shows as 0, as in "0人回答". Status "1" adds solved, "2"
                // adds closed, and any other status adds nothing.
                sb.append(item.mAnswerCount != null ? item.mAnswerCount : "0").append("人回答");
                if ("1".equals(item.mAskStatus)) {
                    sb.append(" · 已解决");
                } else if ("2".equals(item.mAskStatus)) {
                    sb.append(" · 已关闭");
                }
                sb.append("  ").append(item.getShowFormatTime());
            }
            // A row without an ask item gets an empty detail line.
            detail.setText(sb.toString());
            return row;
        }
    }
}
