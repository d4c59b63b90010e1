/*
 * Grid cell for an MV item with a square cover. The constructor sizes the cell to coverWidth,
 * finds the child views and fixes the mode-dependent visibility. bindData fills the views from an
 * MVSimple. In my mode the cell shows a private lock and a creation time. Otherwise it shows the
 * author's name, picture and a crown chosen by VIP level. Cell clicks go to listener.onItemClick,
 * and outside my mode author clicks go to onAuthorClick, each with the position and item from the
 * latest bind.
 */
package com.iflytek.kuyin.bizmvbase;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.NumberFormatUtil;
import com.iflytek.lib.utility.TimeFormatUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * descrpition: MV/铃音列表 viewholder
 */

public class MvRingItemViewHolder extends AbstractViewHolder {
    /**
     * Layout that MvRingListAdapter inflates for each cell.
     */
    public static final int ITEM_LAYOUT_RES = R.layout.biz_mv_column_simple_item_layout;
    private SimpleDraweeView coverView;
    private TextView authorNameView;
    private TextView workNameView;
    private TextView hotCountView;
    private TextView tagView;
    private OnMvItemClickListener listener;
    private SimpleDraweeView authorPicView;
    private Drawable placeholderDrawable;
    private Drawable superCrownDrawable;
    private Drawable authorPlaceholderDrawable;
    private View itemView;
    private int coverWidth;
    private MVSimple mvData;
    private boolean isMyMode;
    private final TextView timeLabelView;
    private final View lockView;
    private ImageView crownView;

    public MvRingItemViewHolder(View itemView, int coverWidth, boolean isMyMode, OnMvItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        this.itemView = itemView;
        this.coverWidth = coverWidth;
        // GridLayoutManager params give the cell a fixed width of coverWidth and a wrap-content
        // height, so the cell is meant for a grid-managed RecyclerView.
        itemView.setLayoutParams(new GridLayoutManager.LayoutParams(coverWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        coverView = (SimpleDraweeView) itemView.findViewById(R.id.res_cover_sdv);
        // The cover is made a coverWidth by coverWidth square, and the image loaded in bindData is
        // resized to the same size.
        coverView.setLayoutParams(new RelativeLayout.LayoutParams(coverWidth, coverWidth));
        authorNameView = (TextView) itemView.findViewById(R.id.author_nm_tv);
        workNameView = (TextView) itemView.findViewById(R.id.mv_work_nm_tv);
        authorPicView = (SimpleDraweeView) itemView.findViewById(R.id.author_pic_sdv);
        tagView = (TextView) itemView.findViewById(R.id.mv_tag_tv);
        hotCountView = (TextView) itemView.findViewById(R.id.hot_count_tv);
        timeLabelView = (TextView) itemView.findViewById(R.id.time_label_tv);
        lockView = itemView.findViewById(R.id.lock_tv);
        crownView = (ImageView) itemView.findViewById(R.id.user_crowns_iv);
        this.isMyMode = isMyMode;
        // The author views' visibility is set only here, so a holder keeps its mode for life. In
        // my mode, lockView is shown or hidden per item in bindData.
        if (isMyMode) {
            authorNameView.setVisibility(View.GONE);
            authorPicView.setVisibility(View.GONE);
            timeLabelView.setVisibility(View.VISIBLE);
        } else {
            authorNameView.setVisibility(View.VISIBLE);
            authorPicView.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
            timeLabelView.setVisibility(View.GONE);
            // The author placeholder is loaded only in the mode that shows the author picture.
            authorPlaceholderDrawable = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.lib_view_auther_img);
            authorPicView.getHierarchy().setPlaceholderImage(authorPlaceholderDrawable);
        }
        placeholderDrawable = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.lib_view_mv_place_image);
        superCrownDrawable = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.core_biz_user_icon_super_crown);
        coverView.getHierarchy().setPlaceholderImage(placeholderDrawable, ScalingUtils.ScaleType.CENTER_INSIDE);
        crownView.setImageDrawable(superCrownDrawable);
    }

    @Override
    public void bindData(Object item, int position, int itemType) {
        this.mvData = (MVSimple) item;
        // A null item is logged and returns early, so none of the views below are touched.
        if (null == mvData) {
            Logger.getInstance().print("MvRingItemViewHolder", "bindMvData: 数据源为空");
            return;
        }
        FrescoHelper.loadResizedImage(coverView, mvData.simg, coverWidth, coverWidth);
        workNameView.setText(mvData.name);
        if (!isMyMode) {
            if (mvData.user != null) {
                authorNameView.setText(mvData.user.usrName);
                FrescoHelper.loadImage(authorPicView, mvData.user.usrPic);
                // Crown precedence is super VIP, then diyvip, then mvvip. A user who is both
                // diyvip and mvvip gets the ringvip crown. INVISIBLE keeps the crown's space in
                // the layout.
                if (mvData.user.isSuperVip()) {
                    crownView.setImageResource(R.mipmap.core_biz_user_icon_super_crown);
                    crownView.setVisibility(View.VISIBLE);
                } else if (mvData.user.diyvip) {
                    crownView.setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
                    crownView.setVisibility(View.VISIBLE);
                } else if (mvData.user.mvvip) {
                    crownView.setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
                    crownView.setVisibility(View.VISIBLE);
                } else {
                    crownView.setVisibility(View.INVISIBLE);

                }
            }
            // A new author listener is made on each bind, unlike the cell listener below, which is
            // cached on the item view.
            MvClickListener authoClickListener = new MvClickListener();
            authoClickListener.bindItem(position, mvData);
            authorPicView.setOnClickListener(authoClickListener);
            authorNameView.setOnClickListener(authoClickListener);
        } else {
            if (mvData.isPrivate) {
                lockView.setVisibility(View.VISIBLE);
            } else {
                lockView.setVisibility(View.GONE);
            }
            timeLabelView.setText(TimeFormatUtil.formatTime(mvData.createtime));
            crownView.setVisibility(View.INVISIBLE);
        }
        TagIcon tagIcon = mvData.getFirstValidTag();
        if (tagIcon != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tagIcon.content);
            // The tag background is mutated once per cell and cached in the tag view's tag.
            // Because mutate gives the drawable its own state, setColor recolours only this cell
            // and not other views loaded from the same resource. The resource must be a
            // GradientDrawable, or the cast throws.
            GradientDrawable gd = (GradientDrawable) tagView.getTag();
            if (gd == null) {
                gd = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                tagView.setTag(gd);
            }
            gd.setColor(tagIcon.getBgColorVal());
            tagView.setBackground(gd);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space so the cells stay aligned.
            tagView.setVisibility(View.INVISIBLE);
        }
        hotCountView.setText(NumberFormatUtil.formatCount(mvData.firec));
        // One TagClickListener per cell is stored under the biz_mv_listener_tag key and rebound on
        // every bind, so a click reports the item the cell now shows.
        TagClickListener itemClickListener = (TagClickListener) itemView.getTag(R.id.biz_mv_listener_tag);
        if (itemClickListener == null) {
            itemClickListener = new TagClickListener();
            itemView.setTag(R.id.biz_mv_listener_tag, itemClickListener);
        }
        itemClickListener.bindItem(position, mvData);
        itemView.setOnClickListener(itemClickListener);
    }

    /**
     * Stores the position and item set by bindItem, and subclasses read them in onClick.
     */
    private abstract class PositionClickListener implements View.OnClickListener {
        int position;
        MVSimple mvData;

        void bindItem(int position, MVSimple mvData) {
            this.position = position;
            this.mvData = mvData;
        }
    }

    private class MvClickListener extends PositionClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onAuthorClick(position, mvData);
            }
        }
    }

    private class TagClickListener implements View.OnClickListener {
        private int position;
        private MVSimple mvData;

        private void bindItem(int position, MVSimple mvData) {
            this.position = position;
            this.mvData = mvData;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position, mvData);
            }
        }
    }
}
