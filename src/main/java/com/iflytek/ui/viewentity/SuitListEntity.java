/*
 * Shows the rings of one suit, which arrives as a serialized SuitItem under EXTRA_SUIT. The
 * constructor seeds mRings with the rings the suit already carries. createView binds them to a
 * RingListAdapter and sends one ring-list request by suit id, and a non-empty reply replaces the
 * whole list on mUIHandler. Row actions from the adapter index into mRings: play or stop, set as
 * colour ring, and a row tap acts as play.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.http.protocol.queryhomeres.SuitItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐铃声列表：SuitListActivity 的页面。套餐（"suit_item" extra）里带的铃声先列出，再按套餐id
 * 以铃声列表请求（type 为套餐）取全；每行可试听、设为彩铃。
 */
public class SuitListEntity extends BaseBLIViewEntity implements HttpRequestListener,
        SelectMusicAdapter.OnPlayItemListener {

    /**
     * Key under which SuitEntity puts the tapped SuitItem and under which this page reads it back.
     */
    public static final String EXTRA_SUIT = "suit_item";

    private SuitItem mSuit;
    /**
     * The adapter reads this list directly, so each change made after createView is followed by
     * notifyDataSetChanged.
     */
    private final List<RingResItem> mRings = new ArrayList<RingResItem>();
    private ListView mListView;
    private RingListAdapter mAdapter;
    private RequestHandle mRequestHandle;

    public SuitListEntity(Context context, Application application, AnimationActivity activity) {
        super(context, application, activity);
        Intent intent = activity != null ? activity.getIntent() : null;
        // The instanceof check also covers a missing extra and leaves mSuit null; the page then
        // shows no rings and sends no request.
        if (intent != null && intent.getSerializableExtra(EXTRA_SUIT) instanceof SuitItem) {
            mSuit = (SuitItem) intent.getSerializableExtra(EXTRA_SUIT);
            mRings.addAll(mSuit.mRingList);
        }
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.suit_list_layout, null);
        mListView = (ListView) view.findViewById(R.id.suit_ring_list);
        mAdapter = new RingListAdapter(mRings, this, 0, 0, mListView, false);
        mListView.setAdapter(mAdapter);
        // The request is sent only once the adapter exists, because its reply updates mAdapter.
        requestRings();
        return view;
    }

    @Override
    public CharSequence getTitle() {
        // Without a suit, or with a suit that has no name, the fixed title string is used.
        return mSuit != null && mSuit.mName != null ? mSuit.mName : mContext.getString(R.string.ui3_suit_list_title);
    }

    private void requestRings() {
        if (mSuit == null || mSuit.mId == null) {
            return;
        }
        QueryRingResListRequest request = new QueryRingResListRequest();
        request.setCategoryId(mSuit.mId);
        request.setType(KuRingResItem.RESTYPE_SUIT);
        mRequestHandle = ProtocolRequester.request(request, this, request.getPostContent());
        // The wait dialog only covers a page that has nothing to show yet; seeded rings stay
        // visible while the full list loads.
        if (mRings.isEmpty()) {
            showWaitDialog(request.getTimeout(), true, request.getRequestTypeId());
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, int requestType, ServerInfo info) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                // An empty or unexpected result keeps the seeded rings; the empty toast appears
                // only when there is nothing at all to show.
                if (result instanceof QueryRingResListResult && !((QueryRingResListResult) result).isEmpty()) {
                    mRings.clear();
                    mRings.addAll(((QueryRingResListResult) result).getRingResList());
                    mAdapter.notifyDataSetChanged();
                } else if (mRings.isEmpty()) {
                    toast(R.string.ui3_suit_list_empty);
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, int requestType, String msg, ServerInfo info) {
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
                // Same rule as a completed but empty reply: a failure is reported only when no
                // ring is shown.
                if (mRings.isEmpty()) {
                    toast(R.string.ui3_suit_list_empty);
                }
            }
        });
    }

    @Override
    public void onPlayItem(int position, int resType) {
        if (position < 0 || position >= mRings.size()) {
            return;
        }
        // When playOrStop returns 1 this row is marked as playing; any other value clears the mark
        // with -1.
        int res = playOrStop(mRings.get(position), resType, position);
        mAdapter.setPlayIndex(res == 1 ? position : -1);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSetItem(int position, int resType) {
        if (position >= 0 && position < mRings.size()) {
            setColorRing(mRings.get(position), false, position);
        }
    }

    @Override
    public void onClickDownloadCtl(int position, int resType) {
        // this page starts no download, so there is none to pause or resume
    }

    @Override
    public void onClickItem(int position, int resType) {
        // A row tap behaves exactly like the play button.
        onPlayItem(position, resType);
    }

    @Override
    public void onShowRiskCopyRightTips(int position, int resType) {
        toast(R.string.ui3_suit_list_copyright_tip);
    }

    @Override
    protected void onPlayerStopped() {
        // Guarded because mAdapter exists only after createView.
        if (mAdapter != null) {
            mAdapter.setPlayIndex(-1);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Null when requestRings returned early without sending anything.
        if (mRequestHandle != null) {
            mRequestHandle.cancel();
        }
        super.onDestroy();
    }
}
