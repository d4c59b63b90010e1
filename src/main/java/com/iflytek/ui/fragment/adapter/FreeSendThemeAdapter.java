/*
 * Lays out free-send themes in a grid of three per list row. getCount returns the number of rows,
 * and getView maps row n to themes 3n, 3n+1 and 3n+2, hiding slots past the end of the list. The
 * selected theme shows a check image and the others show an unselected image. Each slot loads its
 * thumbnail through ImageLoader and shows a new or hot badge from the theme's icon type.
 * selectedPosition holds the absolute theme index and selectedRow holds its row. Clicks reach
 * OnThemeSelectedListener with the theme, row and index through listeners reused via a view tag.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryfreesendskin.FreeSendTheme;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;

import java.util.List;

public final class FreeSendThemeAdapter extends BaseAdapter {
	/**
	 * Absolute index into themes, not a list row; selectedRow is that index divided by three.
	 */
	public int selectedPosition = 0;
	public int selectedRow = 0;
	
	private Context context;
	private List<FreeSendTheme> themes;
	private OnThemeSelectedListener themeListener;
	private final int itemWidth;
	private final int itemHeight;

	public FreeSendThemeAdapter(Context context, List<FreeSendTheme> themes, OnThemeSelectedListener listener) {
		super();
		this.context = context;
		itemWidth = DensityUtils.dip2px(108.0f, context);
		itemHeight = DensityUtils.dip2px(138.0f, context);
		this.themes = themes;
		themeListener = listener;
	}

	@Override
	public final int getCount() {
		// Rounds up to whole rows: 7 themes give (7+2)/3 = 3 rows, the last holding one theme,
		// while 6 give exactly 2.
		return themes != null && !themes.isEmpty() ? (themes.size() + 2) / 3 : 0;
	}

	public final void setSelectedPosition(int position) {
        // Positions outside the list leave both fields unchanged. With 8 themes, position 7 sets
        // selectedRow to 7/3 = 2.
        if(position < themes.size() && position >= 0) {
            selectedPosition = position;
            selectedRow = selectedPosition / 3;
        }
	}

	public final void setThemes(List<FreeSendTheme> themes) {
		this.themes = themes;
		notifyDataSetChanged();
	}

	@Override
	public final Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ThemeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.free_send_theme_item_layout, null);
            holder = new ThemeViewHolder();
            holder.item1 = convertView.findViewById(R.id.theme_item1);
            holder.thumbnail1 = (SimpleDraweeView) convertView.findViewById(R.id.theme_thumbnails_1);
            holder.selectPic1 = (ImageView) convertView.findViewById(R.id.theme_select_pic_1);
            holder.icon1 = (ImageView) convertView.findViewById(R.id.theme_icon_1);
            holder.item2 = convertView.findViewById(R.id.theme_item2);
            holder.thumbnail2 = (SimpleDraweeView) convertView.findViewById(R.id.theme_thumbnails_2);
            holder.selectPic2 = (ImageView) convertView.findViewById(R.id.theme_select_pic_2);
            holder.icon2 = (ImageView) convertView.findViewById(R.id.theme_icon_2);
            holder.item3 = convertView.findViewById(R.id.theme_item3);
            holder.thumbnail3 = (SimpleDraweeView) convertView.findViewById(R.id.theme_thumbnails_3);
            holder.selectPic3 = (ImageView) convertView.findViewById(R.id.theme_select_pic_3);
            holder.icon3 = (ImageView) convertView.findViewById(R.id.theme_icon_3);

            convertView.setTag(holder);
        } else {
            holder = (ThemeViewHolder) convertView.getTag();
        }

        FreeSendTheme theme;
        // Absolute index of the row's first theme; row 2 starts at theme 6.
        int index = position * 3;

        // Item1
        {
            // The first slot is always filled, because every row counted by getCount holds at
            // least one theme.
            holder.item1.setVisibility(View.VISIBLE);
            theme = themes.get(index);
            // Drawing the selected theme also sets selectedRow to this row, keeping it in step
            // even if selectedPosition was set directly.
            if (index == selectedPosition) {
                selectedRow = position;
                holder.selectPic1.setImageResource(R.drawable.set_localring_dialog_check_true);
            } else {
                holder.selectPic1.setImageResource(R.drawable.theme_unselect_pic);
            }
            ImageLoader.loadImage(holder.thumbnail1, theme.mThumbnailsUrl);

            setIconBadge(holder.icon1, theme);
            bindClickListener(holder.item1, theme, position, index);
        }

        // Item2
        index += 1;
        // The third slot is tested only inside this branch, because index 3n+2 being in range
        // implies 3n+1 is too.
        if (index < themes.size()) {
            // Set to VISIBLE explicitly because a recycled view may come from a short last row
            // where this slot was hidden.
            holder.item2.setVisibility(View.VISIBLE);
            theme = themes.get(index);
            if (index == selectedPosition) {
                selectedRow = position;
                holder.selectPic2.setImageResource(R.drawable.set_localring_dialog_check_true);
            } else {
                holder.selectPic2.setImageResource(R.drawable.theme_unselect_pic);
            }
            ImageLoader.loadImage(holder.thumbnail2, theme.mThumbnailsUrl);

            setIconBadge(holder.icon2, theme);
            bindClickListener(holder.item2, theme, position, index);

            // Item3
            index = position * 3 + 2;
            if (index < themes.size()) {
                holder.item3.setVisibility(View.VISIBLE);
                theme = themes.get(index);
                if (index == selectedPosition) {
                    selectedRow = position;
                    holder.selectPic3.setImageResource(R.drawable.set_localring_dialog_check_true);
                } else {
                    holder.selectPic3.setImageResource(R.drawable.theme_unselect_pic);
                }
                ImageLoader.loadImage(holder.thumbnail3, theme.mThumbnailsUrl);

                setIconBadge(holder.icon3, theme);
                bindClickListener(holder.item3, theme, position, index);
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so filled slots stay
                // lined up with the columns of full rows.
                holder.item3.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.item2.setVisibility(View.INVISIBLE);
            holder.item3.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

	/**
	 * Reuses the listener stored under a dedicated tag key on the slot view, or creates one. Its
	 * theme, index and row are overwritten on every bind, so a recycled slot reports its current
	 * theme.
	 */
	private void bindClickListener(final View item, FreeSendTheme theme, int row, int index) {
		ThemeClickListener l = (ThemeClickListener) item.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if (l == null) {
			l = new ThemeClickListener();
			item.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, l);
		}
		
		l.theme = theme;
		l.index = index;
		l.row = row;
		
		item.setOnClickListener(l);
	}
	
	/**
	 * Icon type "1" shows the new badge and "2" the hot badge. Any other value, including null,
	 * removes the badge with GONE.
	 */
	private static void setIconBadge(final ImageView iconBadge, FreeSendTheme theme) {
		if ("1".equals(theme.mIconType)) {
			iconBadge.setVisibility(View.VISIBLE);
			iconBadge.setImageResource(R.drawable.theme_icon_new);
		} else if ("2".equals(theme.mIconType)) {
			iconBadge.setVisibility(View.VISIBLE);
			iconBadge.setImageResource(R.drawable.theme_icon_hot);
		} else {
			iconBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Fields are filled by bindClickListener before the listener is attached, and read when the
	 * slot is clicked.
	 */
	private abstract class BaseThemeClickListener implements View.OnClickListener {
		public FreeSendTheme theme;
		public int index;
		public int row;
	}
	
	/**
	 * Does nothing when the adapter was built without a listener.
	 */
	private final class ThemeClickListener extends BaseThemeClickListener {
		
		@Override
		public final void onClick(View v) {
			if (themeListener != null) {
				themeListener.onThemeSelected(theme, row, index);
			}
		}

	}

	public interface OnThemeSelectedListener {
		void onThemeSelected(FreeSendTheme theme, int row, int index);
	}

	/**
	 * Holds the three slots of one grid row, each with its container, thumbnail, selection mark
	 * and badge.
	 */
	public final class ThemeViewHolder {
		public View item1;
		public SimpleDraweeView thumbnail1;
		public ImageView selectPic1;
		public ImageView icon1;

		public View item2;
		public SimpleDraweeView thumbnail2;
        public ImageView selectPic2;
		public ImageView icon2;

		public View item3;
		public SimpleDraweeView thumbnail3;
        public ImageView selectPic3;
		public ImageView icon3;
	}
	
}
