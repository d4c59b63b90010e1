/*
 * Feeds a three-column anchor grid whose first cell is a fixed original-voice entry, followed by
 * one cell per list item, so grid position p maps to list index p-1. Each cell is a square whose
 * side is computed once from the screen width. The playing position, from the constructor or
 * refreshUI, chooses the highlighted cover; it uses grid numbering, so 0 is the original-voice
 * cell.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ScreenDisplayHelper;

import java.util.List;

/**
 * 主播选择适配器
 *
 */
public class AnchorImageAdapter extends BaseAdapter
{
	/**
	 * 单项显示UI
	 *
	 */
	private class ViewHolder
	{
		ImageView mCoverImg;
		ImageView mAnchorImg;
		TextView mNameTv;
		TextView mSpecialtyTv;
		ImageView mPlayOrStopImage;
	}
	
	private Bitmap mOriginIcon;
	// 上下文
	private Context mContext;
	
	// 列表布局转换器
	private LayoutInflater mInflater;
	
	// 数据源
	private List<QueryAnchorListResult.AnchorItem> mList;
	
	/**
	 * 95% of the screen width is split into this many equal cell sides.
	 */
	private static final int COLNUM = 3;

	// 当前播放项
	private int mPlayingItem;
	
	// 播放状态
	private PlayState mPlayState;
	
	private int mItemSideLength = 0;
	
	/**
	 * 构造函数
	 * @param context			
	 * @param list			 数据源		
	 */
	public AnchorImageAdapter(Context context, List<QueryAnchorListResult.AnchorItem> list,int playingItem)
	{
		mPlayingItem = -1;
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
		mPlayingItem = playingItem;
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo((Activity) mContext);
		// For example, a 1080 pixel wide screen gives (int)(1080 * 0.95 / 3) = 342 pixel cells.
		mItemSideLength = (int) (sp.mWidth * 0.95 / COLNUM);
	}
	
	
	@Override
	public int getCount()
	{
		// The extra one is the original-voice cell at position 0.
		return mList.size() + 1;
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
    public void refreshUI(int pos,PlayState state)
    {
    	
    	// Redraws only when the position or the state differs from the stored pair.
    	if(mPlayingItem != pos
    		|| mPlayState != state)
    	{
    		mPlayState = state;
    		mPlayingItem = pos;		
    		notifyDataSetChanged();
    	}
    }
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Views are inflated and cached in a tagged holder only when no recycled view is offered.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.anchorgrid_item, null);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.anchor_name);
			holder.mCoverImg = (ImageView) convertView.findViewById(R.id.anchor_img);
			holder.mPlayOrStopImage =(ImageView)convertView.findViewById(R.id.anchor_play_or_stop);
			holder.mSpecialtyTv = (TextView) convertView.findViewById(R.id.anchor_specialty);
			holder.mAnchorImg = (ImageView) convertView.findViewById(R.id.anchor);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		{
			// Both images get the same square size on every bind, so recycled cells keep the
			// computed side length.
			FrameLayout.LayoutParams params ;
			params = new FrameLayout.LayoutParams(mItemSideLength, mItemSideLength);
			holder.mCoverImg.setLayoutParams(params);
			params = new FrameLayout.LayoutParams(mItemSideLength, mItemSideLength);
			holder.mAnchorImg.setLayoutParams(params);
		}
		// 第0项为原声
		QueryAnchorListResult.AnchorItem item ;
		// Position 0 builds a throwaway item that shows the original-voice label and mOriginIcon;
		// other positions shift down by one into the list.
		if(position == 0){
			item= new QueryAnchorListResult.AnchorItem();
			item.mSpecialty = "原声";
			item.mBitmap = mOriginIcon;
		}else{
			item = mList.get(position -1);
		}
		Bitmap bm = item.mBitmap;
		if(bm == null)
		{
			holder.mAnchorImg.setImageResource(R.drawable.default_singer);
		}else{
			holder.mAnchorImg.setImageBitmap(bm);
		}
		
        // For example, mPlayingItem 0 highlights the original-voice cell, and -1 highlights none.
        if(position == mPlayingItem){
        	holder.mCoverImg.setImageResource(R.drawable.default_anchor_bg);
        }else{
			holder.mCoverImg.setImageResource(R.drawable.un_select_anchor);
        }
		// The play/stop icon is hidden in every cell, whatever the play state.
		holder.mPlayOrStopImage.setVisibility(View.GONE);
		holder.mNameTv.setText(item.mName);
		holder.mSpecialtyTv.setText(item.mSpecialty);
		
		return convertView;
	}
}
