/*
 * Binds charts to a RecyclerView and can slide one extra view in among them. hasHeader decides
 * whether that view is shown, getItemCount and getItemViewType make room for it, and topIndex
 * turns an adapter position into a chart index so the rows after it shift down by one. The two
 * public fields are read on every call, but changing them does not notify the RecyclerView; the
 * caller must call notifyDataSetChanged.
 */
package com.iflytek.ui.fragment.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.ringdiyclient.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;

/**
 * The charts of the ranking page as a recycler list: one row per RankTop (picture, name,
 * description, last update), with an optional view (an ad) shown at headerPosition. A tap on a
 * row tells the listener its position among the charts and the chart.
 */
public class RankTopRVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/** Told the chart tapped. */
	public interface OnRankTopClickListener extends RankTopClickListener
	{
	}

	private static final int TYPE_TOP = 0;
	private static final int TYPE_HEADER = 1;

	private final Context mContext;
	private final List<RankTop> mTops;
	private final OnRankTopClickListener mListener;
	/** A view shown among the rows (null: none). */
	public View headerView;
	/** Where headerView stands among the rows (-1: nowhere). */
	public int headerPosition = -1;

	public RankTopRVAdapter(Context context, List<RankTop> tops, OnRankTopClickListener listener)
	{
		mContext = context;
		mTops = tops;
		mListener = listener;
	}

	private boolean hasHeader()
	{
		// The header may sit anywhere from before the first chart up to just after the last one. A
		// null view, a negative position or a position beyond that hides it.
		return headerView != null && headerPosition >= 0 && headerPosition <= topCount();
	}

	private int topCount()
	{
		return mTops == null ? 0 : mTops.size();
	}

	@Override
	public int getItemCount()
	{
		return topCount() + (hasHeader() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position)
	{
		return hasHeader() && position == headerPosition ? TYPE_HEADER : TYPE_TOP;
	}

	private int topIndex(int position)
	{
		// Example with three charts and headerPosition 1: positions 0, 2 and 3 map to charts 0, 1
		// and 2, and position 1 is the header, which never reaches this mapping.
		return hasHeader() && position > headerPosition ? position - 1 : position;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		if (viewType == TYPE_HEADER)
		{
			// The header row is an empty frame, and the real header view is put into it when the
			// row is bound. This way the holder can be reused while the view inside it is swapped.
			FrameLayout frame = new FrameLayout(mContext);
			frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			return new RecyclerView.ViewHolder(frame)
			{
			};
		}
		return new TopHolder(LayoutInflater.from(mContext).inflate(R.layout.rank_top_list_item, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		if (holder instanceof TopHolder)
		{
			// The index and chart are captured at bind time, so a tap reports the row as it was
			// when it was last bound.
			final int index = topIndex(position);
			final RankTop top = mTops.get(index);
			TopHolder h = (TopHolder) holder;
			FrescoHelper.loadImage(h.img, top.detimg);
			h.name.setText(top.name);
			h.desc.setText(top.desc);
			h.updateTime.setText(top.updatetime);
			h.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (mListener != null)
					{
						mListener.onClickRankTop(index, top);
					}
				}
			});
		}
		else
		{
			FrameLayout frame = (FrameLayout) holder.itemView;
			// A view can have only one parent. The header is taken out of whatever held it before,
			// an earlier frame of this list or anything else, or addView would throw.
			frame.removeAllViews();
			if (headerView.getParent() instanceof ViewGroup)
			{
				((ViewGroup) headerView.getParent()).removeView(headerView);
			}
			frame.addView(headerView);
		}
	}

	private static final class TopHolder extends RecyclerView.ViewHolder
	{
		final SimpleDraweeView img;
		final TextView name;
		final TextView desc;
		final TextView updateTime;

		TopHolder(View v)
		{
			super(v);
			img = (SimpleDraweeView) v.findViewById(R.id.rank_top_img);
			name = (TextView) v.findViewById(R.id.rank_top_name);
			desc = (TextView) v.findViewById(R.id.rank_top_desc);
			updateTime = (TextView) v.findViewById(R.id.rank_top_update_time);
		}
	}
}
