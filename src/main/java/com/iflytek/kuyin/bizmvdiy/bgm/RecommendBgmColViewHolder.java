/*
 * Draws a recommended-collections block of up to eight tiles, each with a cover image and a name,
 * laid out as two groups of four. bindData takes a List of ColRes and hides the whole block,
 * divider and title included, when the list has one entry or none. Otherwise it shows the first
 * group and, from the fifth entry on, the second. Tapping a tile hands that tile's ColRes to the
 * OnColClickListener given to the constructor.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.utility.DisplayUtils;
import com.iflytek.lib.view.AbstractViewHolder;

import java.util.List;

/**
 * 配乐专辑列表
 */
public class RecommendBgmColViewHolder extends AbstractViewHolder {

    /**
     * Layout the caller inflates before passing the view to the constructor, so the ids looked up
     * there exist.
     */
    public static final int ITEM_LAYOUT = R.layout.biz_mvdiy_bgmcol_item;
    private View rootView;
    /**
     * Eight fixed slots. bindData indexes them by list position and binds at most the first 8
     * entries.
     */
    private TextView[] titleViews = new TextView[8];
    /**
     * Index i in itemViews, coverViews and titleViews always belongs to the same tile, matching
     * item(i+1), col(i+1) ids.
     */
    private View[] itemViews = new View[8];
    private SimpleDraweeView[] coverViews = new SimpleDraweeView[8];
    private View divider;
    private View titleView;
    private View containerLayout1;
    private View containerLayout2;
    /**
     * Pixel size for 25dp on this view's display, used for both width and height of every cover
     * load.
     */
    private int coverSize;
    /**
     * May be null; taps are then ignored.
     */
    private OnColClickListener listener;

    /**
     * Receives the collection entry behind a tapped tile.
     */
    public interface OnColClickListener {
        void onColClick(ColRes colRes);
    }

    /**
     * All views are looked up once here and reused on every bind.
     */
    public RecommendBgmColViewHolder(View itemView, OnColClickListener listener) {
        super(itemView);
        coverSize = DisplayUtils.dpToPx(25.0F, itemView.getContext());
        this.listener = listener;
        rootView = itemView.findViewById(R.id.root);
        containerLayout1 = itemView.findViewById(R.id.col_container_llyt1);
        containerLayout2 = itemView.findViewById(R.id.col_container_llyt2);
        itemViews[0] = itemView.findViewById(R.id.item1_llyt);
        itemViews[1] = itemView.findViewById(R.id.item2_llyt);
        itemViews[2] = itemView.findViewById(R.id.item3_llyt);
        itemViews[3] = itemView.findViewById(R.id.item4_llyt);
        itemViews[4] = itemView.findViewById(R.id.item5_llyt);
        itemViews[5] = itemView.findViewById(R.id.item6_llyt);
        itemViews[6] = itemView.findViewById(R.id.item7_llyt);
        itemViews[7] = itemView.findViewById(R.id.item8_llyt);

        coverViews[0] = (SimpleDraweeView) itemView.findViewById(R.id.col1_iv);
        coverViews[1] = (SimpleDraweeView) itemView.findViewById(R.id.col2_iv);
        coverViews[2] = (SimpleDraweeView) itemView.findViewById(R.id.col3_iv);
        coverViews[3] = (SimpleDraweeView) itemView.findViewById(R.id.col4_iv);
        coverViews[4] = (SimpleDraweeView) itemView.findViewById(R.id.col5_iv);
        coverViews[5] = (SimpleDraweeView) itemView.findViewById(R.id.col6_iv);
        coverViews[6] = (SimpleDraweeView) itemView.findViewById(R.id.col7_iv);
        coverViews[7] = (SimpleDraweeView) itemView.findViewById(R.id.col8_iv);

        titleViews[0] = (TextView) itemView.findViewById(R.id.col1_tv);
        titleViews[1] = (TextView) itemView.findViewById(R.id.col2_tv);
        titleViews[2] = (TextView) itemView.findViewById(R.id.col3_tv);
        titleViews[3] = (TextView) itemView.findViewById(R.id.col4_tv);
        titleViews[4] = (TextView) itemView.findViewById(R.id.col5_tv);
        titleViews[5] = (TextView) itemView.findViewById(R.id.col6_tv);
        titleViews[6] = (TextView) itemView.findViewById(R.id.col7_tv);
        titleViews[7] = (TextView) itemView.findViewById(R.id.col8_tv);

        divider = itemView.findViewById(R.id.rec_divider);
        titleView = itemView.findViewById(R.id.rec_title_tv);
    }

    @Override
    public void bindData(Object data, int position, int listSize) {
        // data must be a non-null List of ColRes; size() is called on it before any check.
        @SuppressWarnings("unchecked")
        final List<ColRes> list = (List<ColRes>) data;
        // A list of 0 or 1 entries hides the block, so a single collection shows nothing.
        if (list.size() <= 1) {
            rootView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            rootView.setVisibility(View.VISIBLE);

            if (CollectionUtils.isEmpty(list)) {
                return;
            }

            divider.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            // Both groups are hidden first because a recycled holder may still show a group from
            // an earlier, larger list. The loop shows them again as needed.
            containerLayout1.setVisibility(View.GONE);
            containerLayout2.setVisibility(View.GONE);
            // Caps the loop at the eight slots. With 6 entries, size is 6: i = 0 shows group one,
            // i = 4 shows group two, and tiles 0 to 5 are bound.
            int size = Math.min(list.size(), itemViews.length);
            for (int i = 0; i < size; i++) {
                if (i == 0) {
                    containerLayout1.setVisibility(View.VISIBLE);
                }
                if (i == 4) {
                    containerLayout2.setVisibility(View.VISIBLE);
                }

                // Each tile's click listener holds its own final colRes, so a tap reports that
                // tile's entry. Rebinding replaces the listener.
                final ColRes colRes = list.get(i);
                titleViews[i].setText(colRes.nm);
                FrescoHelper.loadImage(coverViews[i], colRes.simg, coverSize, coverSize);

                itemViews[i].setVisibility(View.VISIBLE);
                itemViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Guards against a holder built with a null listener.
                        if (listener != null) {
                            listener.onColClick(colRes);
                        }
                    }
                });
            }
        }
    }
}
