/*
 * Change-ring page for audio files on the device, built on the local-audio list base rather than
 * AbstractChangeRingListFragment. Its confirm button starts disabled and follows the selection
 * through the onSelectAudio and onClearSelectaudio callbacks. Tapping the button asks the
 * presenter to hand the chosen file back. An empty scan result shows the failed layout.
 */
package com.iflytek.ringres.changeringlist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.corebusiness.localaudio.LocalAudioInfo;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioAdapter;
import com.iflytek.kuyin.bizringbase.impl.localaudio.LocalAudioListFragment;
import com.iflytek.ringres.R;

import java.util.ArrayList;

/**
 * 换铃声的"本地"页：选一个手机里的音频设为铃声
 */
public class ChangeRingByLocalAudioFragment extends LocalAudioListFragment<ChangeRingLocalAudioPresenter> {

    public TextView mConfirmTv;

    public static ChangeRingByLocalAudioFragment getInstance(Bundle arguments) {
        ChangeRingByLocalAudioFragment fragment = new ChangeRingByLocalAudioFragment();
        // Copies the arguments as withArguments does, so a null becomes an empty Bundle.
        fragment.setArguments(arguments == null ? new Bundle() : new Bundle(arguments));
        return fragment;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.biz_ring_changering_localaudio;
    }

    @Override
    public ChangeRingLocalAudioPresenter createPresenter() {
        // The set mode falls back to 0 when there are no arguments; mStatsEntryInfo comes from the
        // base class.
        int setMode = getArguments() != null ? getArguments().getInt(ChangeRingTabFragment.ARG_SETMODE) : 0;
        return new ChangeRingLocalAudioPresenter(getContext(), this, setMode, mStatsEntryInfo);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mConfirmTv = (TextView) view.findViewById(R.id.confirm_tv);
        mConfirmTv.setOnClickListener(this);
        // Stays disabled until onSelectAudio reports a selection.
        mConfirmTv.setEnabled(false);
    }

    @Override
    public LocalAudioAdapter createAdapter(ArrayList<LocalAudioInfo> datas) {
        return new LocalAudioAdapter(getContext(), datas, this, mRecyclerView);
    }

    public void startScanDeep() {
        if (mPresenter != null) {
            mPresenter.startScanDeep();
        }
    }

    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onEmptyList() {
        // An empty result shows the failed layout, not a plain empty list.
        showFailedLayout(true);
    }

    @Override
    public void onSelectAudio() {
        mConfirmTv.setEnabled(true);
    }

    @Override
    public void onClearSelectaudio() {
        mConfirmTv.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The presenter's confirm also checks for a selection and shows a toast when there is
        // none.
        if (v == mConfirmTv && mPresenter != null) {
            mPresenter.confirm();
        }
    }
}
