/*
 * Grid positions are mapped to category-list indices anew on each call. categoryIndex walks the
 * list from the fifth entry and skips the new-ring item by reference, so no filtered copy is kept.
 * The adapter's count, items and views all go through that same walk. The popup is a focusable
 * window that also closes on outside touches.
 */
package com.iflytek.control.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;

/**
 * The ring tab's "more" popup: a grid of the categories the four tabs do not show (the fifth on;
 * the new-ring category is never offered). A tap tells the listener the category's index in the
 * category list and closes the popup; any close tells onPopupWindowDismiss.
 */
public class CategoryMorePopup
{
	/** Categories shown by the tabs before the "more" tab. */
	private static final int TAB_CATEGORIES = 4;

	public final BaseAdapter mAdapter;
	public final PopupWindow mPopupWindow;

	private final QueryCategoryResult mResult;
	private final CategoryItem mNewRingItem;
	private final MoreCategoryListener mListener;

	public CategoryMorePopup(Activity activity, QueryCategoryResult result, CategoryItem newRingItem,
			MoreCategoryListener listener)
	{
		mResult = result;
		mNewRingItem = newRingItem;
		mListener = listener;
		mAdapter = new MoreAdapter();

		GridView grid = new GridView(activity);
		grid.setNumColumns(3);
		grid.setBackgroundColor(Color.WHITE);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The index is read first. dismiss() then fires onPopupWindowDismiss before the
				// category listener hears of the click.
				int index = categoryIndex(position);
				dismiss();
				if (index >= 0 && mListener != null)
				{
					mListener.onClickMoreCategoryItem(index);
				}
			}
		});

		// The true argument makes the window focusable. The background drawable together with
		// setOutsideTouchable lets a touch outside close it.
		mPopupWindow = new PopupWindow(grid, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				if (mListener != null)
				{
					mListener.onPopupWindowDismiss();
				}
			}
		});
	}

	public boolean isShowing()
	{
		return mPopupWindow.isShowing();
	}

	public void dismiss()
	{
		if (mPopupWindow.isShowing())
		{
			mPopupWindow.dismiss();
		}
	}

	/** The index in the category list of the grid's position-th category, or -1. */
	final int categoryIndex(int position)
	{
		// With no result every position maps to -1, so the grid is empty.
		if (mResult == null)
		{
			return -1;
		}
		// Example: for categories A to G with F as the new-ring item, position 0 maps to index 4
		// (E), position 1 to index 6 (G), and position 2 to -1.
		int shown = 0;
		for (int i = TAB_CATEGORIES; i < mResult.getCategorySize(); i++)
		{
			// Compared by reference, so an equal but distinct item is still shown.
			if (mResult.getItem(i) == mNewRingItem)
			{
				continue;
			}
			if (shown == position)
			{
				return i;
			}
			shown++;
		}
		return -1;
	}

	private final class MoreAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			int count = 0;
			// Counts by probing positions until categoryIndex returns -1, each probe walking the
			// list again.
			while (categoryIndex(count) >= 0)
			{
				count++;
			}
			return count;
		}

		@Override
		public Object getItem(int position)
		{
			int index = categoryIndex(position);
			return index >= 0 ? mResult.getItem(index) : null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled TextView is reused; padding, gravity and colour are set on every call, so
			// a reused view looks the same as a new one.
			TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
			int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad, pad, pad);
			text.setGravity(Gravity.CENTER);
			text.setTextColor(0xFF333333);
			CategoryItem item = (CategoryItem) getItem(position);
			text.setText(item == null ? "" : item.mTitle);
			return text;
		}
	}
}
