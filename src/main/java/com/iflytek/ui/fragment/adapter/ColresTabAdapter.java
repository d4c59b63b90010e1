/*
 * Shows a row of tabs, one per Colres entry, each with the entry's name or a fallback label. The
 * tab at selectedIndex gets a visible underline and the selected text color. The constructor sets
 * a minimum tab width from the screen width, so up to five tabs fill the screen and longer lists
 * show four and a half. A click on a tab's name goes through a listener kept on the row view and
 * reaches the OnClickTabListener with the entry and its position. The adapter never changes
 * selectedIndex itself.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.StringUtils;

import java.util.List;

public final class ColresTabAdapter extends BaseAdapter {
	private Context context;
	private List<Colres> colresList;
	private OnClickTabListener tabListener;
	private int tabMinWidth;
	public int selectedIndex = 0;

	public ColresTabAdapter(Context context, List<Colres> colresList, OnClickTabListener tabListener) {
		super();
		this.context = context == null ? MyApplication.getInstance() : context;
		this.colresList = colresList;
		this.tabListener = tabListener;
		
		// Without a listener, or with an empty list, tabMinWidth stays 0, so each tab is only as
		// wide as its text.
		if (tabListener != null && colresList.size() > 0) {
			float f = colresList.size();
			// For example, 3 entries on a 1080-pixel-wide screen give 360 each and 5 entries give
			// 216. 8 entries divide by 4.5 and give 240, so only part of the fifth tab shows.
			if (f > 5) {
				f = 4.5f;
			}
			tabMinWidth = (int) (MyApplication.getInstance().screenInfo.width / f);
		}
	}

	@Override
	public final int getCount() {
		return colresList == null ? 0 : colresList.size();
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not the Colres at that position.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TabViewHolder holder;
        if (convertView == null) {
            holder = new TabViewHolder();
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.shortcut_detail_tab_item, null);
            holder.rootView = convertView.findViewById(R.id.root);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.selectLine = convertView.findViewById(R.id.sel_line);

            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }

        // A recycled row gets its text, min width, underline and color set again every time, so
        // nothing from its previous position stays.
        Colres colres = colresList.get(position);
        holder.nameView.setMinWidth(tabMinWidth);
        if (StringUtils.isBlank((CharSequence) colres.name)) {
            holder.nameView.setText("未知");
        } else {
            holder.nameView.setText(colres.name);
        }

        if (position == selectedIndex) {
            holder.selectLine.setVisibility(View.VISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.shortcut_detail_tab_title_sel));
        } else {
            holder.selectLine.setVisibility(View.INVISIBLE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.shortcut_detail_tab_title_nor));
        }

        // 监听器
        TabClickListener listener = (TabClickListener) holder.rootView.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
        // The listener is stored under its own tag key on the root view, so the holder tag on
        // convertView is not overwritten. A recycled row updates the existing listener's index and
        // entry instead of creating a new one.
        if (listener == null) {
            listener = new TabClickListener(position, colres);
            holder.rootView.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, listener);
        } else {
            listener.index = position;
            listener.colres = colres;
        }
        holder.nameView.setOnClickListener(listener);
        return convertView;
    }

	/**
	 * Carries the position and entry last bound to its row, and forwards them to the adapter's tab
	 * listener if one was given.
	 */
	private final class TabClickListener implements View.OnClickListener {
		
		int index;
		Colres colres;
		
		public TabClickListener(int index, Colres colres) {
			this.index = index;
			this.colres = colres;
		}

		@Override
		public final void onClick(View v) {
			if (tabListener != null) {
				tabListener.onClickTab(colres, index);
			}
		}

	}
	
	private final class TabViewHolder {
		View rootView;
		TextView nameView;
		View selectLine;
	}
	
	/**
	 * Callback for a tapped tab with its entry and its index in the list.
	 */
	public interface OnClickTabListener {
		void onClickTab(Colres colres, int colresIndex);
	}
}
