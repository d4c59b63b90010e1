/*
 * Plays an item that has several fallback URLs and moves to the next URL whenever the stream
 * player reports an error. mCurrentItemSubIndex selects the URL that play() uses. onError()
 * increments it, rebuilds the player through super.create(), which keeps the index, and plays the
 * same item again. Only create() in this class sets the index back to 0.
 */
package com.iflytek.lib.audioplayer;

import android.content.Context;
import android.os.Handler;

import com.iflytek.lib.audioplayer.item.NetMultiUrlItem;
import com.iflytek.lib.audioplayer.item.PlayableItem;
import com.iflytek.lib.audioplayer.streamplayer.StreamAudioPlayer;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;

public class MultiUrlNoCacheStreamPlayer extends CacheStreamPlayer {
	private static final String TAG = "cyli8";
	private NetMultiUrlItem mCurrentItem;
	private int mCurrentItemSubIndex = 0;

	public MultiUrlNoCacheStreamPlayer(Handler handler) {
		super(handler);
	}

	@Override
	public void create(Context context) {
		super.create(context);
		mCurrentItemSubIndex = 0;
	}

	@Override
	public boolean isCompatible(PlayerType playerTypeID) {
		if (playerTypeID == null) {
			return false;
		}
		switch (playerTypeID) {
		case TypeMultiUrl:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Example: URL 0 fails and canPlayIndexUrl(1) is true, so the index becomes 1, a new player is
	 * built and URL 1 is prepared; if URL 1 also fails and index 2 cannot play, the listener
	 * receives what.
	 */
	@Override
	public void onError(StreamAudioPlayer mPlayer, int what, int extra) {
		// 当前url出错时尝试列表中的下一个url
		if (mCurrentItem.canPlayIndexUrl(mCurrentItemSubIndex + 1)) {
			mCurrentItemSubIndex++;
			super.create(mContext);
			play(mCurrentItem);
		} else {
			if (mListener != null) {
				mListener.onErrorOccured(what, null);
			}
		}
	}

	@Override
	public int play(PlayableItem songItem) {
		if (!isCompatible(songItem.getPlayerID())) {
			Logger.log().e(TAG, "播放器不兼容");
			return -2;
		}
		if (mPlayer == null) {
			Logger.log().e(TAG, "你还没有调用create方法，不能使用");
			return -5;
		}
		mCurrentItem = (NetMultiUrlItem) songItem;
		String url = mCurrentItem.getIndexUrl(mCurrentItemSubIndex);
		// These marker strings route through onError(), which still tries the next index before
		// reporting error 0; play() then returns -7 or -6.
		if (StringUtil.isSameText("url_list_empty", url)) {
			Logger.log().e(TAG, "url列表为空");
			onError(mPlayer, 0, 0);
			return -7;
		}
		if (StringUtil.isSameText("url_list_no_next", url)) {
			Logger.log().e(TAG, "url列表没有下一个url了");
			onError(mPlayer, 0, 0);
			return -6;
		}
		Logger.log().e(TAG, "开始播放列表的第" + mCurrentItemSubIndex + "个url：" + url);
		// Unlike the parent class, no URL request is made here, so the URL must already come from
		// getIndexUrl().
		mPlayer.resetReady();
		mPlayer.setUseFragmentDownload(mCurrentItem.useSegmentedDownload());
		mPlayer.setDataSource(url, mCurrentItem.getFormat());
		mPlayer.prepare();
		return 0;
	}
}
