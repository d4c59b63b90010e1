/*
 * Binds a list of sound effect items to list rows that show each item's name. Exactly one row, the
 * one at mSelectPos, is drawn with the selected background, logo and text colour, and every other
 * row is drawn with the defaults. Rows are reused through a ViewHolder stored in the view tag.
 * Calling setSelected moves the highlight and forces the visible rows to be rebound.
 */
package com.iflytek.ringdiyclient.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.http.protocol.querysoundlist.SoundEffectItem;
import com.iflytek.ringdiyclient.R;

import java.util.List;

public class SoundEffectAdapter extends BaseAdapter
{

	// 列表内容
	private List<SoundEffectItem>	mItems;
	
	// 上下文
	private Context	mContext;

	// 当前选中项
	private int mSelectPos = -1;
	
	/**
	 * 构造函数
	 * 
	 * @param context -上下文
	 */
	public SoundEffectAdapter(Context context, List<SoundEffectItem> items, int pos)
	{
		// The list reference is stored as passed, and getCount and getView read it directly. A pos
		// of -1 highlights no row, because positions start at 0.
		mItems = items;
		mContext = context;
		mSelectPos = pos;
	}
	
	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position itself, not the SoundEffectItem.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 获取视图
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view to reuse. Otherwise the holder
		// cached in its tag saves repeating the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.sound_item_a, null);
			
			holder = new ViewHolder();
			holder.mLayout = (LinearLayout) convertView.findViewById(R.id.sound_item_bg);
			holder.mLogo = (ImageView) convertView.findViewById(R.id.sound_item_logo);
			holder.mTextView = (TextView) convertView.findViewById(R.id.sound_item_name);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 获取资源项
		SoundEffectItem item = mItems.get(position);
		
		// 设置背景
		int color = 0;
		// The background, logo and colour are set on both branches, so a recycled row that was
		// highlighted before is always reset.
		if (position == mSelectPos) {
			holder.mLayout.setBackgroundResource(R.drawable.sound_effect_select_item_bg);
			holder.mLogo.setImageResource(R.drawable.sound_effect_select);
			color = mContext.getResources().getColor(R.color.effect_select_text_color);
		}
		else {
			holder.mLayout.setBackgroundResource(R.drawable.sound_effect_list_bg);
			holder.mLogo.setImageResource(R.drawable.sound_effect_default);
			color = mContext.getResources().getColor(R.color.white);
		}
		holder.mTextView.setTextColor(color);
		
		// 设置名称
		holder.mTextView.setText(item.mName);
		
		return convertView;
	}

	/** 
	 * 设置选中项
	 * @param pos -选中项下标
	 */
	public void setSelected(int pos)
	{
		mSelectPos = pos;
		// Rebinding lets getView clear the old highlighted row and mark the new one.
		this.notifyDataSetChanged();
	}
	
	private class ViewHolder
	{		
		LinearLayout	mLayout;
		ImageView	mLogo;
		TextView	mTextView;
	}

}
