/*
 * Renders FriendsDymInfo works as list rows showing a title, description, script content, anchor
 * and effect text, creation time and play state, and passes each tap to an OnUserMakeListener by
 * row position. getView reuses rows through ViewHolder, binds the click handlers for the current
 * position, then fills the row in four steps. The play icon follows mPlayIndex (from
 * SupportPlayerViewAdapter) together with the live player state. The delete label appears only
 * when mIsMe is set. replaceList swaps the whole data list and redraws.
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
import com.iflytek.http.protocol.querydymlist.BindInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.PlayerHelper;

import java.util.List;

public class UserMakeAdapter extends SupportPlayerViewAdapter {

	/**
	 * 记录该动态里装载的数据信息
	 */
	private List<FriendsDymInfo> mDymList;
	
	/**
	 * 上下文
	 */
	private Context mContext;
	
	/**
	 * ListView监听器
	 */
	private OnUserMakeListener mListener = null;
	
	/**
	 * 布局填充器
	 */
	private LayoutInflater mInflater;
	
	/**
	 * 是否是我的动态
	 */
	private boolean mIsMe;
	
	/**
	 * bindInfo
	 */
	private BindInfo mBindInfo;

	/**
	 * 构造函数
	 * 
	 * @param aCtx
	 * @param aDymList
	 * @param aListener
	 * @param aIsMe 是否是我的动态
	 * @param aBindInfo
	 */
	public UserMakeAdapter(Context aCtx, List<FriendsDymInfo> aDymList, OnUserMakeListener aListener, boolean aIsMe, BindInfo aBindInfo) {
		mContext = aCtx;
		mDymList = aDymList;
		mListener = aListener;
		mInflater = LayoutInflater.from(aCtx);
		mIsMe = aIsMe;
		mBindInfo = aBindInfo;
	}
	
	@Override
	public int getCount() { 
		// A null list shows as an empty list instead of failing.
		return mDymList != null ? mDymList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the data item, so code that needs the work must index mDymList
		// or the caller's list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		ViewHolder holder = null;
		if (convertView == null) {	// 没有缓存View的时候才Inflate布局
			holder = new ViewHolder();
			// The layout is inflated with a null parent, so the item root's own layout parameters
			// are not applied.
			convertView = mInflater.inflate(R.layout.user_make_item, null);
			holder.mCreateTimeTv = (TextView) convertView.findViewById(R.id.ringitem_creat_time);
			holder.mContentLayout = (LinearLayout) convertView.findViewById(R.id.ringitem_content_layout);
			holder.mPlayIv = (ImageView) convertView.findViewById(R.id.ringitem_play_btn);
			holder.mJing = convertView.findViewById(R.id.jing);
			holder.mRingTitleTv = (TextView) convertView.findViewById(R.id.ringitem_ring_title);
			holder.mRingDescTv = (TextView) convertView.findViewById(R.id.ringitem_desc);
			holder.mContentView = (ScriptContentView) convertView.findViewById(R.id.ringitem_content);
			holder.mAnchorEffLayout = convertView.findViewById(R.id.anchor_and_effect_layout);
			holder.mAnchorDescTv = (TextView) convertView.findViewById(R.id.ringitem_anchor_desc);
			holder.mEffectTV = (TextView) convertView.findViewById(R.id.ringitem_effect_desc);
			holder.mSetMyWorkIv = (ImageView) convertView.findViewById(R.id.ringitem_set_mywork);
			holder.mDeleteTv = (TextView) convertView.findViewById(R.id.ringitem_delete_tag);
			holder.mSetRingIV = (ImageView) convertView.findViewById(R.id.ringitem_set_mywork);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//点击事件会者播放声音
		setOnClickListener(holder, convertView, position);
		// A null entry returns the row unchanged, so a recycled view keeps the previous item's
		// content, though its listeners are already bound to this position.
		FriendsDymInfo dymInfo = mDymList.get(position);
		if (dymInfo == null) {
			return convertView;
		}
		initAuthorInfo(holder, dymInfo, position);//初始化用户资料
		initWorkContent(holder, dymInfo, position);// 初始化作品内容
		initPlayArea(holder, dymInfo, position); // 播放部分
		initAdditionalInfo(holder, dymInfo, position);// 其它信息
		
		return convertView;
	}

	/**
	 * 初始化作品内容
	 * @param aHolder
	 */
	public void initWorkContent(ViewHolder aHolder, FriendsDymInfo aDymInfo, int aPos) {
		if (aDymInfo != null) {
			// The badge visibility is set in both branches because a recycled row may still show
			// the last item's state.
			if(aDymInfo.isJingXuan()){
				aHolder.mJing.setVisibility(View.VISIBLE);
 			} else {
				aHolder.mJing.setVisibility(View.GONE);
			}
			//歌曲名
			aHolder.mRingTitleTv.setText(aDymInfo.mName);
			//歌曲描述
			String desc = aDymInfo.formatDymDesc(); 
			// Null and empty descriptions both hide the description line.
			if (desc != null && !"".equals(desc)) {
				aHolder.mRingDescTv.setText(desc);
				aHolder.mRingDescTv.setVisibility(View.VISIBLE);
			}else {
				aHolder.mRingDescTv.setVisibility(View.GONE);
			}
			String tip = aDymInfo.formatRecordTip();
			// Any non-null tip, even an empty one, replaces the clip script with plain text.
			if (tip == null) {// 铃声
				
				aHolder.mContentView.setScriptList(aDymInfo.mClipList, aDymInfo.getDymDesc());
			}else{
				// 提示
				aHolder.mContentView.setText(tip);
			}			
			
			String desc2 = getAnchorDes(aDymInfo);
			String eff = aDymInfo.formatEffect();
			// Whichever of anchor text and effect text exist are shown. When only the effect
			// exists it goes into mAnchorDescTv and mEffectTV is hidden. For example, null anchors
			// and effect "x" show "x" on the first line.
			if (desc2 != null || eff != null) {
				if(desc2 != null && eff != null){
					aHolder.mAnchorEffLayout.setVisibility(View.VISIBLE);
					aHolder.mAnchorDescTv.setText(desc2);
					aHolder.mAnchorDescTv.setVisibility(View.VISIBLE);
					aHolder.mEffectTV.setText(eff);
					aHolder.mEffectTV.setVisibility(View.VISIBLE);
				}else if (desc2 != null && eff == null) {
					aHolder.mAnchorEffLayout.setVisibility(View.VISIBLE);
					aHolder.mAnchorDescTv.setText(desc2);
					aHolder.mAnchorDescTv.setVisibility(View.VISIBLE);
					aHolder.mEffectTV.setVisibility(View.GONE);
				}else if (desc2 == null && eff != null) {
					aHolder.mAnchorEffLayout.setVisibility(View.VISIBLE);
					aHolder.mAnchorDescTv.setText(eff);
					aHolder.mAnchorDescTv.setVisibility(View.VISIBLE);
					aHolder.mEffectTV.setVisibility(View.GONE);
				}
			}else{
				aHolder.mAnchorEffLayout.setVisibility(View.GONE);
				aHolder.mAnchorDescTv.setVisibility(View.GONE);
				aHolder.mEffectTV.setVisibility(View.GONE);
			}
		}
	}
	
	
	/**
	 * 获取参与者描述
	 * @param aDymInfo
	 * @return
	 */
	private String getAnchorDes(FriendsDymInfo aDymInfo){
		return aDymInfo.formatAnchorList();
	}
	
	/**
	 * 
	 * @param aHolder
	 * @param aItem
	 * @param aPos
	 */
	protected void initPlayArea(ViewHolder aHolder, FriendsDymInfo aItem, int aPos) { 
		boolean bPlaying = false;
		
		// PREPARE counts as playing, so the stop icon already shows while audio is still loading.
		if (mPlayIndex == aPos) { // 处理这里有可能是Player已经停止了的情况
			PlayerService player = PlayerHelper.getPlayer();
			if (player != null) {
				PlayState state = player.getPlayState();
				if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
					bPlaying = true;
				}
			}
		}
		if (bPlaying) {
			aHolder.mPlayIv.setImageResource(R.drawable.btn_play_stop);
		}else
			aHolder.mPlayIv.setImageResource(R.drawable.btn_play_start);
	}

	/**
	 * 设置监听器
	 * 
	 * @param aHolder
	 * @param aContentLayout
	 * @param aPos
	 */
	private void setOnClickListener(final ViewHolder aHolder, final View aContentLayout,final int aPos) {
		
		// Each handler captures aPos at bind time and calls mListener, which must be non-null for
		// any tap to work.
		aHolder.mPlayIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onPlayRingAudio(aPos);
			}
		});
		
		aHolder.mSetMyWorkIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSetMyWork(aPos, aHolder.mSetMyWorkIv);
			}
		});
		
		aHolder.mContentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onClickItem(aPos);
			}
		});
		
		aHolder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onClickDelete(aPos);
			}
		});
		
		aHolder.mSetRingIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSetMyWork(aPos, aHolder.mSetRingIV);
			}
		});
		// A tap anywhere on the row and a tap on the content layout both report onClickItem for
		// the same position.
		aContentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mListener.onClickItem(aPos);
			}
		});
		
	}
	
	/**
	 * 初始化作者信息
	 * @param aHolder
	 * @param aDymInfo
	 * @param aPos
	 */
	protected void initAuthorInfo(ViewHolder aHolder, FriendsDymInfo aDymInfo, int aPos) {
		if (aDymInfo != null) {
			BindInfo author = aDymInfo.mAuthor;
			if (author == null || author.mId == null) {
				author = mBindInfo;
			} 
			//用户发布时间
			aHolder.mCreateTimeTv.setText(BaseViewEntity.getFormatTime(aDymInfo));
		
		}
	}

	public CharSequence formatSysNote(FriendsDymInfo aDym, View.OnClickListener aLinster, View aParentView) {
		// Returns null for a null item; otherwise formatting is left to the item, with the given
		// click listener and parent view.
		return aDym == null ? null : aDym.formatSysNote(mContext, aLinster, aParentView);
	}
	
	/**
	 * 初始化其它信息
	 * @param aHolder
	 * @param aDymInfo
	 * @param aPos
	 */
	protected void initAdditionalInfo(ViewHolder aHolder, FriendsDymInfo aDymInfo, int aPos) {
		if (aDymInfo != null) {
			// The delete label is shown only on the user's own list and hidden otherwise.
			if (mIsMe) {
				aHolder.mDeleteTv.setText("删除");
				aHolder.mDeleteTv.setVisibility(View.VISIBLE);
			}else {
				aHolder.mDeleteTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 替换数据源后 重新刷新页面
	 * @param aDymList
	 */
	public void replaceList(List<FriendsDymInfo> aDymList) {
		// Keeps the caller's list reference without copying it, so later changes to that list
		// appear after the next notifyDataSetChanged.
		mDymList = aDymList;
		notifyDataSetChanged();
	}
	
	/**
	 * 用户制作列表的ListView监听器
	 *
	 */
	public interface OnUserMakeListener {
		
		/**
		 * 点击删除回调函数
		 * @param aPos 位置
		 */
		void onClickDelete(int aPos);
		/**
		 * 回调播放的接口
		 * @param aPos 位置
		 */
		void onPlayRingAudio(int aPos);
		
		/**
		 * 点击item回调函数
		 * @param aPos 位置
		 */
		void onClickItem(int aPos);
		
		/**
		 * 设置作品回调函数
		 * @param aPos 位置
		 */
		void onSetMyWork(int aPos, View aClickView);
		
		/**
		 * 点击作者回调函数
		 * @param aPos
		 */
		void onClickAuthor(int aPos);
	}

	/***
	 * holder用来缓存资源,防止多次调用findviewbyid
	 */
	private class ViewHolder {
		/**
		 * 作品创建时间
		 */
		public TextView mCreateTimeTv;
		/**
		 * 作品容器
		 */
		public LinearLayout mContentLayout;
		/**
		 * 播放按钮
		 */
		public ImageView mPlayIv;
		/**
		 * 精
		 */
		public View mJing;
		/**
		 * 作品名称
		 */
		public TextView mRingTitleTv;
		/**
		 * 铃声描述
		 */
		public TextView mRingDescTv;
		/**
		 * 作品内容
		 */
		public ScriptContentView mContentView;
		
		/**
		 * 参与者和效果所在布局
		 */
		public View mAnchorEffLayout;
		/**
		 * 作品参与者描述
		 */
		public TextView mAnchorDescTv;
		/**
		 * 作品效果
		 */
		public TextView mEffectTV;
		
		/**
		 * mywork
		 */
		public ImageView mSetMyWorkIv;
		/**
		 * 删除按钮
		 */
		public TextView mDeleteTv;
		
		/**
		 * 作品设置按钮
		 */
		public ImageView mSetRingIV;
		
	}	
}
