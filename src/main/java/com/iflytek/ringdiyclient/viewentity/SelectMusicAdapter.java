/*
 * Binds a list of playable items to rows that each show a title, a play/stop button and a select
 * icon. getView reads mPlayIndex, which it inherits, and the live PlayerService state to choose
 * the play icon, and it compares the row with mSelItem to choose the select icon. Taps on either
 * button go to OnPlayItemListener with the row position and the resource type given at
 * construction. Callers move the selection with setSelection, which redraws the whole list, or
 * with setSelectionFast, which repaints only the two affected visible rows.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.player.PlayListItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.PlayerHelper;

import java.util.List;

public class SelectMusicAdapter extends SupportPlayerViewAdapter
{
	/**
	 * Resource-type codes, passed back unchanged as resType in every listener call.
	 */
	public static final int MAKE_RES = 0;
	public static final int LIKE_RES = 1;
	public static final int LOCAL_RES = 2;

	// 上下文
	private Context mContext = null;

	// 数据列表
	private List<? extends PlayListItem> mInfos = null;

	// 选择项的监听
	private OnPlayItemListener mListener = null;

	private int mResType = LIKE_RES;
	
	/**
	 * Position of the selected row; -1 means no row is selected.
	 */
	private int mSelItem = -1;

	public interface SelectAudioDataModel
	{
		String getTitle();
	}

	public interface OnPlayItemListener
	{
		void onPlayItem(int position,int resType);
		void onSetItem(int position,int resType, View view);
	}

	public SelectMusicAdapter(Context c, List<? extends PlayListItem> info,
	        OnPlayItemListener l, int resType)
	{
		mContext = c;
		mInfos = info;
		mListener = l;
		mResType = resType;
	}

	@Override
	public int getCount()
	{
		return mInfos != null ? mInfos.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.set_ringtone_item, null);
			vh = new ViewHolder();
			vh.mNameTV = (TextView) convertView.findViewById(R.id.ring_name);
			vh.mPlayIV = (ImageView) convertView.findViewById(R.id.play_ctrl);
			vh.mSelectIV = (ImageView) convertView.findViewById(R.id.select);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		PlayListItem info = mInfos.get(position);

		vh.mNameTV.setText(info.getTitle());

		boolean playing = false;
		// Only the row at mPlayIndex can show the stop icon, and only while the player is PLAYING
		// or PREPARE; any other state, or no player at all, shows the start icon.
		if(mPlayIndex == position)
		{
			PlayerService player = PlayerHelper.getPlayer();
			if(player != null)
			{
				PlayState state = player.getPlayState();
				playing = state == PlayState.PLAYING || state == PlayState.PREPARE;
			}
		}

		if(playing)
		{
			vh.mPlayIV.setImageResource(R.drawable.cur_ring_play_stop);
		}
		else
		{
			vh.mPlayIV.setImageResource(R.drawable.cur_ring_play_start);
		}

		// The listener is set on every bind, not only when the row is inflated, so that a recycled
		// row reports its new position.
		vh.mPlayIV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
				{
					mListener.onPlayItem(position,mResType);
				}
			}
		});
		
		if(position == mSelItem)
		{
			vh.mSelectIV.setImageResource(R.drawable.cur_ring_icon_selected);
		}
		else
		{
			vh.mSelectIV.setImageResource(R.drawable.setring_special_set);
		}
		
		final ViewHolder holder = vh;
		vh.mSelectIV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(mListener != null)
				{
					mListener.onSetItem(position, mResType,holder.mSelectIV);
				}
			}
		});

		return convertView;
	}
	
	public void setSelection(int sel)
	{
		if(sel != mSelItem)
		{
			mSelItem = sel;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * For example, moving from 2 to 5 gives row 2 the unselected icon and row 5 the selected one,
	 * without calling notifyDataSetChanged.
	 */
	public void setSelectionFast(int sel,ListView lv)
	{
		if(sel != mSelItem)
		{
			setSelHelper(mSelItem,lv,View.GONE);
			mSelItem = sel;
			setSelHelper(mSelItem,lv,View.VISIBLE);
		}
	}

	public void replaceInfo(List<? extends PlayListItem> info)
	{
		mInfos = info;
		notifyDataSetChanged();
	}
	
	/**
	 * The adapter position becomes a child index by subtracting the first visible position; for -1
	 * or an off-screen row, getChildAt returns null and nothing changes. The visibility argument
	 * only chooses between the selected and unselected icon.
	 */
	private void setSelHelper(int sel,ListView lv,int visibility)
	{
		int first = lv.getFirstVisiblePosition();
		int pos = sel - first;
		View view = lv.getChildAt(pos);
		if(view != null)
		{
			ViewHolder vh = (ViewHolder) view.getTag();
			if(vh != null)
			{
				vh.mSelectIV.setImageResource(visibility == View.VISIBLE
				        ? R.drawable.cur_ring_icon_selected : R.drawable.setring_special_set);
			}
		}
	}

	private class ViewHolder
	{
		public TextView mNameTV;
		public ImageView mPlayIV;
		public ImageView mSelectIV;
	}
}
