/*
 * Lists local audio so one item can be set as the ring kind named by the "setmode" argument. It
 * pairs the base list fragment with a ChangeRingPresenter and the mode-aware adapter, and both are
 * built with the parsed mode. The title bar's right icon is hidden when the view is created and
 * shown again once data loads, when the list is empty, or after an empty result. A click on the
 * selected row's action view asks the presenter to confirm.
 */
package com.iflytek.kuyin.bizmine.changering.localaudio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioListFragment;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioPresenter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import java.util.ArrayList;

public class ChangeRingByLocalAudioFragment
        extends LocalAudioListFragment implements ChangeRingView {

    protected int setMode;

    public static ChangeRingByLocalAudioFragment newInstance(Bundle bundle) {
        ChangeRingByLocalAudioFragment fragment = new ChangeRingByLocalAudioFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void parseArguments() {
        super.parseArguments();
        Bundle extras = getArguments();
        if (extras != null) {
            // Without this key, getInt gives 0, which matches none of the modes the adapter
            // labels.
            this.setMode = extras.getInt("setmode");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((BaseTitleFragmentActivity) getActivity()).setRightIcon(
                R.drawable.lib_view_localaudio_scandeep);
        ((BaseTitleFragmentActivity) getActivity()).hideRightView();
        // The icon is set and hidden before the base view is built, so it stays out of sight while
        // the list loads.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        ((BaseTitleFragmentActivity) getActivity()).showRightView();
    }

    /**
     * Gives the base class a ChangeRingPresenter, which reloadData and onClick later cast
     * mPresenter back to.
     */
    public LocalAudioPresenter onCreatePresenter() {
        return createPresenter();
    }

    public ChangeRingPresenter createPresenter() {
        // mStatsEntryInfo and setMode are read at the moment this runs, so the presenter keeps
        // whatever values they hold then.
        return new ChangeRingPresenter(getContext(), setMode, this, mStatsEntryInfo);
    }

    @Override
    public LocalAudioAdapter createAdapter(ArrayList itemList) {
        return new ChangeRingByLocalAudioAdapter(getContext(), itemList, this, mRecyclerView, setMode);
    }

    @Override
    protected void onListStateChanged(boolean isEmpty) {
        // An empty list shows the right icon, and a non-empty one hides it again.
        if (isEmpty) {
            ((BaseTitleFragmentActivity) getActivity()).showRightView();
        } else {
            ((BaseTitleFragmentActivity) getActivity()).hideRightView();
        }
    }

    public void reloadData() {
        ((ChangeRingPresenter) mPresenter).reload();
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onEmptyList() {
        showFailedLayout(true);
        // Calling onDataLoaded after the failed layout makes the right icon visible for an empty
        // result too.
        onDataLoaded();
    }

    @Override
    public void onSelectAudio() {
    }

    @Override
    public void onClearSelectaudio() {
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first. Then a click on the action view confirms the choice, which is
        // skipped while no presenter exists.
        super.onClick(v);
        // 选中那一行的"设为铃声"
        if (v.getId() == R.id.local_audio_action_tv && mPresenter != null) {
            ((ChangeRingPresenter) mPresenter).confirm();
        }
    }
}
