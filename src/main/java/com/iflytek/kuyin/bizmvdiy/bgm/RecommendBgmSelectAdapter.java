/*
 * Adapts the recommended BGM list into a RecyclerView, with a collection header at position 0 and
 * one BgmRingItem row for each data item after it. Every row position is the data index plus one,
 * and getItemViewType, onBindViewHolder, getItemCount and the play-state callbacks all apply this
 * same offset. As a PlayStateListener, it pushes playback state and progress straight into
 * whichever row holder is currently on screen.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.iflytek.corebusiness.audioPlayer.PlayStateListener;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.kuyin.bizringbase.impl.BgmRingItem;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.view.AbstractViewHolder;
import com.iflytek.lib.view.BaseRecycleAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

public class RecommendBgmSelectAdapter extends BaseRecycleAdapter implements PlayStateListener {

	/**
	 * Background colour handed to every ring row holder when it is created.
	 */
	private int itemBackgroundColor = Color.parseColor("#f4f9ff");
	private List<ColRes> colResList;
	private Context context;
	private XRecyclerView recyclerView;
	private BgmPresenter presenter;
	private boolean editOnRelease;

	public RecommendBgmSelectAdapter(List<?> datas, List<ColRes> colResList, Context context, XRecyclerView recyclerView,
									 BgmPresenter presenter, boolean editOnRelease) {
		super(context, datas, presenter);
		// items is set again here after the superclass constructor, so bindData and getItemCount
		// read this list.
		this.items = datas;
		this.colResList = colResList;
		this.context = context;
		this.recyclerView = recyclerView;
		this.presenter = presenter;
		this.editOnRelease = editOnRelease;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		AbstractViewHolder holder = null;
		// View type 0 is the header that holds colResList, and any other type is a ring row.
		if (viewType == 0) {
			RecommendBgmColViewHolder viewHolder = new RecommendBgmColViewHolder(
					LayoutInflater.from(context).inflate(RecommendBgmColViewHolder.ITEM_LAYOUT, null), presenter);
			holder = viewHolder;
		} else {
			BgmRingItem ringItem = new BgmRingItem(LayoutInflater.from(context).inflate(BgmRingItem.ITEM_LAYOUT, null),
					presenter, this, itemBackgroundColor, editOnRelease);
			ringItem.setPresenter(presenter);
			holder = ringItem;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// position 0 is the collection header, ring items follow it
		if (position == 0) {
			((RecommendBgmColViewHolder) holder).bindData(colResList, position, getItemCount());
		} else {
			((BgmRingItem) holder).bindData(items.get(position-1), position, getItemCount());
		}
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getItemCount() {
		// The extra slot is the header, so an empty ring list still yields a count of 1.
		return items.size() + 1;
	}

	@Override
	public void updatePlayState(int newPosition, PlayState state) {
		// Position 2 in the player maps to adapter position 3. A row that is off screen has no
		// holder, so the update is skipped and the state is picked up when the row is bound again.
		BgmRingItem item = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(newPosition + 1);
		if (item != null) {
			item.updatePlayState(state);
		}
	}

	@Override
	public void updateProgress(int curPosition, int curProgress) {
		BgmRingItem item = (BgmRingItem) recyclerView.findViewHolderForAdapterPosition(curPosition + 1);
		if (item != null) {
			item.updateProgress(curProgress);
		}
	}
}
