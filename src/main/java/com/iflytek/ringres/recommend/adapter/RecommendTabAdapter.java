/*
 * Feeds a RecyclerView with a mixed recommendation feed: an optional header view, then the entries
 * of the presenter's IAdAbleData list, each drawn by a holder chosen from the entry's getType()
 * value. Binding attaches a listener to each clickable child that calls a RecommendTabPresenter
 * method, so the adapter draws state while the presenter handles the actions. Ring entries are
 * addressed two ways. One is their index in the presenter's ring list, kept in mCurPlayPosition.
 * The other is their adapter position, which getRingAtAdapterPosition derives by finding the item
 * in the feed and adding the header slot. The adapter is also handed to the presenter as
 * play-status and download listener, and those callbacks redraw only the ring row at
 * mCurPlayPosition, when the fragment can return its holder.
 */
package com.iflytek.ringres.recommend.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.idata.IDataHelper;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsRingOptParamsMgr;
import com.iflytek.kuyin.bizringbase.download.DownloadRingCacheInfo;
import com.iflytek.kuyin.bizringbase.download.DownloadRingResCache;
import com.iflytek.kuyin.bizringbase.impl.AbstractBaseRingViewHolder;
import com.iflytek.kuyin.bizringbase.impl.AbstractRingPresenter;
import com.iflytek.kuyin.libad.bean.IAdAbleData;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.AnimationHelper;
import com.iflytek.lib.utility.ColorUtil;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MediaHelper;
import com.iflytek.ringres.R;
import com.iflytek.ringres.recommend.RecommendTabFragment;
import com.iflytek.ringres.recommend.RecommendTabPresenter;
import com.iflytek.ringres.recommend.mv.RecomMVItem;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;
import com.iflytek.ringres.thirdad.AppicAdViewHolder;
import com.iflytek.ringres.thirdad.BaiDuAdViewHolder;
import com.iflytek.ringres.thirdad.IflytekAdViewHolder;
import com.iflytek.ringres.thirdad.QiHuAdViewHolder;
import com.iflytek.ringres.thirdad.YlhGdtAdViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐Tab 适配器
 */
public class RecommendTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IPlayStatusChange, OnDownloadListener {

    /**
     * Number of header slots; a data index is taken as the adapter position minus this value, as
     * in onBindViewHolder and getRingAtAdapterPosition.
     */
    public static final int COUNT_HEADER = 1;
    /**
     * View type reported for adapter position 0 while a header view is set; negative, so it stays
     * apart from the positive types that feed entries report.
     */
    public static final int TYPE_RECOMMEND_HEADER = -1;

    /**
     * Eight color pairs for the recommended-word tags, chosen by the word's slot index, so at most
     * eight words get a background; bindRecommendWord passes a pair to setColors as a gradient on
     * newer platforms and uses only the first color otherwise.
     */
    public static final int[][] WORD_BG_COLORS = {
            {ColorUtil.parseColor("#fb2c75"), ColorUtil.parseColor("#ff8e97")},
            {ColorUtil.parseColor("#a38cff"), ColorUtil.parseColor("#c39fff")},
            {ColorUtil.parseColor("#38c0f6"), ColorUtil.parseColor("#04eeef")},
            {ColorUtil.parseColor("#0ce691"), ColorUtil.parseColor("#73eeb9")},
            {ColorUtil.parseColor("#3bda51"), ColorUtil.parseColor("#76edb3")},
            {ColorUtil.parseColor("#ffe358"), ColorUtil.parseColor("#f58d4b")},
            {ColorUtil.parseColor("#b6a6fe"), ColorUtil.parseColor("#7c65f4")},
            {ColorUtil.parseColor("#fea794"), ColorUtil.parseColor("#f5446e")}
    };
    /**
     * Feed entries in display order, without the header; starts as the presenter's own list
     * object, so changes the presenter makes to that list are seen here too.
     */
    public List<IAdAbleData> mRecommendDatas;
    public Context mContext;
    public RecommendTabPresenter mPresenter;
    public int mHasDownloadColor;
    public int mUnDownloadColor;
    public AnimationDrawable mPlayAnimDrawable;
    /**
     * Index into the presenter's ring list, not an adapter position, of the ring last clicked or
     * set through setCurPlayPosition; play and download callbacks act only on this ring. A click
     * handler sets it to -1 when indexOf misses the item, and the download callbacks then return
     * early.
     */
    public int mCurPlayPosition;
    public RecommendTabFragment mFragment;
    /**
     * Target pixel size for album thumbnails: two columns across the screen after 28dp of total
     * margin, and 30dp high.
     */
    public int mAlbumWidth;
    public int mAlbumHeight;
    /**
     * Optional header; while non-null it takes adapter position 0 and raises getItemCount by one.
     */
    public View mHeaderView;

    public RecommendTabAdapter(Context cxt, RecommendTabPresenter presenter, RecommendTabFragment fragment) {
        this.mContext = cxt;
        this.mPresenter = presenter;
        mFragment = fragment;
        // The feed list is taken by reference from the presenter, not copied.
        mRecommendDatas = mPresenter.getIRecommendDatas();
        mHasDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_color_downloaded);
        mUnDownloadColor = mContext.getResources().getColor(R.color.biz_rb_text_size_light);
        mAlbumHeight = DisplayUtil.dip2px(30.0F, cxt);
        // With a 1080px screen at density 3, 28dp is 84px, so each album is (1080 - 84) / 2 =
        // 498px wide and 90px high.
        mAlbumWidth = (AppConfig.SCREEN_WIDTH - DisplayUtil.dip2px(28.0F, cxt)) / 2;

        // Item ids come from getItemId, which returns the adapter position itself.
        setHasStableIds(true);
    }

    private void bindRecommendAlbum(RecommendAlbumViewHolder viewHolder, final int position) {
        final ColRes data = (ColRes) mRecommendDatas.get(position);
        // Needs a ColRes with at least two cols; otherwise it returns without touching the views.
        // Only the first two albums are drawn.
        if (data == null || ListUtils.size(data.cols) < 2) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            final int albumPos = i;
            // Resized loading needs a positive width; if the screen width was zero when the
            // adapter was built, mAlbumWidth is not positive and the image is loaded at full size.
            if (mAlbumWidth > 0) {
                FrescoHelper.loadResizeImage(viewHolder.bgSdvs[i], data.cols.get(i).simg, mAlbumWidth, mAlbumHeight);
            } else {
                FrescoHelper.loadImage(viewHolder.bgSdvs[i], data.cols.get(i).simg);
            }
            // position and albumPos are captured per listener, so the presenter gets the data
            // index and which of the two albums was tapped.
            viewHolder.containerViews[i].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.onClickGotoAlbumDetail(position, albumPos);
                        }
                    }
            );
        }
    }

    private void bindRecommendUser(final RecommendUserViewHolder holder, final int position) {
        final QueryRecmUserResult data = (QueryRecmUserResult) mRecommendDatas.get(position);
        // Fewer than three users skips binding entirely, and users beyond the third are never
        // shown.
        if (data == null || ListUtils.size(data.users) < 3) {
            return;
        }

        for (int i = 0; i < 3; i++) {
            final int userPos = i;
            User user = data.users.get(userPos);
            FrescoHelper.loadImage(holder.userHeaderSdvs[userPos], user.usrPic);
            holder.userNameTvs[userPos].setText(user.usrName);
            holder.userSignTvs[userPos].setText(user.userSign);
            //设置是否关注了该用户
            holder.userFollowCbs[i].setImageResource(user.isLiked ? R.mipmap.core_biz_btn_followed_user : R.mipmap.core_biz_btn_follow_user);

            //设置用户的用户标志，会员情况
            if (AppConfig.HUAWEI_PAY) {
                // With the pay flag in AppConfig set, the crown stays hidden for every user.
                // Otherwise the first match wins in the order super VIP, diyvip, mvvip, so a user
                // with both diyvip and mvvip shows the diyvip crown.
                holder.userCrownIVs[i].setVisibility(View.INVISIBLE);
            } else {
                if (user.isSuperVip()) {
                    holder.userCrownIVs[i].setVisibility(View.VISIBLE);
                    holder.userCrownIVs[i].setImageResource(R.mipmap.core_biz_user_icon_super_crown);
                } else if (user.diyvip) {
                    holder.userCrownIVs[i].setVisibility(View.VISIBLE);
                    holder.userCrownIVs[i].setImageResource(R.mipmap.core_biz_user_icon_ringvip_crown);
                } else if (user.mvvip) {
                    holder.userCrownIVs[i].setVisibility(View.VISIBLE);
                    holder.userCrownIVs[i].setImageResource(R.mipmap.core_biz_user_icon_mvvip_crown);
                } else {
                    holder.userCrownIVs[i].setVisibility(View.INVISIBLE);
                }
            }

            // Only the first valid tag is shown; without one the tag view turns INVISIBLE, which
            // keeps its space in the row.
            TagIcon tag = user.getFirstValidTag();
            if (tag != null) {
                holder.userTagTvs[i].setVisibility(View.VISIBLE);
                holder.userTagTvs[i].setText(tag.content);
                // The tag background is a mutated copy of the shared shape, made once per TextView
                // and cached in its plain view tag, so one user's tag color does not recolor other
                // views that load the same drawable resource.
                GradientDrawable gd = (GradientDrawable) holder.userTagTvs[i].getTag();
                if (gd == null) {
                    gd = (GradientDrawable) holder.userTagTvs[i].getResources().getDrawable(com.iflytek.kuyin.bizringbase.R.drawable.lib_view_text_tag_icon_bg).mutate();
                    holder.userTagTvs[i].setTag(gd);
                }
                gd.setColor(tag.getBgColorVal());
                holder.userTagTvs[i].setBackground(gd);
            } else {
                holder.userTagTvs[i].setVisibility(View.INVISIBLE);
            }

            holder.containerViews[i].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.onclickGotoUserMainPage(position, userPos);
                        }
                    }
            );
            // The follow button passes both indexes plus the holder's view for that user slot to
            // onClickFollowUser.
            holder.userFollowCbs[i].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.onClickFollowUser(position, userPos, holder.getStoreView(userPos));
                        }
                    }
            );
        }

        // The replace control is shown only when the entry's showReplace is set; a tap spins the
        // icon and calls onclickReplaceUser with this row's data index.
        if (data.showReplace) {
            holder.replaceView.setVisibility(View.VISIBLE);
            holder.replaceView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AnimationHelper.rotate(holder.replaceIv);
                            mPresenter.onclickReplaceUser(position);
                        }
                    }
            );
        } else {
            holder.replaceView.setVisibility(View.GONE);
        }
    }

    private void bindRecommendWord(RecommendWordViewHolder holder, final int position) {
        QueryRecmWordResult data = (QueryRecmWordResult) mRecommendDatas.get(position);
        // Fewer than four words skips binding entirely, leaving the holder's views as they were.
        if (data == null || ListUtils.size(data.words) < 4) {
            return;
        }

        // Four to seven words hide the second line of tags, and eight or more show it. With six
        // words, for example, the second line is GONE and the loop below fills slots 0 to 5, if
        // the holder has that many TextViews.
        final int size = ListUtils.size(data.words);
        if (size >= 4 && size < 8) {
            holder.secondLineView.setVisibility(View.GONE);
        } else if (size >= 8) {
            holder.secondLineView.setVisibility(View.VISIBLE);
        }

        // The loop stops at the smallest of the word count, the holder's TextView count and the
        // eight color pairs, so extra words are not drawn and no index runs past either array.
        for (int i = 0; i < size && i < holder.wordTVs.length && i < WORD_BG_COLORS.length; i++) {
            final int wordPos = i;
            holder.wordTVs[i].setText(data.words.get(wordPos).w);

            // Each TextView keeps its background under a dedicated tag id; a missing tag, or one
            // that is not a GradientDrawable, loads a fresh drawable from resources and stores it
            // there.
            Object tag = holder.wordTVs[i].getTag(R.id.biz_ring_recom_word_tag);
            GradientDrawable gd;
            if (tag != null && tag instanceof GradientDrawable) {
                gd = (GradientDrawable) tag;
            } else {
                gd = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.lib_view_recom_word_bg);
                holder.wordTVs[i].setTag(R.id.biz_ring_recom_word_tag, gd);
            }

            // mutate() before the color change keeps it local to this drawable instead of the
            // constant state shared with other drawables from the same resource.
            gd.mutate();
            // setColors(int[]) exists only from API 16 (JELLY_BEAN); older devices get a flat fill
            // with the pair's first color.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                gd.setColors(WORD_BG_COLORS[i]);
            } else {
                gd.setColor(WORD_BG_COLORS[i][0]);
            }

            holder.wordTVs[i].setBackgroundDrawable(gd);

            holder.wordTVs[i].setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.onClickWord(position, wordPos);
                        }
                    }
            );
        }
    }

    /**
     * 绑定铃音代码
     */
    private void bindRingList(final RecommendRingItemViewHolder holder, final int position) {
        // Wires each control of a ring row. Each handler that needs a ring index looks it up in
        // the presenter's ring list at click time, because the row's data index and the ring's
        // index in that list differ by the non-ring entries above it.
        final RingResItem ringResItem = (RingResItem) mRecommendDatas.get(position);
        if (ringResItem == null) {
            return;
        }
        // The download area and its label start the same download. mCurPlayPosition is stored
        // first so the later download callbacks can match this ring, and it falls back to 0 when
        // the ring list is empty.
        holder.mDownloadView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                            mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                        } else {
                            mCurPlayPosition = 0;
                        }

                        mPresenter.clickDownloadRing(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                    }
                }
        );
        holder.mDownloadTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                            mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                        } else {
                            mCurPlayPosition = 0;
                        }
                        mPresenter.clickDownloadRing(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                    }
                }
        );

        if (ringResItem.isUgcSource()) {
            holder.mShareTv.setVisibility(View.GONE);
        } else {
            holder.mShareTv.setVisibility(View.GONE);
        }

        holder.refreshView(ringResItem, position, 0);
        // The MV icon and the MV label both call clickRingLinkMv; the last argument, "0" for the
        // icon and "1" for the label, tells the presenter which control was tapped.
        holder.mRelativeMvIv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickRingLinkMv(ringResItem, position, "0");
                    }
                });
        holder.mLinkMvTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickRingLinkMv(ringResItem, position, "1");
                    }
                });
        holder.mRingView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a grayed-out ring does nothing, not even updating
                        // mCurPlayPosition.
                        if (ringResItem.isGray) {
                            return;
                        }
                        if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                            mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                        } else {
                            mCurPlayPosition = 0;
                        }
                        mPresenter.clickViewItem(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                    }
                });
        holder.mPlayRlyt.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                            mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                        } else {
                            mCurPlayPosition = 0;
                        }
                        // The presenter also receives this adapter, which implements the
                        // play-status callbacks updatePlayState and updatePlayProgress below.
                        mPresenter.clickPlay(ringResItem, mCurPlayPosition, RecommendTabAdapter.this);
                    }
                });
        holder.mShowMoreView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                            mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                        } else {
                            mCurPlayPosition = 0;
                        }
                        mPresenter.clickMore(ringResItem, mCurPlayPosition, 1);
                    }
                });
        holder.mSetLocalView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ListUtils.isNotEmpty(mPresenter.getRingResItems())) {
                            mCurPlayPosition = mPresenter.getRingResItems().indexOf(ringResItem);
                        } else {
                            mCurPlayPosition = 0;
                        }

                        // When the set-ring dialog is dismissed, the row's download state is
                        // redrawn from hasDownloaded(), so the row matches the item after the
                        // dialog.
                        mPresenter.clickSetLocalRing(
                                ringResItem,
                                mCurPlayPosition,
                                new AbstractRingPresenter.onSetDlgDismissListener() {
                                    @Override
                                    public void onSetDlgDismiss() {
                                        showDownloadState(ringResItem.hasDownloaded(), holder);
                                    }
                                }, "铃音列表"
                        );
                    }
                });
        holder.mSetCRView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickSetCr(ringResItem, position);
                    }
                });
        // The set-CR layout may be absent from the inflated row, hence the null check; when
        // present it triggers the same clickSetCr as mSetCRView.
        if (holder.mSetCRLLyt != null) {
            holder.mSetCRLLyt.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.clickSetCr(ringResItem, position);
                        }
                    });
        }
        holder.mShareTv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        // One listener is shared by the author avatar, name, info, tag and crown, so a tap on any
        // of them calls clickAuthor with the item and data index.
        View.OnClickListener onClickAuthor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.clickAuthor(ringResItem, position);
            }
        };
        holder.mAuthorImg.setOnClickListener(onClickAuthor);
        holder.mAuthorNameTv.setOnClickListener(onClickAuthor);
        holder.mAuthorInfoTv.setOnClickListener(onClickAuthor);
        holder.mAuthortagIv.setOnClickListener(onClickAuthor);
        holder.mAuthorCrownIV.setOnClickListener(onClickAuthor);

        holder.mFollowUserIV.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The follow button passes the holder itself along with the item and data
                        // index.
                        mPresenter.clickFollowAuthor(ringResItem, position, holder);
                    }
                }
        );

    }

    private RecommendRingItemViewHolder getRingViewHolder(int ringIndex) {
        RecommendRingItemViewHolder ringViewHolder = null;
        // Converts a ring-list index to an adapter position, then asks the fragment for the holder
        // at that position. It returns null when the index cannot be mapped, when the fragment
        // returns nothing, or when the holder there is not a ring row, so callers must check for
        // null.
        int adapterPos = getRingAtAdapterPosition(ringIndex);

        if (adapterPos >= 0) {
            RecommendRingItemViewHolder temp = null;
            RecyclerView.ViewHolder v = mFragment.getChildView(adapterPos);
            if (v != null && v instanceof RecommendRingItemViewHolder) {
                temp = (RecommendRingItemViewHolder) v;
            }
            ringViewHolder = temp;
        }

        return ringViewHolder;
    }

    private void setPlayStatus(PlayState status, RecommendRingItemViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // OPENING shows only the loading spinner. PLAYING and PREPARE show the pause icon with the
        // progress bar, PAUSED shows the start icon and keeps the bar, and any other state shows
        // the start icon and hides the bar.
        if (status == PlayState.OPENING) {
            viewHolder.mPlayIv.setVisibility(View.GONE);
            viewHolder.mPlayLoadingPb.setVisibility(View.VISIBLE);
            viewHolder.mPlayPb.setVisibility(View.GONE);
        } else {
            viewHolder.mPlayIv.setVisibility(View.VISIBLE);
            viewHolder.mPlayLoadingPb.setVisibility(View.GONE);
            if (status == PlayState.PLAYING || status == PlayState.PREPARE) {
                viewHolder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                viewHolder.mPlayPb.setVisibility(View.VISIBLE);
            } else {
                if (status == PlayState.PAUSED) {
                    viewHolder.mPlayPb.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mPlayPb.setVisibility(View.GONE);
                }
                viewHolder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            }
        }
    }

    private void showDownloadState(boolean hasDownloaded, RecommendRingItemViewHolder viewHolder) {
        // A downloaded ring gets the downloaded icon, text and color, and its download area stops
        // taking clicks; otherwise the download prompt and clicks are restored. The download
        // progress bar is hidden in both cases.
        if (hasDownloaded) {
            viewHolder.mDownloadPb.setVisibility(View.INVISIBLE);
            viewHolder.mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_has_download, 0, 0);
            viewHolder.mDownloadTv.setText(R.string.biz_rb_ring_downloaded);
            viewHolder.mDownloadTv.setTextColor(mHasDownloadColor);
            viewHolder.mDownloadView.setClickable(false);
        } else {
            viewHolder.mDownloadPb.setVisibility(View.INVISIBLE);
            viewHolder.mDownloadTv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.biz_rb_opt_download, 0, 0);
            viewHolder.mDownloadTv.setText(R.string.biz_rb_opt_download);
            viewHolder.mDownloadTv.setTextColor(mUnDownloadColor);
            viewHolder.mDownloadView.setClickable(true);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        if (mHeaderView != null) {
            // With a header, 10 feed entries give 11 rows.
            return ListUtils.size(mRecommendDatas) + COUNT_HEADER;
        } else {
            return ListUtils.size(mRecommendDatas);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && 0 == position) {
            return TYPE_RECOMMEND_HEADER;
        }

        // Feed entries are read at position - 1; an index outside the list falls back to the
        // framework's default view type.
        int outPos = position - COUNT_HEADER;
        if (ListUtils.isIndexValid(mRecommendDatas, outPos)) {
            return mRecommendDatas.get(outPos).getType();
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * 获取RingResItem在adapter中的位置
     */
    public int getRingAtAdapterPosition(int positionInRingList) {
        // Takes the ring from the presenter's ring list, finds that item in the feed with indexOf
        // (an equals match) and adds the header slot. Example: ring index 2 whose item sits at
        // feed index 5 maps to adapter position 6. An index outside the ring list, or a null
        // entry, gives -1.
        if (ListUtils.isIndexValid(mPresenter.getRingResItems(), positionInRingList)) {
            final RingResItem ringResItem = mPresenter.getRingResItems().get(positionInRingList);
            if (ringResItem != null) {
                int ringPosInRmData = mRecommendDatas.indexOf(ringResItem);
                return ringPosInRmData + COUNT_HEADER;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    public void notifyItemChangedByRingPos(int ringPos) {
        int pos = getRingAtAdapterPosition(ringPos);
        // -1 is not a valid adapter position, so nothing is notified when the ring cannot be
        // mapped.
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
        // Type 1 is a ring row, 2 an album pair, 3 word tags, 4 users, 5 and 6 ColRes entries that
        // call onClickLink on tap, and 7 an MV entry. 9001-9004 and 9007 are ad holders that bind
        // the raw entry. Each data index is position minus the header slot.
        int type = getItemViewType(position);
        // The header row carries no feed data to bind.
        if (mHeaderView != null && TYPE_RECOMMEND_HEADER == type) {
            return;
        }
        if (1 == type) {
            int dataPos = position - COUNT_HEADER;
            bindRingList((RecommendRingItemViewHolder) v, dataPos);
        } else if (2 == type) {
            int dataPosition = position - COUNT_HEADER;
            bindRecommendAlbum((RecommendAlbumViewHolder) v, dataPosition);
        } else if (3 == type) {
            int dataPosition = position - COUNT_HEADER;
            bindRecommendWord((RecommendWordViewHolder) v, dataPosition);
        } else if (4 == type) {
            int dataPosition = position - COUNT_HEADER;
            bindRecommendUser((RecommendUserViewHolder) v, dataPosition);
        } else if (5 == type) {
            final ColRes data = (ColRes) mRecommendDatas.get(position - COUNT_HEADER);
            ((RecommendThinAdHolder) v).bindView(data);
            // The listener captures the adapter position and converts it back to a data index when
            // clicked.
            v.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.onClickLink(data, position - COUNT_HEADER);
                        }
                    }
            );
        } else if (6 == type) {
            final ColRes data = (ColRes) mRecommendDatas.get(position - COUNT_HEADER);
            ((RecommendFullAdHolder) v).bindView(data);
            v.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPresenter.onClickLink(data, position - COUNT_HEADER);
                        }
                    }
            );
        } else if (9001 == type) {
            final IAdAbleData data = mRecommendDatas.get(position - COUNT_HEADER);
            ((BaiDuAdViewHolder) v).bindView(data);
        } else if (9002 == type) {
            final IAdAbleData data = mRecommendDatas.get(position - COUNT_HEADER);
            ((QiHuAdViewHolder) v).bindView(data);
        } else if (9003 == type) {
            final IAdAbleData data = mRecommendDatas.get(position - COUNT_HEADER);
            ((AppicAdViewHolder) v).bindView(data);
        } else if (9004 == type) {
            final IAdAbleData data = mRecommendDatas.get(position - COUNT_HEADER);
            ((IflytekAdViewHolder) v).bindView(data);
        } else if (9007 == type) {
            final IAdAbleData data = mRecommendDatas.get(position - COUNT_HEADER);
            ((YlhGdtAdViewHolder) v).bindView(data);
        } else if (7 == type) {
            final RecommendMVViewHolder holder = (RecommendMVViewHolder) v;
            int dataPos = position - COUNT_HEADER;
            holder.bindViewHolder(dataPos, (RecomMVItem) mRecommendDatas.get(dataPos));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The header holder wraps the same mHeaderView instance each time this type is created.
        if (i == TYPE_RECOMMEND_HEADER) {
            return new RecyclerView.ViewHolder(mHeaderView) {
            };
        }
        if (i == 1) {
            // Layouts are inflated with no parent, so the root's XML layout_ attributes are
            // dropped and the RecyclerView supplies default layout params.
            return new RecommendRingItemViewHolder(View.inflate(mContext, R.layout.biz_rb_item_ring3, null));
        } else if (i == 2) {
            return new RecommendAlbumViewHolder(View.inflate(mContext, R.layout.biz_ring_item_album, null));
        } else if (i == 4) {
            return new RecommendUserViewHolder(View.inflate(mContext, R.layout.core_biz_recm_user_layout, null));
        } else if (i == 3) {
            return new RecommendWordViewHolder(View.inflate(mContext, R.layout.core_biz_item_recom_word, null));
        } else if (i == 5) {
            return new RecommendThinAdHolder(View.inflate(mContext, R.layout.biz_ring_item_thin_ad, null));
        } else if (i == 6) {
            return new RecommendFullAdHolder(View.inflate(mContext, R.layout.biz_ring_item_full_ad, null));
        } else {
            // Each ad type builds its own holder with the same "0201" argument; four of the five
            // also receive the fragment's activity.
            if (i == 9001) {
                return new BaiDuAdViewHolder(mFragment.getActivity(), View.inflate(mContext, BaiDuAdViewHolder.LAYOUT_ID, null), "0201");
            } else if (i == 9002) {
                return new QiHuAdViewHolder(mFragment.getActivity(), View.inflate(mContext, QiHuAdViewHolder.LAYOUT_ID, null), "0201");
            } else if (i == 9003) {
                return new AppicAdViewHolder(View.inflate(mContext, AppicAdViewHolder.LAYOUT_ID, null), "0201");
            } else if (i == 9004) {
                return new IflytekAdViewHolder(mFragment.getActivity(), View.inflate(mContext, IflytekAdViewHolder.LAYOUT_ID, null), "0201");
            } else if (i == 9007) {
                return new YlhGdtAdViewHolder(mFragment.getActivity(), View.inflate(mContext, YlhGdtAdViewHolder.LAYOUT_ID, null), "0201");
            } else if (i == 7) {
                return new RecommendMVViewHolder(mContext, View.inflate(mContext, RecommendMVViewHolder.LAYOUT_ID, null), mPresenter);
            }
        }
        // Any type not listed above yields no holder.
        return null;
    }

    @Override
    public void onDownloadComplete(String requestStr, IDownloadItem... downloadItems) {
        // Download callbacks treat a download as belonging to the ring at mCurPlayPosition. They
        // return early when that index is outside the ring list or when requestStr differs from
        // that ring's id, so callbacks for any other download are ignored.
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size((List<?>) (mPresenter.getRingResItems()))) {
            return;
        }
        RingResItem item = mPresenter.getRingResItems().get(mCurPlayPosition);
        if (!requestStr.equals(item.id)) {
            return;
        }
        // Reports the A001_0009 event with result "1" before any UI or file work.
        Map<String, String> map = new HashMap<>();
        map.put("result", "1");
        IDataHelper.onRingEvent("A001_0009", map, item);
        // The holder can be null when the fragment has no ring row there; the cache entry and file
        // handling below still run.
        RecommendRingItemViewHolder viewHolder = getRingViewHolder(mCurPlayPosition);
        {
            // The path joins the first download item's directory and file name; only
            // downloadItems[0] is read.
            String filePath = new File(downloadItems[0].getDestFileSavePath(), downloadItems[0].getDestFileSaveName()).getAbsolutePath();
            DownloadRingResCache cache = new DownloadRingResCache();
            // The ring's metadata is cached with this local path even for copy2SysDir rings, whose
            // file is deleted right after.
            cache.saveCacheInfo(new DownloadRingCacheInfo(item.id, item.usid, item.title, item.singer, item.aWordDesc, item.url, filePath));
            if (viewHolder != null) {
                showDownloadState(true, viewHolder);
            }
            if (item.copy2SysDir) {
                //需复制到系统目录的铃音，删除下载的文件
                FileHelper.deleteIfExist(new File(downloadItems[0].getDestFileSavePath(), downloadItems[0].getDestFileSaveName()).getAbsolutePath());
            } else {
                // For a normal download the code shows a toast, flags the new-download red point,
                // registers the file with the media store, and reports FT01011 with a success
                // result map.
                Toast.makeText(mContext, R.string.biz_rb_download_success, Toast.LENGTH_SHORT).show();
                RedPointManager.getInstance().setHasNewDownloadRing();
                MediaHelper.updateToMediaStore(mContext, new String[]{filePath});
                mPresenter.onRingOptEvent("FT01011", item, mCurPlayPosition, item.pageNo, StatsRingOptParamsMgr.getDownloadResultMap(true));
            }
        }
    }

    @Override
    public void onDownloadError(String requestStr, int errorCode, IDownloadItem... downloadItems) {
        // Same range and id checks as onDownloadComplete.
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size((List<?>) (mPresenter.getRingResItems()))) {
            return;
        }
        RingResItem item = mPresenter.getRingResItems().get(mCurPlayPosition);
        if (!requestStr.equals(item.id)) {
            return;
        }
        RecommendRingItemViewHolder viewHolder = getRingViewHolder(mCurPlayPosition);
        // The row reset, toast and both failure events all sit inside this check, so a failure for
        // a row the fragment cannot return reports nothing.
        if (viewHolder != null) {
            showDownloadState(false, viewHolder);
            int resId = R.string.biz_rb_download_failed;
            // Error code -2 gets the network retry message, and other codes get the generic
            // failure text; the chosen text is also sent as the event's desc.
            if (errorCode == -2) {
                resId = R.string.lib_view_network_exception_retry_later;
            }
            Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
            mPresenter.onRingOptEvent("FT01011", item, mCurPlayPosition, item.pageNo, StatsRingOptParamsMgr.getDownloadResultMap(false));
            Map<String, String> map = new HashMap<>();
            map.put("result", "0");
            map.put("desc", mContext.getString(resId));
            IDataHelper.onRingEvent("A001_0009", map, item);
        }
    }

    @Override
    public void onDownloadProgress(String requestStr, long downFinish, long downSize, long downSpeed, IDownloadItem... downloadItems) {
        if (mCurPlayPosition < 0 || mCurPlayPosition >= ListUtils.size((List<?>) (mPresenter.getRingResItems()))) {
            return;
        }
        RingResItem item = mPresenter.getRingResItems().get(mCurPlayPosition);
        if (!requestStr.equals(item.id)) {
            return;
        }
        AbstractBaseRingViewHolder viewHolder = getRingViewHolder(mCurPlayPosition);
        if (viewHolder != null) {
            // bringToFront puts the progress bar above the label, whose text is cleared, and the
            // download area ignores clicks while the bar is shown.
            viewHolder.mDownloadPb.bringToFront();
            viewHolder.mDownloadPb.setVisibility(View.VISIBLE);
            viewHolder.mDownloadTv.setText("");
            viewHolder.mDownloadView.setClickable(false);
            // Progress is scaled to the bar's max in long arithmetic before the cast: 300,000 of
            // 1,200,000 bytes with max 100 gives 30,000,000 / 1,200,000 = 25. A size of zero or
            // less leaves the bar unchanged and avoids dividing by zero.
            if (downSize > 0) {
                viewHolder.mDownloadPb.setProgress((int) (downFinish * viewHolder.mDownloadPb.getMax() / downSize));
            }
        }

    }

    @Override
    public void refreshPlayItem(int position) {
        // position is a ring-list index, converted to an adapter row before notifying.
        notifyItemChanged(getRingAtAdapterPosition(position));
    }

    public void refreshUser(int position) {
        // position is a feed index, and +1 skips the header slot; replaceData changes nothing when
        // the presenter still returns the same list object.
        replaceData(mPresenter.getIRecommendDatas());
        notifyItemChanged(position + 1);
    }

    /**
     * When a different list arrives, the current list object is cleared and refilled rather than
     * swapped, so every holder of that reference sees the new contents; a null or empty list
     * leaves it empty. Nothing is notified here.
     */
    public void replaceData(List<IAdAbleData> list) {
        if (mRecommendDatas == null) {
            mRecommendDatas = list;
        } else if (mRecommendDatas != list) {
            mRecommendDatas.clear();
            if (ListUtils.isNotEmpty(list)) {
                mRecommendDatas.addAll(list);
            }
        }
    }

    public void setCurPlayPosition(int position) {
        // Callers pass a ring-list index; later play and download callbacks compare against it.
        mCurPlayPosition = position;
    }

    public void setHeaderView(View headerView) {
        // No notify is sent, so adding or removing the header shifts every row by one without the
        // RecyclerView being told.
        mHeaderView = headerView;
    }

    @Override
    public void updatePlayProgress(int position, int curPos) {
        // Progress for any ring other than mCurPlayPosition is ignored; curPos goes straight to
        // the play progress bar.
        if (position == mCurPlayPosition) {
            RecommendRingItemViewHolder viewHolder = getRingViewHolder(position);
            if (viewHolder != null) {
                viewHolder.mPlayPb.setProgress(curPos);
            }
        }
    }

    @Override
    public void updatePlayState(int position, PlayState status) {
        // Only the current ring's button is redrawn, and setPlayStatus ignores a null holder.
        if (position == mCurPlayPosition) {
            RecommendRingItemViewHolder viewHolder = getRingViewHolder(position);
            setPlayStatus(status, viewHolder);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position, so with stable ids an id follows the row, not the entry
        // in it.
        return position;
    }

}
