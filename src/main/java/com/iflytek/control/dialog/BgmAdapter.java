/*
 * Feeds a list of background music tracks, one row per item, each with a 1-based index, the track
 * name, an empty style field, and play and select buttons. Taps are forwarded by row position to
 * the onBgmItemClick listener. refreshUI stores the playing position and state and redraws only
 * when one of them changes.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult.BgMusicItem;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;

import java.util.List;

/**
 * 伴奏选择适配器
 *
 */
public class BgmAdapter extends BaseAdapter
{
	// 播放和选择回调监听接口
	public static interface onBgmItemClick
	{
		public void onPlayBgm(int position);
		public void onSelectBgm(int position);	
	}
	
	private onBgmItemClick mListener ;

	/**
	 * 单项显示UI
	 *
	 */
	private class ViewHolder
	{
		private TextView mIndex;
		private TextView mName ;
		private TextView mStyle ;
		private ImageView mPlay ;
		private ImageView mSelect ;
	}
	
	// 上下文
	private Context mContext;
	
	// 列表布局转换器
	private LayoutInflater mInflater;
	
	// 数据源
	private List<BgMusicItem> mList;

	
	// 当前播放项
	private int mPlayingItem;
	
	// 播放状态
	private PlayState mPlayState;
	
	/**
	 * 构造函数
	 * @param context			
	 * @param list			 数据源		
	 */
	public BgmAdapter(Context context, List<BgMusicItem> list)
	{
		// -1 marks that no row is playing.
		mPlayingItem = -1;
		mContext = context;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 设置回调监听接口
	 * @param l
	 */
	public void setListener(onBgmItemClick l)
	{
		mListener = l;
	}
	
	@Override
	public int getCount()
	{
		// The list must not be null; its size is read on every layout.
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the music item.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

    public void refreshUI(int pos,PlayState state)
    {
    	// Repeated calls with the same position and state do not redraw.
    	if(mPlayingItem != pos
    		|| mPlayState != state)
    	{
    		mPlayingItem = pos;
    		mPlayState = state;
    		
    		notifyDataSetChanged();
    	}
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Views are inflated and cached in a tagged holder only for new rows; recycled rows read
		// the holder back.
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bgmitem, null);
			holder.mIndex = (TextView) convertView.findViewById(R.id.bgmindex);
			holder.mName = (TextView) convertView.findViewById(R.id.bgmname);
			holder.mStyle = (TextView) convertView.findViewById(R.id.bgmstyle);
			holder.mSelect = (ImageView) convertView.findViewById(R.id.bgmselect);
			holder.mPlay = (ImageView) convertView.findViewById(R.id.bgmplay);

			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 处理播放按钮点击
		holder.mPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A listener is reattached on every bind, so a recycled row reports its current
				// position; taps are dropped until setListener is called.
				if(mListener != null)
				{
					if(mPlayingItem == -1)
					{
						mListener.onPlayBgm(position);
					}else{
						mListener.onPlayBgm(position);
					}
				}
			}
		});

		// 处理选择按钮点击
		holder.mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSelectBgm(position);
				}
			}
		});
		
		// The index is shown 1-based; for example, position 0 shows "1".
		holder.mIndex.setText(String.valueOf(position + 1));
		holder.mName.setText(mList.get(position).mName);
		// The style text is cleared on each bind, so recycled rows show no leftover text.
		holder.mStyle.setText("");
			
		return convertView;
	}
}
