/*
 * Static helpers that draw a ring row from a RingResItem, either into an
 * AbstractBaseRingViewHolder or into single views. displayRingItem is the entry point. It fills
 * the title and tags, decides whether the operation menu shows and, only if it does, fills the
 * set-CR, set-local, link-video and download buttons. It then always draws the author area and the
 * preview state. Each public part can be called on its own, and any view argument may be null and
 * is then skipped, so holders whose layout lacks a part still work.
 */
package com.iflytek.kuyin.bizringbase.impl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;
import java.util.Locale;

/**
 * 按铃声数据显示铃声条目（列表行、操作弹框）的各部分：标题与标签、时长、操作菜单的
 * 设彩铃/设本地/关联视频/下载状态、作者区、试听状态。
 */
public class RingItemHelper {

    private RingItemHelper() {
    }

    /**
     * @param alwaysShowMenu true 时操作菜单总是显示；false 时只在铃声展开（mExpandStatus）时显示
     * @param highWords      标题里要高亮的词（搜索词），可为空
     * @param showAuthor     有作者时是否显示作者区
     */
    public static void displayRingItem(RingResItem item, AbstractBaseRingViewHolder<?> holder, boolean alwaysShowMenu,
                                       List<Word> highWords, boolean showAuthor) {
        Context context = holder.itemView.getContext();
        displayTitle(item, holder.mTitleTv, highWords);
        // The description prefers aWordDesc and falls back to the singer when aWordDesc is null or
        // empty.
        if (holder.mDescTv != null) {
            holder.mDescTv.setText(TextUtils.isEmpty(item.aWordDesc) ? item.singer : item.aWordDesc);
        }
        if (holder.mCrIv != null) {
            holder.mCrIv.setVisibility(item.showCrTag ? View.VISIBLE : View.GONE);
        }
        // The ring carries no hot, new or high-quality flag, so these tags stay hidden.
        setVisible(holder.mHotIv, false);
        setVisible(holder.mNewIv, false);
        setVisible(holder.mHqIv, false);
        if (holder.mDurationTv != null) {
            holder.mDurationTv.setText(item.getDurationStr());
        }
        setVisible(holder.mRelativeMvIv, item.hasRelatedMV);
        if (holder.mFireTv != null) {
            // Zero or negative counts hide the view; for example, 950 shows "950" and 25000 shows
            // "2.5万".
            if (item.fireCount > 0) {
                holder.mFireTv.setVisibility(View.VISIBLE);
                holder.mFireTv.setText(formatCount(item.fireCount));
            } else {
                holder.mFireTv.setVisibility(View.GONE);
            }
        }

        // Visibility is recomputed on every bind, so a reused expanded row collapses when it binds
        // a ring whose mExpandStatus is false.
        boolean showMenu = alwaysShowMenu || item.mExpandStatus;
        setVisible(holder.mRingMenuView, showMenu);
        setVisible(holder.mMenuDividerView, showMenu);
        // Menu buttons are refreshed only while the menu shows, and a hidden menu keeps what an
        // earlier bind drew.
        if (showMenu) {
            // A layout with the set-CR container gets the icon-and-text version. A layout with
            // only the text view has it shown or removed by showSetCrBtn.
            if (holder.mSetCRLLyt != null) {
                displayCrBtnInfoSdv(item, holder.mSetCRLLyt, holder.mSetCRSdv, holder.mSetCRView);
            } else if (holder.mSetCRView != null) {
                holder.mSetCRView.setVisibility(item.showSetCrBtn ? View.VISIBLE : View.GONE);
            }
            // With showDisable true, rings that may not be downloaded or set locally get the gray
            // look.
            displaySetLocalStatus(item, holder.mSetLocalView, true);
            displayLinkMvStatus(item, holder.mLinkMvTv);
            // Colours and drawables are looked up again on every bind; intrinsic gives the
            // drawables the bounds that setCompoundDrawables needs.
            int hasColor = context.getResources().getColor(R.color.biz_rb_text_color_downloaded);
            int unColor = context.getResources().getColor(R.color.biz_rb_text_size_light);
            displayDownloadStatus(item, holder.mDownloadView, holder.mDownloadPb, holder.mDownloadTv, hasColor, unColor,
                    intrinsic(context, R.mipmap.biz_rb_opt_has_download), intrinsic(context, R.mipmap.biz_rb_opt_download), true);
        }

        // The author area and preview state are drawn whether or not the menu is shown.
        displayAuthor(item, holder, showAuthor);
        displayPlayState(item, holder);
    }

    /**
     * Gray and unsafe rings show their title in the unsafe gray; every occurrence of a highlight
     * word (case ignored) is drawn in the downloaded colour.
     */
    public static void displayTitle(RingResItem item, TextView titleTv, List<Word> highWords) {
        if (titleTv == null) {
            return;
        }
        Context context = titleTv.getContext();
        // Calling equals on the constant lets a null riskType count as not unsafe.
        boolean grayed = item.isGray || RingResItem.RISK_TYPE_UNSAFE.equals(item.riskType);
        titleTv.setTextColor(context.getResources().getColor(grayed ? R.color.biz_rb_text_unsafe_gray : R.color.biz_rb_text_title));
        // A null title is shown as empty text.
        String title = item.title == null ? "" : item.title;
        // With no words or an empty title no spans are built; the colour above applies either way.
        if (ListUtils.isEmpty(highWords) || title.length() == 0) {
            titleTv.setText(title);
            return;
        }
        SpannableString span = new SpannableString(title);
        // Indexes found in the lower-cased copy are applied to the original title, which relies on
        // lower-casing leaving the length unchanged.
        String lower = title.toLowerCase(Locale.getDefault());
        int color = context.getResources().getColor(R.color.biz_rb_text_color_downloaded);
        for (Word word : highWords) {
            // Empty words are skipped, because an empty string matches at the same index on every
            // search and the loop below would never end.
            if (word == null || TextUtils.isEmpty(word.w)) {
                continue;
            }
            String w = word.w.toLowerCase(Locale.getDefault());
            int from = lower.indexOf(w);
            // Each search starts after the end of the previous hit, so matches never overlap;
            // highlighting "aa" in "aaa" colours only indexes 0 to 2.
            while (from >= 0) {
                // A new span is needed for each match, because setting the same span object again
                // moves it instead of adding a second one.
                span.setSpan(new ForegroundColorSpan(color), from, from + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = lower.indexOf(w, from + w.length());
            }
        }
        titleTv.setText(span);
    }

    /**
     * 下载按钮：已下载时显示"已下载"且不可再点；否则显示"下载"，收费而未购买的铃声（showCharge 时）
     * 显示价格。
     */
    public static void displayDownloadStatus(RingResItem item, View downloadView, ProgressBar downloadPb, TextView downloadTv,
                                             int hasDownloadColor, int unDownloadColor, Drawable hasDownloadDb,
                                             Drawable unDownloadDb, boolean showCharge) {
        if (downloadTv == null) {
            return;
        }
        if (downloadPb != null) {
            // The bar is hidden on every call; INVISIBLE keeps its space so the button does not
            // shift.
            downloadPb.setVisibility(View.INVISIBLE);
        }
        // A downloaded ring makes the container, text and bar unclickable together, and the else
        // branch makes them clickable again for reused rows.
        if (item.hasDownloaded()) {
            downloadTv.setText(R.string.biz_rb_ring_downloaded);
            downloadTv.setTextColor(hasDownloadColor);
            // setCompoundDrawables draws with the drawable's existing bounds, so callers pass
            // drawables whose bounds are already set.
            downloadTv.setCompoundDrawables(null, hasDownloadDb, null, null);
            setClickable(false, downloadView, downloadTv, downloadPb);
        } else {
            // The price shows only when all four hold: showCharge, a ring that needs charging, not
            // yet bought, and a non-empty fee. Otherwise the plain download label shows.
            if (showCharge && item.needCharge() && !item.mBought && !TextUtils.isEmpty(item.fee)) {
                downloadTv.setText(downloadTv.getContext().getString(R.string.biz_rb_opt_download_charge, item.getDecimalPrice()));
            } else {
                downloadTv.setText(R.string.biz_rb_opt_download);
            }
            downloadTv.setTextColor(unDownloadColor);
            downloadTv.setCompoundDrawables(null, unDownloadDb, null, null);
            setClickable(true, downloadView, downloadTv, downloadPb);
        }
    }

    /**
     * 设为本地铃声：版权不允许下载/设本地的铃声（showDisable 时）显示为灰色
     */
    public static void displaySetLocalStatus(RingResItem item, TextView setLocalTv, boolean showDisable) {
        if (setLocalTv == null) {
            return;
        }
        Context context = setLocalTv.getContext();
        // With showDisable false the button always looks enabled; with true it follows
        // canDownloadOrSetLocal. Only the look changes, and clickability is left alone.
        boolean enable = item.canDownloadOrSetLocal || !showDisable;
        setLocalTv.setTextColor(context.getResources().getColor(enable ? R.color.biz_rb_text_size_light : R.color.biz_rb_ring_disable_status));
        setLocalTv.setCompoundDrawablesWithIntrinsicBounds(0,
                enable ? R.drawable.biz_rb_opt_set_local : R.drawable.biz_rb_opt_set_local_gray, 0, 0);
    }

    /**
     * 设彩铃按钮：铃声可设彩铃（showSetCrBtn）时显示；可免费设置的（showFreeTag）标为免费
     */
    public static void displayCrBtnInfoSdv(RingResItem item, View setCrLlyt, SimpleDraweeView setCrSdv, TextView setCrTv) {
        // Without the container nothing changes, even when the icon and text views exist.
        if (setCrLlyt == null) {
            return;
        }
        if (!item.showSetCrBtn) {
            setCrLlyt.setVisibility(View.GONE);
            return;
        }
        setCrLlyt.setVisibility(View.VISIBLE);
        if (setCrSdv != null) {
            setCrSdv.setImageResource(R.drawable.biz_rb_opt_setcr);
        }
        if (setCrTv != null) {
            setCrTv.setText(item.showFreeTag ? R.string.biz_rb_opt_set_cr_free : R.string.biz_rb_opt_set_cr);
        }
    }

    /**
     * 关联音乐视频：铃声能做或已有视频时可点，否则灰色
     */
    public static void displayLinkMvStatus(RingResItem item, TextView linkMvTv) {
        if (linkMvTv == null) {
            return;
        }
        // canLinkMV picks both the text colour and the icon; clickability is not changed here.
        boolean enable = item.canLinkMV();
        linkMvTv.setTextColor(linkMvTv.getContext().getResources().getColor(enable ? R.color.biz_rb_text_size_light : R.color.biz_rb_ring_disable_status));
        linkMvTv.setCompoundDrawablesWithIntrinsicBounds(0, enable ? R.drawable.biz_rb_icon_mv : R.drawable.biz_rb_icon_mv_gray, 0, 0);
    }

    /**
     * 作者区：头像、昵称、签名、第一个有效标签、会员皇冠、关注状态（自己的铃声不显示关注）
     */
    public static void displayAuthor(RingResItem item, AbstractBaseRingViewHolder<?> holder, boolean showAuthor) {
        User author = item.author;
        // When the area is hidden the inner views are left as an earlier bind drew them.
        boolean show = showAuthor && author != null;
        setVisible(holder.mAuthorInfoView, show);
        setVisible(holder.mAuthorDividerView, show);
        if (!show) {
            return;
        }
        if (holder.mAuthorImg != null) {
            FrescoHelper.loadImage(holder.mAuthorImg, author.usrPic);
        }
        if (holder.mAuthorNameTv != null) {
            holder.mAuthorNameTv.setText(author.usrName);
        }
        if (holder.mAuthorInfoTv != null) {
            holder.mAuthorInfoTv.setText(author.userSign);
        }
        if (holder.mAuthortagIv != null) {
            // The tag view shows the first valid tag's text and is removed from the layout when
            // there is none.
            TagIcon tag = author.getFirstValidTag();
            if (tag != null) {
                holder.mAuthortagIv.setVisibility(View.VISIBLE);
                holder.mAuthortagIv.setText(tag.content);
            } else {
                holder.mAuthortagIv.setVisibility(View.GONE);
            }
        }
        if (holder.mAuthorCrownIV != null) {
            // Under HUAWEI_PAY no crown is shown. Otherwise the checks run super VIP, then diyvip,
            // then mvvip, so an author with several gets only the first crown. INVISIBLE keeps the
            // crown's space either way.
            if (AppConfig.HUAWEI_PAY) {
                holder.mAuthorCrownIV.setVisibility(View.INVISIBLE);
            } else if (author.isSuperVip()) {
                holder.mAuthorCrownIV.setVisibility(View.VISIBLE);
                holder.mAuthorCrownIV.setImageResource(R.mipmap.core_biz_user_icon_super_crown);
            } else if (author.diyvip) {
                holder.mAuthorCrownIV.setVisibility(View.VISIBLE);
                holder.mAuthorCrownIV.setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
            } else if (author.mvvip) {
                holder.mAuthorCrownIV.setVisibility(View.VISIBLE);
                holder.mAuthorCrownIV.setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
            } else {
                holder.mAuthorCrownIV.setVisibility(View.INVISIBLE);
            }
        }
        if (holder.mFollowUserIV != null) {
            // TextUtils.equals treats two nulls as equal, so the button is also hidden when
            // neither the author nor the current user has a usid. For other rings, isLiked picks
            // the followed or follow icon.
            if (TextUtils.equals(author.usid, UserMgr.getInstance().getUsId())) {
                holder.mFollowUserIV.setVisibility(View.GONE);
            } else {
                holder.mFollowUserIV.setVisibility(View.VISIBLE);
                holder.mFollowUserIV.setImageResource(author.isLiked ? R.mipmap.core_biz_btn_followed_user
                        : R.mipmap.core_biz_btn_follow_user);
            }
        }
    }

    /**
     * 试听按钮：打开中只显示 loading；播放/准备中显示暂停图标和进度；暂停时显示播放图标和进度；
     * 其他状态只显示播放图标。
     */
    public static void displayPlayState(RingResItem item, AbstractBaseRingViewHolder<?> holder) {
        if (holder.mPlayIv == null) {
            return;
        }
        PlayState state = item.getPlayState();
        // OPENING returns early, so the progress bar's value is not updated while the ring opens.
        if (state == PlayState.OPENING) {
            holder.mPlayIv.setVisibility(View.GONE);
            setVisible(holder.mPlayLoadingPb, true);
            setVisible(holder.mPlayPb, false);
            return;
        }
        holder.mPlayIv.setVisibility(View.VISIBLE);
        setVisible(holder.mPlayLoadingPb, false);
        if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
            holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
            setVisible(holder.mPlayPb, true);
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            // Paused keeps the bar visible at its position, and every other non-playing state
            // hides it.
            setVisible(holder.mPlayPb, state == PlayState.PAUSED);
        }
        // Progress is written even while the bar is hidden, so it is up to date when it next
        // shows.
        if (holder.mPlayPb != null) {
            holder.mPlayPb.setProgress(item.getPlayProgress());
        }
    }

    /**
     * 10000 and above are shown in 万 with one decimal, e.g. 12345 gives "1.2万".
     */
    public static String formatCount(long count) {
        // Locale.US keeps the decimal point a dot on any device. %.1f rounds, so 15000 gives
        // "1.5万" and 99999 gives "10.0万".
        if (count < 10000) {
            return String.valueOf(count);
        }
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }

    /**
     * "Hidden" means GONE here, so the view frees its space, unlike the INVISIBLE used for the
     * crown and the download bar.
     */
    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Null views among the arguments are skipped.
     */
    private static void setClickable(boolean clickable, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setClickable(clickable);
            }
        }
    }

    /**
     * Sets the bounds to the drawable's intrinsic width and height, which setCompoundDrawables
     * needs to draw it at its natural size.
     */
    private static Drawable intrinsic(Context context, int resId) {
        Drawable drawable = context.getResources().getDrawable(resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
