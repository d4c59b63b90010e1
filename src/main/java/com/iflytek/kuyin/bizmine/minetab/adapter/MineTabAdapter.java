/*
 * Backs a RecyclerView of account rows. It builds a fixed list of MineTabItem rows from
 * index-aligned id, icon and title arrays, maps each row's item id to a view type, and binds each
 * type from MineTabItem fields, adapter fields and the user singletons. MineTabPresenter pushes
 * data in through the update* methods, which find a row by a position hint plus item id, change
 * its state and notify only that row; clicks go back to the presenter. Playback callbacks from
 * IPlayStatusChange find the visible play row through the fragment, using mCurPlayPosition, an
 * index counted from the first play row. initData must run before initTabItem and before any bind,
 * because both read the text, drawables and sizes it caches.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.IPlayStatusChange;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.helper.SdPermissionHelper;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.corebusiness.model.biz.MVVipDiscountAct;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.MineTabItem;
import com.iflytek.kuyin.bizmine.minetab.MineTabPresenter;
import com.iflytek.kuyin.bizringbase.setlocalring.SetRingHelper;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberFormat;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;

import java.util.ArrayList;

/**
 * This is a raw RecyclerView.Adapter, so every bind method checks the holder's concrete type with
 * instanceof before it casts; a holder of the wrong type is skipped without any error.
 */
public class MineTabAdapter extends RecyclerView.Adapter implements IPlayStatusChange {
    /**
     * Log tag used by the label-width traces in bindUserTagIcon.
     */
    public static final String TAG = "MineTabAdapter";
    public final Context mContext;
    public final MineTabFragment mFragment;
    /**
     * Resource text cached once by initData so binds don't look strings up again; mGoldCoinTip is
     * a format pattern that bindGoldCoin fills with String.format.
     */
    public String mBindTip;
    public String mChangeTip;
    public String mSettingTip;
    public String mLoginTip;
    public String mNoneTip;
    public String mGoldCoinTip;
    public String mAppName;
    public String mUnKnowTip;
    public String mSeeTip;
    public String mUnbindCrTip;
    /**
     * Chosen in bindUserInfo by user.sex: 1 shows mMaleIcon, 2 shows mFemaleIcon, and any other
     * value hides the sex icon.
     */
    public Drawable mFemaleIcon;
    public Drawable mMaleIcon;
    /**
     * Receives every click from the rows and is handed this adapter on play clicks so it can
     * report playback back through the IPlayStatusChange methods.
     */
    public MineTabPresenter mPresenter;
    public int mMemberTextColor;
    public Drawable mRingMemberBg;
    public Drawable mVideoMemberBg;
    public Drawable mNonMemberBg;
    public int mNonMemberTextColor;
    public Drawable mRingMemberCrown;
    public Drawable mVideoMemberCrown;
    public Drawable mBothMemberCrown;
    /**
     * Remark appended to the title of the notification play row (id 12); initData styles its whole
     * length as small, colored text.
     */
    public SpannableString mNotiMarksMsp;
    /**
     * View supplied from outside for the row with id 13; updateRecomView stores it before it
     * inserts or refreshes that row, because onCreateViewHolder wraps this exact view instead of
     * inflating a layout.
     */
    public View mRecomView;
    /**
     * The three shown items are set together by updateRingShowItem and read only by bindPhoneShow;
     * a null value switches that slot's button to the setting text instead of the change text.
     */
    public WallpaperItem mWallPaperShow;
    public MvDetail mNetShow;
    public MvDetail mLocalShow;
    /**
     * Pixel sizes computed once in initData; most of them feed the label-fit arithmetic in
     * bindUserTagIcon.
     */
    public int mDeviceScreenWidth;
    /**
     * Width budget in pixels for the nickname line: the nickname, VIP icons, sex icon and tag
     * labels must all fit inside it, or the extra labels are dropped.
     */
    public int mNickNameTWMLWidth;
    public int mSexIvWidth;
    public int mUserLabelPadding;
    public int mUserLabelMarginLeft;
    public float mLabelTvSize;
    public int mLabelTvHeight;
    /**
     * Width in pixels handed to MineShowItemViewHolder, half of the screen after a fixed 50 dip
     * margin.
     */
    public int mShowViewWidth;
    /**
     * Background for the first tag label; bindUserTagIcon recolors this one instance on each bind
     * of the header.
     */
    public GradientDrawable mUserLabelDrawable;

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; several item ids can share one type.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_MEMBER_CENTER = 1;
    public static final int ITEM_TYPE_SHOW = 2;
    public static final int ITEM_TYPE_WITH_PLAY = 3;
    public static final int ITEM_TYPE_MAMAGER = 4;
    public static final int ITEM_TYPE_GOLDCOIN = 5;
    public static final int ITEM_TYPE_NORMAL = 6;
    public static final int ITEM_TYPE_VIEW = 7;
    public static final int ITEM_TYPE_USING = 8;

    /**
     * Row ids in display order; entry i goes with mItemIconIds[i] and mItemTitleIds[i], so all
     * three arrays must keep the same length and order. initTabItem drops some ids when
     * AppConfig.HUAWEI_PAY is set, which shifts the positions of every later row.
     */
    public int[] mItemIds = {1, 15, 2, 3, 4, 5, 6, 12, 7, 8, 18, 16, 11};


    public static final int ITEM_RING_TYPE_CR = 0;
    public static final int ITEM_RING_TYPE_PHONE = 1;
    public static final int ITEM_RING_TYPE_SMS = 2;
    public static final int ITEM_RING_TYPE_ALARM = 3;
    public static final int ITEM_RING_TYPE_NOTIFICATION = 4;

    /**
     * Icon for each entry of mItemIds, matched by index.
     */
    public int[] mItemIconIds = {
            R.mipmap.biz_mine_my_member_ic,
            R.mipmap.biz_mine_my_using_ic,
            R.mipmap.biz_mine_my_using_ic,
            R.mipmap.biz_mine_my_using_cr_ic,
            R.mipmap.biz_mine_my_using_phone_ic,
            R.mipmap.biz_mine_my_using_sms_ic,
            R.mipmap.biz_mine_my_using_alarm_ic,
            R.mipmap.biz_mine_my_using_noti_ic,
            R.mipmap.biz_mine_my_ring_managet_ic,
            R.mipmap.biz_mine_my_mv_manager_ic,
            R.mipmap.biz_mine_my_wallpaper,
            R.mipmap.biz_mine_exchange_center_ic,
            R.mipmap.biz_mine_my_feedback_ic,
    };

    /**
     * Title for each entry of mItemIds, matched by index; initTabItem loops over this array's
     * length, so it decides how many rows are built.
     */
    public int[] mItemTitleIds = {
            R.string.biz_mine_tab_item_member_center,
            R.string.biz_mine_tab_item_phone_show,
            R.string.biz_mine_tab_item_empty,
            R.string.biz_mine_tab_item_cr,
            R.string.biz_mine_tab_item_phone_ring,
            R.string.biz_mine_tab_item_sms_ring,
            R.string.biz_mine_tab_item_alarm_ring,
            R.string.biz_mine_tab_item_notification,
            R.string.biz_mine_tab_item_ring_manager,
            R.string.biz_mine_tab_item_mv_manager,
            R.string.biz_mine_tab_item_wallpaper_manager,
            R.string.biz_mine_tab_item_exchange_center,
            R.string.biz_mine_tab_item_feedback,
    };

    /**
     * Slot ids for the four sub-entries of manager row 7, matched by index with the two arrays
     * below; the click handler dispatches on these values, and slot id 2 shows its count and red
     * point even when no user is logged in.
     */
    public int[] mItemRingIds = {0, 1, 2, 3};
    public int[] mItemRingIconIds = {
            R.mipmap.biz_mine_ring_charged,
            R.mipmap.biz_mine_my_ring_diys_ic,
            R.mipmap.biz_mine_my_ring_downloads_ic,
            R.mipmap.biz_mine_my_ring_stores_ic,
    };
    public int[] mItemRingTitleIds = {
            R.string.biz_mine_item_ring_charged,
            R.string.biz_mine_item_diy,
            R.string.biz_mine_item_download,
            R.string.biz_mine_item_store,
    };

    /**
     * Slot ids for the three sub-entries of manager row 8; the click handler maps 1, 3 and 4 to
     * presenter calls, and index i pairs with mItemMvIconIds[i] and mItemMvTitleIds[i].
     */
    public int[] mItemMvIds = {1, 3, 4};
    /**
     * Slot ids for the two sub-entries of manager row 18; 5 opens the wallpaper in use and 4 opens
     * history.
     */
    public int[] mItemWallpaperIds = {5, 4};
    public int[] mItemMvIconIds = {
            R.mipmap.biz_mine_my_mv_diys_ic,
            R.mipmap.biz_mine_my_mv_stores_ic,
            R.mipmap.biz_mine_my_mv_his_iv,
    };
    public int[] mItemWallpaperIconIds = {
            R.mipmap.biz_mine_my_wallpaper_using,
            R.mipmap.biz_mine_my_wallpaper_history,
    };
    public int[] mItemMvTitleIds = {
            R.string.biz_mine_item_diy,
            R.string.biz_mine_item_store,
            R.string.biz_mine_item_history,
    };
    public int[] mItemWallpaperTitleIds = {
            R.string.biz_mine_tab_item_phone_show,
            R.string.biz_mine_item_history,
    };
    /**
     * Backing list for all rows; index 0 always holds the header (id 0), and the play-row index
     * arithmetic depends on the order initTabItem builds.
     */
    public ArrayList<MineTabItem> mTabItemList = new ArrayList<MineTabItem>();
    /**
     * Set after the first click on the member-center row so its activity tip stays hidden for the
     * rest of this adapter's life.
     */
    public boolean mNotShowMvAct;

    /**
     * Stores the collaborators first, since initData reads mContext and the rows built by
     * initTabItem need the cached resources.
     */
    public MineTabAdapter(Context context, MineTabPresenter presenter,
                          MineTabFragment fragment) {
        this.mContext = context;
        this.mPresenter = presenter;
        this.mFragment = fragment;
        initData();
        initTabItem();
    }

    /**
     * Loads every string, drawable, color and pixel size the bind methods read, so binding does no
     * resource lookups beyond the ones in bindUserTagIcon.
     */
    private void initData() {
        mAppName = mContext.getString(R.string.app_name);
        mUnKnowTip = mContext.getString(R.string.biz_mine_unknow);
        mSeeTip = mContext.getString(R.string.biz_mine_see);
        mNoneTip = mContext.getString(R.string.biz_mine_none);
        mChangeTip = mContext.getString(R.string.biz_mine_item_change);
        mSettingTip = mContext.getString(R.string.biz_mine_item_setting);
        mBindTip = mContext.getString(R.string.biz_mine_item_bind);
        mLoginTip = mContext.getString(R.string.biz_mine_item_login);
        mGoldCoinTip = mContext.getString(R.string.biz_mine_tab_item_goldcoin_num);

        // The spans below cover the whole string; AbsoluteSizeSpan with true reads 8 as dip, so
        // the remark scales with screen density.
        mNotiMarksMsp = new SpannableString(mContext.getString(R.string.biz_mine_tab_item_noti_remarks));
        mUnbindCrTip = mContext.getString(R.string.biz_mine_bindphone_tips);
        mNotiMarksMsp.setSpan(new AbsoluteSizeSpan(8, true), 0, mNotiMarksMsp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNotiMarksMsp.setSpan(new ForegroundColorSpan(Color.parseColor("#9394bb")), 0, mNotiMarksMsp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mFemaleIcon = mContext.getResources().getDrawable(R.mipmap.biz_mine_sex_female);
        mMaleIcon = mContext.getResources().getDrawable(R.mipmap.biz_mine_sex_male);

        mRingMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_cr_monthly_bg);
        mVideoMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_video_cr_bg);
        mVideoMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_video_cr_bg);
        mNonMemberBg = mContext.getResources().getDrawable(R.drawable.biz_mine_my_item_member_none_bg);

        mNonMemberTextColor = mContext.getResources().getColor(R.color.biz_mine_non_member_text);
        mMemberTextColor = mContext.getResources().getColor(R.color.lib_view_white);

        mRingMemberCrown = mContext.getResources().getDrawable(R.mipmap.core_biz_user_icon_ringvip_crown);
        mVideoMemberCrown = mContext.getResources().getDrawable(R.mipmap.core_biz_user_icon_mvvip_crown);
        mBothMemberCrown = mContext.getResources().getDrawable(R.mipmap.core_biz_user_icon_super_crown);


        // The cast requires that this resource be a shape drawable; bindUserTagIcon later calls
        // setColor on it.
        mUserLabelDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.biz_mine_user_tag_bg);
        mDeviceScreenWidth = DeviceInformation.getDeviceWidth(mContext);
        mUserLabelPadding = DisplayUtil.dip2px(3, mContext);
        mUserLabelMarginLeft = DisplayUtil.dip2px(5, mContext);
        // 175 - 70 gives 105 dip of fixed space next to the nickname. For example, a 720 px screen
        // at density 2 gives 720 - 210 - 10 - 12 = 488 px, after taking off the 5 dip margin and
        // twice the 3 dip padding.
        mNickNameTWMLWidth = mDeviceScreenWidth - DisplayUtil.dip2px(175 - 70, mContext) - mUserLabelMarginLeft - mUserLabelPadding * 2;

        mSexIvWidth = DisplayUtil.dip2px(17, mContext);
        mLabelTvHeight = DisplayUtil.dip2px(12, mContext);
        mLabelTvSize = 7;

        // Integer division; a 720 px screen at density 2 gives (720 - 100) / 2 = 310 px for each
        // show tile.
        mShowViewWidth = (mDeviceScreenWidth - DisplayUtil.dip2px(50, mContext)) / 2;
    }

    /**
     * Builds mTabItemList once: the header first, then one row per title id, skipping ids the
     * build flags exclude, and gives the three manager rows their sub-entry icons and titles.
     */
    private void initTabItem() {
        // The header row carries only its id; bindUserInfo reads everything it shows from the user
        // singletons.
        MineTabItem tabItem = new MineTabItem(0);
        mTabItemList.add(tabItem);
        for (int i = 0; i < mItemTitleIds.length; i++) {
            // With HUAWEI_PAY set, ids 1, 2, 3 and 8 are skipped, so the list becomes 0, 15, 4, 5,
            // 6, 12, 7, 18, 16, 11 and the first play row moves from position 4 to 2, which
            // getFirstPlayPosition mirrors.
            if (AppConfig.HUAWEI_PAY) {
                if (mItemIds[i] == 1
                        || mItemIds[i] == 2
                        || mItemIds[i] == 3
                        || mItemIds[i] == 8
                        || mItemIds[i] == 9) {
                    continue;
                }
            }
            if (AppConfig.isHuaWeiChannel() && mItemIds[i] == 19) {
                continue;
            }
            // Index i reads the same slot in all three parallel arrays, so a shorter icon or id
            // array would throw here.
            MineTabItem readItem = new MineTabItem(mContext, mItemIds[i],
                    mItemIconIds[i], mItemTitleIds[i]);
            // The sub-entry count comes from the icon array, so the matching title array must be
            // at least as long.
            if (readItem.mItemId == 7) {
                int count = mItemRingIconIds.length;
                readItem.mItemSubIcon = new Drawable[count];
                readItem.mItemSubTitle = new String[count];
                for (int j = 0; j < count; j++) {
                    readItem.mItemSubIcon[j] = mContext.getResources().getDrawable(mItemRingIconIds[j]);
                    readItem.mItemSubTitle[j] = mContext.getString(mItemRingTitleIds[j]);
                }
            } else if (readItem.mItemId == 8) {
                int count = mItemMvIconIds.length;
                readItem.mItemSubIcon = new Drawable[count];
                readItem.mItemSubTitle = new String[count];
                for (int j = 0; j < count; j++) {
                    readItem.mItemSubIcon[j] = mContext.getResources().getDrawable(mItemMvIconIds[j]);
                    readItem.mItemSubTitle[j] = mContext.getString(mItemMvTitleIds[j]);
                }
            } else if (readItem.mItemId == 18) {
                int count = mItemWallpaperIconIds.length;
                readItem.mItemSubIcon = new Drawable[count];
                readItem.mItemSubTitle = new String[count];
                for (int j = 0; j < count; j++) {
                    readItem.mItemSubIcon[j] = mContext.getResources().getDrawable(mItemWallpaperIconIds[j]);
                    readItem.mItemSubTitle[j] = mContext.getString(mItemWallpaperTitleIds[j]);
                }
            }
            // Rows are appended in array order, so list position equals build order, with the
            // header at 0.
            mTabItemList.add(readItem);
        }

    }

    @Override
    public int getItemCount() {
        if (ListUtils.isEmpty(mTabItemList)) {
            return 0;
        } else {
            return mTabItemList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = mTabItemList.get(position).mItemId;
        switch (itemType) {
            case 0:
                return ITEM_TYPE_HEADER;
            case 3:
            case 4:
            case 5:
            case 6:
            case 12:
                return ITEM_TYPE_WITH_PLAY;
            case 7:
            case 8:
            case 18:
                return ITEM_TYPE_MAMAGER;
            case 1:
                return ITEM_TYPE_MEMBER_CENTER;
            case 2:
                return ITEM_TYPE_SHOW;
            case 9:
                return ITEM_TYPE_GOLDCOIN;
            case 13:
                return ITEM_TYPE_VIEW;
            case 15:
                return ITEM_TYPE_USING;
            case 10:
            case 11:
            case 14:
            case 19:
            default:
                return ITEM_TYPE_NORMAL;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                // Inflated with a null parent, so the layout root's own layout_* attributes get no
                // parent layout params.
                return new MineUserInfoItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_head, null));
            case ITEM_TYPE_MEMBER_CENTER:
                return new MineMemberCenterItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_member_center, null));
            case ITEM_TYPE_SHOW:
                return new MineShowItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_phoneshow, null), mShowViewWidth);
            case ITEM_TYPE_WITH_PLAY:
                return new MineRingItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_curring, null));
            case ITEM_TYPE_MAMAGER:
                return new MineMangerItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_ring_manager, null));
            case ITEM_TYPE_GOLDCOIN:
                return new MineGoldCoinItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_goldcoin, null));
            case ITEM_TYPE_NORMAL:
                return new MineNormalItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_normal, null));
            case ITEM_TYPE_VIEW:
                // Wraps the shared mRecomView, which must already be set when this row exists;
                // updateRecomView sets it before it inserts the row.
                return new MineRecomViewHolder(mRecomView);
            case ITEM_TYPE_USING:
                return new MineUsingItemViewHolder(View.inflate(mContext, R.layout.biz_mine_my_item_using, null));
            default:
                return null;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int dataViewType = getItemViewType(position);
        switch (dataViewType) {
            case ITEM_TYPE_HEADER:
                bindUserInfo(holder, position);
                break;
            case ITEM_TYPE_MEMBER_CENTER:
                bindMemberCenter(holder, position);
                break;
            case ITEM_TYPE_SHOW:
                bindPhoneShow(holder, position);
                break;
            case ITEM_TYPE_WITH_PLAY:
                bindCurRing(holder, position);
                break;
            case ITEM_TYPE_MAMAGER:
                bindWorkManager(holder, position);
                break;
            case ITEM_TYPE_GOLDCOIN:
                bindGoldCoin(holder, position);
                break;
            case ITEM_TYPE_NORMAL:
                bindNormaItem(holder, position);
                break;
            case ITEM_TYPE_VIEW:
                bindRecom(holder, position);
                break;
            case ITEM_TYPE_USING:
                bindUsing(holder, position);
                break;
            default:
                break;
        }
    }

    /**
     * The subtitle link opens the video-ring help; with HUAWEI_PAY set it is hidden and its
     * listener is cleared so a recycled holder can't keep a stale one.
     */
    private void bindUsing(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineUsingItemViewHolder) {
            MineTabItem item = mTabItemList.get(position);
            if (AppConfig.HUAWEI_PAY) {
                MineUsingItemViewHolder usingHolder = (MineUsingItemViewHolder) holder;
                usingHolder.mSubTitleTv.setVisibility(View.GONE);
                usingHolder.mSubTitleTv.setOnClickListener(null);
            } else {
                MineUsingItemViewHolder usingHolder = (MineUsingItemViewHolder) holder;
                usingHolder.mSubTitleTv.setVisibility(View.VISIBLE);
                usingHolder.mSubTitleTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickVideoRingHelper();
                    }
                });
            }
        }
    }

    /**
     * Shows the coin count only while a user is logged in; the row click opens the gold market
     * either way.
     */
    private void bindGoldCoin(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MineGoldCoinItemViewHolder) {
            MineTabItem item = mTabItemList.get(position);
            if (UserMgr.getInstance().isLogin()) {
                ((MineGoldCoinItemViewHolder) holder).mGoldCoinNumTv.setVisibility(View.VISIBLE);
                ((MineGoldCoinItemViewHolder) holder).mGoldCoinNumTv.setText(String.format(mGoldCoinTip, NumberFormat.formatWanCount(item.mGoldCoinCount)));
            } else {
                ((MineGoldCoinItemViewHolder) holder).mGoldCoinNumTv.setVisibility(View.GONE);
            }
            // Set on every bind, replacing any listener left by an earlier bind of this recycled
            // holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.clickGoldMarket();
                }
            });
        }
    }

    /**
     * Binds icon and title from the row and sends the click to the presenter according to the row
     * id.
     */
    private void bindNormaItem(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineNormalItemViewHolder) {
            final MineTabItem item = mTabItemList.get(position);
            MineNormalItemViewHolder normalHolder = (MineNormalItemViewHolder) holder;
            normalHolder.mIconIv.setImageDrawable(item.mItemIcon);
            normalHolder.mTitleTv.setText(item.mItemTitle);
            normalHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ids 10, 11, 16, 17 and 19 each have an action; any other id falls to default
                    // and the click does nothing.
                    switch (item.mItemId) {
                        case 10:
                            mPresenter.clickMyContacts();
                            break;
                        case 11:
                            mPresenter.clickFeedBack();
                            break;
                        case 19:
                            mPresenter.clickGameCenter();
                            break;
                        case 16:
                            mPresenter.clickExchangeCenter();
                            break;
                        case 17:
                            mPresenter.clickCompanyColorring();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Binds nothing, because the row shows mRecomView exactly as it was supplied.
     */
    private void bindRecom(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * Fills one manager row (id 7 ring, 8 mv, 18 wallpaper) with its slot titles, icons, counts
     * and red points, then shows or hides the four slot views so unused slots don't show stale
     * content from a recycled holder.
     */
    private void bindWorkManager(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MineMangerItemViewHolder) {
            final MineTabItem item = mTabItemList.get(position);
            final MineMangerItemViewHolder viewHolder = (MineMangerItemViewHolder) holder;
            viewHolder.mIconIv.setImageDrawable(item.mItemIcon);
            viewHolder.mTitleTv.setText(item.mItemTitle);
            switch (item.mItemId) {
                case 7:
                    // Only the ring manager shows the plugin link; the other two cases hide it
                    // with GONE.
                    viewHolder.mInstallPluginTv.setVisibility(View.VISIBLE);
                    // The link's text is replaced only when SetRingHelper reports the plugin is
                    // needed; otherwise it keeps the text from the layout.
                    if (SetRingHelper.needSetRingToneByPlugin()) {
                        viewHolder.mInstallPluginTv.setText("来电、短信或闹钟铃声设置不成功请点这里");
                    }
                    viewHolder.mInstallPluginTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Installing the plugin first needs SD card permission; installPlugin
                            // runs only once it is granted, and a denial does nothing. The cast
                            // requires mContext to be a BaseActivity.
                            SdPermissionHelper helper = new SdPermissionHelper((BaseActivity) mContext, new SdPermissionHelper.OnSdPermissionListener() {
                                @Override
                                public void onSdPermissionGranted() {
                                    mPresenter.installPlugin();
                                }

                                @Override
                                public void onSdPermissionDenied() {

                                }
                            }, "为正常使用设铃声插件，请允许读写SD卡");
                            helper.requestSdPermission();
                        }
                    });
                    // Covers all four slots; mItemView, mItemTitleTv, mItemNumTv, mItemRedView and
                    // item.mItemSubIcon must each hold at least four entries.
                    for (int i = 0; i < mItemRingIds.length; i++) {
                        viewHolder.mItemTitleTv[i].setText(mItemRingTitleIds[i]);
                        viewHolder.mItemTitleTv[i].setCompoundDrawablesWithIntrinsicBounds(null, item.mItemSubIcon[i], null, null);
                        // The download slot (id 2) shows its count and red point whether or not a
                        // user is logged in.
                        if (mItemRingIds[i] == 2) {
                            if (item.mItemSubNum != null) {
                                // A count of zero or less shows mNoneTip, a positive count is
                                // shortened by formatWanCount, and a null counts array leaves the
                                // field empty. The counts array must be long enough for slot i.
                                if (item.mItemSubNum[i] <= 0) {
                                    viewHolder.mItemNumTv[i].setText(mNoneTip);
                                } else {
                                    viewHolder.mItemNumTv[i].setText(NumberFormat.formatWanCount(item.mItemSubNum[i]));
                                }
                            } else {
                                viewHolder.mItemNumTv[i].setText("");
                            }
                            // A red point needs a non-null array whose entry is true; entries are
                            // Boolean and are unboxed here, so they must not be null.
                            if (item.mItemRedPointVisibility != null && item.mItemRedPointVisibility[i]) {
                                viewHolder.mItemRedView[i].setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        } else if (UserMgr.getInstance().isLogin()) {
                            if (item.mItemSubNum != null) {
                                if (item.mItemSubNum[i] <= 0) {
                                    viewHolder.mItemNumTv[i].setText(mNoneTip);
                                } else {
                                    viewHolder.mItemNumTv[i].setText(NumberFormat.formatWanCount(item.mItemSubNum[i]));
                                }
                            } else {
                                viewHolder.mItemNumTv[i].setText("");
                            }
                            if (item.mItemRedPointVisibility != null && item.mItemRedPointVisibility[i]) {
                                viewHolder.mItemRedView[i].setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        } else {
                            viewHolder.mItemNumTv[i].setText("");
                            if (mItemRingIds[i] == 2) {
                                if (item.mItemRedPointVisibility != null && item.mItemRedPointVisibility[i]) {
                                    viewHolder.mItemRedView[i].setVisibility(View.VISIBLE);
                                } else {
                                    viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                                }
                            } else {
                                viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        }
                        // A copy of i for the click listener, since an anonymous class can only
                        // capture a local that doesn't change.
                        final int finalI = i;
                        viewHolder.mItemView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicking hides the slot's red point at once on screen; the
                                // stored mItemRedPointVisibility entry is not changed, so the next
                                // bind redraws from that array.
                                viewHolder.mItemRedView[finalI].setVisibility(View.INVISIBLE);
                                if (mItemRingIds[finalI] == 0) {
                                    mPresenter.clickMyRingOrder();
                                } else if (mItemRingIds[finalI] == 1) {
                                    mPresenter.clickMyRingDiy();
                                } else if (mItemRingIds[finalI] == 2) {
                                    mPresenter.clickMyRingDownload();
                                } else if (mItemRingIds[finalI] == 3) {
                                    mPresenter.clickMyRingStore();
                                }
                            }
                        });
                    }
                    // All four slots are used by the ring manager, so the last two are made
                    // visible again after an mv or wallpaper bind may have hidden them.
                    viewHolder.mItemView[2].setVisibility(View.VISIBLE);
                    viewHolder.mItemView[3].setVisibility(View.VISIBLE);
                    break;
                // The mv manager uses three slots; its counts and red points show only for a
                // logged-in user.
                case 8:
                    viewHolder.mInstallPluginTv.setVisibility(View.GONE);
                    for (int i = 0; i < mItemMvIds.length; i++) {
                        viewHolder.mItemTitleTv[i].setText(mItemMvTitleIds[i]);
                        viewHolder.mItemTitleTv[i].setCompoundDrawablesWithIntrinsicBounds(null, item.mItemSubIcon[i], null, null);
                        if (UserMgr.getInstance().isLogin()) {
                            if (item.mItemSubNum != null) {
                                if (item.mItemSubNum[i] <= 0) {
                                    viewHolder.mItemNumTv[i].setText(mNoneTip);
                                } else {
                                    viewHolder.mItemNumTv[i].setText(NumberFormat.formatWanCount(item.mItemSubNum[i]));
                                }
                            } else {
                                viewHolder.mItemNumTv[i].setText("");
                            }
                            if (item.mItemRedPointVisibility != null && item.mItemRedPointVisibility[i]) {
                                viewHolder.mItemRedView[i].setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        } else {
                            viewHolder.mItemNumTv[i].setText("");
                            viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                        }
                        final int finalI = i;
                        viewHolder.mItemView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.mItemRedView[finalI].setVisibility(View.INVISIBLE);
                                // Dispatches on the slot id, not the index: ids 1, 3 and 4 sit at
                                // indices 0, 1 and 2.
                                if (mItemMvIds[finalI] == 1) {
                                    mPresenter.clickMyMvDiy();
                                } else if (mItemMvIds[finalI] == 4) {
                                    mPresenter.clickMyMvHistory();
                                } else if (mItemMvIds[finalI] == 3) {
                                    mPresenter.clickMyMvStore();
                                }
                            }
                        });
                    }
                    // INVISIBLE rather than GONE keeps the unused fourth slot's space, so the
                    // three used slots keep the same layout as in the four-slot row.
                    viewHolder.mItemView[2].setVisibility(View.VISIBLE);
                    viewHolder.mItemView[3].setVisibility(View.INVISIBLE);
                    break;
                // The wallpaper manager uses two slots, again with counts only for a logged-in
                // user.
                case 18:
                    viewHolder.mInstallPluginTv.setVisibility(View.GONE);
                    for (int i = 0; i < mItemWallpaperIds.length; i++) {
                        viewHolder.mItemTitleTv[i].setText(mItemWallpaperTitleIds[i]);
                        viewHolder.mItemTitleTv[i].setCompoundDrawablesWithIntrinsicBounds(null, item.mItemSubIcon[i], null, null);
                        if (UserMgr.getInstance().isLogin()) {
                            if (item.mItemSubNum != null) {
                                if (item.mItemSubNum[i] <= 0) {
                                    viewHolder.mItemNumTv[i].setText(mNoneTip);
                                } else {
                                    viewHolder.mItemNumTv[i].setText(NumberFormat.formatWanCount(item.mItemSubNum[i]));
                                }
                            } else {
                                viewHolder.mItemNumTv[i].setText("");
                            }
                            if (item.mItemRedPointVisibility != null && item.mItemRedPointVisibility[i]) {
                                viewHolder.mItemRedView[i].setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                            }
                        } else {
                            viewHolder.mItemNumTv[i].setText("");
                            viewHolder.mItemRedView[i].setVisibility(View.INVISIBLE);
                        }
                        final int finalI = i;
                        viewHolder.mItemView[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.mItemRedView[finalI].setVisibility(View.INVISIBLE);
                                if (mItemWallpaperIds[finalI] == 5) {
                                    mPresenter.clickUsingWallpaper();
                                } else if (mItemWallpaperIds[finalI] == 4) {
                                    mPresenter.clickWallpaperHistory();
                                }
                            }
                        });
                    }
                    // Both unused slots are hidden but keep their space.
                    viewHolder.mItemView[2].setVisibility(View.INVISIBLE);
                    viewHolder.mItemView[3].setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Binds one play row (ids 3, 4, 5, 6, 12): title, subtitle, play control and the two clicks,
     * play on the row and change on the button, each sent to the presenter call for that ring
     * type.
     */
    private void bindCurRing(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MineRingItemViewHolder) {
            final MineTabItem item = mTabItemList.get(position);
            MineRingItemViewHolder ringHolder = (MineRingItemViewHolder) holder;
            ringHolder.mIconIv.setImageDrawable(item.mItemIcon);
            ringHolder.mTitleTv.setText(item.mItemTitle);
            ringHolder.mSubTitleTv.setText(item.mSubTitle);
            // Resets the play widgets to the idle look on every bind; updatePlayState and
            // updatePlayProgress then set the real state on the visible holder.
            ringHolder.mPlayPb.setVisibility(View.GONE);
            ringHolder.mPlayLoadingPb.setVisibility(View.GONE);
            ringHolder.mPlayIv.setVisibility(View.VISIBLE);
            ringHolder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            // Row id 3 depends on login and a bound phone number: no login hides the subtitle and
            // the button asks to log in, a missing number replaces the subtitle with the bind tip,
            // otherwise the normal change button shows.
            if (item.mItemId == 3) {
                //判断绑定手机
                if (UserMgr.getInstance().isLogin()) {
                    if (UserMgr.getInstance().hasPhoneNumber()) {
                        ringHolder.mSubTitleTv.setVisibility(View.VISIBLE);
                        ringHolder.mChangeTv.setText(mChangeTip);
                    } else {
                        ringHolder.mSubTitleTv.setVisibility(View.VISIBLE);
                        ringHolder.mSubTitleTv.setText(mUnbindCrTip);
                        ringHolder.mChangeTv.setText(mBindTip);
                    }
                } else {
                    ringHolder.mSubTitleTv.setVisibility(View.GONE);
                    ringHolder.mChangeTv.setText(mLoginTip);
                }
                // Play clicks record the row's index relative to the first play row so later
                // playback callbacks can compare against it.
                ringHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // For example, without HUAWEI_PAY the row at adapter position 5 (id 4)
                        // gives 5 - 4 = 1; getRingViewHolder adds the 4 back to find the holder.
                        mCurPlayPosition = (position - getFirstPlayPosition());
                        mPresenter.clickPlayCRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ringHolder.mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeCRing();
                    }
                });
            }
            // Rows 4, 5, 6 and 12 share the same shape and differ only in which presenter calls
            // they make.
            if (item.mItemId == 4) {
                ringHolder.mChangeTv.setText(mChangeTip);
                ringHolder.mSubTitleTv.setVisibility(View.VISIBLE);
                ringHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPlayPosition = (position - getFirstPlayPosition());
                        mPresenter.clickPlayPhoneRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ringHolder.mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangePhoneRing();
                    }
                });
            }
            if (item.mItemId == 5) {
                ringHolder.mChangeTv.setText(mChangeTip);
                ringHolder.mSubTitleTv.setVisibility(View.VISIBLE);
                ringHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPlayPosition = (position - getFirstPlayPosition());
                        mPresenter.clickPlaySmsRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ringHolder.mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeSmsRing();
                    }
                });
            }
            if (item.mItemId == 6) {
                ringHolder.mChangeTv.setText(mChangeTip);
                ringHolder.mSubTitleTv.setVisibility(View.VISIBLE);
                ringHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPlayPosition = (position - getFirstPlayPosition());
                        mPresenter.clickPlayAlarmRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ringHolder.mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeAlarmRing();
                    }
                });
            }
            if (item.mItemId == 12) {
                ringHolder.mChangeTv.setText(mChangeTip);
                ringHolder.mSubTitleTv.setVisibility(View.VISIBLE);
                // Appended after setText replaced the title at the start of this method, so the
                // remark appears once per bind and does not pile up on rebinds.
                ringHolder.mTitleTv.append(" ");
                ringHolder.mTitleTv.append(mNotiMarksMsp);
                ringHolder.mRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurPlayPosition = (position - getFirstPlayPosition());
                        mPresenter.clickPlayNotiRing(mCurPlayPosition, MineTabAdapter.this);
                    }
                });
                ringHolder.mChangeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickChangeNotiRing();
                    }
                });
            }
        }
    }

    /**
     * The video activity tip shows only for a logged-in user with a phone number who is not an MV
     * VIP, while the cached activity has a non-empty title and the tip has not yet been dismissed.
     */
    private void bindMemberCenter(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MineMemberCenterItemViewHolder) {
            // The activity comes from the runtime cache and may be null; the checks below treat
            // null as no tip.
            MVVipDiscountAct mvDiscountAct = RuntimeCacheMgr.getInstance().getMVVipAct();
            if (UserMgr.getInstance().isLogin() && UserMgr.getInstance().hasPhoneNumber()) {
                if (UserBizInfo.getInstance().isMVVip()) {
                    // video members do not see the activity tip
                    ((MineMemberCenterItemViewHolder) holder).mVideoActivityTv.setVisibility(View.GONE);
                } else if (!mNotShowMvAct
                        && mvDiscountAct != null
                        && StringUtil.isNotEmpty(mvDiscountAct.title)) {
                    ((MineMemberCenterItemViewHolder) holder).mVideoActivityTv.setVisibility(View.VISIBLE);
                    ((MineMemberCenterItemViewHolder) holder).mVideoActivityTv.setText(mvDiscountAct.title);
                } else {
                    ((MineMemberCenterItemViewHolder) holder).mVideoActivityTv.setVisibility(View.GONE);
                }
            } else {
                ((MineMemberCenterItemViewHolder) holder).mVideoActivityTv.setVisibility(View.GONE);
            }
            ((MineMemberCenterItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click dismisses the tip for good and rebinds this row so it
                    // disappears; later clicks only open the member center.
                    if (!mNotShowMvAct) {
                        mNotShowMvAct = true;
                        notifyItemChanged(position);
                    }
                    mPresenter.clickMemberCenter();
                }
            });
        }
    }

    /**
     * Binds the three show tiles (wallpaper, local phone show, net call show) from the adapter
     * fields set by updateRingShowItem, then wires previews and set-or-change buttons to the
     * presenter.
     */
    private void bindPhoneShow(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineShowItemViewHolder) {
            MineTabItem item = mTabItemList.get(position);
            WallpaperItem wallpaper = mWallPaperShow;
            String wallPaperUrl = null;
            if (wallpaper != null) {
                wallPaperUrl = wallpaper.thumb;
            }
            // A valid URL loads from the network; anything else, including a null value, goes to
            // the file loader as a local path.
            if (UrlHelper.isUrlValid(wallPaperUrl)) {
                FrescoHelper.loadImage(((MineShowItemViewHolder) holder).mWallPaperShowSdv, wallPaperUrl);
            } else {
                FrescoHelper.loadFileImage(((MineShowItemViewHolder) holder).mWallPaperShowSdv, wallPaperUrl);
            }
            // The button reads change when a wallpaper is set and setting when none is.
            if (mWallPaperShow != null) {
                ((MineShowItemViewHolder) holder).mWallPaperShowChangeTv.setText(mChangeTip);
            } else {
                ((MineShowItemViewHolder) holder).mWallPaperShowChangeTv.setText(mSettingTip);
            }
            String localImageUrl = null;
            if (mLocalShow != null) {
                localImageUrl = mLocalShow.simg;
            }
            if (UrlHelper.isUrlValid(localImageUrl)) {
                FrescoHelper.loadImage(((MineShowItemViewHolder) holder).mPhoneShowSdv, localImageUrl);
            } else {
                FrescoHelper.loadFileImage(((MineShowItemViewHolder) holder).mPhoneShowSdv, localImageUrl);
            }
            if (mLocalShow != null) {
                ((MineShowItemViewHolder) holder).mPhoneShowChangeTv.setText(mChangeTip);
            } else {
                ((MineShowItemViewHolder) holder).mPhoneShowChangeTv.setText(mSettingTip);
            }
            String netImageUrl = null;
            if (mNetShow != null) {
                netImageUrl = mNetShow.simg;
            }
            // The net call show always loads as a URL, with no local-file fallback.
            FrescoHelper.loadImage(((MineShowItemViewHolder) holder).mCallShowSdv, netImageUrl);
            if (mNetShow != null) {
                ((MineShowItemViewHolder) holder).mCallShowChangeTv.setText(mChangeTip);
            } else {
                ((MineShowItemViewHolder) holder).mCallShowChangeTv.setText(mSettingTip);
            }

            ((MineShowItemViewHolder) holder).mWallPaperShowLL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickSetOrChangeWallpaper();
                }
            });
            ((MineShowItemViewHolder) holder).mPhoneShowSdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickPhoneShowPreview();
                }
            });
            ((MineShowItemViewHolder) holder).mPhoneShowChangeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickSetOrChangePhoneShow();
                }
            });
            ((MineShowItemViewHolder) holder).mCallShowSdv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickCallShowPreview();
                }
            });
            ((MineShowItemViewHolder) holder).mCallShowChangeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickSetOrChangeCallShow();
                }
            });
        }
    }

    /**
     * Logged in, shows avatar, blurred background, name, VIP marks, sex, tag labels, fan and
     * follow counts and the message dot; logged out, shows the placeholder head and hides the
     * message dot. The clicks are wired the same way in both states.
     */
    private void bindUserInfo(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MineUserInfoItemViewHolder) {
            // The user is read only inside the logged-in branch, which relies on it being set
            // while isLogin is true.
            User user = UserMgr.getInstance().getUser();
            RedPointManager redPointMgr = RedPointManager.getInstance();
            if (UserMgr.getInstance().isLogin()) {
                ((MineUserInfoItemViewHolder) holder).mUnloginView.setVisibility(View.GONE);
                ((MineUserInfoItemViewHolder) holder).mLoginedView.setVisibility(View.VISIBLE);
                FrescoHelper.loadImage(((MineUserInfoItemViewHolder) holder).mAuthorHeadSdv, user.usrPic);
                FrescoHelper.showUrlBlur(((MineUserInfoItemViewHolder) holder).mHeaderBgSdv, user.usrPic, 2, 5);
                ((MineUserInfoItemViewHolder) holder).mAuthorCrownIv.setVisibility(View.INVISIBLE);
                ((MineUserInfoItemViewHolder) holder).mNickNameTv.setText(user.usrName);

                // Each VIP mark is shown or hidden on its own, and bindUserTagIcon adds 18 dip to
                // its width for each one shown, so the two must agree.
                if (UserBizInfo.getInstance().isDiyUser()) {
                    ((MineUserInfoItemViewHolder) holder).mLsVipIv.setVisibility(View.VISIBLE);
                } else {
                    ((MineUserInfoItemViewHolder) holder).mLsVipIv.setVisibility(View.GONE);
                }
                if (UserBizInfo.getInstance().isChargeRingVip()) {
                    ((MineUserInfoItemViewHolder) holder).mZlVipIv.setVisibility(View.VISIBLE);
                } else {
                    ((MineUserInfoItemViewHolder) holder).mZlVipIv.setVisibility(View.GONE);
                }
                if (UserBizInfo.getInstance().isMVVip()) {
                    ((MineUserInfoItemViewHolder) holder).mSpVipIv.setVisibility(View.VISIBLE);
                } else {
                    ((MineUserInfoItemViewHolder) holder).mSpVipIv.setVisibility(View.GONE);
                }
                // 1: male, 2: female
                if (1 == user.sex) {
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setImageDrawable(mMaleIcon);
                } else if (2 == user.sex) {
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setImageDrawable(mFemaleIcon);
                } else {
                    ((MineUserInfoItemViewHolder) holder).mSexIv.setVisibility(View.GONE);
                }
                // Runs after the name, sex and VIP marks are set, since it measures the nickname
                // and counts those icons to decide how many labels fit.
                bindUserTagIcon(holder, position, user);
                // A negative fan count hides the number but keeps its space (INVISIBLE); zero is
                // shown.
                if (user.fansCount >= 0) {
                    ((MineUserInfoItemViewHolder) holder).mFansNumTv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mFansNumTv.setText(NumberFormat.formatWanCount(user
                            .fansCount));
                } else {
                    ((MineUserInfoItemViewHolder) holder).mFansNumTv.setVisibility(View.INVISIBLE);
                }
                // The follow count comes from RedPointManager, not from the User object, with the
                // same rule for negative values.
                if (redPointMgr.getFollowUserCount() >= 0) {
                    ((MineUserInfoItemViewHolder) holder).mLikeNumTv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mLikeNumTv.setText(NumberFormat
                            .formatWanCount(redPointMgr.getFollowUserCount()));
                } else {
                    ((MineUserInfoItemViewHolder) holder).mLikeNumTv.setVisibility(View.INVISIBLE);
                }
                ((MineUserInfoItemViewHolder) holder).mMemberIv.setVisibility(View.GONE);
                // The message dot follows RedPointManager; clicking the message view hides it
                // locally before opening messages.
                if (RedPointManager.getInstance().hasNewMsg()) {
                    ((MineUserInfoItemViewHolder) holder).mMsgRedPoint.setVisibility(View.VISIBLE);
                } else {
                    ((MineUserInfoItemViewHolder) holder).mMsgRedPoint.setVisibility(View.GONE);
                }
            } else {
                ((MineUserInfoItemViewHolder) holder).mLoginedView.setVisibility(View.GONE);
                ((MineUserInfoItemViewHolder) holder).mUnloginView.setVisibility(View.VISIBLE);
                // Logged out, the head shows a bundled placeholder and the crown stays hidden.
                FrescoHelper.loadResImage(((MineUserInfoItemViewHolder) holder).mAuthorHeadSdv, R.mipmap
                        .biz_mine_unlogin_head);
                FrescoHelper.loadImage(((MineUserInfoItemViewHolder) holder).mHeaderBgSdv, "");
                ((MineUserInfoItemViewHolder) holder).mAuthorCrownIv.setVisibility(View.INVISIBLE);
                ((MineUserInfoItemViewHolder) holder).mMsgRedPoint.setVisibility(View.GONE);
            }
            ((MineUserInfoItemViewHolder) holder).mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickUserMainPage();
                }
            });
            ((MineUserInfoItemViewHolder) holder).mSettingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.clickSetting();
                }
            });
            ((MineUserInfoItemViewHolder) holder).mMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder parameter from inside the listener, which works because the
                    // parameter is never reassigned.
                    if (((MineUserInfoItemViewHolder) holder).mMsgRedPoint.getVisibility() != View.GONE) {
                        ((MineUserInfoItemViewHolder) holder).mMsgRedPoint.setVisibility(View.GONE);
                    }
                    mPresenter.clickMsg();
                }
            });
            // The day-register view is GONE in both states; with HUAWEI_PAY set its listener is
            // also cleared, otherwise it opens the gold market.
            if (AppConfig.HUAWEI_PAY) {
                ((MineUserInfoItemViewHolder) holder).mDayRegisterTv.setVisibility(View.GONE);
                ((MineUserInfoItemViewHolder) holder).mDayRegisterTv.setOnClickListener(null);
            } else {
                ((MineUserInfoItemViewHolder) holder).mDayRegisterTv.setVisibility(View.GONE);
                ((MineUserInfoItemViewHolder) holder).mDayRegisterTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPresenter.clickGoldMarket();
                    }
                });
            }
        }
    }

    /**
     * Blank or whitespace names become mUnKnowTip; otherwise everything from the first "_" plus
     * app name onward is cut off. If mAppName were "App", "Tune_App.mp3" would become "Tune", and
     * a name without that marker is returned unchanged.
     */
    private String formatLocalRingName(String ringName) {
        if (StringUtil.isEmptyOrWhiteBlack(ringName)) {
            ringName = mUnKnowTip;
        } else {
            String keyName = "_" + mAppName;
            if (ringName.contains(keyName)) {
                ringName = ringName.substring(0, ringName.indexOf(keyName));
            }
        }
        return ringName;
    }

    /**
     * Resets both label views first, so a rebind never keeps labels from the last bind, then shows
     * the first tag and as many more as fit the remaining nickname-line width.
     */
    private void bindUserTagIcon(RecyclerView.ViewHolder holder, int position, User user) {
        if (holder instanceof MineUserInfoItemViewHolder) {
            ((MineUserInfoItemViewHolder) holder).mLabelIv.setVisibility(View.GONE);
            ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.removeAllViews();
            ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.setVisibility(View.GONE);
            // Only tags of type 2 with non-blank content are shown; a first tag that fails this
            // shows no labels at all.
            if (user != null && ListUtils.isNotEmpty(user.tagIcons)) {
                TagIcon tagIcon = user.tagIcons.get(0);
                if (tagIcon != null && 2 == tagIcon.type && !StringUtil.isEmptyOrWhiteBlack(tagIcon.content)) {
                    ((MineUserInfoItemViewHolder) holder).mLabelIv.setVisibility(View.VISIBLE);
                    ((MineUserInfoItemViewHolder) holder).mLabelIv.setText(tagIcon.content);
                    // Recolors the one drawable kept in mUserLabelDrawable, which is then set as
                    // this label's background.
                    mUserLabelDrawable.setColor(tagIcon.getBgColorVal());
                    ((MineUserInfoItemViewHolder) holder).mLabelIv.setBackground(mUserLabelDrawable);
                    // Extra labels are tried only when a second tag exists and is itself showable.
                    if (user.tagIcons.size() > 1) {
                        TagIcon subTagIcon = user.tagIcons.get(1);
                        if (subTagIcon != null && 2 == subTagIcon.type && !StringUtil.isEmptyOrWhiteBlack(subTagIcon.content)) {
                            // Remaining width = budget - nickname - 18 dip per VIP mark - sex icon
                            // - first label with padding and margin. With a 488 px budget, a 200
                            // px name, one VIP mark (36 px at density 2), a sex icon (34 px) and a
                            // 60 px first label, 158 px remain.
                            float widthSurplus = mNickNameTWMLWidth;
                            float nickNameWidth = ((MineUserInfoItemViewHolder) holder).mNickNameTv.getPaint().measureText(user.usrName);
                            float vipWidth = 0;
                            if (UserBizInfo.getInstance().isDiyUser()) {
                                vipWidth += DisplayUtil.dip2px(18, mContext);
                            }
                            if (UserBizInfo.getInstance().isChargeRingVip()) {
                                vipWidth += DisplayUtil.dip2px(18, mContext);
                            }
                            if (UserBizInfo.getInstance().isMVVip()) {
                                vipWidth += DisplayUtil.dip2px(18, mContext);
                            }
                            int sexWidth = 0;
                            if (1 == user.sex || 2 == user.sex) {
                                sexWidth = mSexIvWidth;
                            }
                            float labelWith = ((MineUserInfoItemViewHolder) holder).mLabelIv.getPaint().measureText(user.tagIcons.get(0).content)
                                    + mUserLabelPadding * 2 + mUserLabelMarginLeft;
                            widthSurplus = widthSurplus - nickNameWidth - vipWidth - sexWidth - labelWith;
                            Logger.log().e(TAG, "all width:" + mNickNameTWMLWidth + ",nick width:" + nickNameWidth + ",sex width:" + sexWidth + ",first label width:" + labelWith + ",other width:" + widthSurplus);
                            // If even the second label with its padding and margin won't fit, the
                            // method returns and the extra-label container stays GONE.
                            if (widthSurplus < ((MineUserInfoItemViewHolder) holder).mLabelIv.getPaint().measureText(user.tagIcons.get(1).content) + mUserLabelPadding * 2 + mUserLabelMarginLeft) {
                                return;
                            }
                            ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.setVisibility(View.VISIBLE);
                            // One LayoutParams instance with a fixed height and left margin is
                            // shared by every extra label added in the loop.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, mLabelTvHeight);
                            lp.setMargins(mUserLabelMarginLeft, 0, 0, 0);
                            // Labels are added in tag order from index 1, each taking its width,
                            // margin and padding from the remaining budget.
                            for (int i = 1, len = user.tagIcons.size(); i < len; i++) {
                                TagIcon otherLabel = user.tagIcons.get(i);
                                if (otherLabel != null && 2 == otherLabel.type && !StringUtil.isEmptyOrWhiteBlack(otherLabel.content)) {
                                    // mutate() gives each extra label its own drawable state, so
                                    // setColor on one doesn't recolor other drawables loaded from
                                    // the same resource.
                                    GradientDrawable otherDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.biz_mine_user_tag_bg).mutate();
                                    TextView tv = new TextView(mContext);
                                    tv.setTextColor(0xFFFFFFFF);
                                    tv.setGravity(Gravity.CENTER);
                                    tv.setPadding(mUserLabelPadding, mUserLabelPadding, mUserLabelPadding, mUserLabelPadding);
                                    otherDrawable.setColor(otherLabel.getBgColorVal());
                                    tv.setBackground(otherDrawable);
                                    tv.setTextSize(mLabelTvSize);
                                    tv.setText(otherLabel.content);
                                    // Measured with this TextView's paint after setTextSize, so
                                    // the width matches the label's small text size.
                                    float curLabelWidth = tv.getPaint().measureText(user.tagIcons.get(i).content);
                                    Logger.log().e(TAG, "cur label width," + i + ":" + curLabelWidth);
                                    widthSurplus = widthSurplus - curLabelWidth - mUserLabelMarginLeft - mUserLabelPadding * 2;
                                    // When a label would overflow the budget, the labels already
                                    // added stay and the rest are dropped.
                                    if (widthSurplus < 0) {
                                        return;
                                    } else {
                                        ((MineUserInfoItemViewHolder) holder).mOtherLabelLL.addView(tv, lp);
                                    }
                                } else {
                                    // A non-showable tag stops the loop, so no tag after it is
                                    // shown even if it would be valid.
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns a play index (relative to the first play row) back into an adapter position and asks
     * the fragment for its holder; returns null when the position is negative or that holder is
     * not a play-row holder.
     */
    private MineRingItemViewHolder getRingViewHolder(int position) {
        position = getFirstPlayPosition() + position;
        if (position >= 0) {
            RecyclerView.ViewHolder viewHolder = mFragment.getChildView(position);
            if (viewHolder instanceof MineRingItemViewHolder) {
                return (MineRingItemViewHolder) viewHolder;
            }
        }
        return null;
    }

    /**
     * OPENING shows only the loading spinner; PLAYING and PREPARE show the pause icon and progress
     * bar; PAUSED keeps the progress bar with the play icon; any other state hides the progress
     * bar and shows the play icon.
     */
    private void setPlayStatus(PlayState state, MineRingItemViewHolder holder) {
        if (holder == null) {
            return;
        }
        if (state == PlayState.OPENING) {
            holder.mPlayIv.setVisibility(View.GONE);
            holder.mPlayLoadingPb.setVisibility(View.VISIBLE);
            holder.mPlayPb.setVisibility(View.GONE);
        } else {
            holder.mPlayIv.setVisibility(View.VISIBLE);
            holder.mPlayLoadingPb.setVisibility(View.GONE);
            if (state == PlayState.PLAYING || state == PlayState.PREPARE) {
                holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_pause);
                holder.mPlayPb.setVisibility(View.VISIBLE);
            } else if (state == PlayState.PAUSED) {
                holder.mPlayPb.setVisibility(View.VISIBLE);
                holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            } else {
                holder.mPlayPb.setVisibility(View.GONE);
                holder.mPlayIv.setImageResource(R.mipmap.lib_view_ring_play_start);
            }
        }
    }

    @Override
    public void updatePlayState(int position, PlayState playState) {
        if (position == mCurPlayPosition) {
            MineRingItemViewHolder itemViewHolder = getRingViewHolder(position);
            setPlayStatus(playState, itemViewHolder);
        }
    }

    @Override
    public void updatePlayProgress(int position, int progress) {
        if (position == mCurPlayPosition) {
            MineRingItemViewHolder viewHolder = getRingViewHolder(position);
            if (viewHolder != null) {
                viewHolder.mPlayPb.setProgress(progress);
            }
        }
    }

    /**
     * Refreshes the header row; like the other update methods, it swallows any exception so a bad
     * call from the presenter changes nothing.
     */
    public void updateHeadItem(int position, int tabItemId) {
        try {
            MineTabItem item = getSpecifyItem(position, tabItemId);
            if (item != null) {
                // indexOf finds the row's real position, which can differ from the position hint
                // when the item was found by id.
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {
        }
    }

    public void updateMemberCenterItem(int position, int tabItemId) {
        try {
            MineTabItem item = getSpecifyItem(position, tabItemId);
            if (item != null) {
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets a play row's subtitle; every row except id 3 has its name passed through
     * formatLocalRingName, with null treated as empty so it shows mUnKnowTip, while id 3 takes
     * content as given, null included.
     */
    public void updatePlayableItem(int position, int tabItemId, String content) {
        try {
            MineTabItem item = getSpecifyItem(position, tabItemId);
            if (item != null) {
                if (tabItemId != 3) {
                    if (content == null) {
                        content = "";
                    }
                    item.mSubTitle = formatLocalRingName(content);
                } else {
                    item.mSubTitle = content;
                }
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the coin count on the row so bindGoldCoin can format it on the next bind.
     */
    public void updateGoinCoinItem(int position, int tabItemId, long goldCoin) {
        try {
            MineTabItem item = getSpecifyItem(position, tabItemId);
            if (item != null) {
                item.mGoldCoinCount = goldCoin;
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The three shown items are kept in adapter fields rather than on the row, and they change
     * only when a row is found for the given position and id.
     */
    public void updateRingShowItem(int position, int tabItemId, WallpaperItem wallPaperShow, MvDetail localItemSelf, MvDetail netItemSelf) {
        try {
            MineTabItem item = getSpecifyItem(position, tabItemId);
            if (item != null) {
                mWallPaperShow = wallPaperShow;
                mLocalShow = localItemSelf;
                mNetShow = netItemSelf;
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stores the view, then refreshes the id 13 row, removes it when the view is null, or inserts
     * a new row for it.
     */
    public void updateRecomView(int position, int tabItemId, View view) {
        try {
            mRecomView = view;
            MineTabItem item = getSpecifyItem(position, tabItemId);
            if (item != null) {
                // The index is taken before removal because notifyItemRemoved needs the row's old
                // position.
                if (view == null) {
                    int removedIndex = mTabItemList.indexOf(item);
                    mTabItemList.remove(item);
                    notifyItemRemoved(removedIndex);
                } else {
                    notifyItemChanged(mTabItemList.indexOf(item));
                }
            } else {
                // Reached only when getSpecifyItem returns null; the new row goes just before the
                // row with id 10, and nothing is inserted when no such row exists, since the index
                // is then -1.
                item = new MineTabItem(13);
                int tabWordIndex = getSpecifyItemIndex(10);
                if (tabWordIndex >= 0 && tabWordIndex <= mTabItemList.size()) {
                    mTabItemList.add(tabWordIndex, item);
                    notifyItemInserted(mTabItemList.indexOf(item));
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Keeps the given arrays by reference as the row's counts and red points; bindWorkManager
     * indexes them up to the row's slot count, so they must be at least that long.
     */
    public void updateManagerItem(int position, int tabItemId, int[] counts, Boolean[] redPoints) {
        try {
            MineTabItem item = getSpecifyItem(position, tabItemId);
            if (item != null) {
                item.mItemSubNum = counts;
                item.mItemRedPointVisibility = redPoints;
                notifyItemChanged(mTabItemList.indexOf(item));
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses position as a fast hint: if the row there has the wanted id it is returned at once,
     * otherwise the first row with that id is searched for. If no row has the id, the row at the
     * hint is returned unchanged, and null comes back only for an out-of-range position or a null
     * row with no match.
     */
    private MineTabItem getSpecifyItem(int position, int tabItemId) {
        if (position >= 0 && position < getItemCount()) {
            MineTabItem tabItem = mTabItemList.get(position);
            if (tabItem == null || tabItem.mItemId != tabItemId) {
                for (MineTabItem item : mTabItemList) {
                    if (item.mItemId == tabItemId) {
                        tabItem = item;
                        break;
                    }
                }
            }
            return tabItem;
        }
        return null;
    }

    /**
     * Position of the first row with this id, or -1 when none exists.
     */
    public int getSpecifyItemIndex(int tabItemId) {
        for (MineTabItem item : mTabItemList) {
            if (item.mItemId == tabItemId) {
                return mTabItemList.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * Adapter position of the first play row: with HUAWEI_PAY set, the list begins header, using,
     * id 4, so it is 2; otherwise header, member center, using, show come first, so it is 4. This
     * must follow any change to mItemIds or the skip rules.
     */
    private int getFirstPlayPosition() {
        if (AppConfig.HUAWEI_PAY) {
            return 2;
        } else {
            return 4;
        }
    }

    /**
     * Number of play rows: 4, 5, 6 and 12 with HUAWEI_PAY set, plus id 3 without it.
     */
    private int getPlayItemCount() {
        if (AppConfig.HUAWEI_PAY) {
            return 4;
        } else {
            return 5;
        }
    }

    @Override
    public void refreshPlayItem(int position) {
        if (position >= 0 && position < getPlayItemCount()) {
            notifyItemChanged(getFirstPlayPosition() + position);
            if (mLastPlayPosition >= 0 && mLastPlayPosition < getPlayItemCount()) {
                notifyItemChanged(getFirstPlayPosition() + mLastPlayPosition);
            }
        } else {
            notifyItemRangeChanged(getFirstPlayPosition(), getPlayItemCount());
        }
        // Remembered so the next call can also reset the row that was playing before.
        mLastPlayPosition = position;
    }

    /**
     * Rebinds every row, since login state affects the header, counts, red points and several
     * buttons.
     */
    public void updateUnLogin() {
        notifyDataSetChanged();
    }

    /**
     * Lets the presenter set which play row the playback callbacks apply to, as a play index, not
     * an adapter position.
     */
    public void setCurPlayPosition(int curPlayPosition) {
        mCurPlayPosition = curPlayPosition;
    }

    /**
     * Play index passed to the last refreshPlayItem call; -1 means none yet.
     */
    public int mLastPlayPosition = -1;

    /**
     * Play index of the row the callbacks update; -1 means none, so every callback is ignored
     * until a play click or setCurPlayPosition sets it.
     */
    public int mCurPlayPosition = -1;


}
