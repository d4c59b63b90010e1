/*
 * Feeds a list view with one row per anchor from the supplied list, showing avatar, name, age and
 * specialty, plus play and select buttons. Button taps are not handled here; they are passed by
 * row position to the onAnchorItemClick listener set through setListener. refreshUI records which
 * position is playing and in what state, and redraws only when either one changes, so callers can
 * invoke it on every player update.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;

import java.util.List;

/**
 * 主播选择适配器
 *
 */
public class AnchorAdapter extends BaseAdapter
{
	// 播放和选择回调监听接口
	public static interface onAnchorItemClick
	{
		/**
		 * Receives the tapped row's position, which is also the index into the list passed to the
		 * constructor.
		 */
		public void onPlayAnchor(int position);
		public void onSelectAnchor(int position);
	}
	
	// 播放和选择回调监听接口
	private onAnchorItemClick mListener = null;

	/**
	 * 单项显示UI
	 *
	 */
	private class ViewHolder
	{
		private ImageView mImg = null; // 主播头像
		private TextView mName = null; // 主播姓名
		private TextView mAge = null; // 主播年龄
		private TextView mUnique = null; // 主播特点
		private ImageView mPlay = null; // 播放按钮
		private ImageView mSelect = null; // 选择按钮
	}
	
	// 上下文
	private Context mContext = null;
	
	// 列表布局转换器
	private LayoutInflater mInflater = null;
	
	// 数据源
	private List<QueryAnchorListResult.AnchorItem> mList = null;
	
	// 单项UI
	private ViewHolder mHolder = null;
	
	// 当前播放项
	private int mPlayingItem = -1;
	
	// 播放状态
	private PlayState mPlayState;
	
	/**
	 * 构造函数
	 * @param context			
	 * @param list			 数据源		
	 */
	public AnchorAdapter(Context context, List<QueryAnchorListResult.AnchorItem> list)
	{
		mContext = context;
		mList = list;
		// The inflater is created once here and reused for every new row that getView builds.
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * 设置回调监听接口
	 * @param l
	 */
	public void setListener(onAnchorItemClick l)
	{
		mListener = l;
	}
	
	
	@Override
	public int getCount()
	{
		// The row count follows the live list, so the list must not be null, and later changes to
		// it appear after notifyDataSetChanged.
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself rather than the anchor item, so callers that need data must
		// index the list.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
    public void refreshUI(int pos,PlayState state)
    {
    	
    	// Compares against the last recorded values, so repeated calls redraw only once; for
    	// example, refreshUI(2, PLAYING) called twice calls notifyDataSetChanged once.
    	if(mPlayingItem != pos
    		|| mPlayState != state)
    	{
    		mPlayState = state;
    		mPlayingItem = pos;		
    		notifyDataSetChanged();
    	}
    }
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled: a layout is inflated and its views cached in a holder through the tag
		// only when no recycled view is offered; otherwise the cached holder is read back.
		if (convertView == null)
		{
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.anchoritem, null);
			mHolder.mImg = (ImageView) convertView
					.findViewById(R.id.anchorimg);
			mHolder.mName = (TextView) convertView
					.findViewById(R.id.anchornamecontent);
			mHolder.mAge = (TextView) convertView
					.findViewById(R.id.anchoragecontent);
			mHolder.mUnique = (TextView) convertView
					.findViewById(R.id.anchoruniquecontent);
			mHolder.mPlay = (ImageView) convertView
					.findViewById(R.id.anchorplaybtn);
			mHolder.mSelect = (ImageView) convertView
					.findViewById(R.id.anchorselectbtn);
			
			convertView.setTag(mHolder);
		}
		else
		{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// 处理播放按钮点击
		mHolder.mPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new listener is attached on every bind, so a tap on a recycled row reports the
				// position the row shows now. Taps are ignored until setListener is called.
				if(mListener != null)
				{
					if(mPlayingItem == -1)
					{
						mListener.onPlayAnchor(position);
					}else{
						mListener.onPlayAnchor(position);
					}
				}
			}
		});

		// 处理选择按钮点击
		mHolder.mSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onSelectAnchor(position);
				}
			}
		});
		
		// A missing bitmap falls back to the default singer drawable, which also replaces any
		// avatar left on a recycled row.
		Bitmap bmp = mList.get(position).mBitmap;
		if(bmp != null)
		{
			mHolder.mImg.setImageBitmap(mList.get(position).mBitmap);
		}else{
			mHolder.mImg.setImageResource(R.drawable.default_singer);
		}
		mHolder.mName.setText(mList.get(position).mName);
		mHolder.mAge.setText(mList.get(position).mAge);
		mHolder.mUnique.setText(mList.get(position).mSpecialty);
		if (mPlayingItem == position && mPlayState == PlayState.PLAYING) {
		}
		if (mList.get(position).getSelected()) {
		}
		return convertView;
	}
}
