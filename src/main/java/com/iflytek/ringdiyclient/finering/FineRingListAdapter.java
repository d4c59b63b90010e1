/*
 * Backs a ring-tone list with row views in one of two modes, picked by the constructor: a plain
 * list of items, or search results in which a header row comes before the match items and a second
 * header comes before the related items. Each row shows a title, a play/stop control and a like
 * count. Only the row whose index equals the playing index expands its lower panel. That panel
 * shows either the set-ring choices or the download progress and result, depending on the shared
 * download state. The owner pushes play, download and progress changes through refreshUI,
 * setDownloadState and updateDownloadProgress, each of which redraws the rows. Every tap is passed
 * to OnFineRingClickListener with an index into the combined item sequence.
 */
package com.iflytek.ringdiyclient.finering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.ShowTipHelper;

import java.util.ArrayList;

/**
 * Rows are recycled, so every getView path sets visibility and click listeners again rather than
 * relying on what the view held before.
 */
public class FineRingListAdapter extends BaseAdapter {
    /**
     * Values for mDownloadState; showBLILayout picks the expanded-panel variant from them, and any
     * other value leaves the panel as the recycled view had it.
     */
    public static final int DOWNLOAD_SELECT = 0;
    public static final int DOWNLOAD_LOADING = 1;
    public static final int DOWNLOAD_PAUSE = 2;
    public static final int DOWNLOAD_COMPLETE = 3;
    /**
     * Plain mode reads only this list; in search mode it holds the match items.
     */
    private ArrayList<RingResItem> mItems;
    /**
     * Related items, used only in search mode; null counts as empty.
     */
    private ArrayList<RingResItem> mRelateItems;
    private Context mContext;
    private OnFineRingClickListener mListener;
    /**
     * Index of the expanded row, counted in the same way as the indexes passed to the listener (in
     * search mode, matches first and then related items, headers not counted); -1 means no row is
     * expanded.
     */
    private int mPlayingItem = -1;
    private PlayState mPlayState;
    /**
     * Download state of the single expanded row; it starts at DOWNLOAD_SELECT.
     */
    private int mDownloadState;
    private boolean mIsSearchResult;
    private String mKeyWord;
    /**
     * Total shown in the search header; it can differ from the number of matches held in mItems.
     */
    private int mTotalCount;
    /**
     * Recomputed only in getCount(), yet getView and the click handlers use it to find header
     * rows. This works because the list asks for the count before it asks for rows.
     */
    private int mMatchCount;
    private int mRelateCount;
    /**
     * Bytes (or other units) shown as progress while the expanded row is downloading; set by
     * updateDownloadProgress.
     */
    private int mCurSize = 0;
    private int mTotalSize = 0;
    /**
     * Code string read by setDownloadType: "2", "3"/"0" and "1" choose the SMS, incoming-call and
     * alarm labels.
     */
    private String mSetType;

    /**
     * Plain-list mode; items must be non-null because getCount() calls size() on it with no check.
     */
    public FineRingListAdapter(Context context, ArrayList<RingResItem> items, OnFineRingClickListener listener) {
        this.mItems = items;
        this.mContext = context;
        this.mListener = listener;
        this.mDownloadState = DOWNLOAD_SELECT;
        this.mIsSearchResult = false;
    }

    /**
     * Search mode; either list may be null, and getCount() then treats it as empty.
     */
    public FineRingListAdapter(Context context, ArrayList<RingResItem> matchList, ArrayList<RingResItem> relateList, OnFineRingClickListener listener, int searchCount, String keyWord) {
        this.mItems = matchList;
        this.mRelateItems = relateList;
        this.mContext = context;
        this.mListener = listener;
        this.mDownloadState = DOWNLOAD_SELECT;
        this.mIsSearchResult = true;
        this.mTotalCount = searchCount;
        this.mKeyWord = keyWord;
    }

    /**
     * Swaps in a new search page and redraws at once; mMatchCount and mRelateCount are refreshed
     * when the list next calls getCount().
     */
    public void replaceSearchInfo(ArrayList<RingResItem> matchList, ArrayList<RingResItem> relateList, int totalCount) {
        this.mItems = matchList;
        this.mRelateItems = relateList;
        this.mTotalCount = totalCount;
        notifyDataSetChanged();
    }

    public boolean isSearch() {
        return mIsSearchResult;
    }

    // 设置下载状态
    public void setDownloadState(int state) {
        // Redraws only on a real change, so calling this again with the same state costs nothing.
        if (mDownloadState != state) {
            mDownloadState = state;
            notifyDataSetChanged();
        }
    }

    public int getDownloadState() {
        return mDownloadState;
    }

    // 设置下载的铃声类型
    public void setSetType(String setType) {
        this.mSetType = setType;
    }

    public String getSetType() {
        return mSetType;
    }

    /**
     * Always redraws, even with unchanged numbers, so frequent progress callbacks each trigger a
     * full notifyDataSetChanged.
     */
    public void updateDownloadProgress(int curSize, int totalSize) {
        mCurSize = curSize;
        mTotalSize = totalSize;
        notifyDataSetChanged();
    }

    /**
     * In search mode the count is match items plus one header, plus another header and the related
     * items when any exist. For example, 3 matches and 2 related items give 3 + 2 + 2 = 7 rows,
     * while 3 matches and no related items give 4 rows and no related header.
     */
    @Override
    public int getCount() {
        if (!isSearch()) {
            return mItems.size();
        } else {
            // 搜索结果：匹配标题行 + 匹配项，有相关项时再加相关标题行 + 相关项
            mMatchCount = mItems == null ? 0 : mItems.size();
            mRelateCount = mRelateItems == null ? 0 : mRelateItems.size();
            // With no related items, position mMatchCount + 1 is never asked for, so the related
            // header never appears.
            return mRelateCount == 0 ? mMatchCount + 1 : mMatchCount + mRelateCount + 2;
        }

    }

    /**
     * Returns the position itself, boxed, and not the RingResItem; callers needing the ring must
     * index the lists themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Fills or reuses a row view. It then rebinds the title, play and count listeners with this
     * call's position, so a recycled view never reports a stale row.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The holder is built once per inflated view and stored as its tag, so recycled views skip
        // the findViewById lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent, so the list sets the row's layout params when it attaches
            // the view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fine_ring_list_item, null);
            vh.mTitleLayout = convertView.findViewById(R.id.fine_ring_title_layout);
            vh.mPlayCtrl = (ImageView) convertView.findViewById(R.id.fine_ring_list_item_play_ctrl);
            vh.mDownloadCount = (TextView) convertView.findViewById(R.id.fine_ring_list_item_download_count);
            vh.mTitle = (TextView) convertView.findViewById(R.id.fine_ring_list_item_title);
            vh.mBLILayout = convertView.findViewById(R.id.item_settter_layout);
            vh.mLikeLayout = convertView.findViewById(R.id.fine_ring_item_like_layout);
            vh.mLikeIV = (ImageView) convertView.findViewById(R.id.like_item_ring);
            vh.mLikeCountTV = (TextView) convertView.findViewById(R.id.item_like_count);
            vh.mViewDetailIV = (ImageView) convertView.findViewById(R.id.item_view_detail);
            vh.mSettingLayout = convertView.findViewById(R.id.item_init_set_layout);
            vh.mSetColorRingLayout = convertView.findViewById(R.id.item_setcolorring);
            vh.mSetColorIV = (ImageView) convertView.findViewById(R.id.item_setcolorring_iv);
            vh.mSetLocalRingLayout = convertView.findViewById(R.id.item_setphonering);
            vh.mSetLocalRingIV = (ImageView) convertView.findViewById(R.id.item_setphonering_iv);
            vh.mSetAlarmLayout = convertView.findViewById(R.id.item_setalarmring);
            vh.mSetAlarmIV = (ImageView) convertView.findViewById(R.id.item_setalarmring_iv);
            vh.mSetSMSLayout = convertView.findViewById(R.id.item_setsmsring);
            vh.mSetSMSIV = (ImageView) convertView.findViewById(R.id.item_setsmsring_iv);
            vh.mDownloadLayout = convertView.findViewById(R.id.item_download_layout);
            vh.mDownloadingLayout = convertView.findViewById(R.id.item_downloadprogress_layout);
            vh.mSetTypeIV = (ImageView) convertView.findViewById(R.id.item_type_icon);
            vh.mSetTypeTV = (TextView) convertView.findViewById(R.id.item_type_title);
            vh.mDownloadCtlIV = (ImageView) convertView.findViewById(R.id.item_download_control);
            vh.mDownloadProgressTV = (TextView) convertView.findViewById(R.id.item_download_progress_tv);
            vh.mDownloadOKLayout = convertView.findViewById(R.id.item_downloadcomplete_layout);
            vh.mSetDefaultIV = (ImageView) convertView.findViewById(R.id.item_set_defaultring);
            vh.mSetSpecialIV = (ImageView) convertView.findViewById(R.id.item_set_contactring);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // 点击item触发事件监听
        convertView.setOnClickListener(new OnClickListener() {

            // A no-op listener still makes the row clickable, so taps outside the child controls
            // are consumed here and reach no handler.
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        // 点击标题触发事件监听
        vh.mTitleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int current = position;
                    if (mIsSearchResult) {
                        // Header rows (0 and mMatchCount + 1) ignore taps. A match row reports
                        // position - 1, and a related row reports position - 2, so both lists
                        // share one running index. With 3 matches, row 5 reports 3, the first
                        // related item.
                        if (position == 0 || position == mMatchCount + 1) {
                            return;
                        } else {
                            if (position <= mMatchCount) {
                                current = position - 1;
                            } else {
                                current = position - 2;
                            }
                        }
                    }
                    mListener.onClickFineRingItem(current);
                }
            }
        });
        // 点击播放按钮触发事件监听
        vh.mPlayCtrl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int current = position;
                    if (mIsSearchResult) {
                        // Same mapping as the title handler, so a play tap and a title tap on one
                        // row report the same index.
                        if (position == 0 || position == mMatchCount + 1) {
                            return;
                        } else {
                            if (position <= mMatchCount) {
                                current = position - 1;
                            } else {
                                current = position - 2;
                            }
                        }
                    }
                    mListener.onClickPlay(current);
                }
            }
        });
        // 点击下载数量触发事件监听
        vh.mDownloadCount.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int current = position;
                    if (mIsSearchResult) {
                        // The count text reports a row switch just as a title tap does, not a
                        // like.
                        if (position == 0 || position == mMatchCount + 1) {
                            return;
                        } else {
                            if (position <= mMatchCount) {
                                current = position - 1;
                            } else {
                                current = position - 2;
                            }
                        }
                    }
                    mListener.onClickFineRingItem(current);
                }
            }
        });
        // 搜索结果中第0行和相关标题行只显示标题
        if (!isSearch()) { // 非搜索结果
            // Plain mode: the row position is both the list index and the index compared with
            // mPlayingItem.
            final RingResItem item = mItems.get(position);
            vh.mTitle.setText(item.getTitle());
            vh.mDownloadCount.setText(formatDownloadCount(item));
            // The stop icon appears only when this row is the selected one and playback is
            // PLAYING; a selected but paused or stopped row still shows play.
            if (position == mPlayingItem && mPlayState == PlayState.PLAYING) {
                vh.mPlayCtrl.setImageResource(R.drawable.btn_fine_ring_item_stop);
            } else {
                vh.mPlayCtrl.setImageResource(R.drawable.btn_fine_ring_item_play);
            }
            if (item.isLike()) {
                vh.mLikeIV.setImageResource(R.drawable.feature_like);
            } else {
                vh.mLikeIV.setImageResource(R.drawable.feature_unlike);
            }
            // Only the selected row gets the expanded panel and its listeners. Every other row
            // hides the panel and drops its listeners, so a recycled view cannot fire callbacks
            // for an earlier item.
            if (position == mPlayingItem) {
                showBLILayout(vh, item, position);
                setDownloadListener(vh, item, position);
            } else {
                hideBILLayout(vh);
                clearDownloadListener(vh);
            }
        } else { // 搜索结果
            // Header rows show only the title text, with play and count hidden and the panel
            // collapsed.
            if (position == 0) {
                clearDownloadListener(vh);
                vh.mTitle.setText(formatSearchTitle());
                setToSearchTitleMode(vh, true);
                hideBILLayout(vh);
            } else if (position == mMatchCount + 1) {
                // The related header is reached only when related items exist; see getCount().
                clearDownloadListener(vh);
                vh.mTitle.setText(formatRelateTitle());
                setToSearchTitleMode(vh, true);
                hideBILLayout(vh);
            } else {
                setToSearchTitleMode(vh, false);
                int itemPosition;
                final RingResItem item;
                // itemPosition is the running index given to the listener and compared with
                // mPlayingItem. The list index is counted separately for related items: with 3
                // matches, row 5 gives itemPosition 3 and mRelateItems index 0.
                if (position <= mMatchCount) {
                    itemPosition = position - 1;
                    item = mItems.get(itemPosition);
                } else {
                    itemPosition = position - 2;
                    item = mRelateItems.get(position - mMatchCount - 2);
                }
                vh.mTitle.setText(item.getTitle());
                vh.mDownloadCount.setText(formatDownloadCount(item));
                // Compared against itemPosition, not the raw row position, so the playing
                // highlight skips the header rows.
                if (itemPosition == mPlayingItem && mPlayState == PlayState.PLAYING) {
                    vh.mPlayCtrl.setImageResource(R.drawable.btn_fine_ring_item_stop);
                } else {
                    vh.mPlayCtrl.setImageResource(R.drawable.btn_fine_ring_item_play);
                }
                if (item.isLike()) {
                    vh.mLikeIV.setImageResource(R.drawable.feature_like);
                } else {
                    vh.mLikeIV.setImageResource(R.drawable.feature_unlike);
                }
                // The panel callbacks also receive itemPosition, so they match the index given by
                // onClickFineRingItem and onClickPlay.
                if (itemPosition == mPlayingItem) {
                    showBLILayout(vh, item, itemPosition);
                    setDownloadListener(vh, item, itemPosition);
                } else {
                    hideBILLayout(vh);
                    clearDownloadListener(vh);
                }
            }
        }

        return convertView;
    }

    /**
     * Collapses the expanded panel; its children keep whatever visibility they were given last.
     */
    private void hideBILLayout(ViewHolder vh) {
        vh.mBLILayout.setVisibility(View.GONE);
    }

    // 选择下载状态
    private void showBLILayout(final ViewHolder vh, final RingResItem item, final int position) {
        // Each branch sets the panel visible and switches between its setting, downloading and
        // completed sections.
        switch (mDownloadState) {
            case DOWNLOAD_SELECT:
                showSelectLayout(vh, item, position);
                break;
            case DOWNLOAD_LOADING:
                showDownloadingLayout(vh, item, position);
                break;
            case DOWNLOAD_PAUSE:
                showPauseDownloadLayout(vh, item, position);
                break;
            case DOWNLOAD_COMPLETE:
                showDownloadCompleteLayout(vh, item, position);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the panel callbacks for rows that are not expanded, before a recycled view shows a
     * different item.
     */
    private void clearDownloadListener(ViewHolder vh) {
        vh.mLikeIV.setOnClickListener(null);
        vh.mLikeCountTV.setOnClickListener(null);
        vh.mSettingLayout.setOnClickListener(null);
        vh.mSetColorRingLayout.setOnClickListener(null);
        vh.mSetColorIV.setOnClickListener(null);
        vh.mSetLocalRingLayout.setOnClickListener(null);
        vh.mSetLocalRingIV.setOnClickListener(null);
        vh.mSetAlarmLayout.setOnClickListener(null);
        vh.mSetAlarmIV.setOnClickListener(null);
        vh.mSetSMSLayout.setOnClickListener(null);
        vh.mSetSMSIV.setOnClickListener(null);
        vh.mDownloadingLayout.setOnClickListener(null);
        vh.mSetTypeIV.setOnClickListener(null);
        vh.mSetTypeTV.setOnClickListener(null);
        vh.mDownloadCtlIV.setOnClickListener(null);
        vh.mDownloadProgressTV.setOnClickListener(null);
        vh.mDownloadOKLayout.setOnClickListener(null);
        vh.mSetDefaultIV.setOnClickListener(null);
        vh.mSetSpecialIV.setOnClickListener(null);
    }

    /**
     * Binds every panel control to this row's item and index. The image and its surrounding layout
     * are both bound for each ring target, so a tap on either one gives the same callback.
     */
    private void setDownloadListener(final ViewHolder vh, final RingResItem item, final int position) {
        // 点赞区域的点击不做处理
        vh.mLikeLayout.setOnClickListener(new OnClickListener() {

            // An empty listener makes the like area consume taps, so they don't fall through to
            // the row.
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });
        // 点击点赞触发事件监听
        vh.mLikeIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Called without a null check on mListener, unlike the row-level handlers.
                mListener.onClickLike(position, item);
            }
        });
        // 点击喜欢次数触发事件监听
        vh.mLikeCountTV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickLike(position, item);
            }
        });
        // 详情按钮触发事件监听
        vh.mViewDetailIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickViewDetail(position, item);
            }
        });
        // 彩铃触发事件监听
        vh.mSetColorRingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetColorRing(position, item);
            }
        });
        vh.mSetColorIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetColorRing(position, item);
            }
        });
        // 来电铃声触发事件监听
        vh.mSetLocalRingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetPhoneRing(position, item);
            }
        });
        vh.mSetLocalRingIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetPhoneRing(position, item);
            }
        });
        // 闹钟触发事件监听
        vh.mSetAlarmLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetAlarm(position, item);
            }
        });
        vh.mSetAlarmIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetAlarm(position, item);
            }
        });
        // 短信触发事件监听
        vh.mSetSMSLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSMS(position, item);
            }
        });
        vh.mSetSMSIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSMS(position, item);
            }
        });
        // 下载的点击事件监听
        vh.mDownloadCtlIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickDownloadCtrl(position, item);
            }
        });
        // 设置为通用铃声
        vh.mSetDefaultIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetDefaultPhoneRing(position, item);
            }
        });
        // 设置为特定联系人铃声
        vh.mSetSpecialIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickSetSpecialPhoneRing(position, item);
            }
        });
    }

    /**
     * Select state: only the setting section is shown, and the download sections are hidden.
     */
    private void showSelectLayout(final ViewHolder vh, final RingResItem item, final int position) {
        vh.mBLILayout.setVisibility(View.VISIBLE);
        vh.mDownloadLayout.setVisibility(View.GONE);
        showLike(vh, item, position);
        vh.mSettingLayout.setVisibility(View.VISIBLE);
        vh.mDownloadingLayout.setVisibility(View.GONE);
        vh.mDownloadOKLayout.setVisibility(View.GONE);

        // 彩铃按钮提示
        ViewTreeObserver vto = vh.mSetColorRingLayout.getViewTreeObserver();
        // Waits for the first layout pass, when the colour-ring button has a size and place, and
        // then shows the tip anchored to it.
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The holder field is only read here; this check guards the tip call when that
                // field holds no view.
                if (vh.mSetColorRingLayout == null) {
                    return;
                }
                // Removed before the tip is shown, so the tip fires once per call of
                // showSelectLayout and not on every later layout.
                vh.mSetColorRingLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ShowTipHelper.showColorringTip(mContext, vh.mSetColorRingLayout, vh.mSetColorRingLayout);
            }
        });
    }

    // 下载中
    private void showDownloadingLayout(ViewHolder vh, RingResItem item, int position) {
        // Loading state: shows the progress section with the stop icon on the control and hides
        // the setting choices.
        vh.mDownloadLayout.setVisibility(View.VISIBLE);
        vh.mBLILayout.setVisibility(View.VISIBLE);
        showLike(vh, item, position);
        vh.mSettingLayout.setVisibility(View.GONE);
        vh.mDownloadingLayout.setVisibility(View.VISIBLE);
        vh.mDownloadOKLayout.setVisibility(View.GONE);
        // Turns the last values given to updateDownloadProgress into text, so the row stays
        // current only while the owner keeps calling it.
        vh.mDownloadProgressTV.setText(FineRingActivity.formatProgress(mCurSize, mTotalSize));
        vh.mDownloadCtlIV.setImageResource(R.drawable.btn_fine_ring_item_stop);
        setDownloadType(vh);
    }

    // 暂停下载中
    private void showPauseDownloadLayout(ViewHolder vh, RingResItem item, int position) {
        // Paused state: same sections as loading but with the play icon. The progress text isn't
        // written here, so it keeps whatever the view showed before.
        vh.mDownloadLayout.setVisibility(View.VISIBLE);
        vh.mBLILayout.setVisibility(View.VISIBLE);
        showLike(vh, item, position);
        vh.mSettingLayout.setVisibility(View.GONE);
        vh.mDownloadingLayout.setVisibility(View.VISIBLE);
        vh.mDownloadOKLayout.setVisibility(View.GONE);
        vh.mDownloadCtlIV.setImageResource(R.drawable.btn_fine_ring_item_play);
        setDownloadType(vh);
    }

    // 下载完成
    private void showDownloadCompleteLayout(ViewHolder vh, RingResItem item, int position) {
        // Complete state: only the completed section is shown; it offers the default-ring and
        // contact-ring buttons bound in setDownloadListener.
        vh.mDownloadLayout.setVisibility(View.VISIBLE);
        vh.mBLILayout.setVisibility(View.VISIBLE);
        showLike(vh, item, position);
        vh.mSettingLayout.setVisibility(View.GONE);
        vh.mDownloadingLayout.setVisibility(View.GONE);
        vh.mDownloadOKLayout.setVisibility(View.VISIBLE);
    }

    // 标识正在下载的铃声类型
    private void setDownloadType(ViewHolder vh) {
        // equalsIgnoreCase on a literal copes with a null mSetType, which matches no branch. An
        // unmatched code leaves the icon and label that the recycled view had.
        if ("2".equalsIgnoreCase(mSetType)) {
            vh.mSetTypeIV.setImageResource(R.drawable.btn_setmywork_smsring);
            vh.mSetTypeTV.setText("短信音");
        } else if ("3".equalsIgnoreCase(mSetType) || "0".equalsIgnoreCase(mSetType)) {
            vh.mSetTypeIV.setImageResource(R.drawable.btn_setmywork_phonering);
            vh.mSetTypeTV.setText("来电");
        } else if ("1".equalsIgnoreCase(mSetType)) {
            vh.mSetTypeIV.setImageResource(R.drawable.btn_setmywork_alarmring);
            vh.mSetTypeTV.setText("闹铃");
        }
    }

    /**
     * The position argument is unused; the like count text comes only from the item.
     */
    private void showLike(ViewHolder vh, RingResItem item, int position) {
        vh.mLikeCountTV.setText(FineRingActivity.formatLikeCount(item));
    }

    /**
     * Caches the views found in one inflated row. Fields are grouped by section: row header,
     * expanded panel with like and ring-target controls, download progress, and download complete.
     */
    private class ViewHolder {
        ImageView mPlayCtrl;
        TextView mDownloadCount;
        TextView mTitle;
        View mTitleLayout;
        View mBLILayout;
        View mLikeLayout;
        ImageView mLikeIV;
        TextView mLikeCountTV;
        ImageView mViewDetailIV;
        View mSettingLayout;
        View mSetColorRingLayout;
        ImageView mSetColorIV;
        View mSetLocalRingLayout;
        ImageView mSetLocalRingIV;
        View mSetAlarmLayout;
        ImageView mSetAlarmIV;
        View mSetSMSLayout;
        ImageView mSetSMSIV;

        // 下载中
        View mDownloadLayout;
        /**
         * Children of mDownloadLayout that show progress; hidden in the select and complete
         * states.
         */
        View mDownloadingLayout;
        ImageView mSetTypeIV;
        TextView mSetTypeTV;
        ImageView mDownloadCtlIV;
        TextView mDownloadProgressTV;

        // 下载完成
        View mDownloadOKLayout;
        /**
         * Children of mDownloadOKLayout, visible only in DOWNLOAD_COMPLETE.
         */
        ImageView mSetDefaultIV;
        ImageView mSetSpecialIV;
    }

    // 点击列表item接口
    public interface OnFineRingClickListener {
        /**
         * In search mode every index here is the running index over matches then related items,
         * with header rows removed.
         */
        void onClickFineRingItem(int index); // 切换item(单击标题或者次数都切换)

        void onClickPlay(int index); // 试听

        void onClickViewDetail(int index, RingResItem item);

        void onClickLike(int index, RingResItem item);

        void onClickSetColorRing(int index, RingResItem item);

        void onClickSetPhoneRing(int index, RingResItem item);

        void onClickSetAlarm(int index, RingResItem item);

        void onClickSMS(int index, RingResItem item);

        void onClickDownloadCtrl(int index, RingResItem item);

        void onClickSetDefaultPhoneRing(int index, RingResItem item);

        void onClickSetSpecialPhoneRing(int index, RingResItem item);
    }

    /**
     * Redraws only when the selected row or the play state actually changes. Passing -1 collapses
     * every row.
     */
    public void refreshUI(int pos, PlayState state) {
        // Both fields are updated before the redraw, because getView reads them while binding each
        // row.
        if ((mPlayingItem != pos) || (mPlayState != state)) {
            mPlayState = state;
            mPlayingItem = pos;
            notifyDataSetChanged();
        }
    }

    /**
     * Wraps the value from FineRingActivity.formatLikeCount in the "喜欢%s次" text shown in the row's
     * count slot.
     */
    private String formatDownloadCount(RingResItem item) {
        return String.format("喜欢%s次", FineRingActivity.formatLikeCount(item));
    }

    // 标题行隐藏播放按钮和次数，铃声行全部显示
    private void setToSearchTitleMode(ViewHolder vh, boolean isSearchTitle) {
        // Both branches set all four views, because a recycled view may have come from a header
        // row or an item row.
        if (isSearchTitle) {
            vh.mTitleLayout.setVisibility(View.VISIBLE);
            vh.mTitle.setVisibility(View.VISIBLE);
            vh.mPlayCtrl.setVisibility(View.GONE);
            vh.mDownloadCount.setVisibility(View.GONE);
        } else {
            vh.mTitleLayout.setVisibility(View.VISIBLE);
            vh.mTitle.setVisibility(View.VISIBLE);
            vh.mPlayCtrl.setVisibility(View.VISIBLE);
            vh.mDownloadCount.setVisibility(View.VISIBLE);
        }
    }

    // 搜索结果标题
    private String formatSearchTitle() {
        // Uses the positional format arguments: keyword "abc" and total 25 give 搜索"abc", 25条结果.
        return String.format("搜索\"%1$s\", %2$d条结果", mKeyWord, mTotalCount);
    }

    // 相关铃音标题
    private String formatRelateTitle() {
        // Fixed text for the related header.
        return "其他相关铃音";
    }
}
