/*
 * Binds a list of anchor items to rows showing the anchor's picture, a labelled name and a
 * play/stop button. Row views are recycled through a ViewHolder stored as the view tag, and each
 * button click is forwarded with its row position to the OnPlayBtnListener set by setListener.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;

import java.util.List;

public class AnchorSelectAdapter extends BaseAdapter{
	
	private Context mContext = null;
	private List<QueryAnchorListResult.AnchorItem> mList = null;
	private LayoutInflater mInflater = null;
	private ViewHolder mHolder = null;
	private OnPlayBtnListener mListener = null;
	
	/**
	 * The list is kept as given, not copied, and a null list or context throws at once.
	 */
	public AnchorSelectAdapter(List<QueryAnchorListResult.AnchorItem> list, Context context){
		
		this.mList = list;
		this.mContext = context;
		if (null == mList || null == context) {
			throw new IllegalArgumentException("数据传输异常");//异常直接抛出去，醒目
		}
	}
	
	/**
	 * 设置播放按钮监听
	 * @param listener
	 */
	public void setListener(OnPlayBtnListener listener){
		this.mListener = listener;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// New rows are inflated once and their child views cached in the tag; recycled rows reuse
		// the cached holder.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listen_anchor_item, null);
			mHolder = new ViewHolder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.anchor_img);
			mHolder.btn = (Button) convertView.findViewById(R.id.anchor_play_btn);
			mHolder.tv = (TextView) convertView.findViewById(R.id.anchor_name);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		String name = "主播：" + mList.get(position).mName;
		mHolder.tv.setText(name);
		// The click handler is replaced on every bind so a recycled button reports the position it
		// now shows.
		mHolder.btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){				
					mListener.onPlayTTS(position);
				}
			}
		});
		
		Bitmap bmp = mList.get(position).mBitmap;
		// Items without a loaded bitmap show the default picture.
		if(bmp != null){
			mHolder.img.setImageBitmap(mList.get(position).mBitmap);
		}else{
			mHolder.img.setImageResource(R.drawable.default_singer);//默认背景
		}
		
		// A selected item's button reads stop; any other reads play.
		if (mList.get(position).mIsSelected) {
			mHolder.btn.setText("停  止");
		}else{
			mHolder.btn.setText("播  放");
		}
		
		return convertView;
	}

	private class ViewHolder{
		private ImageView img;
		private TextView tv;
		private Button btn;
	}
	
	public interface OnPlayBtnListener{
		void onPlayTTS(int position);
	}

}
