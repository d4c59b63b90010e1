/*
 * Binds one MVSimple into a cell whose layout is fixed once in the constructor: button text,
 * author visibility and a 9:16 cover size. bindData then fills the cell for each position and
 * remembers the item and its position. Every click routes through onClick to one of three
 * presenter calls with that pair.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.changemv.BaseChangeMVPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * 换视频列表的一格：封面、名称、作者和"设置/更换"（换壁纸时为"设为壁纸"）；
 * 点击格子打开视频详情，点"设置/更换"在详情里按预览模式设置，点作者打开其主页。
 * 来源页 2 是自己的 DIY，不显示作者
 */
public class ChangeMVListViewHolder extends AbstractViewHolder<BaseChangeMVPresenter> implements View.OnClickListener {

    public static final int LAYOUT_ID = R.layout.biz_mv_rank_top_item_layout;

    private final int mFromPage;
    private final int mItemWidth;
    private final SimpleDraweeView mCoverSdv;
    private final TextView mNameTv;
    private final TextView mUserNameTv;
    private final SimpleDraweeView mAvatarSdv;
    private final TextView mChangeBtn;
    private MVSimple mItem;
    private int mPosition;

    public ChangeMVListViewHolder(View itemView, BaseChangeMVPresenter presenter, int fromPage, int changeShowMode,
                                  boolean isSet, boolean isWallpaper, int itemWidth) {
        super(itemView);
        setPresenter(presenter);
        mFromPage = fromPage;
        mItemWidth = itemWidth;
        mCoverSdv = itemView.findViewById(R.id.res_cover_sdv);
        mNameTv = itemView.findViewById(R.id.mv_name_tv);
        mUserNameTv = itemView.findViewById(R.id.user_name_tv);
        mAvatarSdv = itemView.findViewById(R.id.author_pic_sdv);
        mChangeBtn = itemView.findViewById(R.id.change_mv_btn);
        mChangeBtn.setVisibility(View.VISIBLE);
        if (isWallpaper) {
            mChangeBtn.setText(R.string.biz_mv_change_set_wallpaper);
        } else {
            // isWallpaper takes precedence; when it is true, isSet is not consulted.
            mChangeBtn.setText(isSet ? R.string.biz_mine_item_setting : R.string.biz_mine_item_change);
        }
        int userVisibility = fromPage == 2 ? View.GONE : View.VISIBLE;
        mUserNameTv.setVisibility(userVisibility);
        mAvatarSdv.setVisibility(userVisibility);
        ViewGroup.LayoutParams lp = mCoverSdv.getLayoutParams();
        // The cover is sized only when the layout has params and a positive width. Height is width
        // times 16 over 9, multiplying first so integer division loses less than one pixel; for
        // example, 200 gives 3200 / 9 = 355.
        if (lp != null && itemWidth > 0) {
            lp.width = itemWidth;
            lp.height = itemWidth * 16 / 9;
            mCoverSdv.setLayoutParams(lp);
        }
        itemView.setOnClickListener(this);
        mChangeBtn.setOnClickListener(this);
        mUserNameTv.setOnClickListener(this);
        mAvatarSdv.setOnClickListener(this);
    }

    @Override
    public void bindData(Object data, int position, int viewType) {
        if (!(data instanceof MVSimple)) {
            return;
        }
        mItem = (MVSimple) data;
        mPosition = position;
        // The image is requested at the same size as the cover view, for example 200 by 355.
        FrescoHelper.loadResizedImage(mCoverSdv, mItem.simg, mItemWidth, mItemWidth * 16 / 9);
        mNameTv.setText(mItem.name);
        // Rows are recycled, so the author views are cleared when they are hidden or the item has
        // no user. Otherwise a previous item's name and avatar would remain.
        if (mFromPage != 2 && mItem.user != null) {
            mUserNameTv.setText(mItem.user.usrName);
            FrescoHelper.loadImage(mAvatarSdv, mItem.user.usrPic);
        } else {
            mUserNameTv.setText(null);
            mAvatarSdv.setImageURI((Uri) null);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored before the first bindData or when there is no presenter.
        if (mPresenter == null || mItem == null) {
            return;
        }
        if (v == mChangeBtn) {
            mPresenter.onChangeClick(mPosition, mItem);
        } else if (v == mUserNameTv || v == mAvatarSdv) {
            mPresenter.onUserClick(mPosition, mItem);
        } else {
            // The only other view with this listener is the cell itself, which opens the item.
            mPresenter.onItemClick(mPosition, mItem);
        }
    }
}
