/*
 * Binds a list of downloaded audio entries to row views. At most one row is open, showing an
 * action panel for phone ring, SMS, alarm, share and delete, and one row index is tracked as
 * playing. getView reuses rows through ViewHolder, rebinds click handlers on each bind and, for
 * the open row, shows the play button instead of the row number. setOpenIndex and setPlayingIndex
 * move the open row, remember the previous one in mHasOpenIndex so its next bind runs a collapse
 * animation, and then call notifyDataSetChanged. Clicks are forwarded by position to the listener
 * given at construction.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.util.List;

public class UserDownloadListAdapter extends BaseAdapter
{
	private List<AudioInfo> mItems;
	private LayoutInflater mLayoutInflater;
	/**
	 * Position of the row whose action panel is shown, or -1 when no row is open.
	 */
	private int mOpeningItem;
	/**
	 * Position passed to setPlayingIndex; a row shows the live player state only if it matches
	 * this and isPlaying also agrees.
	 */
	private int mPlayingItem;

	/**
	 * Previously open position, or -1; hideBILLayout plays the collapse animation once for it and
	 * then resets this to -1.
	 */
	private int mHasOpenIndex;
	
	private OnDownloadRingClickListener mListener;

	/**
	 * Compared by reference with the service's current item, so it must be the same object that
	 * the service is playing.
	 */
	private PlayableItem mPlayItem;
	
	private Context mContext;

	public interface OnDownloadRingClickListener
	{
		void onClickRingItem(int index);

		void onClickPlay(int index);

		void onClickOpen(int index);

		void onClickSetPhonering(int index);

		void onClickSetSms(int index);

		void onClickSetAlarm(int index);

		void onClickShare(int index);

		void onClickDelete(int index);
	}

	public UserDownloadListAdapter(Context context, List<AudioInfo> items, OnDownloadRingClickListener listener)
	{
		mPlayingItem = -1;
		mOpeningItem = -1;
		mHasOpenIndex = -1;

		mLayoutInflater = LayoutInflater.from(MyApplication.getInstance());		
		mItems = items;

		mContext = context;
		mListener = listener;

	}

	@Override
	public int getCount()
	{
		// A null list reports zero rows, so getItem and getView are never asked for a position.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private ViewHolder initViewHolder(View v)
	{
		ViewHolder holder = new ViewHolder();
		holder.mTitleLayout = v.findViewById(R.id.ringitem_title_layout);
		holder.mPlayCtrl = (PlayButton) v.findViewById(R.id.ringitem_play_btn);
		holder.mIndexTV = (TextView) v.findViewById(R.id.ringitem_index);
		holder.mSingerTV = (TextView) v.findViewById(R.id.ringitem_singer);
		holder.mTitle = (MultiLineTextView) v.findViewById(R.id.ringitem_title);

		holder.mBLILayout = v.findViewById(R.id.work_business_layout);
		holder.mBLIMenuLayout = v.findViewById(R.id.work_menu_layout);

		holder.mSetPhoneRingLayout = v.findViewById(R.id.work_set_phonering);
		holder.mSetSmsLayout = v.findViewById(R.id.work_set_sms);
		holder.mSetAlarmLayout = v.findViewById(R.id.work_set_alarm);
		holder.mShareLayout = v.findViewById(R.id.work_share);
		holder.mDeleteLayout = v.findViewById(R.id.work_delete);

		return holder;
	}

	private class ViewHolder
	{
		public View mTitleLayout;
		public PlayButton mPlayCtrl;
		public MultiLineTextView mTitle;
		public TextView mIndexTV;
		public View mBLILayout;
		public TextView mSingerTV;
		public View mBLIMenuLayout;
		public View mSetPhoneRingLayout;
		public View mSetSmsLayout;
		public View mSetAlarmLayout;
		public View mShareLayout;
		public View mDeleteLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		View v = convertView;
		if (v == null)
		{
			v = mLayoutInflater.inflate(R.layout.my_download_item_layout, null);
			holder = initViewHolder(v);
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}
		final int index = position;
		AudioInfo item = mItems.get(position);
		// Listeners are set again on every bind because a recycled row still holds handlers that
		// captured its previous position.
		setOnClickListeners(holder, v, index);
		// Positions are zero-based but shown as position + 1, so index 999 displays "1000";
		// four-digit numbers get 12sp text instead of 14sp.
		if (index >= 999)
		{
			holder.mIndexTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
		else
		{
			holder.mIndexTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		holder.mIndexTV.setText(String.valueOf(position + 1));
		holder.mTitle.setMultiLineText(item.getTitle(), -1, false, false);
		holder.mSingerTV.setText(item.mSinger);
		// Rows that are not actively playing show the start icon, even if they are the playing
		// index while paused or stopped.
		if (isPlaying(index))
		{
			PlayState status = MyApplication.getInstance().getPlayerService().getPlayStatus();
			holder.mPlayCtrl.setPlayStatus(status);
		}
		else
		{
			holder.mPlayCtrl.setPlayStatusIcon(R.drawable.kuring_ring_play_start);

		}
		holder.mPlayCtrl.setPauseBgImg(R.drawable.kuring_ring_play_pause);
		// The open row swaps its number for the play button and expands its panel; every other row
		// collapses or hides its panel and shows its number.
		if (position == mOpeningItem)
		{

			showBLILayout(holder);
			showOrHidePlayBtn(holder, false);
		}
		else
		{
			hideBILLayout(holder, position);
			showOrHidePlayBtn(holder, true);
		}
		return v;
	}

	/**
	 * @return the mOpeningItem
	 */
	public int getOpenIndex()
	{
		return mOpeningItem;
	}

	/**
	 * @return the mPlayingItem
	 */
	public int getPlayingIndex()
	{
		return mPlayingItem;
	}

	/**
	 * @param playItem
	 */
	public void setPlayItem(PlayableItem playItem)
	{
		mPlayItem = playItem;
	}

	/**
	 * Returns true only when index equals mPlayingItem, the service and its state are non-null,
	 * the state is PLAYING and the service's current item is the same object as mPlayItem.
	 */
	private boolean isPlaying(int index)
	{
		boolean isplaying = false;
		if (mPlayingItem == index)
		{
			PlayerService service = MyApplication.getInstance().getPlayerService();
			
			if (service != null)
			{
				PlayState state  = service.player.getPlayState();
				PlayableItem item = service.currentItem;
							
				if (state != null)
				{
					isplaying = state == PlayState.PLAYING && item == mPlayItem;
				}
			}
		}
		return isplaying;
	}

	/**
	 * true hides the play button and shows the index text; false does the opposite.
	 */
	private void showOrHidePlayBtn(ViewHolder holder, boolean isHidePlayStatus)
	{
		if (isHidePlayStatus)
		{
			holder.mPlayCtrl.setVisibility(View.GONE);
			holder.mIndexTV.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.mPlayCtrl.setVisibility(View.VISIBLE);
			holder.mIndexTV.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置listener
	 * @param holder
	 * @param v
	 * @param index
	 */
	private void setOnClickListeners(ViewHolder holder, View v, final int index)
	{
		// A do-nothing handler on the row root, so a tap on the row outside its child controls
		// fires no listener callback.
		OnClickListener click = new OnClickListener() {

			@Override
			public void onClick(View arg0)
			{
			}
		};
		v.setOnClickListener(click);

		holder.mTitleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// The index >= 0 check and the null listener check keep a tap from reaching a
				// missing listener.
				if (index >= 0 && mListener != null)
				{
					mListener.onClickRingItem(index);
				}
			}
		});

		holder.mPlayCtrl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (index >= 0 && mListener != null)
				{
					mListener.onClickPlay(index);
				}
			}
		});

		// Action handlers are attached only for the open row; other rows have them cleared, so the
		// hidden panel of a recycled row cannot report an old position.
		if (index == mOpeningItem)
		{
			holder.mSetPhoneRingLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)
				{
					mListener.onClickSetPhonering(index);
				}
			});
			holder.mSetSmsLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0)
				{
					mListener.onClickSetSms(index);
				}
			});
			holder.mSetAlarmLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0)
				{
					mListener.onClickSetAlarm(index);
				}
			});
			holder.mShareLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0)
				{
					mListener.onClickShare(index);
				}
			});
			holder.mDeleteLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0)
				{
					mListener.onClickDelete(index);

				}
			});
		}
		else
		{
			clearDownloadListener(holder);
		}
	}

	private void hideBILLayout(ViewHolder holder, int index)
	{
		// Only the row that was just closed animates. Resetting mHasOpenIndex means later binds of
		// that position hide the panel without animating again.
		if (index == mHasOpenIndex)
		{
			CollapseAnimation animation = new CollapseAnimation(holder.mBLILayout);
			holder.mBLILayout.startAnimation(animation);
			mHasOpenIndex = -1;
		}

		holder.mBLILayout.setVisibility(View.GONE);
	}

	private void showBLILayout(ViewHolder holder)
	{
		// Skipping an already visible panel keeps rebinds of the open row, such as after
		// notifyDataSetChanged, from replaying the expand animation.
		if (holder.mBLILayout.getVisibility() == View.VISIBLE)
		{
			return;
		}
		holder.mBLILayout.setVisibility(View.VISIBLE);

		ExpandAnimation animation = new ExpandAnimation(holder.mBLILayout);
		holder.mBLILayout.startAnimation(animation);
	}

	private void clearDownloadListener(ViewHolder holder)
	{
		holder.mBLIMenuLayout.setOnClickListener(null);
		holder.mSetPhoneRingLayout.setOnClickListener(null);
		holder.mSetSmsLayout.setOnClickListener(null);
		holder.mSetAlarmLayout.setOnClickListener(null);
		holder.mShareLayout.setOnClickListener(null);
		holder.mDeleteLayout.setOnClickListener(null);
	}

	/**
	 * @param position the mPlayingItem to set
	 */
	public void setPlayingIndex(int position)
	{
		// Playing a row also opens it. For example, with row 2 open, setPlayingIndex(5) sets
		// mHasOpenIndex to 2 and mOpeningItem to 5, so row 2 collapses and row 5 expands on the
		// next bind.
		mPlayingItem = position;
		if (mOpeningItem != mPlayingItem)
		{
			mHasOpenIndex = mOpeningItem;
			mOpeningItem = mPlayingItem;
		}
		notifyDataSetChanged();
	}

	/**
	 * @param position the mOpeningItem to set
	 */
	public void setOpenIndex(int position)
	{
		// Passing -1 closes every row; the row that was open is recorded so it collapses with an
		// animation.
		mHasOpenIndex = mOpeningItem;
		mOpeningItem = position;
		notifyDataSetChanged();
	}

}
