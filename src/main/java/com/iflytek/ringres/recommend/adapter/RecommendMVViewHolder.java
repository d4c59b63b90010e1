/*
 * Binds a recommend row of up to three MV cards plus a "more" link, and sends clicks to the
 * RecommendTabPresenter. The constructor sizes each card from the screen width and caches the
 * card's subviews in parallel arrays indexed by slot. bindViewHolder remembers the position and
 * data so onClick can pass the clicked slot's item on. initMVView fills one slot with cover, name,
 * collect count, tag, VIP and gray state.
 */
package com.iflytek.ringres.recommend.adapter;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.helper.MVCollectCacheManager;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.ringres.R;
import com.iflytek.ringres.recommend.RecommendTabPresenter;
import com.iflytek.ringres.recommend.mv.RecomMVItem;

/**
 * <pre>
 *     desc   : MV Item
 * </pre>
 */

public class RecommendMVViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.biz_ring_item_recom_mv;

    /**
     * The number of card slots in the row. Every per-slot array is sized by it, and bindViewHolder
     * fills at most this many.
     */
    public static final int COUNT_MV = 3;
    /**
     * MV view
     */
    public View[] mMVLayouts = new View[COUNT_MV];
    /**
     * MV image
     */
    public SimpleDraweeView[] mMVSDVs = new SimpleDraweeView[COUNT_MV];

    /**
     * MV 名称
     */
    public TextView[] mMVNameTvs = new TextView[COUNT_MV];
    /**
     * MV 收藏
     */
    public TextView[] mMVCollectTvs = new TextView[COUNT_MV];

    /**
     * MV 标签
     */
    public TextView[] mMVTagTvs = new TextView[COUNT_MV];
    /**
     * VIP 视图
     */
    public View[] mMVVipTagViews = new View[COUNT_MV];

    /**
     * 灰色视图
     */
    public View[] mGrayViews = new View[COUNT_MV];

    public View mMoreView;

    /**
     * Receives both the "more" clicks and the clicks on single cards.
     */
    public RecommendTabPresenter mPresenter;

    public int mMVItemWidth; // mv item 宽度
    public int mMVItemHeight; // mv item 高度
    /**
     * Kept from the last bindViewHolder call so that onClick can look up the item of the slot that
     * was clicked.
     */
    public RecomMVItem mRecomMVItem;
    public int mCurPosition;

    public RecommendMVViewHolder(Context context, @NonNull View itemView, RecommendTabPresenter presenter) {
        super(itemView);
        mPresenter = presenter;

        // Takes off 40 dip of total horizontal margin and splits the rest into three equal cards
        // with a 10:16 aspect. For example, a 1080 px screen at density 3 gives (1080 - 120) / 3 =
        // 320 px wide and 320 * 16 / 10 = 512 px high. Integer division drops any remainder.
        int margin = 10 * 2 + 10 *2;
        mMVItemWidth = (DeviceInformation.getDeviceWidth(context) - DisplayUtil.dip2px(margin, context)) / COUNT_MV;
        mMVItemHeight = mMVItemWidth * 16 / 10;

        mMVLayouts[0] = itemView.findViewById(R.id.mv_item_layout1);
        mMVLayouts[1] = itemView.findViewById(R.id.mv_item_layout2);
        mMVLayouts[2] = itemView.findViewById(R.id.mv_item_layout3);

        // 占位图片
        Drawable placeImg = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.lib_view_mv_place_image);
        // One placeholder drawable fetched before the loop is set on all three covers.
        for (int i = 0; i < COUNT_MV; i++) {
            // Changes the inflated layout params in place, which assumes the card already has
            // params from its parent layout.
            ViewGroup.LayoutParams layoutParams = mMVLayouts[i].getLayoutParams();
            layoutParams.width = mMVItemWidth;
            layoutParams.height = mMVItemHeight;

            // All three cards share this listener, and onClick tells them apart by comparing view
            // identity.
            mMVLayouts[i].setOnClickListener(this);

            mMVSDVs[i] = mMVLayouts[i].findViewById(R.id.res_cover_sdv);
            mMVSDVs[i].getHierarchy().setPlaceholderImage(placeImg, ScalingUtils.ScaleType.CENTER_INSIDE);
            mMVNameTvs[i] = mMVLayouts[i].findViewById(R.id.mv_work_nm_tv);
            mMVCollectTvs[i] = mMVLayouts[i].findViewById(R.id.collect_count_tv);
            mMVTagTvs[i] = mMVLayouts[i].findViewById(R.id.mv_tag_tv);
            mMVVipTagViews[i] = mMVLayouts[i].findViewById(R.id.vip_tag_iv);
            mGrayViews[i] = mMVLayouts[i].findViewById(R.id.gray_view);
        }

        mMoreView = itemView.findViewById(R.id.more_tv);
        mMoreView.setOnClickListener(this);

    }


    /**
     * Loads the cover at the card's computed size. It shows the collect count through
     * formatWanCount and picks the collected or normal icon and color from MVCollectCacheManager's
     * record for this MV id.
     */
    private void initMVView(int index, MVSimple item) {
        FrescoHelper.loadImage(mMVSDVs[index], item.simg, mMVItemWidth, mMVItemHeight);

        mMVNameTvs[index].setText(item.name);
        mMVCollectTvs[index].setText(NumberFormat.formatWanCount(item.collect));
        if (MVCollectCacheManager.getInstance().isUserCollected(item.id)) {
            mMVCollectTvs[index].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.biz_ring_mv_collect_sel, 0, 0, 0);
            mMVCollectTvs[index].setTextColor(itemView.getResources().getColor(R.color.biz_ring_mv_detail_collected));
        } else {
            mMVCollectTvs[index].setCompoundDrawablesWithIntrinsicBounds(R.mipmap.biz_ring_mv_collect_nor, 0, 0, 0);
            mMVCollectTvs[index].setTextColor(itemView.getResources().getColor(R.color.biz_ring_mv_title));
        }

        TagIcon tagIcon = item.getFirstValidTag();
        if (tagIcon != null) {
            mMVTagTvs[index].setVisibility(View.VISIBLE);
            mMVTagTvs[index].setText(tagIcon.content);

            // The tag background is mutated once, so recoloring it does not change other users of
            // the drawable resource. It is kept in the view's tag and reused on later binds.
            GradientDrawable bgDrawable = (GradientDrawable) mMVTagTvs[index].getTag();
            if (null == bgDrawable) {
                bgDrawable = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.biz_ring_mv_tag_bg).mutate();
                mMVTagTvs[index].setTag(bgDrawable);
            }
            bgDrawable.setColor(tagIcon.getBgColorVal());
            mMVTagTvs[index].setBackground(bgDrawable);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so the card layout does not shift.
            mMVTagTvs[index].setVisibility(View.INVISIBLE);
        }

        if (item.showVip) {
            mMVVipTagViews[index].setVisibility(View.VISIBLE);
        } else {
            mMVVipTagViews[index].setVisibility(View.GONE);
        }
        if (item.isGray) {
            mGrayViews[index].setVisibility(View.VISIBLE);
        } else {
            mGrayViews[index].setVisibility(View.GONE);
        }
    }

    /**
     * Stores position and data first, so clicks work even when the list is empty. The number of MV
     * items decides how many slots show: 1 shows slot 0 only, 2 shows slots 0 and 1, and 3 or more
     * shows all three. For example, 5 items fill the three slots with items 0 to 2.
     */
    public void bindViewHolder(int position, RecomMVItem data) {
        mCurPosition = position;
        mRecomMVItem = data;

        if (null != data) {
            int size = ListUtils.size(data.getMMVSimpleList());
            switch (size) {
                // With no items, nothing is changed, so the slots keep whatever visibility and
                // content an earlier bind left.
                case 0:

                    break;
                case 1:
                    mMVLayouts[0].setVisibility(View.VISIBLE);
                    mMVLayouts[1].setVisibility(View.GONE);
                    mMVLayouts[2].setVisibility(View.GONE);

                    initMVView(0, ListUtils.getItem(data.getMMVSimpleList(), 0));
                    break;
                case 2:
                    mMVLayouts[0].setVisibility(View.VISIBLE);
                    mMVLayouts[1].setVisibility(View.VISIBLE);
                    mMVLayouts[2].setVisibility(View.GONE);

                    initMVView(0, ListUtils.getItem(data.getMMVSimpleList(), 0));
                    initMVView(1, ListUtils.getItem(data.getMMVSimpleList(), 1));
                    break;
                default:
                    if (size > 2) {
                        mMVLayouts[0].setVisibility(View.VISIBLE);
                        mMVLayouts[1].setVisibility(View.VISIBLE);
                        mMVLayouts[2].setVisibility(View.VISIBLE);

                        initMVView(0, ListUtils.getItem(data.getMMVSimpleList(), 0));
                        initMVView(1, ListUtils.getItem(data.getMMVSimpleList(), 1));
                        initMVView(2, ListUtils.getItem(data.getMMVSimpleList(), 2));
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Expects bindViewHolder to have run already, because the card branches read mRecomMVItem
        // without a null check.
        if (view == mMoreView) {
            mPresenter.clickMoreMV();
        } else if (view == mMVLayouts[0]) {
            mPresenter.onClickMvItem(mCurPosition, ListUtils.getItem(mRecomMVItem.getMMVSimpleList(), 0));
        } else if (view == mMVLayouts[1]) {
            mPresenter.onClickMvItem(mCurPosition, ListUtils.getItem(mRecomMVItem.getMMVSimpleList(), 1));
        } else if (view == mMVLayouts[2]) {
            mPresenter.onClickMvItem(mCurPosition, ListUtils.getItem(mRecomMVItem.getMMVSimpleList(), 2));
        }
    }
}
