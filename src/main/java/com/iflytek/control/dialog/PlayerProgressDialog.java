/*
 * Shows an item's title with a progress bar and one play button, and drives playback through a
 * PlayControlListener. The caller feeds progress in through onTick and onComplete. The button
 * reads the PlayerService state, treating any other current item as READY, and asks the listener
 * either to stop or to play this item. Dismissing the dialog by any route stops the player and
 * clears mDialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;

public class PlayerProgressDialog implements DialogInterface.OnDismissListener,
		View.OnClickListener {
	public interface PlayControlListener {
		void onPlay(PlayableItem item);

		void onStopPlayer();
	}

	private Context mContext;

	private LayoutInflater mInf;
	private MyDialog mDialog;
	private ProgressBar mProgressBar;
	private TextView mSongTitle;
	private ImageButton mPlayerBtn;
	private PlayerService mPlayer;
	private PlayableItem mPlayItem;
	private PlayControlListener mListener;

	/**
	 * Starting at -1 means the first onTick with non-negative values pushes both to the progress
	 * bar.
	 */
	private int mMaxValue = -1;
	private int mCurValue = -1;

	public PlayerProgressDialog(Context c, String title,
			PlayerService player, PlayableItem item,
			PlayControlListener listener) {
		mContext = c;
		mPlayer = player;
		mPlayItem = item;
		mListener = listener;

		mInf = LayoutInflater.from(mContext);
		creatDialog(title);
	}

	public void onPlayerState(PlayState state) {
		if (!mPlayItem.isTheSameItem(mPlayer.getCurrentItem())) {
			state = PlayState.READY;
		}
		switch (state) {
		default:
			break;
		}
	}

	public void onComplete() {
		// Puts the bar back to zero while keeping the last known maximum.
		onTick(0, mMaxValue);
		onPlayerState(PlayState.READY);
	}

	/**
	 * Values reach the bar only when they change. For example, onTick(30, 120) followed by
	 * onTick(30, 120) updates the bar once. leftTime is used as the progress value as it is given.
	 */
	public void onTick(int leftTime, int totalTime) {
		if (mMaxValue != totalTime) {
			mMaxValue = totalTime;
			mProgressBar.setMax(mMaxValue);
		}
		if (mCurValue != leftTime) {
			mCurValue = leftTime;
			mProgressBar.setProgress(leftTime);
		}
	}

	private void creatDialog(String title) {
		mDialog = null;
		View view = mInf.inflate(R.layout.play_progress_dialog, null);

		mProgressBar = (ProgressBar) view
				.findViewById(R.id.player_progress_bar);
		mSongTitle = (TextView) view.findViewById(R.id.song_title);
		mSongTitle.setText(title);
		mPlayerBtn = (ImageButton) view.findViewById(R.id.player_button);
		mPlayerBtn.setOnClickListener(this);

		mDialog = new MyDialog(mContext);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);
		mDialog.setOnDismissListener(this);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public boolean isShow() {
		return mDialog != null ? mDialog.isShowing() : false;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		mPlayer.stop();
		dismiss();
	}

	@Override
	public void onClick(View v) {
		PlayState state = mPlayer.getPlayState();
		// While the player holds a different item, this dialog's item counts as not playing, so a
		// tap starts it instead of stopping the other one.
		if (!mPlayItem.isTheSameItem(mPlayer.getCurrentItem())) {
			state = PlayState.READY;
		}

		switch (state) {
		case PLAYING:
		case PREPARE:
		case PAUSED:
			if (mListener != null)
				mListener.onStopPlayer();
			onPlayerState(PlayState.READY);
			break;
		case READY:
			if (mListener != null)
				mListener.onPlay(mPlayItem);
			break;
		default:
			break;
		}
	}
}
