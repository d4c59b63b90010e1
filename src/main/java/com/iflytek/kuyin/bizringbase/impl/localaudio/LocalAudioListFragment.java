/*
 * Base screen for picking local audio. It forwards search-box typing and row taps to the presenter
 * and shows whatever list the presenter pushes back through ILocalAudioView. The presenter is
 * created before the view, after the stats entry and the subclass arguments are read. The subclass
 * builds the adapter lazily, on the first list shown. Pausing the screen stops any local preview.
 */
package com.iflytek.kuyin.bizringbase.impl.localaudio;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地音频列表页：搜索框、音频列表、没有音频时的提示。子类给出 presenter 和适配器。
 */
public abstract class LocalAudioListFragment<P extends LocalAudioPresenter> extends BaseFragment<P>
        implements ILocalAudioView, LocalAudioAdapter.OnLocalAudioItemListener, View.OnClickListener {

    public View mEditRlyt;
    public EditText mSearchEdit;
    public RecyclerView mRecyclerView;
    public LocalAudioAdapter mAdapter;
    public ViewStub mFailedViewStub;
    public View mFailedLLyt;
    public StatsEntryInfo mStatsEntryInfo;

    public int getLayoutResId() {
        return R.layout.biz_rb_fragment_localaudio;
    }

    public abstract P createPresenter();

    public abstract LocalAudioAdapter createAdapter(ArrayList<LocalAudioInfo> datas);

    /**
     * Reads the stats entry under the key statsentryinfo, then lets subclasses read their own
     * arguments, and only then asks for the presenter. A subclass's createPresenter can therefore
     * use both.
     */
    @Override
    public P createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo info) {
        if (arguments != null) {
            mStatsEntryInfo = (StatsEntryInfo) arguments.getSerializable("statsentryinfo");
        }
        parseArguments();
        return createPresenter();
    }

    /**
     * 建 presenter 之前读页面参数，子类读自己的参数
     */
    protected void parseArguments() {
    }

    /**
     * 音频列表显示之后（加载完、搜索或选中后）
     */
    protected void onDataLoaded() {
    }

    /**
     * 显示的列表为空或不空
     */
    protected void onListStateChanged(boolean isEmpty) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        mEditRlyt = view.findViewById(R.id.local_audio_edit_rlyt);
        mSearchEdit = (EditText) view.findViewById(R.id.local_audio_search_et);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.local_audio_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mFailedViewStub = (ViewStub) view.findViewById(R.id.vstub_query_failed);
        // Every text change runs a search, including clearing the box, which shows the full list
        // again.
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mPresenter != null) {
                    mPresenter.search(s.toString());
                }
            }
        });
    }

    @Override
    public void requestOrLoadData() {
        if (mPresenter != null) {
            mPresenter.loadData();
        }
    }

    /**
     * Inflates the failed layout once; tapping it loads the list again.
     */
    public void initFailedLayout() {
        if (mFailedLLyt != null) {
            return;
        }
        mFailedLLyt = mFailedViewStub.inflate();
        mFailedLLyt.setOnClickListener(this);
        // The stub is dropped after inflation because a ViewStub cannot be inflated twice. Later
        // calls return early on mFailedLLyt.
        mFailedViewStub = null;
    }

    public void showFailedLayout(boolean show) {
        if (show) {
            initFailedLayout();
            mFailedLLyt.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showAudioList(List<LocalAudioInfo> audioInfos) {
        // A list pushed while the view is not attached is dropped.
        if (!isViewAttached()) {
            return;
        }
        showFailedLayout(false);
        if (mAdapter == null) {
            // The first adapter gets a copy, since its constructor takes an ArrayList. Later lists
            // are passed through as they are.
            mAdapter = createAdapter(new ArrayList<>(audioInfos));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.replaceData(audioInfos);
        }
        onDataLoaded();
        // This reports the shown list. A search with no match counts as empty here even though
        // onEmptyList was not sent.
        onListStateChanged(audioInfos.isEmpty());
    }

    @Override
    public void onClickAudioItem(LocalAudioInfo audioInfo, int position) {
        if (mPresenter != null) {
            mPresenter.clickItem(audioInfo);
        }
    }

    @Override
    public void onClickAudioPlay(LocalAudioInfo audioInfo, int position) {
        // Passing the adapter lets the player report play-state changes straight to the rows.
        if (mPresenter != null) {
            mPresenter.clickPlay(position, mAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the failed layout reloads the list from the media store.
        if (v == mFailedLLyt && mPresenter != null) {
            mPresenter.loadData();
        }
    }

    @Override
    public void onPause() {
        // Stopping here means a local preview does not keep playing once the screen leaves the
        // foreground.
        super.onPause();
        if (mPresenter != null) {
            mPresenter.stopPlayer();
        }
    }
}
