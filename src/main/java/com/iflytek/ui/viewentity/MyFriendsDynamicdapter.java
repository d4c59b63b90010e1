/*
 * Feeds a ListView with friends' activity entries and picks one of several row layouts for each
 * entry. A ring entry gets a playable row with an action panel that can expand under it. A suit,
 * album, ask-ring post or activity gets a card, and any other entry falls back to an exclusive
 * card. getView recycles rows through a ViewHolder kept in each row's tag, fills the author line
 * for every kind of entry, then branches on the entry's kind. The shared fields mOpenIndex,
 * mHasOpenIndex, mDownloadState, mCurSize and mTotalSize, together with the play index set through
 * setPlayIndex, decide which ring row shows its panel, whether a row animates closed, and which
 * panel variant appears: menu, downloading, paused or complete. Taps are passed to an
 * OnClickFriendDynamicItemListener along with the adapter, entry, category and position, and
 * download progress is written straight into the visible open row without a full refresh.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryfrienddynamic.FriendsDymInfo2;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.StreamPlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.fragment.adapter.CommentListAdapter;
import com.iflytek.ui.helper.ColorRingIconHelper;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.viewentity.adapter.AndroidVersionUtil;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.IntUtil;
import com.iflytek.utility.StringUtils;

import java.util.List;

public class MyFriendsDynamicdapter extends SupportPlayerViewAdapter {
    public static final int ANIM_DURATION = 1500;
    /**
     * Receives the taps that the rows pass on; it can be swapped later through setListener.
     */
    protected OnClickFriendDynamicItemListener mListener = null;
    /**
     * Passed back unchanged as the third argument of each listener callback that takes one,
     * including those sent by the tagged root and colour ring listeners.
     */
    int mCategory = -1;
    /**
     * Backing list. getView indexes it directly by position. A null list is allowed and gives zero
     * rows through getCount.
     */
    protected List<FriendsDymInfo2> mDymList;
    protected Context mContext;
    protected LayoutInflater mInflater;

    protected ListView mListView;
    /**
     * Last sizes pushed by updateDownloadProgress. showDownloadingLayout reads them again when the
     * open row is rebuilt, so a refresh shows the latest progress instead of an empty bar.
     */
    protected int mCurSize = 0, mTotalSize = 0;
    /**
     * Panel mode read by showBLILayout: 0 menu, 1 downloading, 2 paused, 3 complete. Any other
     * value leaves the panel's views as the recycled row had them.
     */
    protected int mDownloadState = 0;
    /**
     * -1 means no row is open. Only the row at this position runs showBLILayout in getView.
     */
    private int mOpenIndex = -1;// 展开下载菜单的index(业务菜单)
    /**
     * Read by hideBILLayout, which plays the collapse animation once on this row and then resets
     * the field to -1, so later binds of that row hide the panel at once.
     */
    private int mHasOpenIndex = -1;// 之前展开的位置
    /**
     * Compared by reference with the player service's current item in initPlayArea, so only this
     * exact object counts as playing or loading.
     */
    private PlayableItem mPlayItem;

    /**
     * @param itemListener 点击监听器.
     */
    public MyFriendsDynamicdapter(Context context, List<FriendsDymInfo2> list, int category,
            OnClickFriendDynamicItemListener itemListener, ListView playerOperatorListView) {
        mContext = context;
        mDymList = list;
        mCategory = category;
        mListener = itemListener;
        // The inflater comes from the application instance, not from the passed context. mContext
        // is still used for strings and for the play-list source.
        mInflater = LayoutInflater.from(MyApplication.getInstance());
        mListView = playerOperatorListView;
    }

    /**
     * Has no body here. finalize calls it, so an override also runs when the adapter is
     * garbage-collected.
     */
    public void onDestroy() {

    }

    /**
     * Sets the item that initPlayArea matches against the player's current item for the row at the
     * play index.
     */
    public void setPlayItem(PlayableItem playItem) {
        mPlayItem = playItem;
    }

    @Override
    protected void finalize() throws Throwable {
        onDestroy();
        super.finalize();
    }

    /**
     * The reference is swapped only when it differs, but the refresh always runs, so passing the
     * same list after changing it in place still redraws the rows.
     */
    public void replaceFriendList(List<FriendsDymInfo2> list) {
        if (list != mDymList) {
            mDymList = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int nRet = 0;
        if (mDymList != null) {
            nRet = mDymList.size();
        }
        return nRet;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the entry. Callers that need the entry read it from
        // getDymList.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Overridable row factory. The returned view must contain every id that initViewHolder looks
     * up, because binding later calls methods on those views without null checks.
     */
    protected View createDymItemView(ViewGroup parent) {
        return mInflater.inflate(R.layout.my_friends_dynamic_list_item, parent, false);
    }

    /**
     * Keeps the old open row in mHasOpenIndex so the next bind collapses it with an animation. For
     * example, with row 2 open, setOpenIndex(5) gives mHasOpenIndex 2 and mOpenIndex 5, so row 2
     * animates shut and row 5 expands. Passing the current value does nothing and triggers no
     * refresh.
     */
    public void setOpenIndex(int i) {
        if (mOpenIndex != i) {
            mHasOpenIndex = mOpenIndex;
            mOpenIndex = i;
            notifyDataSetChanged();
        }
    }

    public int getOpenIndex() {
        return mOpenIndex;
    }

    /**
     * Binds one row. A recycled view brings its holder from the tag, and each branch sets the
     * visibility of every layout group it relies on, because the view may last have shown another
     * kind of entry. The kind checks run in the order ring, suit, album, ask-ring, activity, then
     * the exclusive fallback, so an entry that matches several checks takes the first.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        // A new row is inflated and its holder stored in the tag once. Later binds reuse both
        // instead of searching the view tree again.
        if (convertView == null) {
            view = createDymItemView(parent);
            holder = initViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // No bounds check is made here; position is trusted to be below getCount.
        FriendsDymInfo2 friendsDymInfo = mDymList.get(position);

        // 初始化作者信息
        initAuthorInfo(holder, friendsDymInfo, position);
        // Only ring rows get the open panel, play state and the full set of click listeners. The
        // card branches below set just one card tap.
        if (friendsDymInfo.isRingRes()) {
            holder.mOtherItemLayout.setVisibility(View.GONE);// 铃声显示，其他布局隐藏
            holder.mContentLayout.setVisibility(View.VISIBLE);
            holder.mDuJiaLayout.setVisibility(View.GONE);// 独家隐藏
            holder.mSuitAndAlbumLayout.setVisibility(View.GONE);// 专辑套装隐藏
            holder.mAskRingLayout.setVisibility(View.GONE);// 有问有答隐藏

            // 展开业务区域
            if (position == mOpenIndex) {
                // Only the open row builds its panel. Every other ring row hides it, and the
                // previously open row hides it with a collapse animation.
                showBLILayout(holder, friendsDymInfo, position);
            } else {
                hideBILLayout(holder, position);
            }

            // 初始化内容区域
            initWorkContent(holder, friendsDymInfo, position);

            // 初始化播放区域
            initPlayArea(holder, friendsDymInfo, position);

            // 设置点击事件
            setOnClickListener(holder, view, position, friendsDymInfo);
        } else if (friendsDymInfo.isSuit()) {
            // Suit entry: it shares the suit and album card. Each card branch also hides
            // mBusinessLayout and the detail arrow, so a recycled ring row's open panel cannot
            // show through.
            holder.mOtherItemLayout.setVisibility(View.VISIBLE);
            holder.mContentLayout.setVisibility(View.GONE);
            holder.mSuitAndAlbumLayout.setVisibility(View.VISIBLE);
            holder.mAskRingLayout.setVisibility(View.GONE);
            holder.mDuJiaLayout.setVisibility(View.GONE);
            holder.mBusinessLayout.setVisibility(View.GONE);
            holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);

            // The card's image and texts are filled only when the suit object is present.
            if (friendsDymInfo.mSuit != null) {
                loadImage(holder.mSuitAndAlbumImage, friendsDymInfo.mSuit.mSmallImageUrl);
                holder.mSuitAndAlbumName.setText(friendsDymInfo.mSuit.mSuitName);
                holder.mSuitAndAlbumDesc.setText(friendsDymInfo.mSuit.mSuitContent);
            }
            // A new listener is made on every bind, so the captured entry and position always
            // match the row as it is now bound.
            holder.mSuitAndAlbumLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // All card kinds report through onClickDuJia. The listener tells suit, album,
                    // ask-ring, activity and exclusive taps apart by the entry itself.
                    mListener.onClickDuJia(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            });
        } else if (friendsDymInfo.isAlbum()) {
            holder.mOtherItemLayout.setVisibility(View.VISIBLE);
            holder.mContentLayout.setVisibility(View.GONE);
            holder.mSuitAndAlbumLayout.setVisibility(View.VISIBLE);
            holder.mAskRingLayout.setVisibility(View.GONE);
            holder.mDuJiaLayout.setVisibility(View.GONE);
            holder.mBusinessLayout.setVisibility(View.GONE);
            holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);

            if (friendsDymInfo.mAlbum != null) {
                loadImage(holder.mSuitAndAlbumImage, friendsDymInfo.mAlbum.mSmallImgUrl);
                holder.mSuitAndAlbumName.setText(friendsDymInfo.mAlbum.mAlbumName);
                holder.mSuitAndAlbumDesc.setText(friendsDymInfo.mAlbum.mAlbumDesc);
            }
            holder.mSuitAndAlbumLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onClickDuJia(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            });
        } else if (friendsDymInfo.isAskRing()) {
            // Ask-ring post: it uses its own layout with a description, an answer count and a
            // reward count instead of the suit and album card.
            holder.mOtherItemLayout.setVisibility(View.VISIBLE);
            holder.mContentLayout.setVisibility(View.GONE);
            holder.mSuitAndAlbumLayout.setVisibility(View.GONE);
            holder.mAskRingLayout.setVisibility(View.VISIBLE);
            holder.mDuJiaLayout.setVisibility(View.GONE);
            holder.mBusinessLayout.setVisibility(View.GONE);
            holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);

            if (friendsDymInfo.mAskRingItem != null) {
                holder.mAskRingDesc.setText(friendsDymInfo.mAskRingItem.mDesc);
                // The answer count is shown with a fixed Chinese suffix meaning "replies"; for
                // example, 3 shows as "3条答复".
                holder.mAskRingAnswerCount.setText(friendsDymInfo.mAskRingItem.mAnswerCount + "条答复");
                // mRewards goes through IntUtil.valueOrDefault with 0 as the fallback before it is
                // turned into text.
                String rewardCount = String.valueOf(IntUtil.valueOrDefault(
                        friendsDymInfo.mAskRingItem.mRewards, 0));
                holder.mRewardCount.setText(rewardCount);
            }
            holder.mAskRingLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onClickDuJia(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            });
        } else if (friendsDymInfo.isActivity()) {
            // Activity entry: it reuses the suit and album card, filled with the activity's image,
            // name and description.
            holder.mOtherItemLayout.setVisibility(View.VISIBLE);
            holder.mContentLayout.setVisibility(View.GONE);
            holder.mSuitAndAlbumLayout.setVisibility(View.VISIBLE);
            holder.mAskRingLayout.setVisibility(View.GONE);
            holder.mDuJiaLayout.setVisibility(View.GONE);
            holder.mBusinessLayout.setVisibility(View.GONE);
            holder.mGoToDuJiaDetailLayout.setVisibility(View.GONE);

            if (friendsDymInfo.mActInfo != null) {
                loadImage(holder.mSuitAndAlbumImage, friendsDymInfo.mActInfo.mImgUrl);
                holder.mSuitAndAlbumName.setText(friendsDymInfo.mActInfo.mActName);
                holder.mSuitAndAlbumDesc.setText(friendsDymInfo.mActInfo.mDesc);
            }
            holder.mSuitAndAlbumLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onClickDuJia(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            });
        } else {
            // Fallback for any other kind: the exclusive card. It is the only branch that shows
            // mGoToDuJiaDetailLayout.
            holder.mOtherItemLayout.setVisibility(View.VISIBLE);
            holder.mContentLayout.setVisibility(View.GONE);
            holder.mContentLayout.setVisibility(View.GONE);
            holder.mSuitAndAlbumLayout.setVisibility(View.GONE);
            holder.mAskRingLayout.setVisibility(View.GONE);
            holder.mDuJiaLayout.setVisibility(View.VISIBLE);
            holder.mBusinessLayout.setVisibility(View.GONE);
            holder.mGoToDuJiaDetailLayout.setVisibility(View.VISIBLE);

            holder.mDuJiaLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //跳转到独家详情页面
                    mListener.onClickDuJia(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            });

            holder.mDuJiaName.setText(friendsDymInfo.getTitle());
            holder.mDuJiaDesc.setText(friendsDymInfo.getDescription());// 描述
            // When mExcInfo is absent, a null URL is passed to the image loader.
            String imgUrl = null;
            if (friendsDymInfo.mExcInfo != null) {
                imgUrl = friendsDymInfo.mExcInfo.mHeadImgUrl;
            }
            loadImage(holder.mDuJiaIcon, imgUrl);
        }
        return view;
    }

    /**
     * Builds the singer line. For example, ("A", "live") gives "A · live", (null, "live") gives "
     * · live" with a leading space, ("A", "") gives "A", and (null, null) gives "".
     */
    private String formatSinger(String singerName, String desc) {
        if (StringUtils.isEmpty((CharSequence) singerName)) {
            singerName = ""; // Null or Empty
        }

        if (!StringUtils.isEmpty((CharSequence) desc)) {
            singerName = String.format("%1$s · %2$s", singerName, desc);
        }

        return singerName;
    }

    private void loadImage(SimpleDraweeView v, String url) {
        ImageLoader.load(v, url);
    }

    public void setListener(OnClickFriendDynamicItemListener listener) {
        mListener = listener;
    }

    /**
     * Looks up each child by id and casts it. A layout whose view at one of these ids has another
     * type throws a ClassCastException on the first bind. mRoot is not assigned here, so
     * setOnClickListener skips its root listener while mRoot stays null.
     */
    protected ViewHolder initViewHolder(View v) {
        ViewHolder holder = createViewHolder();
        // 其他布局
        holder.mOtherItemLayout = v.findViewById(R.id.f_dynamic_item_other_layout);
        // 专辑套装布局
        holder.mSuitAndAlbumLayout = v.findViewById(R.id.suit_and_album_layout);
        holder.mSuitAndAlbumImage = (SimpleDraweeView) v.findViewById(R.id.suit_and_album_image);
        holder.mSuitAndAlbumName = (TextView) v.findViewById(R.id.suit_and_album_name);
        holder.mSuitAndAlbumDesc = (TextView) v.findViewById(R.id.suit_and_album_desc);
        // 有问有答布局
        holder.mAskRingLayout = v.findViewById(R.id.ask_ring_layout);
        holder.mAskRingDesc = (TextView) v.findViewById(R.id.ask_ring_desc);
        holder.mAskRingAnswerCount = (TextView) v.findViewById(R.id.ask_ring_answer_count);
        holder.mRewardCount = (TextView) v.findViewById(R.id.reward_count);
        // 独家布局
        holder.mDuJiaLayout = v.findViewById(R.id.du_jia_layout);
        holder.mGoToDuJiaDetailLayout = v.findViewById(R.id.go_to_du_jia_detail_layout);
        holder.mDuJiaIcon = (SimpleDraweeView) v.findViewById(R.id.du_jia_icon);
        holder.mDuJiaName = (TextView) v.findViewById(R.id.du_jia_name);
        holder.mDuJiaDesc = (TextView) v.findViewById(R.id.du_jia_desc);

        holder.mAuthorIconIv = (SimpleDraweeView) v.findViewById(R.id.f_dynamic_to_parent_avatar);
        holder.mAuthorNameTv = (TextView) v.findViewById(R.id.f_dynamic_to_parent_name);
        holder.mUserDoingTip = (TextView) v.findViewById(R.id.f_dynamic_user_singing_tip);

        holder.mContentLayout = v.findViewById(R.id.f_dynamic_content_layout);
        holder.mPlayIv = (PlayButton) v.findViewById(R.id.btn_play_ring);
        holder.mRingTitleTv = (MultiLineTextView) v.findViewById(R.id.ring_title);
        holder.mCreateTimeTv = (TextView) v.findViewById(R.id.f_dynamic_to_parent_time);
        holder.mDurationTv = (TextView) v.findViewById(R.id.ring_time);
        holder.mSingerName = (TextView) v.findViewById(R.id.music_sing);
        holder.mBusinessLayout = v.findViewById(R.id.business_layout);
        holder.mBusinessLayoutPart = v.findViewById(R.id.business_layout_part);

        holder.mColorRingTv = (TextView) v.findViewById(R.id.color_ring_tv);
        holder.mPhoneRingTv = v.findViewById(R.id.phone_ring_tv);
        holder.mShareTv = v.findViewById(R.id.share_tv);

        holder.mShowMorelayout = v.findViewById(R.id.more_layout);
        holder.mMenuLayout = (LinearLayout) v.findViewById(R.id.menu_container);
        holder.mDownloadLayout = (RelativeLayout) v.findViewById(R.id.downloadLayout);
        holder.mProgressBar = (ProgressBar) v.findViewById(R.id.progress);
        holder.mControlDownloadBtn = (ImageView) v.findViewById(R.id.control_download);
        holder.mDownloadProgressLayout = (RelativeLayout) v.findViewById(R.id.progress_layout);
        // 当前下载进度
        holder.mProgressTv = (TextView) v.findViewById(R.id.now_progress);
        return holder;
    }

    /**
     * Empty here. It runs just before onSetPhoneRing is passed on, so an override can act on that
     * tap first.
     */
    protected void recordClickSetMy() {

    }

    /**
     * Wires the ring row's taps. Most listeners are new anonymous objects that capture this bind's
     * entry and position. The root and colour ring listeners are kept in the view's tag under
     * R.id.tag_holder and updated through setInfo, so a recycled row reuses them.
     */
    private void setOnClickListener(final ViewHolder holder, final View v, final int position,
            final FriendsDymInfo2 friendsDymInfo) {
        // The listener is taken from the tag, or made and stored there once, then given the
        // current entry.
        if (holder.mRoot != null) {
            OnRootViewListener rootListener = (OnRootViewListener) holder.mRoot
                    .getTag(R.id.tag_holder);
            if (rootListener == null) {
                rootListener = new OnRootViewListener(this, friendsDymInfo,
                        mCategory, position);
                holder.mRoot.setTag(R.id.tag_holder, rootListener);
            } else {
                rootListener.setInfo(this, friendsDymInfo, mCategory, position);
            }
            holder.mRoot.setOnClickListener(rootListener);
        }
        // Tapping the avatar reports onClickAuthor; initAuthorInfo wires the name text the same
        // way.
        holder.mAuthorIconIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickAuthor(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
            }
        });

        // Tapping the time text reports onClickCommentItem.
        holder.mCreateTimeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickCommentItem(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
            }
        });

        // The play list's source is recorded before the tap is passed on, so playback started from
        // here is tied to the friends' activity page. The duration text below does the same.
        holder.mPlayIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.setPlayListFrom(mContext,
                        PlayListDialog.TYPE_FRIEND_DYM_PAGE);

                if (mListener != null) {
                    mListener.onPlayRingAudio(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            }
        });

        holder.mDurationTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.setPlayListFrom(mContext,
                        PlayListDialog.TYPE_FRIEND_DYM_PAGE);
                if (mListener != null) {
                    mListener.onPlayRingAudio(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            }
        });

        // Toggles this row's panel. Closing the open row sets mHasOpenIndex so it animates shut.
        // Opening another row clears mHasOpenIndex, so the old row is hidden without an animation.
        // For example, with row 3 open, tapping row 3 gives mOpenIndex -1 and mHasOpenIndex 3;
        // tapping row 5 instead gives mOpenIndex 5 and mHasOpenIndex -1.
        holder.mContentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mOpenIndex) {
                    int index = mOpenIndex;
                    mOpenIndex = -1;

                    mHasOpenIndex = index;
                } else {
                    mOpenIndex = position;
                    mHasOpenIndex = -1;
                }
                // The state is changed and a refresh requested before onClickItem runs, so the
                // listener sees the new mOpenIndex through getOpenIndex.
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClickItem(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            }
        });

        // The whole row view toggles the panel the same way as the content layout does.
        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == mOpenIndex) {
                    int index = mOpenIndex;
                    mOpenIndex = -1;

                    mHasOpenIndex = index;
                } else {
                    mOpenIndex = position;
                    mHasOpenIndex = -1;
                }
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onClickItem(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            }
        });

        // An empty listener makes the panel clickable, so taps on its blank area are consumed
        // there and do not toggle the row.
        holder.mBusinessLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The colour ring button shows only when the entry can be set as a colour ring for the
        // current operator. Otherwise it is hidden, and any listener already on it is left in
        // place.
        if (isShowCRLayout(friendsDymInfo)) {
            OnSetCRListener setCRListener = (OnSetCRListener) holder.mColorRingTv
                    .getTag(R.id.tag_holder);
            if (setCRListener == null) {
                setCRListener = new OnSetCRListener(this, friendsDymInfo,
                        mCategory, position);
                holder.mColorRingTv.setTag(R.id.tag_holder, setCRListener);
            } else {
                setCRListener.setInfo(this, friendsDymInfo, mCategory, position);
            }

            holder.mColorRingTv.setVisibility(View.VISIBLE);
            holder.mColorRingTv.setOnClickListener(setCRListener);
        } else {
            holder.mColorRingTv.setVisibility(View.GONE);
        }

        // recordClickSetMy runs before the play-list source is set and the tap is passed on.
        holder.mPhoneRingTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                recordClickSetMy();
                MyApplication.setPlayListFrom(mContext,
                        PlayListDialog.TYPE_FRIEND_DYM_PAGE);
                if (mListener != null) {
                    mListener.onSetPhoneRing(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            }
        });

        holder.mShareTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.setPlayListFrom(mContext,
                        PlayListDialog.TYPE_FRIEND_DYM_PAGE);
                if (mListener != null) {
                    mListener.onShareRing(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            }
        });
        // The phone ring and share buttons follow the ring item's isCanSetLocal and isCanShare
        // flags.
        if (friendsDymInfo.isRingRes() && friendsDymInfo.mResItem != null) {
            if (friendsDymInfo.mResItem.isCanSetLocal()) {
                holder.mPhoneRingTv.setVisibility(View.VISIBLE);
            } else {
                holder.mPhoneRingTv.setVisibility(View.GONE);
            }
            if (friendsDymInfo.mResItem.isCanShare()) {
                holder.mShareTv.setVisibility(View.VISIBLE);
            } else {
                holder.mShareTv.setVisibility(View.GONE);
            }
        }
        // The "more" area reports onCommentRing.
        holder.mShowMorelayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.setPlayListFrom(mContext,
                        PlayListDialog.TYPE_FRIEND_DYM_PAGE);
                if (mListener != null) {
                    mListener.onCommentRing(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            }
        });
        // The download control passes no entry or position. The caller works on the open row and
        // changes the adapter through setDownloadState and updateDownloadProgress.
        holder.mControlDownloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.setPlayListFrom(mContext,
                        PlayListDialog.TYPE_FRIEND_DYM_PAGE);
                if (mListener != null) {
                    mListener.onDownLoadCtrl();
                }
            }
        });
    }

    /**
     * Fills the ring row's texts. initRingIconType is both stored on the title view under
     * R.id.tag_icon_type and passed to setRingTitle, together with the SMS-ring flag and VIP
     * status. A null entry leaves the views untouched.
     */
    public void initWorkContent(ViewHolder holder, FriendsDymInfo2 friendsDymInfo,
            int position) {
        if (friendsDymInfo != null) {
            holder.mSingerName.setText(formatSinger(friendsDymInfo.getAuthorName(),
                    friendsDymInfo.getRingDesc()));
            holder.mRingTitleTv.setTag(R.id.tag_icon_type, initRingIconType(friendsDymInfo));
            boolean smsRing = false;
            if (friendsDymInfo.mResItem != null) {
                smsRing = friendsDymInfo.mResItem.isSmsRing();
            }
            holder.mRingTitleTv.setRingTitle(friendsDymInfo.getTitle(),
                    initRingIconType(friendsDymInfo), smsRing, isVipUser());
            holder.mDurationTv.setText(friendsDymInfo.getDuration());
            holder.mColorRingTv.setText(initSetColorRingTip(friendsDymInfo));
        }
    }

    /**
     * Starts from the plain "set as colour ring" text. initRingIconType returns only 0, 1 or 2, so
     * in practice the VIP or carrier suffix is added only for cool-ring entries (type 1). Types 0
     * and 2 keep the bare text.
     */
    private String initSetColorRingTip(FriendsDymInfo2 iFriendsDymInfo) {
        String tip = mContext.getResources().getString(R.string.set_as_color_ring);

        switch (initRingIconType(iFriendsDymInfo)) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
                boolean vip = isVipUser();
                if (vip) {
                    tip += mContext.getString(R.string.vip_color_ring);
                } else {
                    tip += mContext.getString(R.string.cmcc_color_ring);
                }
                break;
        }
        return tip;
    }

    /**
     * Returns false when the session has no config yet; otherwise it returns the config's
     * isDiyRingUser2 flag.
     */
    private boolean isVipUser() {
        boolean vip = false;

        AppSession appSession = AppSession.getInstance();
        ConfigInfo configInfo = appSession.getConfigInfo();
        if (configInfo != null) {
            vip = configInfo.isDiyRingUser2();
        }

        return vip;
    }

    /**
     * Only the row at the play index, with a play item set, can show playing or loading. It counts
     * as playing when the engine is PLAYING and the service's current item is the very same object
     * as mPlayItem. It counts as loading when the state is PREPARE or OPENING. A stream item never
     * shows loading and falls through to the plain play icon.
     */
    protected void initPlayArea(ViewHolder holder, FriendsDymInfo2 friendsDymInfo, int position) {
        boolean isPlaying = false;
        boolean isLoad = false;
        if (mPlayIndex == position && mPlayItem != null) {
            PlayerService playerService = MyApplication.getInstance().getPlayerService();
            if (playerService != null) {
                PlayState playState = playerService.engine.getState();
                PlayableItem playingItem = playerService.currentItem;
                isPlaying = playState == PlayState.PLAYING && playingItem == mPlayItem;
                isLoad = (playState == PlayState.PREPARE || playState == PlayState.OPENING)
                        && playingItem == mPlayItem;
                if (playerService.currentItem instanceof StreamPlayableItem) {
                    isLoad = false;
                }
            }
        }
        // While playing, the button shows the service's current position as progress. isPlaying
        // can only be true after a non-null service was found above.
        if (isPlaying) {
            int curTime = MyApplication.getInstance().getPlayerService()
                    .getCurrentPosition();
            holder.mPlayIv.setProgress(curTime);
        } else if (isLoad) {
            holder.mPlayIv.showLoading();
        } else {
            holder.mPlayIv.setPlayStatusIcon(R.drawable.item_playable_play_img);
        }
        // The pause background is set on every bind, whatever the state.
        holder.mPlayIv.setPauseBgImg(R.drawable.live_show_music_icon_pause_round_bg_img);

    }

    /**
     * Returns the entry's mDesc as it is, or null for a null entry.
     */
    public CharSequence formatSysNote(FriendsDymInfo2 friendsDymInfo, OnClickListener listener,
            View root) {
        SpannableString ss = null;
        if (friendsDymInfo == null) {
            return ss;
        }

        return friendsDymInfo.mDesc;
    }

    /**
     * Public and overridable. initViewHolder fills the base fields of whatever holder this
     * returns.
     */
    public ViewHolder createViewHolder() {
        return new ViewHolder();
    }

    /**
     * 初始化作者信息
     */
    protected void initAuthorInfo(ViewHolder holder, final FriendsDymInfo2 friendsDymInfo,
            int position) {
        // Runs for every kind of entry, before the kind branches in getView. Without an account, a
        // null icon URL and a null name are used.
        if (friendsDymInfo != null) {
            String iconUrl = null;
            String name = null;

            // 动态作者
            if (friendsDymInfo.mAccount != null) {
                iconUrl = friendsDymInfo.mAccount.mHeadPicUrl;
            }

            ImageLoader.load(holder.mAuthorIconIv, iconUrl);

            // 作者名字
            if (friendsDymInfo.mAccount != null) {
                name = friendsDymInfo.mAccount.formatNickName();
            }
            holder.mAuthorNameTv.setText(name);

            // Tapping the author's name reports onClickAuthor, the same as tapping the avatar.
            holder.mAuthorNameTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickAuthor(MyFriendsDynamicdapter.this, friendsDymInfo, mCategory, position);
                }
            });

            // 创建时间
            holder.mCreateTimeTv.setText(StringUtils.formatRelativeTime(friendsDymInfo.mCreatedTime));

            // The entry's description is shown as the line describing what the user did.
            holder.mUserDoingTip.setText(friendsDymInfo.mDesc);
        }
    }

    /**
     * On API 14 and later, the row recorded in mHasOpenIndex plays CollapseAnimation once, and the
     * field is then cleared so later binds of that row just set GONE. Older APIs always set GONE
     * directly.
     */
    private void hideBILLayout(ViewHolder holder, int index) {
        if (AndroidVersionUtil.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (index == mHasOpenIndex) {
                CollapseAnimation a = new CollapseAnimation(holder.mBusinessLayout);
                holder.mBusinessLayout.startAnimation(a);
                mHasOpenIndex = -1;
            } else {
                holder.mBusinessLayout.setVisibility(View.GONE);
            }
        } else {
            holder.mBusinessLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the panel variant from mDownloadState. All open rows share one download state, since
     * only one row can be open at a time.
     */
    private void showBLILayout(ViewHolder holder, FriendsDymInfo2 friendsDymInfo, int index) {
        switch (mDownloadState) {
            case 0:
                showSelectLayout(holder, friendsDymInfo, index);
                break;

            case 1:
                showDownloadingLayout(holder, friendsDymInfo, index);
                break;

            case 2:
                showPauseDownloadLayout(holder, friendsDymInfo, index);
                break;

            case 3:
                showDownloadCompleteLayout(holder, friendsDymInfo, index);
                break;

            default:
                break;
        }
    }

    /**
     * Menu variant. On API 14 and later the expand animation starts on every bind of the open row
     * while the state is 0. Older APIs reset the panel's bottom margin to 0 instead. The menu is
     * shown and the download area hidden.
     */
    protected void showSelectLayout(ViewHolder holder, FriendsDymInfo2 friendsDymInfo,
            int position) {
        if (AndroidVersionUtil.getSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ExpandAnimation a = new ExpandAnimation(holder.mBusinessLayout);
            holder.mBusinessLayout.startAnimation(a);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mBusinessLayout
                    .getLayoutParams();
            lp.bottomMargin = 0;
        }
        holder.mBusinessLayout.setVisibility(View.VISIBLE);

        holder.mMenuLayout.setVisibility(View.VISIBLE);
        holder.mDownloadLayout.setVisibility(View.GONE);
        // A cool-ring entry that can also be set as a colour ring gets its colour ring button
        // restyled by ColorRingIconHelper.
        if (position == mOpenIndex) {
            if (friendsDymInfo != null && friendsDymInfo.isCoolRingRes() && isShowCRLayout(friendsDymInfo)) {
                ColorRingIconHelper.apply(mContext, holder.mColorRingTv, holder.mColorRingTv, false);
            }
        }
    }

    /**
     * Downloading variant. The progress comes from the stored mCurSize and mTotalSize, so a
     * refresh keeps the last pushed values.
     */
    private void showDownloadingLayout(ViewHolder holder, FriendsDymInfo2 friendsDymInfo,
            int position) {
        holder.mBusinessLayout.setVisibility(View.VISIBLE);

        holder.mMenuLayout.setVisibility(View.GONE);
        holder.mDownloadLayout.setVisibility(View.VISIBLE);

        holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);

        holder.mProgressTv.setText(ProgressFormatter.percentText(mCurSize, mTotalSize));
        holder.mProgressBar.setMax(mTotalSize);
        holder.mProgressBar.setProgress(mCurSize);

        if (mDownloadState == 1) {
            holder.mControlDownloadBtn.setImageResource(R.drawable.download_item_download_btn_img);
        }
    }

    /**
     * Paused variant. Only the control icon changes; the progress bar and text keep their last
     * values.
     */
    private void showPauseDownloadLayout(ViewHolder holder, FriendsDymInfo2 friendsDymInfo,
            int position) {
        holder.mBusinessLayout.setVisibility(View.VISIBLE);

        holder.mMenuLayout.setVisibility(View.GONE);
        holder.mDownloadLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressLayout.setVisibility(View.VISIBLE);
        holder.mControlDownloadBtn.setImageResource(R.drawable.download_item_pause_btn_img);
    }

    /**
     * Complete variant. The download area stays visible, but its progress part is hidden.
     */
    private void showDownloadCompleteLayout(ViewHolder holder, FriendsDymInfo2 friendsDymInfo,
            int position) {
        holder.mBusinessLayout.setVisibility(View.VISIBLE);

        holder.mMenuLayout.setVisibility(View.GONE);
        holder.mDownloadLayout.setVisibility(View.VISIBLE);
        holder.mDownloadProgressLayout.setVisibility(View.GONE);
    }

    public List<FriendsDymInfo2> getDymList() {
        return mDymList;
    }

    /**
     * 根据指点位置的itemview.
     */
    protected View getChildView(int curIndex, ListView listView) {
        int firstIndex = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int index = curIndex - (firstIndex);
        View curView = listView.getChildAt(index);
        return curView;
    }

    /**
     * Stores the sizes even when the open row is off screen, so its next bind shows them. With no
     * open row the call is ignored. A visible row is updated in place without
     * notifyDataSetChanged, which avoids rebinding every row and restarting animations.
     */
    @Override
    public void updateDownloadProgress(int curSize, int totalSize) {
        if (mOpenIndex >= 0) {
            mTotalSize = totalSize;
            mCurSize = curSize;
            View itemView = getChildView(mOpenIndex, mListView);
            if (itemView != null) {
                ViewHolder holder = (ViewHolder) itemView.getTag();
                if (holder != null) {
                    holder.mProgressTv.setText(ProgressFormatter.percentText(curSize, totalSize));
                    holder.mProgressBar.setMax(totalSize);
                    holder.mProgressBar.setProgress(curSize);
                }
            }
        }
    }

    /**
     * A refresh runs only when the state actually changes.
     */
    @Override
    public void setDownloadState(int state) {
        if (mDownloadState != state) {
            mDownloadState = state;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getDownloadState() {
        return mDownloadState;
    }

    /**
     * Holds a value given by the caller; this class only stores and returns it.
     */
    private String mSetType;

    public void setSetType(String setType) {
        mSetType = setType;
    }

    public String getSetType() {
        return mSetType;
    }

    /**
     * Makes the playing row the open row. When that moves the open row, the old one is marked to
     * collapse and the download state is reset to 0 directly, without going through
     * setDownloadState, so the new panel opens on the menu. The refresh runs even when the index
     * is unchanged, which updates the play button.
     */
    @Override
    public void setPlayIndex(int index) {
        mPlayIndex = index;
        if (mOpenIndex != index) {
            mHasOpenIndex = mOpenIndex;
            mOpenIndex = index;
            mDownloadState = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Moves only the play index. The open row and download state stay as they were.
     */
    public void setStopPlayIndex(int index) {
        mPlayIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Returns 1 for cool-ring entries, 2 for other entries that can be set as a colour ring, and 0
     * otherwise. A cool-ring entry never gets 2, even when it can be set as a colour ring.
     */
    private int initRingIconType(FriendsDymInfo2 iFriendsDymInfo) {
        int type = 0;

        if (iFriendsDymInfo.isCoolRingRes()) {
            type = 1;
        } else if (isShowCRLayout(iFriendsDymInfo)) {
            type = 2;
        }
        return type;
    }

    /**
     * The operator is 0 unless a config is present and the user is logged in. It is passed to the
     * entry's isCanSetColorRing, and a null entry gives false.
     */
    private boolean isShowCRLayout(FriendsDymInfo2 iFriendsDymInfo) {
        int operator = 0;

        AppSession appSession = AppSession.getInstance();
        ConfigInfo configInfo = appSession.getConfigInfo();
        if (configInfo != null && configInfo.isLogin()) {
            operator = configInfo.getOperator();
        }

        return iFriendsDymInfo != null
                && iFriendsDymInfo.isCanSetColorRing(operator);
    }

    /** What the page does when a row's parts are tapped. */
    public interface OnClickFriendDynamicItemListener {
        /**
         * For every callback here, itemId or friendId receives the adapter's mCategory, and
         * position or index receives the row position.
         */
        void onSetMyWork(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dym, int itemId, int position, View view);

        void onPlayRingAudio(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dym, int itemId, int index);

        /**
         * Called after the open state has been toggled and a refresh requested.
         */
        void onClickItem(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        /**
         * Sent by taps on the time text and on the root listener.
         */
        void onClickCommentItem(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        void onClickLikeBtn(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        void onClickAuthor(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        void onClickSysNick(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        void onSetColorRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        void onSetPhoneRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        void onShareRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        void onCommentRing(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        /**
         * Sent by every card kind: suit, album, ask-ring, activity and exclusive.
         */
        void onClickDuJia(MyFriendsDynamicdapter adapter, FriendsDymInfo2 dymInfo, int friendId, int index);

        /**
         * Sent by the download control button, with no arguments.
         */
        void onDownLoadCtrl();

        void onDownLoadCancel();
    }

    /** The views of one row. */
    public static class ViewHolder {
        /**
         * Set only when a subclass's holder assigns it; setOnClickListener wires it only when it
         * is not null.
         */
        View mRoot;
        View mOtherItemLayout;
        View mSuitAndAlbumLayout;
        SimpleDraweeView mSuitAndAlbumImage;
        TextView mSuitAndAlbumName;
        TextView mSuitAndAlbumDesc;
        View mAskRingLayout;
        TextView mAskRingDesc;
        TextView mAskRingAnswerCount;
        TextView mRewardCount;
        View mDuJiaLayout;
        View mGoToDuJiaDetailLayout;
        SimpleDraweeView mDuJiaIcon;
        TextView mDuJiaName;
        TextView mDuJiaDesc;
        SimpleDraweeView mAuthorIconIv;
        TextView mAuthorNameTv;
        TextView mUserDoingTip;
        View mContentLayout;
        PlayButton mPlayIv;
        MultiLineTextView mRingTitleTv;
        TextView mCreateTimeTv;
        TextView mDurationTv;
        TextView mSingerName;
        /**
         * The panel under a ring row. It holds the menu layout and the download layout, which
         * showBLILayout switches between according to the download state.
         */
        View mBusinessLayout;
        View mBusinessLayoutPart;
        TextView mColorRingTv;
        View mPhoneRingTv;
        View mShareTv;
        View mShowMorelayout;
        LinearLayout mMenuLayout;
        RelativeLayout mDownloadLayout;
        ProgressBar mProgressBar;
        ImageView mControlDownloadBtn;
        RelativeLayout mDownloadProgressLayout;
        TextView mProgressTv;
    }

    /** A row's tap: the row's item, told to the page as a tap on its comment item. */
    static class OnRootViewListener implements OnClickListener {
        private MyFriendsDynamicdapter mAdapter;
        private FriendsDymInfo2 mInfo;
        private int mCategory;
        private int mPosition;

        OnRootViewListener(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info, int category, int position) {
            setInfo(adapter, info, category, position);
        }

        /**
         * Rebinds a reused listener to the row's current entry and position, so a recycled view
         * never reports the entry it was first made for.
         */
        void setInfo(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info, int category, int position) {
            mAdapter = adapter;
            mInfo = info;
            mCategory = category;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The adapter's current listener is read at tap time, so a later setListener call
            // takes effect without rebinding.
            if (mAdapter.mListener != null) {
                mAdapter.mListener.onClickCommentItem(mAdapter, mInfo, mCategory, mPosition);
            }
        }
    }

    /** The colour ring button of a row: tells the page to set the row's ring as colour ring. */
    static class OnSetCRListener implements OnClickListener {
        private MyFriendsDynamicdapter mAdapter;
        private FriendsDymInfo2 mInfo;
        private int mCategory;
        private int mPosition;

        OnSetCRListener(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info, int category, int position) {
            setInfo(adapter, info, category, position);
        }

        /**
         * Same rebinding as OnRootViewListener, so the colour ring tap reports the row as it is
         * now bound.
         */
        void setInfo(MyFriendsDynamicdapter adapter, FriendsDymInfo2 info, int category, int position) {
            mAdapter = adapter;
            mInfo = info;
            mCategory = category;
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // The listener is read from the adapter at tap time; nothing is sent while it is null.
            if (mAdapter.mListener != null) {
                mAdapter.mListener.onSetColorRing(mAdapter, mInfo, mCategory, mPosition);
            }
        }
    }
}
