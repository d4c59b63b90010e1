/*
 * Binds a list of FriendsDymInfo entries to rows showing time, title, description, script content,
 * an anchor/effect line, and play, set-my-work and like buttons. getView reuses rows through a
 * ViewHolder kept in the view's tag, rebinds the click listeners to the current position, then
 * fills the row through initAuthorInfo, initWorkContent, initPlayArea and initAdditionalInfo.
 * Clicks are forwarded to OnUserLikeListener by position only, so the listener must index the same
 * list the adapter holds. The play icon depends on mPlayIndex from the superclass and the state of
 * the shared PlayerService.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.control.ScriptContentView;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.PlayerHelper;

import java.util.List;

public class UserLikeAdapter extends SupportPlayerViewAdapter {

	private Context mContext;
	private List<FriendsDymInfo> mDymList;
	/**
	 * Must be non-null, because every click handler calls it without a check.
	 */
	private OnUserLikeListener mListener = null;
	private LayoutInflater mInflater;

	public UserLikeAdapter(Context c, List<FriendsDymInfo> dymList,
			OnUserLikeListener l) {
		super();
		mContext = c;
		mDymList = dymList;
		mListener = l;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		if (mDymList != null) {
			return mDymList.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry, so callers needing the FriendsDymInfo must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		// A new row is inflated once and its child views are cached in a ViewHolder through
		// setTag. Recycled rows get the holder back from getTag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.user_like_item, null);
			vh.mCreateTimeTv = (TextView) convertView
					.findViewById(R.id.ringitem_creat_time);
			vh.mContentLayout = (LinearLayout) convertView
					.findViewById(R.id.ringitem_content_layout);
			vh.mPlayIv = (ImageView) convertView
					.findViewById(R.id.ringitem_play_btn);

			vh.mRingTitleTv = (TextView) convertView
					.findViewById(R.id.ringitem_ring_title);
			vh.mJing = convertView
					.findViewById(R.id.jing);
			vh.mRingDescTv = (TextView) convertView
					.findViewById(R.id.ringitem_desc);
			vh.mContentView = (ScriptContentView) convertView
					.findViewById(R.id.ringitem_content);
			vh.mAnchorEffectLayout = convertView
					.findViewById(R.id.anchor_and_effect_layout);
			vh.mAnchorDescTv = (TextView) convertView
					.findViewById(R.id.ringitem_anchor_desc);
			vh.mEffectTV = (TextView) convertView
					.findViewById(R.id.ringitem_effect_desc);
			vh.mSetMyWorkIv = (ImageView) convertView
					.findViewById(R.id.ringitem_set_mywork);
			vh.mLikeTv = (ImageView) convertView
					.findViewById(R.id.ringitem_like);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Listeners are reattached on every call, recycled rows included, so each closure captures
		// the current position and not the one the row was first built for.
		setOnClickListener(convertView, vh, position);
		// initialize the View
		FriendsDymInfo item = mDymList.get(position);
		if (item == null) {
			return null;
		}
		initAuthorInfo(vh, item, position);
		initWorkContent(vh, item, position);
		initPlayArea(vh, item, position);
		initAdditionalInfo(vh, item, position);
		return convertView;
	}

	protected void initAuthorInfo(ViewHolder vh, FriendsDymInfo item, int position) {
		if (item != null) {
			vh.mCreateTimeTv.setText(BaseViewEntity.getFormatTime(item));
		}
	}

	public void initWorkContent(ViewHolder vh, FriendsDymInfo item, int position) {
		if (item != null) {
			if (item.isJingXuan()) {
				vh.mJing.setVisibility(View.VISIBLE);
			} else {
				vh.mJing.setVisibility(View.GONE);
			}
			vh.mRingTitleTv.setText(item.mName);
			String desc = item.formatDymDesc();
			// An empty or null description is hidden rather than left blank, so a recycled row
			// does not keep showing old text.
			if (desc != null && !"".equals(desc)) {
				vh.mRingDescTv.setText(desc);
				vh.mRingDescTv.setVisibility(View.VISIBLE);
			} else {
				vh.mRingDescTv.setVisibility(View.GONE);
			}
			String content = item.formatRecordTip();
			// When formatRecordTip gives null, the clip list is rendered as a script. Otherwise
			// the tip text replaces it.
			if (content == null) {
				vh.mContentView.setScriptList(item.mClipList,
						item.getDymDesc());
			} else {
				vh.mContentView.setText(content);
			}

			// 根据播主和音效来决定显示的内容
			String anchor = getAnchorDes(item);
			String effect = item.formatEffect();
			// When only one of anchor or effect exists, it always goes into mAnchorDescTv and
			// mEffectTV is hidden. For example, anchor null with effect "E" shows "E" in the
			// anchor view, and both present show the anchor first and the effect in its own view.
			if (anchor == null && effect == null) {
				vh.mAnchorEffectLayout.setVisibility(View.GONE);
				vh.mAnchorDescTv.setVisibility(View.GONE);
				vh.mEffectTV.setVisibility(View.GONE);
			} else if (anchor != null && effect == null) {
				vh.mAnchorEffectLayout.setVisibility(View.VISIBLE);
				vh.mAnchorDescTv.setText(anchor);
				vh.mAnchorDescTv.setVisibility(View.VISIBLE);
				vh.mEffectTV.setVisibility(View.GONE);
			} else if (anchor == null && effect != null) {
				vh.mAnchorEffectLayout.setVisibility(View.VISIBLE);
				vh.mAnchorDescTv.setText(effect);
				vh.mAnchorDescTv.setVisibility(View.VISIBLE);
				vh.mEffectTV.setVisibility(View.GONE);
			} else {
				vh.mAnchorEffectLayout.setVisibility(View.VISIBLE);
				vh.mAnchorDescTv.setText(anchor);
				vh.mAnchorDescTv.setVisibility(View.VISIBLE);

				vh.mEffectTV.setText(effect);
				vh.mEffectTV.setVisibility(View.VISIBLE);

			}
		}
	}

	private String getAnchorDes(FriendsDymInfo item) {
		String anchor = item.formatAnchorList();
		return anchor;
	}

	protected void initPlayArea(ViewHolder vh, FriendsDymInfo item, int position) {
		boolean playing = false;
		// Only the row at mPlayIndex can show the stop icon, and only while the player reports
		// PLAYING or PREPARE. A null player leaves the start icon.
		if (mPlayIndex == position) {
			PlayerService player = PlayerHelper
					.getPlayer();
			if (player != null) {
				PlayState state = player.getPlayState();
				if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
					playing = true;
				} else {
					playing = false;
				}
			}
		} else {
			playing = false;
		}
		if (playing) {
			vh.mPlayIv.setImageResource(R.drawable.btn_play_stop);
		} else {
			vh.mPlayIv.setImageResource(R.drawable.btn_play_start);
		}

	}

	private void setOnClickListener(View convertView, final ViewHolder vh,
			final int position) {
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickItem(position);
			}
		});
		vh.mPlayIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onPlayRingAudio(position);
			}
		});
		vh.mSetMyWorkIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSetMyWork(position, vh.mSetMyWorkIv);
			}
		});
		vh.mContentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onClickItem(position);
			}
		});
		vh.mLikeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like image reports an unlike for this row.
				mListener.onClickUnLike(position);
			}
		});
	}

	public CharSequence formatSysNote(FriendsDymInfo item,
			View.OnClickListener onClickListener, View btnView) {
		if (item == null) {
			return null;
		} else {
			// Returns null for a null item; otherwise the item builds its own note text with this
			// adapter's context.
			return item.formatSysNote(mContext, onClickListener, btnView);
		}
	}

	protected void initAdditionalInfo(ViewHolder vh, FriendsDymInfo item,
			int position) {
		if (item != null) {
			vh.mLikeTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps the list reference without copying and redraws. A null list is tolerated by getCount,
	 * which then reports 0.
	 */
	public void replaceList(List<FriendsDymInfo> result) {
		mDymList = result;
		notifyDataSetChanged();

	}

	private class ViewHolder {
		public TextView mCreateTimeTv;
		public LinearLayout mContentLayout;
		public ImageView mPlayIv;
		public TextView mRingTitleTv;
		public TextView mRingDescTv;
		public ImageView mSetMyWorkIv;

		public ScriptContentView mContentView;
		public View mAnchorEffectLayout;
		public TextView mAnchorDescTv;
		public TextView mEffectTV;
		public ImageView mLikeTv;
		public View mJing;
	}

	public interface OnUserLikeListener {
		/**
		 * The set-my-work callback also receives the tapped image view, alongside the row position
		 * that every callback gets.
		 */
		public void onSetMyWork(int position, View view);

		public void onPlayRingAudio(int position);

		public void onClickAuthor(int position);

		public void onClickSysNick(int position);

		public void onClickItem(int position);

		public void onClickUnLike(int position);
	}

}
