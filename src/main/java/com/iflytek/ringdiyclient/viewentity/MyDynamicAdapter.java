/*
 * Renders a list of FriendsDymInfo entries into recycled `mainpage_dym_item` rows and forwards
 * every tap to one OnMyDymItemClickListener, identified by row position. getView reuses the
 * ViewHolder cached in the row's tag. It then binds in a fixed order: click handlers, author and
 * system note, work content, play icon, and like and comment counts. The list is held by reference
 * and swapped whole through replaceInfo, which triggers a rebind. The play icon is decided from
 * the inherited mPlayIndex and the shared player's state at bind time, so it only changes when the
 * row is bound again.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.text.method.LinkMovementMethod;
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
import com.iflytek.utility.NumberParser;

import java.util.List;

/**
 * 我的作品的动态
 */
public class MyDynamicAdapter extends SupportPlayerViewAdapter {
	
	public static final int ANIM_DURATION = 1500;	
	protected Context mContext;
	/**
	 * Assigned by reference from the caller, not copied; null is allowed and makes getCount report
	 * zero rows.
	 */
	protected List<FriendsDymInfo> mDymList;
	/**
	 * May be null; every click handler checks it before forwarding, so taps are dropped while no
	 * listener is set.
	 */
	protected OnMyDymItemClickListener mListener = null;
	private LayoutInflater mInflater;
	private boolean mIsMyWork;
	
	
	/**
	 * The inflater is created once here from the given context and reused for every row that is
	 * inflated later.
	 */
	public MyDynamicAdapter(Context context, List<FriendsDymInfo> dymList, OnMyDymItemClickListener listener, boolean isMyWork) {
		mContext = context;
		mDymList = dymList;
		mListener = listener;
		mInflater = LayoutInflater.from(context);
		mIsMyWork = isMyWork;
	}
	
	/**
	 * Replaces the whole list reference (null gives zero rows) and asks the attached list view to
	 * rebind its visible rows.
	 */
	public void replaceInfo(List<FriendsDymInfo> list) {
		mDymList = list;
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return mDymList != null ? mDymList.size() : 0;
	}

	
	/**
	 * Returns the position itself rather than the FriendsDymInfo, so callers that need the entry
	 * must read it from mDymList by index.
	 */
	public Object getItem(int position) {
		return position;
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	/**
	 * Because rows are recycled, each bind sets both the shown and hidden state of every optional
	 * view. Listeners are attached anew each time so that they capture this call's position and
	 * not the one the row was last bound to.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.mainpage_dym_item, null);
			vh = initViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder)convertView.getTag();
		}
		// The position is expected to be below getCount(); for a null entry the author, content
		// and additional-info steps return without touching the views.
		final FriendsDymInfo info = mDymList.get(position);
		setOnClickListener(vh, position);
		initAuthorInfo(vh, info, position);
		initWorkContent(vh, info, position);
		initPlayArea(vh, info, position);
		initAdditionalInfo(vh, info, position);

		// A tap anywhere on the row that no child consumes reports the same onClickItem as most of
		// the child views.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
				
			}
		});
		
		return convertView;
	}
	
	
	
	public void setListener(OnMyDymItemClickListener l) {
		this.mListener = l;
	}
	
	/**
	 * 初始化Holder
	 */
	protected ViewHolder initViewHolder(View convertView) {
		ViewHolder vh = createViewHolder();
		vh.mCreateTimeTv = (TextView)convertView.findViewById(R.id.ringitem_creat_time);
		vh.mAuthorCommentTv = (TextView)convertView.findViewById(R.id.ringitem_author_comment);
		vh.mPlayIv = (ImageView)convertView.findViewById(R.id.ringitem_play_btn);
		vh.mJing = convertView.findViewById(R.id.jing);
		vh.mRingTitleTv = (TextView)convertView.findViewById(R.id.ringitem_ring_title);
		vh.mRingDescTv = (TextView)convertView.findViewById(R.id.ringitem_desc);
		vh.mContentView = (ScriptContentView)convertView.findViewById(R.id.ringitem_content);
		vh.mAnchorEffLayout = convertView.findViewById(R.id.anchor_and_effect_layout);
		vh.mAnchorDescTv = (TextView)convertView.findViewById(R.id.ringitem_anchor_desc);
		vh.mEffectTV = (TextView) convertView.findViewById(R.id.ringitem_effect_desc);		
		vh.mSetMyWorkIv = (ImageView)convertView.findViewById(R.id.ringitem_set_mywork);
		vh.mLikeTv = (ImageView)convertView.findViewById(R.id.ringitem_like);
		vh.mLikeCountTV = (TextView)convertView.findViewById(R.id.ringitem_like_count);
		vh.mCommentCountTv = (TextView)convertView.findViewById(R.id.ringitem_comment_count);
		vh.mCommentTv = (ImageView)convertView.findViewById(R.id.ringitem_comment);
		return vh;
	}
	
	
	/**
	 * 设置点击事件
	 */
	private void setOnClickListener(final ViewHolder vh, final int position) {
		vh.mPlayIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onPlayRingAudio(position);
				}
				
			}
		});
		
		vh.mSetMyWorkIv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSetMyWork(position, vh.mSetMyWorkIv);
				}
				
			}
		});

		vh.mCommentCountTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
			}
		});
		
		vh.mCreateTimeTv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
			}
		});
		
		vh.mJing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
			}
		});
		
		vh.mRingTitleTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
			}
		});
		
		vh.mRingDescTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
			}
		});
		
		vh.mContentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
				
			}
		});
		
		vh.mAnchorEffLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
			}
		});
		
		vh.mAnchorDescTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}									
			}
		});
		
		vh.mEffectTV.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}				
			}
		});

		vh.mSetMyWorkIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSetMyWork(position, vh.mSetMyWorkIv);
				}
			}
		});
		
		// The like icon has no callback of its own; it opens the item through onClickItem.
		vh.mLikeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
				
			}
		});
		
		vh.mCommentTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickItem(position);
				}
				
			}
		});
		
		
	}
	
	/**
	 * 初始化作品内容
	 * @param vh
	 * @param info
	 * @param position
	 */
	public void initWorkContent(ViewHolder vh, FriendsDymInfo info, int position) {
		if (info == null) {
			return;
		}

		if (info.isJingXuan()) {
			vh.mJing.setVisibility(View.VISIBLE);
		} else {
			vh.mJing.setVisibility(View.GONE);
		}
		
		vh.mRingTitleTv.setText(info.mName);
		String descString = info.formatDymDesc();
		if (descString != null && !("".equals(descString))) {
			vh.mRingDescTv.setText(descString);
			vh.mRingDescTv.setVisibility(View.VISIBLE);
		} else {
			vh.mRingDescTv.setVisibility(View.GONE);
		}
		
		String recordTip = info.formatRecordTip();
		// A null record tip means the content is built from the clip list plus the dynamic
		// description; otherwise the tip is shown as plain text.
		if (recordTip == null) { // 可能是由多句组成
			vh.mContentView
					.setScriptList(info.mClipList, info.getDymDesc());
		} else { // 文字描述
			vh.mContentView.setText(recordTip);
		}

		String anchorDes = getAnchorDes(info);
		String effDes = info.formatEffect();

		// Picks one of four layouts from which texts exist. Example: no anchor text and an effect
		// text "E" put "E" into the anchor text view and hide the effect view, so a single line
		// shows.
		if (anchorDes == null && effDes == null) {
			// 隐藏播音员、音效描述栏
			vh.mAnchorEffLayout.setVisibility(View.GONE);
			vh.mAnchorDescTv.setVisibility(View.GONE);
			vh.mEffectTV.setVisibility(View.GONE);
		} else if (anchorDes != null && effDes == null) {
			vh.mAnchorEffLayout.setVisibility(View.VISIBLE);
			// 显示播音员，隐藏音效
			vh.mAnchorDescTv.setText(anchorDes);
			vh.mAnchorDescTv.setVisibility(View.VISIBLE);
			vh.mEffectTV.setVisibility(View.GONE);
		} else if (anchorDes == null && effDes != null) {
			vh.mAnchorEffLayout.setVisibility(View.VISIBLE);
			// 隐藏播音员，显示音效
			vh.mAnchorDescTv.setText(effDes);
			vh.mAnchorDescTv.setVisibility(View.VISIBLE);
			vh.mEffectTV.setVisibility(View.GONE);
		} else {
			vh.mAnchorEffLayout.setVisibility(View.VISIBLE);
			// 显示播音员，显示音效
			vh.mAnchorDescTv.setText(anchorDes);
			vh.mAnchorDescTv.setVisibility(View.VISIBLE);
			vh.mEffectTV.setText(effDes);
			vh.mEffectTV.setVisibility(View.VISIBLE);
			
		}
	}
	
	/**
	 * Shows the stop icon only when this row is mPlayIndex and a player exists in PLAYING or
	 * PREPARE. A paused player, no player, or any other row shows the start icon.
	 */
	protected void initPlayArea(ViewHolder vh, FriendsDymInfo item,
			int position) {
		boolean isItemPlaying = false;
		if (mPlayIndex == position) {
			PlayerService player = PlayerHelper.getPlayer();
			if (player != null) {
				PlayState state = player.getPlayState();
				if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
					isItemPlaying = true;
				}
			}
		}
		if (isItemPlaying)
			vh.mPlayIv.setImageResource(R.drawable.btn_play_stop);
		else
			vh.mPlayIv.setImageResource(R.drawable.btn_play_start);
	}
	
	
	private String getAnchorDes(FriendsDymInfo info) {
		return getStaticAnchorDes(info);
	}

	/**
	 * Static so that other code can build the same anchor text without an adapter instance; info
	 * must be non-null.
	 */
	public static final String getStaticAnchorDes(FriendsDymInfo info) {
		return info.formatAnchorList();
	}

	

	public ViewHolder createViewHolder() {
		return new ViewHolder();
	}
	
	/**
	 * A null info yields null, which initAuthorInfo treats as "hide the note view".
	 */
	public CharSequence formatSysNote(FriendsDymInfo info,
			View.OnClickListener sysNoteclickListener, View targetView) {
		return info == null ? null : info.formatSysNote(mContext,
				sysNoteclickListener, targetView);
	}

	/**
	 * 初始化作者信息
	 * @param vh
	 * @param info
	 */
	protected void initAuthorInfo(ViewHolder vh, final FriendsDymInfo info, final int position) {
		if (info == null) {
			return;
		}

		vh.mCreateTimeTv.setText(MyColorRingStatusAdapter.formatTimeToDay(info.mTime));// "30分钟前"
		vh.mAuthorCommentTv.setClickable(true);
		vh.mAuthorCommentTv.setMovementMethod(LinkMovementMethod.getInstance());

		CharSequence sysNote = formatSysNote(info,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.onClickSysNick(position);
						}
					}
				}, vh.mAuthorCommentTv);
		if (sysNote == null) {
			vh.mAuthorCommentTv.setVisibility(View.GONE);
		} else {
			vh.mAuthorCommentTv.setVisibility(View.VISIBLE);
			vh.mAuthorCommentTv.setText(sysNote);
		}
	}

	/**
	 * 初始化附加其它信息
	 * @param vh
	 * @param info
	 * @param position
	 */
	protected void initAdditionalInfo(ViewHolder vh, FriendsDymInfo info, int position) {
		if (info == null) {
			return;
		}
		
		// Counts arrive as strings and are parsed with 0 as the fallback for unparsable values,
		// then formatted by getDisPlayCount and wrapped in parentheses. A missing store count
		// shows the formatted zero, as in "(0)". The store count fills the like-count view.
		vh.mLikeCountTV.setText("(" + FriendsDymInfo.getDisPlayCount(NumberParser.parseInt(info.mStoreCount, 0)) + ")");
		vh.mCommentCountTv.setText("(" + FriendsDymInfo.getDisPlayCount(NumberParser.parseInt(info.mCommentCount, 0)) + ")");
	}
	
	/**
	 * Callbacks receive the row position, so the receiver looks the entry up in its own copy of
	 * the list.
	 */
	public static interface OnMyDymItemClickListener {
		public void onSetMyWork(int position, View animView);
		public void onPlayRingAudio(int position);
		public void onClickItem(int position);
		public void onClickSysNick(int position);
	}
	
	
	/**
	 * One instance per inflated row, cached in the row's tag by getView and refilled on every
	 * bind.
	 */
	protected class ViewHolder {
		public TextView mCreateTimeTv;			// 创建时间
		public TextView mAuthorCommentTv;		// 作者描述，系统描述
		public ImageView mPlayIv;				// 播放
		public View mJing;						// 精选
		public TextView mRingTitleTv;			// 作品名
		public TextView mRingDescTv;			// 作品描述
		public ScriptContentView mContentView;	// 作品内容
		private View mAnchorEffLayout;			// 播音员 音效 总布局
		public TextView mAnchorDescTv;			// 播音员描述
		public TextView mEffectTV;				// 音效描述
		
		public ImageView mSetMyWorkIv;			// 设为我的作品
		
		public ImageView mLikeTv;
		public TextView mLikeCountTV;
		public TextView mCommentCountTv;
		public ImageView mCommentTv;
		
	}
}
