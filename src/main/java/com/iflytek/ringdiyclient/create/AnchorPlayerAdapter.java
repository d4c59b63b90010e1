/*
 * Supplies grid cells for a list of voice anchors, each a square of mItemWidth showing the
 * anchor's picture, name and language. One position is marked as selected, with a highlight and a
 * play or stop icon chosen from the stored play state. refreshUI repaints the old and new selected
 * cells in place and records the position and state, so getView draws recycled cells the same way.
 */
package com.iflytek.ringdiyclient.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;
import com.iflytek.util.imagefetcher.ImageFetcher;

import java.util.List;

public class AnchorPlayerAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AnchorItem> mList;
	private ImageFetcher mFetcher;
	
	/**
	 * Selected position. It starts at 0, so the first anchor shows as selected before any
	 * refreshUI call.
	 */
	private int mPlayingItem = 0;
	private PlayState mPlayState;
	private int mItemWidth = 0;
	
	public AnchorPlayerAdapter(Context context, List<AnchorItem> list, int itemWidth, ImageFetcher fetcher) {
		mContext = context;
		mList = list;
		mItemWidth = itemWidth;
		mInflater = LayoutInflater.from(mContext);
		
		mFetcher = fetcher;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Views are looked up once for each inflated cell and kept in a ViewHolder tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.creat_new_text_anchor_item, null);
			holder.mRootLayout = (FrameLayout) convertView.findViewById(R.id.anchor_img_layout);
			holder.mImg = (ImageView) convertView.findViewById(R.id.anchor_img);
			holder.mImageCoverIv = (ImageView) convertView.findViewById(R.id.anchor_img_cover);
			holder.mTextView = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.mPlayBtn = (ImageView) convertView.findViewById(R.id.anchor_play_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The cover, picture and frame are all made square at the width given to the constructor.
		ViewGroup.LayoutParams imgParam = holder.mImageCoverIv.getLayoutParams();
		imgParam.height = imgParam.width = mItemWidth;
		holder.mImageCoverIv.setLayoutParams(imgParam);
		imgParam = holder.mImg.getLayoutParams();
		imgParam.height = imgParam.width = mItemWidth;
		holder.mImg.setLayoutParams(imgParam);
		imgParam = holder.mRootLayout.getLayoutParams();
		imgParam.height = imgParam.width = mItemWidth;
		holder.mRootLayout.setLayoutParams(imgParam);
		
		AnchorItem item = mList.get(position);
		String strText = item.mName + ":" + item.mLanguage;
		holder.mTextView.setText(strText);
		mFetcher.loadImage(item.getPicUrl(), holder.mImg);
		
		// Each branch sets every changed attribute, because a recycled cell may still carry the
		// other look.
		if (position == mPlayingItem) {
			holder.mPlayBtn.setVisibility(View.VISIBLE);
			holder.mRootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.anchor_select_bg));
			holder.mImageCoverIv.setImageResource(R.drawable.default_anchor_bg);

			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white));

			// PLAYING and PREPARE show the stop icon here, as in refreshUI.
			if (mPlayState == PlayState.PLAYING || mPlayState == PlayState.PREPARE) {
				holder.mPlayBtn.setImageResource(R.drawable.anchor_play_btn_stop);
			} else {
				holder.mPlayBtn.setImageResource(R.drawable.anchor_play_btn_play);
			}
		} else {
			holder.mRootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.anchor_name_normal));
			holder.mPlayBtn.setVisibility(View.INVISIBLE);
			holder.mImageCoverIv.setImageResource(R.drawable.un_select_anchor);
		}
		
		return convertView;
	}
	
/**
 * Only visible cells are touched. Grid children are indexed from the first visible position, so
 * with first visible 4 and selected 6 the cell is child 2. Off-screen cells are drawn later by
 * getView from mPlayState and mPlayingItem.
 */
public void refreshUI(int position, PlayState state, AdapterView<?> gridView) {
		
		int first = gridView.getFirstVisiblePosition();
		int nLast = mPlayingItem - first;

		// A negative offset means the old cell has scrolled above the view. getChildAt returns
		// null past the last visible child, and that case is skipped.
		if (nLast >= 0) {
			View v = gridView.getChildAt(nLast);
			if (v != null) {
				ViewHolder holder = (ViewHolder)v.getTag();
				if (holder != null) {
					holder.mRootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.black));
					holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.anchor_name_normal));
					holder.mPlayBtn.setVisibility(View.INVISIBLE);
					holder.mImageCoverIv.setImageResource(R.drawable.un_select_anchor);
				}
			}
		}
		
		int nCur = position - first;
		if (nCur >= 0) {
			View v = gridView.getChildAt(nCur);
			if (v != null) {
				ViewHolder holder = (ViewHolder)v.getTag();
				if (holder != null) {
					holder.mPlayBtn.setVisibility(View.VISIBLE);
					holder.mRootLayout.setBackgroundColor(mContext.getResources().getColor(R.color.anchor_select_bg));
					holder.mImageCoverIv.setImageResource(R.drawable.default_anchor_bg);
					holder.mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
					
					if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
						holder.mPlayBtn.setImageResource(R.drawable.anchor_play_btn_stop);
					} else {
						holder.mPlayBtn.setImageResource(R.drawable.anchor_play_btn_play);
					}

				}
			}
		}
		
		// Stored last, because the old cell was found from the previous mPlayingItem.
		mPlayState = state;
		mPlayingItem = position;
	}
	
	/**
	 * The cached child views of one cell, kept as its tag and read by both getView and refreshUI.
	 */
	private class ViewHolder {
		private FrameLayout mRootLayout;
		private ImageView mImg;
		private ImageView mImageCoverIv;
		private TextView mTextView;
		private ImageView mPlayBtn;
	}
	
}
