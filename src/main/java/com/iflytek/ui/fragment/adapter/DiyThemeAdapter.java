/*
 * Maps list rows to a header plus pairs of themes: row 0 is always the header, and row n from 1 on
 * covers themes 2(n-1) and 2(n-1)+1. setThemes and setDiyAct only swap the references held here
 * and do not notify the list, so the caller must refresh it afterwards. The two view types keep
 * header views and theme-row views from being recycled into each other.
 */
package com.iflytek.ui.fragment.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.diysquare.DiyAct;
import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringdiyclient.R;

/**
 * The DIY square's list: the activity (when there is one) on the first row with the seek-ring and
 * talents entries, then the themes two to a row, each a square picture of itemHeight with its name.
 */
public class DiyThemeAdapter extends BaseAdapter
{
	private final Context mContext;
	private final DiyClickListener mListener;
	/**
	 * Height given to every theme picture, in pixels as LayoutParams heights are.
	 */
	private final int mItemHeight;
	private List<DiyTheme> mThemes;
	private DiyAct mDiyAct;

	public DiyThemeAdapter(Context context, PullToRefreshListView listView, List<DiyTheme> themes,
			DiyClickListener listener, int itemHeight, DiyAct act)
	{
		mContext = context;
		mThemes = themes;
		mListener = listener;
		mItemHeight = itemHeight;
		mDiyAct = act;
	}

	public void setThemes(List<DiyTheme> themes)
	{
		mThemes = themes;
	}

	public void setDiyAct(DiyAct act)
	{
		mDiyAct = act;
	}

	private int themeRows()
	{
		// Rounds up, so an odd count gets a last row with an empty right cell: 5 themes give 3
		// rows. A null list gives no rows.
		return mThemes == null ? 0 : (mThemes.size() + 1) / 2;
	}

	@Override
	public int getCount()
	{
		// The header row is always counted, so the list is never empty, even with no activity and
		// no themes.
		return 1 + themeRows();
	}

	@Override
	public Object getItem(int position)
	{
		// Row 0 returns the activity, which may be null. Other rows return only their left theme;
		// for example, row 2 gives theme 2.
		return position == 0 ? mDiyAct : mThemes.get((position - 1) * 2);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
		return position == 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (position == 0)
		{
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.diy_square_head, parent, false);
			}
			SimpleDraweeView actImg = (SimpleDraweeView) convertView.findViewById(R.id.diy_act_img);
			TextView actName = (TextView) convertView.findViewById(R.id.diy_act_name);
			// Visibility is set either way because convertView may be a header that earlier showed
			// an activity.
			boolean hasAct = mDiyAct != null;
			actImg.setVisibility(hasAct ? View.VISIBLE : View.GONE);
			actName.setVisibility(hasAct ? View.VISIBLE : View.GONE);
			if (hasAct)
			{
				FrescoHelper.loadImage(actImg, mDiyAct.mCoverImgUrl);
				actName.setText(mDiyAct.mName);
				View.OnClickListener actClick = new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						mListener.onClickAct(mDiyAct);
					}
				};
				actImg.setOnClickListener(actClick);
				actName.setOnClickListener(actClick);
			}
			// The seek-ring and talents buttons show whatever the activity state, and are rebound
			// on every call.
			convertView.findViewById(R.id.btn_seek_ring).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onClickSeekRing();
				}
			});
			convertView.findViewById(R.id.btn_daren).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					mListener.onClickDaren();
				}
			});
			return convertView;
		}
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.diy_square_theme_row, parent, false);
		}
		// Index of this row's left theme. Row 3 starts at theme 4, and its right cell is theme 5
		// if there is one.
		int first = (position - 1) * 2;
		bindTheme(convertView.findViewById(R.id.diy_theme_left), first);
		bindTheme(convertView.findViewById(R.id.diy_theme_right), first + 1);
		return convertView;
	}

	private void bindTheme(View cell, final int index)
	{
		// An index is past the end only on the last row of an odd count. INVISIBLE keeps the
		// cell's space in the row, and the listener is cleared so the recycled cell stops
		// reporting a theme.
		if (index >= mThemes.size())
		{
			cell.setVisibility(View.INVISIBLE);
			cell.setOnClickListener(null);
			return;
		}
		final DiyTheme theme = mThemes.get(index);
		cell.setVisibility(View.VISIBLE);
		SimpleDraweeView img = (SimpleDraweeView) cell.findViewById(R.id.diy_theme_img);
		ViewGroup.LayoutParams lp = img.getLayoutParams();
		// The height is reapplied on each bind, since the cell may come from a recycled row.
		lp.height = mItemHeight;
		img.setLayoutParams(lp);
		FrescoHelper.loadImage(img, theme.coverImgUrl);
		((TextView) cell.findViewById(R.id.diy_theme_name)).setText(theme.name);
		cell.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// index is the theme's place in the themes list, not the list row.
				mListener.onClickTheme(index, theme);
			}
		});
	}
}
