/*
 * Binds a list of ring resource items into square grid cells, each showing a picture, a title and
 * a play control, and forwards taps to an OnFeaturedItemClickListener as either an item click or a
 * play click. The adapter keeps the playing item's position, its play state and a progress value,
 * and getView reads them to put a pause icon and progress bar in place of the title on the playing
 * cell. The two refreshUI methods and the two progress methods change that state, either by
 * calling notifyDataSetChanged to rebind every cell or by editing visible child views in place
 * through their ViewHolder tags.
 */
package com.iflytek.ringdiyclient.finering;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;
import com.iflytek.util.imagefetcher.ImageFetcher;

import java.util.List;

public class FeaturedResAdapter extends BaseAdapter{
	private List<RingResItem> mItems;
	private Context mContext;
	private ImageFetcher mFetcher;
	private OnFeaturedItemClickListener mListener;
	/**
	 * Side length in pixels of every cell; getView sets it as both the width and height of newly
	 * inflated views.
	 */
	private int mWidth = 0;
	/**
	 * Adapter position of the current item, -1 until one is set; both refresh paths highlight this
	 * position.
	 */
	private int mPlayingItem = -1;
	private PlayState mPlayState;
	/**
	 * Progress value drawn on the current cell's bar; getView shows it only while mPlayState is
	 * PLAYING.
	 */
	private int mProgress = 0;
	
	/**
	 * Child views of one cell, stored as the cell's tag so recycled views skip findViewById and
	 * the in-place update methods can reach them.
	 */
	private class ViewHolder{
		public TextView mDescTv;
		public ImageView mIv;
		public ImageView mPlayCtrl;
		public ProgressBar mBar;
		public View mLayout;
	}
	
	public interface OnFeaturedItemClickListener{
		void onClickFeaturedItem(int position);
		void onClickFeaturedPlay(int position);
	}
	
	public FeaturedResAdapter(Context context,List<RingResItem> list,ImageFetcher fetcher,int width,OnFeaturedItemClickListener listener){
		mContext = context;
		mItems = list;
		mFetcher = fetcher;
		mListener = listener;
		mWidth = width;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A null convertView means nothing to recycle, so a view is inflated and sized; otherwise
		// the holder comes back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ring_gallery_item, null);
			convertView.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
			vh = new ViewHolder();
			vh.mDescTv = (TextView) convertView.findViewById(R.id.ring_desc);
			vh.mIv = (ImageView)convertView.findViewById(R.id.ring_pic_id);
			vh.mPlayCtrl = (ImageView)convertView.findViewById(R.id.ring_playctrl_id);
			vh.mBar = (ProgressBar)convertView.findViewById(R.id.play_progress);
			vh.mLayout = convertView.findViewById(R.id.ring_tag_id);
			convertView.setTag(vh);
		}
		else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		RingResItem item = mItems.get(position);
		String url = item.getPicUrl();
		Drawable d = mContext.getResources().getDrawable(R.drawable.ring_default_pic);
		// Without a fetcher or URL the default picture is set, which also replaces whatever
		// picture a recycled view still held.
		if(mFetcher == null || url == null){
			vh.mIv.setImageDrawable(d);
		}
		else{
			vh.mIv.getDrawable();
			mFetcher.loadImage(item.getPicUrl(), vh.mIv);
		}
		vh.mDescTv.setText(item.getTitle());
		// Pause icon and bar appear only when this cell is the current item and the state is
		// PLAYING; any other state, PREPARE included, shows the play icon and title.
		if(position == mPlayingItem && mPlayState == PlayState.PLAYING){
			vh.mPlayCtrl.setImageResource(R.drawable.btn_feature_item_pause);
			vh.mDescTv.setVisibility(View.INVISIBLE);
			vh.mBar.setVisibility(View.VISIBLE);
			vh.mBar.setProgress(mProgress);
		}
		else{
			vh.mPlayCtrl.setImageResource(R.drawable.btn_feature_item_play);
			vh.mDescTv.setVisibility(View.VISIBLE);
			vh.mBar.setVisibility(View.INVISIBLE);
		}
		// The highlight depends only on position, so a current item that is paused or stopped
		// stays highlighted.
		if(position == mPlayingItem){
			vh.mLayout.setBackgroundResource(R.drawable.ring_desc_cur_bg);
		}
		else{
			vh.mLayout.setBackgroundResource(R.drawable.ring_desc_bg);
		}
		// Listeners are created on every bind because each captures this call's position;
		// listeners left on a recycled view would report its old position.
		vh.mPlayCtrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != mListener){
					mListener.onClickFeaturedPlay(position);
				}
			}
		});
		vh.mIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(null != mListener){
					mListener.onClickFeaturedItem(position);
				}
			}
		});
		vh.mDescTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mListener){
					mListener.onClickFeaturedItem(position);
				}
			}
		});
		vh.mBar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mListener){
					mListener.onClickFeaturedItem(position);
				}
			}
		});
		// Only the play control reports onClickFeaturedPlay; taps on the picture, title, bar or
		// the cell itself all report onClickFeaturedItem.
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(null != mListener){
					mListener.onClickFeaturedItem(position);
				}
			}
		});
		return convertView;
	}
	
	public void refreshUI(int pos, PlayState state){
		// Rebinds all cells only when the position or state actually changes.
		if(mPlayingItem != pos || mPlayState != state){
			mPlayState = state;
			mPlayingItem = pos;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Updates just the old and new cells in place. Child index is adapter position minus first
	 * visible position: with first visible 4 and old item 6, child 2 is reset; a negative index
	 * (scrolled above, or -1 when none) is skipped, and getChildAt returns null past the last
	 * child.
	 */
	public void refreshUI(AdapterView<?> parent, int position, PlayState state){
		int index = parent.getFirstVisiblePosition();
		int i = mPlayingItem - index;
		if(i >= 0){
			View pv = parent.getChildAt(i);
			if(null != pv){
				ViewHolder v = (ViewHolder)pv.getTag();
				if(null != v){
					v.mPlayCtrl.setImageResource(R.drawable.btn_feature_item_play);
					v.mDescTv.setVisibility(View.VISIBLE);
					v.mBar.setVisibility(View.INVISIBLE);
					v.mLayout.setBackgroundResource(R.drawable.ring_desc_bg);
				}
			}
		}
		i = position - index;
		if(i >= 0){
			View nv = parent.getChildAt(i);
			if(null != nv){
				ViewHolder v = (ViewHolder)nv.getTag();
				if(null != v){
					// Here PREPARE also counts as playing, so a cell still loading shows pause and
					// the bar.
					if(state == PlayState.PLAYING || state == PlayState.PREPARE){
						v.mPlayCtrl.setImageResource(R.drawable.btn_feature_item_pause);
						v.mLayout.setBackgroundResource(R.drawable.ring_desc_cur_bg);
						v.mDescTv.setVisibility(View.INVISIBLE);
						v.mBar.setVisibility(View.VISIBLE);
					}
					else{
						v.mPlayCtrl.setImageResource(R.drawable.btn_feature_item_play);
						v.mDescTv.setVisibility(View.VISIBLE);
						v.mLayout.setBackgroundResource(R.drawable.ring_desc_cur_bg);
						v.mBar.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		// State is stored only after the views change because the first block needs the previous
		// mPlayingItem.
		mPlayState = state;
		mPlayingItem = position;
	}
	
	public void updatePlayProgress(int progress){
		// Equal values return early; any change rebinds every cell.
		if(mProgress != progress){
			mProgress = progress;
			notifyDataSetChanged();
		}
	}
	
	public int getPlayIndex(){
		return mPlayingItem;
	}
	
	/**
	 * Sets progress on one visible cell in place; mProgress is stored only when the position is
	 * the current item in PLAYING or PREPARE, otherwise the cell is reset to its idle look.
	 */
	public void updatePlayProgressFast(AdapterView<?> parent, int position, int progress){
		int firstVisibleItem = parent.getFirstVisiblePosition();
		int i = position - firstVisibleItem;
		if(i >= 0){
			View nv = parent.getChildAt(i);
			if(null != nv){
				ViewHolder v = (ViewHolder)nv.getTag();
				if(null != v){
					if(position == mPlayingItem && (mPlayState == PlayState.PLAYING || mPlayState == PlayState.PREPARE)){
						v.mPlayCtrl.setImageResource(R.drawable.btn_feature_item_pause);
						v.mDescTv.setVisibility(View.INVISIBLE);
						v.mBar.setVisibility(View.VISIBLE);
						mProgress = progress;
						v.mBar.setProgress(mProgress);
					}
					else{
						v.mPlayCtrl.setImageResource(R.drawable.btn_feature_item_play);
						v.mDescTv.setVisibility(View.VISIBLE);
						v.mBar.setVisibility(View.INVISIBLE);
					}
				}
			}
		}
		
	}
}
