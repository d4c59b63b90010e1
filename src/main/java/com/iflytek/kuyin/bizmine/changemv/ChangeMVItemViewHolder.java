/*
 * Binds one video ringtone entry to a list row and routes its clicks back to a shared
 * MVItemClickListener. The constructor looks up the child views once and fixes what the row shows
 * from sourceType: with 2 it hides the author name and avatar and keeps the lock indicator, and
 * with any other value it shows the author and hides the lock. bindData then fills the cover,
 * name, tag, hot count and description. It attaches three click listeners, for the whole row, the
 * author name and avatar, and the change button. Each listener is created once, cached in a view
 * tag and re-pointed at the current position and item on every bind.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.abstracts.AbstractListPresenter;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmvbase.MVItemClickListener;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.NumberUtils;
import com.iflytek.lib.view.AbstractViewHolder;

/**
 * 类描述： 视频彩铃Item ViewHolder
 */
public class ChangeMVItemViewHolder extends AbstractViewHolder<AbstractListPresenter> {

    //layout_id
    static final int ITEM_LAYOUT_ID = R.layout.biz_mv_rank_top_item_layout;

    /**
     * Receives every click from this row; each listener checks it for null before calling it, so a
     * null listener makes clicks do nothing.
     */
    private MVItemClickListener changeListener;
    private final View lockView;    //加锁状态信息
    private TextView userNameView;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView coverView;
    private TextView tagView;
    private ImageView cupView;
    private ImageView crownView;
    private TextView descView;
    private TextView nameView;
    private TextView hotCountView;
    private final TextView changeButton;
    private View itemView;
    /**
     * 2 means the user's own DIY works (lock state shown, author hidden); any other value shows
     * author info. Read in both the constructor and bindData.
     */
    private int sourceType;
    private int itemWidth;
    private int itemHeight;
    private int previewMode;

    /**
     * 构造
     */
    ChangeMVItemViewHolder(View itemView, final MVItemClickListener changeLis, int sourceType, int previewMode, boolean isSetType) {
        super(itemView);
        this.changeListener = changeLis;
        this.itemView = itemView;
        this.sourceType = sourceType;
        this.previewMode = previewMode;
        // Target pixel size for the cover; loadResizedImage decodes the cover image at this size
        // rather than at its full source size.
        itemWidth = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.biz_mv_single_width);
        itemHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.biz_mv_single_height);
        userNameView = itemView.findViewById(R.id.user_name_tv);
        avatarView = itemView.findViewById(R.id.author_pic_sdv);
        coverView = itemView.findViewById(R.id.res_cover_sdv);
        tagView = itemView.findViewById(R.id.mv_tag_tv);
        crownView = itemView.findViewById(R.id.author_crown_iv);
        hotCountView = itemView.findViewById(R.id.hot_count_tv);
        hotCountView.setVisibility(View.VISIBLE);
        changeButton = itemView.findViewById(R.id.change_mv_btn);
        changeButton.setVisibility(View.VISIBLE);
        // isSetType only picks the button label, "setting" versus "change"; the click callback is
        // onChangeClick either way.
        if (isSetType) {
            changeButton.setText(R.string.biz_mine_item_setting);
        } else {
            changeButton.setText(R.string.biz_mine_item_change);
        }
        lockView = itemView.findViewById(R.id.lock_tv);
        nameView = itemView.findViewById(R.id.mv_name_tv);
        descView = itemView.findViewById(R.id.mv_desc_tv);
        cupView = itemView.findViewById(R.id.cup_iv);
        cupView.setVisibility(View.GONE);

        // Visibility set here lasts for the holder's lifetime; bindData only toggles the lock
        // (DIY) or the crown (others) per item.
        if (this.sourceType == 2) {
            userNameView.setVisibility(View.GONE);
            avatarView.setVisibility(View.GONE);
        } else {
            userNameView.setVisibility(View.VISIBLE);
            avatarView.setVisibility(View.VISIBLE);
            lockView.setVisibility(View.GONE);
        }

    }


    @Override
    public void bindData(Object t, int position, int viewType) {
        // A null item returns early, so the row keeps whatever the previous bind put in it.
        if (null == t) {
            return;
        }
        MVSimple item = (MVSimple) t;
        FrescoHelper.loadResizedImage(coverView, item.simg, itemWidth, itemHeight);

        nameView.setText(item.name);
        // Same sourceType test as the constructor, so DIY rows never touch the hidden author views
        // and other rows never show the lock.
        if (sourceType == 2) {
            //我的作品：显示锁状态信息
            if (item.isPrivate) {
                lockView.setVisibility(View.VISIBLE);
            } else {
                lockView.setVisibility(View.GONE);
            }
        } else {
            //非我的作品，显示用户信息
            if (item.user != null) {
                userNameView.setText(item.user.usrName);
                FrescoHelper.loadImage(avatarView, item.user.usrPic);
                // Checked in priority order: super VIP, then diyvip, then mvvip. A user with both
                // diyvip and mvvip gets the ring VIP crown.
                if (item.user.isSuperVip()) {
                    crownView.setImageResource(com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_super_crown);
                    crownView.setVisibility(View.VISIBLE);
                } else if (item.user.diyvip) {
                    crownView.setImageResource(com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_ringvip_crown);
                    crownView.setVisibility(View.VISIBLE);
                } else if (item.user.mvvip) {
                    crownView.setImageResource(com.iflytek.kuyin.bizmvbase.R.mipmap.core_biz_user_icon_mvvip_crown);
                    crownView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the crown's space, so name and avatar don't
                    // shift between users with and without a crown.
                    crownView.setVisibility(View.INVISIBLE);
                }
            } else {
                // With no user, the name, avatar and crown are reset here.
                userNameView.setText(null);
                avatarView.setImageURI((String) null);
                crownView.setVisibility(View.INVISIBLE);
            }

            // The user listener is cached on the name view's tag and shared with the avatar, so
            // both report the same position and item.
            UserClickListener userClickListener = (UserClickListener) userNameView.getTag();
            if (userClickListener == null) {
                userClickListener = new UserClickListener();
                userNameView.setTag(userClickListener);
            }
            userClickListener.setItem(position, item);
            userNameView.setOnClickListener(userClickListener);
            avatarView.setOnClickListener(userClickListener);
        }

        // Shows only the first valid tag; with none, the tag view goes INVISIBLE so the layout
        // keeps its space.
        TagIcon tagIcon = item.getFirstValidTag();
        if (tagIcon != null) {
            tagView.setVisibility(View.VISIBLE);
            tagView.setText(tagIcon.content);
            GradientDrawable drawable = (GradientDrawable) tagView.getTag();
            if (drawable == null) {
                // mutate() gives this view its own drawable state, so setting its color does not
                // recolor other views built from the same resource. The copy is cached in the tag
                // and recolored on later binds.
                drawable = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                tagView.setTag(drawable);
            }
            drawable.setColor(tagIcon.getBgColorVal());
            tagView.setBackground(drawable);
        } else {
            tagView.setVisibility(View.INVISIBLE);
        }

        // firec is passed through NumberUtils.formatCount before display.
        hotCountView.setText(NumberUtils.formatCount(item.firec));
        descView.setText(item.desc);

        // Stored under a keyed tag because itemView's plain tag may be used elsewhere; the keyed
        // slot keeps one ItemClickListener per row.
        ItemClickListener itemClickListener = (ItemClickListener) itemView.getTag(R.id.biz_mv_listener_tag);
        if (itemClickListener == null) {
            itemClickListener = new ItemClickListener();
            itemView.setTag(R.id.biz_mv_listener_tag, itemClickListener);
        }
        itemClickListener.setItem(position, item);
        itemView.setOnClickListener(itemClickListener);

        // Same caching as the other listeners: created on the first bind, then only its position
        // and item are updated.
        ChangeClickListener changeClickListener = (ChangeClickListener) changeButton.getTag();
        if (changeClickListener == null) {
            changeClickListener = new ChangeClickListener();
            changeButton.setTag(changeClickListener);
        }
        changeClickListener.setItem(position, item);
        changeButton.setOnClickListener(changeClickListener);
    }

    /**
     * Extends ItemClickListener to reuse its position and item fields and setItem; only the
     * callback differs (onUserClick).
     */
    private class UserClickListener extends ItemClickListener {
        @Override
        public void onClick(View v) {
            if (changeListener != null) {
                changeListener.onUserClick(position, item);
            }
        }
    }

    /**
     * Reuses the same fields; forwards to onChangeClick for the set/change button.
     */
    private class ChangeClickListener extends ItemClickListener {
        @Override
        public void onClick(View v) {
            if (changeListener != null) {
                changeListener.onChangeClick(position, item);
            }
        }
    }

    /**
     * Holds the last bound position and item so a reused row reports the data currently shown, not
     * what it showed when created.
     */
    private class ItemClickListener implements View.OnClickListener {
        public int position;
        public MVSimple item;

        public void setItem(int position, MVSimple item) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (changeListener != null) {
                changeListener.onItemClick(position, item);
            }
        }
    }

}
