/*
 * Shows the user's own color-ring works as list rows, with review status, play button, script
 * content, anchor and effect lines, and a delete label. getView reuses row views through a tagged
 * ViewHolder and rebinds every field and listener on each call. The play icon depends on the
 * shared player service and the inherited mPlayIndex. Play and delete taps go to
 * OnColorRingClickListener with the row position. The static helpers trim "yyyy-M-d HH:mm:ss"
 * times to minutes or to the date part.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.control.ScriptContentView;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.PlayerHelper;
import com.iflytek.utility.IFlytekLog;

import java.util.List;

public class MyColorRingStatusAdapter extends SupportPlayerViewAdapter {

	/** 删除按钮可用文字颜色 **/
	public static final int CR_REMOVE_ENABLE = R.color.cr_remove_enable;
	/** 删除按钮不可用文字颜色 **/
	public static final int CR_REMOVE_DISABLE = R.color.cr_remove_disable;
	
	/**
	 * Called with raw row positions for play and delete taps, without a null check, so the
	 * constructor must receive a listener.
	 */
	private OnColorRingClickListener mListener = null;
	private List<FriendsDymInfo> mDymList;
	private LayoutInflater mInflater;
	private Context mContext;

	/**
	 * 监听接口
	 */
	public interface OnColorRingClickListener {
		void onDeleteItem(int position);
		void onPlayRingAudio(int position);
	}

	public MyColorRingStatusAdapter(Context c, List<FriendsDymInfo> dymList,
			OnColorRingClickListener listener) {
		mDymList = dymList;
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mListener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mDymList == null ? 0 : mDymList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry; callers read the data from the list
		// they supplied.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vHolder = null;

		// A new row is inflated and its child views looked up only when there is no recycled view;
		// otherwise the holder comes from the view's tag.
		if (convertView == null) {
			vHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.ringitem_status, null);

			vHolder.mCheckStatusTV = (TextView) convertView
					.findViewById(R.id.ringitem_check_status);
			vHolder.mDateTimeTV = (TextView) convertView
					.findViewById(R.id.ringitem_creat_time);
			vHolder.mPlayBtn = (ImageView) convertView
					.findViewById(R.id.ringitem_play_btn);
			vHolder.mJing = convertView.findViewById(R.id.jing);
			vHolder.mTitleTV = (TextView) convertView
					.findViewById(R.id.ringitem_ring_title);
			vHolder.mDymDescTV = (TextView) convertView
					.findViewById(R.id.ringitem_desc);
			vHolder.mContentSCV = (ScriptContentView) convertView
					.findViewById(R.id.ringitem_content);
			vHolder.mAnchorEffLayout = convertView.findViewById(R.id.anchor_and_effect_layout);
			vHolder.mAnchorInfoTV = (TextView) convertView
					.findViewById(R.id.ringitem_anchor_desc);
			vHolder.mEffectTV = (TextView) convertView
					.findViewById(R.id.ringitem_effect_desc);
			vHolder.mRemoveTV = (TextView) convertView
					.findViewById(R.id.ringitem_delete_tag);

			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		final FriendsDymInfo dym = mDymList.get(position);

		// 设置审核状态
		String strCheckStatus = null;
		int colorPic = R.drawable.ringitem_check_pass;
		// Featured status is checked first, so a featured item shows as exempt from review
		// whatever its other flags; an unrecognized state is logged and shown as passed.
		if (dym.isJingXuan()) {
			strCheckStatus = "来自精选 免审核";
			colorPic = R.drawable.ringitem_check_pass;
		} else if (dym.isWaitingCheck2()) {
			strCheckStatus = "彩铃待审核";
			colorPic = R.drawable.ringitem_wait_for_check;
		} else if (dym.isCheckFailed()) {
			strCheckStatus = "彩铃审核驳回";
			colorPic = R.drawable.ringitem_check_failed_bg;
		} else if (dym.isCheckPass()) {
			strCheckStatus = "彩铃审核通过";
			colorPic = R.drawable.ringitem_check_pass;
		} else {
			IFlytekLog.e("fgtian", "审核状态出错");
			strCheckStatus = "彩铃审核通过";
			colorPic = R.drawable.ringitem_check_pass;
		}
		vHolder.mCheckStatusTV.setText(strCheckStatus);
		vHolder.mCheckStatusTV.setBackgroundResource(colorPic);

		// 设置创建时间
		vHolder.mDateTimeTV.setText(formatTimeToMinite(dym.mTime));

		// 更新播放状态
		boolean isPlaying = false;
		// Only the row at mPlayIndex can show the stop icon, and only while the player is playing
		// or preparing; with no player service, every row shows the start icon.
		PlayerService binder = PlayerHelper.getPlayer();
		if (binder != null && position == mPlayIndex) {
			PlayState state = binder.getPlayState();
			if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
				isPlaying = true;
			} else {
				isPlaying = false;
			}
		}

		if (isPlaying) {
			vHolder.mPlayBtn.setImageResource(R.drawable.btn_play_stop);
		} else {
			vHolder.mPlayBtn.setImageResource(R.drawable.btn_play_start);
		}

		// Listeners are set again on every bind so a recycled view never keeps a previous row's
		// position.
		vHolder.mPlayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mListener.onPlayRingAudio(position);
			}
		});

		if (dym.isJingXuan()) {
			vHolder.mJing.setVisibility(View.VISIBLE);
		} else {
			vHolder.mJing.setVisibility(View.GONE);
		}
		vHolder.mTitleTV.setText(dym.mName);
		String descText = dym.formatDymDesc();
		if (descText == null) {
			vHolder.mDymDescTV.setVisibility(View.GONE);
		} else {
			vHolder.mDymDescTV.setVisibility(View.VISIBLE);
			vHolder.mDymDescTV.setText(descText);
		}

		// When the entry has a record tip, that tip replaces the clip script in the content view.
		String tipContent = dym.formatRecordTip();
		if (tipContent == null) {
			vHolder.mContentSCV.setScriptList(dym.mClipList, dym.getDymDesc());
		} else {
			vHolder.mContentSCV.setText(tipContent);
		}

		String anchorInfo = formatAnchorList(dym);
		String effectInfo = dym.formatEffect();

		// Four cases cover the anchor and effect lines. When only the effect exists, it goes into
		// the anchor TextView so the first slot is filled and the second stays hidden; when
		// neither exists, the whole layout is hidden.
		if (anchorInfo == null && effectInfo == null) {
			vHolder.mAnchorEffLayout.setVisibility(View.GONE);
			vHolder.mAnchorInfoTV.setVisibility(View.GONE);
			vHolder.mEffectTV.setVisibility(View.GONE);
		} else if (anchorInfo != null && effectInfo == null) {
			vHolder.mAnchorEffLayout.setVisibility(View.VISIBLE);
			vHolder.mAnchorInfoTV.setText(anchorInfo);
			vHolder.mAnchorInfoTV.setVisibility(View.VISIBLE);
			vHolder.mEffectTV.setVisibility(View.GONE);
		} else if (anchorInfo == null && effectInfo != null) {
			vHolder.mAnchorEffLayout.setVisibility(View.VISIBLE);
			vHolder.mAnchorInfoTV.setText(effectInfo);
			vHolder.mAnchorInfoTV.setVisibility(View.VISIBLE);
			vHolder.mEffectTV.setVisibility(View.GONE);
		} else if (anchorInfo != null && effectInfo != null) {
			vHolder.mAnchorEffLayout.setVisibility(View.VISIBLE);
			vHolder.mAnchorInfoTV.setText(anchorInfo);
			vHolder.mAnchorInfoTV.setVisibility(View.VISIBLE);
			vHolder.mEffectTV.setText(effectInfo);
			vHolder.mEffectTV.setVisibility(View.VISIBLE);
		}
		
		// 设置删除按钮可操作、不可操作
		
		if(dym.isJingXuan()){
			// 精选文件可以删除操作
			vHolder.mRemoveTV.setTextColor(mContext.getResources().getColor(CR_REMOVE_ENABLE));
			// Featured items, and any status other than waiting for review, can be removed. While
			// waiting, the label is greyed out and its click listener is cleared, so taps do
			// nothing.
			vHolder.mRemoveTV.setText("从列表中删除");
			vHolder.mRemoveTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onDeleteItem(position);
				}
			});
		} else if(dym.isWaitingCheck2()){
			// 彩铃正在审核状态，不允许删除
		    vHolder.mRemoveTV.setTextColor(mContext.getResources().getColor(CR_REMOVE_DISABLE));
		    vHolder.mRemoveTV.setText("审核中不可删除");
			vHolder.mRemoveTV.setOnClickListener(null);
		} else {
			// 彩铃其他状态，可以正常删除
		    vHolder.mRemoveTV.setTextColor(mContext.getResources().getColor(CR_REMOVE_ENABLE));
		    vHolder.mRemoveTV.setText("从列表中删除");
			vHolder.mRemoveTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onDeleteItem(position);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Returns null for a null entry; otherwise the entry formats its own anchor list.
	 */
	public String formatAnchorList(FriendsDymInfo dym) {
		if (dym == null) {
			return null;
		}

		return dym.formatAnchorList();
	}

	/**
	 * Keeps the caller's list by reference and redraws every visible row.
	 */
	public void replaceList(List<FriendsDymInfo> list) {
		mDymList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * 从一个时间格式"yyyy-M-d HH:mm:ss"中去掉秒，保留到分钟。
	 */
	public static String formatTimeToMinite(String time) {
		// A time ending in 12:30:45 has two colons, so it is cut at the last one to end in 12:30;
		// null input, or a colon count other than two, is returned as given.
		if (time != null) {
			// 含两个冒号时，截去最后一个冒号及其后的秒。
			int count = countSubStr(time, ":");
			if (count == 2) {
				int index = time.lastIndexOf(":");
				time = time.substring(0, index);
			}
		}
		return time;
	}

	/**
	 * 从一个时间格式"yyyy-M-d HH:mm:ss"中抽取出所在的年、月、日。
	 */
	public static String formatTimeToDay(String time) {
		if (time != null) {
			// 截取空格前的部分，即年月日。
			int index = time.indexOf(' ');
			// index > 0 means the space must come after the first character; with no space, or a
			// leading space, the string is returned unchanged.
			if (index > 0) {
				time = time.substring(0, index);
			}

		}
		return time;
	}

	/**
	 * Moves one character past each match and searches again, so for ":" the result is the number
	 * of colons, for example 2 in 12:30:45.
	 */
	private static int countSubStr(String str, String substr) {
		int count = 0;
		int index = str.indexOf(substr);
		while (index >= 0) {
			count++;
			str = str.substring(index + 1);
			index = str.indexOf(substr);
		}
		return count;
	}

	/**
	 * Stored on each row view with setTag, so getView looks up child views only when it inflates a
	 * new row.
	 */
	private class ViewHolder {
		public TextView mCheckStatusTV;
		public TextView mDateTimeTV;
		public ImageView mPlayBtn;
		public View mJing;
		public TextView mTitleTV;
		public TextView mDymDescTV;
		public ScriptContentView mContentSCV;
		public View mAnchorEffLayout;
		public TextView mAnchorInfoTV;
		public TextView mEffectTV;
		public TextView mRemoveTV;
	}
}
