/*
 * Feeds a list with six fixed rows, each with an icon, a title and an optional subtitle taken from
 * three parallel resource arrays at the same index. Rows 0 and 1 format their strings with a name
 * read from the SDK config, and the other rows use their strings as they are. The last row gets
 * extra bottom padding. Row views are recycled through a ViewHolder kept as the view's tag.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.StringUtils;

public final class VipDescAdapter extends BaseAdapter
{
	private Context context;
	private int paddingTop;
	private int paddingSide;
	private int paddingBottom;

	public VipDescAdapter(Context context)
	{
		this.context = context;
		// The dp values are converted to pixels once here and reused for every row.
		this.paddingTop = DensityUtils.dip2px(16f, context);
		this.paddingSide = DensityUtils.dip2px(12f, context);
		this.paddingBottom = DensityUtils.dip2px(30f, context);
	}

	/**
	 * The three arrays must keep the same length and order. getCount uses this array's length, and
	 * getView indexes all three with the same position.
	 */
	private int[] titleIds = new int[]
	{ R.string.open_kuyin_vip_desc0,
			R.string.open_kuyin_vip_desc1,
			R.string.open_kuyin_vip_desc2,
			R.string.open_kuyin_vip_desc3,
			R.string.open_kuyin_vip_desc4,
			R.string.open_kuyin_vip_desc5 };

	private int[] subTitleIds = new int[]
	{ R.string.open_kuyin_vip_sub_desc0,
			R.string.open_kuyin_vip_sub_desc1,
			R.string.open_kuyin_vip_sub_desc2,
			R.string.open_kuyin_vip_sub_desc3,
			R.string.open_kuyin_vip_sub_desc4,
			R.string.open_kuyin_vip_sub_desc5 };

	private int[] iconIds = new int[]
	{ R.drawable.open_vip_0,
			R.drawable.open_vip_1,
			R.drawable.open_vip_2,
			R.drawable.open_vip_3,
			R.drawable.open_vip_4,
			R.drawable.open_vip_5 };

	public final int getCount()
	{
		return titleIds.length;
	}

	public final Object getItem(int position)
	{
		// There are no item objects; rows are built only from the resource arrays.
		return null;
	}

	public final long getItemId(int position)
	{
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder;
		// A row is inflated only when there is no view to reuse. The holder is stored as its tag
		// so that recycled views skip the lookups.
		if (convertView == null)
		{
			LayoutInflater layoutInflater = LayoutInflater.from(MyApplication.getInstance());
			convertView = layoutInflater.inflate(R.layout.open_kuyin_vip_desc_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.subTitle = (TextView) convertView.findViewById(R.id.sub_title);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every branch sets the subtitle's visibility, because a recycled view may have been
		// hidden for another row.
		if (position == 0)
		{
			viewHolder.subTitle.setVisibility(View.VISIBLE);

			// Row 0's subtitle format takes the configured name twice, while row 1's takes it
			// once.
			viewHolder.subTitle.setText(String.format(context.getString(subTitleIds[position]), SdkManager.getInstance()
					.getConfigInfo()
					.getColoringStr(context), SdkManager.getInstance()
					.getConfigInfo()
					.getColoringStr(context)));
		}
		else if (position == 1)
		{
			viewHolder.subTitle.setVisibility(View.VISIBLE);

			viewHolder.subTitle.setText(String.format(context.getString(subTitleIds[position]), SdkManager.getInstance()
					.getConfigInfo()
					.getColoringStr(context)));
		}
		else
		{
			String string = context.getString(subTitleIds[position]);
			// Rows 2 to 5 hide the subtitle when their string is blank.
			if(StringUtils.isBlank(string))
			{
				viewHolder.subTitle.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.subTitle.setVisibility(View.VISIBLE);
				viewHolder.subTitle.setText(string);
			}
		}

		viewHolder.icon.setImageResource(iconIds[position]);
		
		
		if (position == 0 || position == 1)
		{
			viewHolder.title.setText(String.format(context.getString(titleIds[position]), SdkManager.getInstance()
					.getConfigInfo()
					.getColoringStr(context)));
		}
		else
		{
			// setText with a resource id loads the string without any formatting.
			viewHolder.title.setText(titleIds[position]);
		}

		convertView.getLayoutParams();

		// Only position 5, the last row, gets bottom padding; every other row gets zero. The index
		// has to follow the array length if rows are added or removed.
		if (position == 5)
		{
			convertView.setPadding(paddingSide, paddingTop, paddingSide, paddingBottom);
		}
		else
		{
			convertView.setPadding(paddingSide, paddingTop, paddingSide, 0);
		}

		return convertView;
	}

	private final class ViewHolder
	{
		ImageView icon;

		TextView title;

		TextView subTitle;
	}
}
