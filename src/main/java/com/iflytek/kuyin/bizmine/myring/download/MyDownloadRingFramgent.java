/*
 * Shows locally downloaded rings in a vertical RecyclerView and hands the behaviour to a
 * DownloadRingPresenter, serving as that presenter's view and as the adapter's listener. Each
 * onCreateView stops and releases any earlier presenter and builds a new one with the stats info
 * read in onCreate. A posted task then asks the presenter to load rings, and onListLoaded or
 * onNoData fills the list or shows the empty view. Row callbacks reach the presenter only while it
 * is non-null, because onDestroy stops playback, releases it and clears the field.
 */
package com.iflytek.kuyin.bizmine.myring.download;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.ScrollableView;

import java.util.ArrayList;

public class MyDownloadRingFramgent extends BaseFragment implements View.OnClickListener, MyDownloadRingAdapter.DownloadRingListener, MyDownloadRingView, ScrollableView {
    /**
     * Once the stub is inflated, this field is set to null and emptyView holds the result, because
     * a ViewStub can be inflated only once.
     */
    protected ViewStub emptyStub;
    protected View emptyView;
    protected TextView emptyTextView;
    private RecyclerView recyclerView;
    private LocalAudioAdapter adapter;
    private DownloadRingPresenter presenter;
    private StatsEntryInfo statsInfo;

    public MyDownloadRingFramgent() {
    }

    @Override
    public String getPageName() {
        return "\u94c3\u58f0\u4e0b\u8f7d";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // statsInfo stays null when the fragment has no arguments or the key is absent, and it
            // is passed on as null to the presenter.
            statsInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_mine_fragment_download_ring, null);
        initViews(root);
        // The fragment's view can be created again without onDestroy running, so the old presenter
        // is stopped and released before it is replaced.
        if (presenter != null) {
            presenter.stopPlaying();
            presenter.release();
        }
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        presenter = new DownloadRingPresenter((BaseActivity) getActivity(), this, statsInfo);
        return root;
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.ring_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        emptyStub = (ViewStub) root.findViewById(R.id.vstub_query_failed);
        // initViews runs before the presenter is assigned below. Posting the load makes it run
        // after onCreateView returns, so it reaches the new presenter. The null check covers
        // onDestroy clearing the presenter within the 100 ms.
        recyclerView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (presenter != null) {
                    presenter.loadLocalRings();
                }
            }
        }, 100);
    }

    /**
     * Inflates the empty view lazily, the first time it is needed, and sets its tip text and icon
     * once.
     */
    protected void ensureEmptyView() {
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            emptyView.setOnClickListener(this);
            emptyTextView = (TextView) emptyView.findViewById(com.iflytek.lib.view.R.id.tv_empty);
            emptyTextView.setText(R.string.lib_view_res_empty_tip);
            emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.lib_view_icon_empty_data, 0, 0);
            emptyStub = null;
        }
    }

    protected void showEmptyView(boolean isShow) {
        if (isShow) {
            ensureEmptyView();
            this.emptyView.setVisibility(View.VISIBLE);
            if (this.adapter != null) {
                adapter.replaceData(null);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.stopPlaying();
            presenter.release();
            presenter = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == emptyView) {
        }
    }

    @Override
    public void onListLoaded(ArrayList<LocalAudioInfo> infos) {
        showEmptyView(false);
        // The adapter field outlives the view. After the view is recreated, the new RecyclerView
        // returns no adapter from getAdapter, and that mismatch triggers a rebuild.
        if (adapter == null || recyclerView.getAdapter() != adapter) {
            // The first load on each view creates and attaches the adapter. Later loads only swap its data.
            adapter = createAdapter(infos);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.replaceData(infos);
        }

    }

    /**
     * Protected so a subclass can supply another adapter. This fragment is passed as the adapter's
     * listener.
     */
    protected LocalAudioAdapter createAdapter(ArrayList<LocalAudioInfo> infos) {
        return new MyDownloadRingAdapter(getContext(), infos, this, recyclerView);
    }

    @Override
    public void onNoData() {
        showEmptyView(true);
    }

    @Override
    public void onEmpty() {

    }

    /**
     * Redraws every row from the current data, which picks up state changed in place on
     * LocalAudioInfo objects, such as the mSelect flag read while binding.
     */
    @Override
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Base-listener callback from a row's play control, forwarded with the adapter's play-status
     * listener.
     */
    @Override
    public void onPlayAudio(LocalAudioInfo info, int position, IPlayStatusChange playListener) {
        if (presenter != null) {
            presenter.playAudio(info, position, playListener);
        }
    }

    @Override
    public void onSetRing(LocalAudioInfo info, int position) {
        if (presenter != null) {
            presenter.setRing(info, position);
        }
    }

    @Override
    public void onItemClick(LocalAudioInfo info, int position) {
        if (presenter != null) {
            presenter.handleItemClick(info, position);
        }
    }

    @Override
    public void onItemMenuClick(LocalAudioInfo info, int position) {
        if (presenter != null) {
            presenter.handleMenuClick(info, position);
        }
    }

    /**
     * Scrolls smoothly rather than jumping, and assumes the view has been created.
     */
    @Override
    public void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }
    @Override
    public void scrollToTop() {
        recyclerView.smoothScrollToPosition(0);
    }
}
