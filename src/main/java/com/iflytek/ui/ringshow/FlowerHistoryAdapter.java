/*
 * Fills a single strip of avatar cells from a RingShowPresentHistory list, showing only as many
 * cells as fit the free width. The last cell is kept for a "more" image. The constructor works out
 * maxCount from the screen width, reservedWidth and a fixed margin. getCount uses maxCount to cap
 * the cells, and getView chooses an avatar, the "more" image or an empty-state tip for each
 * position. The caller sets showMore to choose what the lone cell of an empty list shows.
 */
package com.iflytek.ui.ringshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.ringshow.request.RingShowPresentHistory;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils;

import java.util.List;

public final class FlowerHistoryAdapter extends BaseAdapter
{
	private final class FlowerHistoryHolder
	{
		public SimpleDraweeView authorHead;
		public TextView noFlowerTip;
	}

	/**
	 * Read only when the list is null or empty; it decides whether that lone cell offers "more" or
	 * shows the tip.
	 */
	boolean showMore;
	private Context context;

	private LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
	
	
	private List<RingShowPresentHistory> items;
	private RingshowDetailHistoryLL detailLayout;
	
	private int maxCount;
	private int screenWidth;
	private int avatarWidth;
	
	private int itemsWidth;
	
	private int reservedWidth;

	public FlowerHistoryAdapter(Context context, List<RingShowPresentHistory> items, final RingshowDetailHistoryLL detailLayout, int reservedWidth)
	{
		this.context = context;
		this.items = items;
		this.detailLayout = detailLayout;
		this.reservedWidth = reservedWidth;
		
		screenWidth = ScreenUtils.getScreenWidth(context);
		avatarWidth = DensityUtils.dip2px(38.0f, context);
		itemsWidth = screenWidth - this.reservedWidth - DensityUtils.dip2px(52.0f, context);
		// Number of avatar-wide cells that fit the free width, rounded down; for example, 600 px
		// free with 114 px avatars gives 5.
		maxCount = itemsWidth / avatarWidth;
	}

	public int getCount()
	{
		if (items != null)
		{
			// Below the cap, every item gets a cell plus one for "more" (3 items with a cap of 5
			// give 4 cells); at or above the cap the count stops at maxCount, so only maxCount - 1
			// avatars show (8 items with a cap of 5 give 4 avatars and "more").
			if (items.size() < maxCount)
			{
				return items.size() + 1;
			}
			else
			{
				return maxCount;
			}
		}
		else
		{
			// A null list still yields one cell, which getView uses for the empty state.
			return 1;
		}
	}

	public Object getItem(int position)
	{
		return position;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		FlowerHistoryHolder holder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.ringshow_detail_flower_his_item, null);

			holder = new FlowerHistoryHolder();
			holder.authorHead = (SimpleDraweeView) convertView.findViewById(R.id.author_head);
			holder.noFlowerTip = (TextView) convertView.findViewById(R.id.no_flower_his_tip);

			convertView.setTag(holder);
		}
		else
		{
			holder = (FlowerHistoryHolder) convertView.getTag();
		}

		// With no items, the single cell shows either the "more" image or the no-flower tip,
		// depending on showMore.
		if (items == null || items.size() == 0)
		{
			if (showMore)
			{
				holder.authorHead.setVisibility(View.VISIBLE);
				holder.noFlowerTip.setVisibility(View.GONE);
				holder.authorHead.setImageResource(R.drawable.ringshow_flower_his_more);	
			}
			else
			{
				holder.authorHead.setVisibility(View.GONE);
				holder.noFlowerTip.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			holder.authorHead.setVisibility(View.VISIBLE);
			holder.noFlowerTip.setVisibility(View.GONE);
			// Every position except the last shows an avatar; comparing against getCount() - 1
			// keeps the last slot for "more" in both branches of getCount.
			if (position < getCount() - 1)
			{
				if (items.get(position) != null)
				{
					RingShowPresentHistory history = items.get(position);
					String url = history.img;
					ImageLoader.displayImage(holder.authorHead, url);
				}
			}
			else
			{
				// the last cell shows the "more" entry
				holder.authorHead.setImageResource(R.drawable.ringshow_flower_his_more);
			}
		}
		return convertView;
	}
}
