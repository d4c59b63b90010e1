package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.iflytek.http.protocol.queryhomeres.KuRingResItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.adapter.RingListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend tab's chosen page: the single rings of the home resources; each row plays and
 * sets as colour ring.
 */
public class RecommendColEntity extends HomeResPageEntity implements SelectMusicAdapter.OnPlayItemListener {

	/**
	 * Handed to the adapter as its data. It is final, and it is cleared and refilled in place, so
	 * the adapter always sees the current rings.
	 */
	private final List<RingResItem> mRings = new ArrayList<RingResItem>();
	private RingListAdapter mAdapter;

	public RecommendColEntity(Context context, Application application, AnimationActivity activity) {
		super(context, application, activity);
	}

	@Override
	protected View createView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.suit_list_layout, null);
		ListView listView = (ListView) view.findViewById(R.id.suit_ring_list);
		// onHomeRes calls mAdapter with no null check, so it relies on this view having been
		// created first.
		mAdapter = new RingListAdapter(mRings, this, 0, 0, listView, false);
		listView.setAdapter(mAdapter);
		return view;
	}

	@Override
	protected void onHomeRes(List<KuRingResItem> items) {
		mRings.clear();
		for (KuRingResItem item : items) {
			// Keeps only single items that carry a ring; every other kind of home resource is
			// skipped.
			if (item.isSingle() && item.mSingleItem.mRingItem != null) {
				mRings.add(item.mSingleItem.mRingItem);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPlayItem(int position, int resType) {
		if (position < 0 || position >= mRings.size()) {
			return;
		}
		int res = playOrStop(mRings.get(position), resType, position);
		// A result of 1 marks this row as the playing one; any other result clears the mark with
		// -1.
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
		// Tapping a row acts the same as its play button.
		onPlayItem(position, resType);
	}

	@Override
	public void onShowRiskCopyRightTips(int position, int resType) {
		toast(R.string.ui3_suit_list_copyright_tip);
	}

	@Override
	protected void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.setPlayIndex(-1);
			mAdapter.notifyDataSetChanged();
		}
	}
}
