/*
 * Builds each block of the recommend list in code on every bind. The reused holder's vertical
 * layout is emptied and refilled from the Colres at that position, so the selection, playing,
 * mode, batch and ad fields take effect only when the rows are bound again. Block and entry taps
 * go to the ColresClickListener given at construction. Ring taps go to itemListener, a public
 * field that is null until assigned; while it is null, ring taps do nothing.
 */
package com.iflytek.ui.fragment.recommend;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.http.bean.Colres;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayableItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.divider.FlexibleDividerDecoration;
import com.iflytek.ringitemdownload.RingItemDownloadListener;
import com.iflytek.ui.fragment.recommend.listeners.ColresClickListener;
import com.iflytek.ui.fragment.recommend.listeners.RingClickListener;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * The recommend tab's list: one block per Colres of the first page, in order. A block shows its
 * name (tapping it opens the block), then its rings (wks) or its entries (cols). A ring row shows
 * title and singer; tapping it selects it and shows its actions (play, set as colour ring, set as
 * ringtone, download, share, detail), and while its download runs the progress. The ring block of
 * "guess you like" also offers "change batch". The page's shortcut ad, when it has one, shows at
 * the top of the block at adPosition.
 */
public class RecommendTabAdapterV6 extends RecyclerView.Adapter<RecommendTabAdapterV6.BlockHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    /** mode: no download running. */
    public static final int MODE_NORMAL = 0;
    /** mode: the selected ring is downloading. */
    public static final int MODE_DOWNLOADING = 1;
    /** mode: the selected ring's download was paused. */
    public static final int MODE_PAUSED = 2;

    /**
     * The blocks in list order; a block's index here is the category passed to every listener.
     */
    public final ArrayList<Colres> colresList;
    public RingClickListener itemListener;
    private final ColresClickListener mColresListener;
    private final Activity mActivity;
    /**
     * Download callbacks post through this main-thread handler before they touch the fields or
     * notify the adapter, because RecyclerView must be changed on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** The selected ring: its block and its index there; -1 when none. */
    public int selectedCategory = -1;
    public int selectedIndex = -1;
    /** The ring playing: its block and its index there; -1 when none. */
    public int playCategory = -1;
    public int playIndex = -1;
    /**
     * A row is drawn as playing only while this is non-null and playCategory and playIndex match
     * the row, so clearing this field alone turns the mark off.
     */
    public PlayableItem playingItem;
    /** One of MODE_*. */
    public int mode = MODE_NORMAL;
    /** "Change batch": 1 while the next rings load, 2 once they are in (0 before the first). */
    public int batchState = 0;
    /**
     * Progress and total as last reported for the selected ring; only read to work out the percent
     * shown under its actions.
     */
    private int mDownloadProgress;
    private int mDownloadTotal;

    /** The shortcut ad and the block it shows in (-1: none); adExtra is what the ad carries. */
    public View adView;
    /**
     * The ad is drawn only when adView is non-null and adPosition equals a block's index; adExtra
     * is not read by the adapter.
     */
    public int adPosition = -1;
    public Object adExtra;

    public RecommendTabAdapterV6(Activity activity, ArrayList<Colres> colresList, ColresClickListener listener) {
        mActivity = activity;
        // A null list becomes an empty one, so counting and binding need no null checks. Otherwise
        // the caller's list itself is kept, so its later changes show after refresh.
        this.colresList = colresList != null ? colresList : new ArrayList<Colres>();
        mColresListener = listener;
    }

    /**
     * The column a "show square" block opens on the square page: its first entry that names one,
     * else the block itself.
     */
    public static Colres getSquareColres(Colres colres) {
        // Entries that are null or have an empty targetid are passed over. For cols [null, A
        // without targetid, B with one, C with one] the result is B. A null colres or null cols
        // returns colres as it is, which may be null.
        if (colres != null && colres.cols != null) {
            for (Colres child : colres.cols) {
                if (child != null && !StringUtils.isEmpty(child.targetid)) {
                    return child;
                }
            }
        }
        return colres;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setSelectedPosition(int category, int index) {
        selectedCategory = category;
        selectedIndex = index;
    }

    public void setPlayPosition(int category, int index) {
        playCategory = category;
        playIndex = index;
    }

    public void setDownloadProgress(int progress, int total) {
        mDownloadProgress = progress;
        mDownloadTotal = total;
    }

    /**
     * The setters above only store values; nothing is redrawn until this, or another notify,
     * rebinds every block.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colresList.size();
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        // Never hides a divider, so every block keeps the divider the decoration draws.
        return false;
    }

    @Override
    public BlockHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder starts as an empty full-width vertical layout; viewType is ignored because
        // all content is added at bind time.
        LinearLayout block = new LinearLayout(parent.getContext());
        block.setOrientation(LinearLayout.VERTICAL);
        block.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BlockHolder(block);
    }

    @Override
    public void onBindViewHolder(BlockHolder holder, final int position) {
        final Colres colres = colresList.get(position);
        LinearLayout block = holder.block;
        // Holders are reused, so the previous block's views must go first, or rows of an earlier
        // block would stay.
        block.removeAllViews();
        if (adView != null && adPosition == position) {
            // A view can have only one parent, and adding it while it has one throws. So the ad is
            // first detached from whichever block held it, for example a recycled holder bound
            // earlier at adPosition.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            block.addView(adView);
        }
        // A null block at adPosition still shows the ad, but nothing else.
        if (colres == null) {
            return;
        }

        TextView title = text(colres.name, 17, Color.BLACK);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mColresListener != null) {
                    // position is captured at bind time and stays correct only until the list
                    // changes and the block is bound again.
                    mColresListener.onColumnClick(position, colres, true);
                }
            }
        });
        block.addView(title);

        // A block with a non-empty wks shows only its rings; cols are shown only when wks is null
        // or empty.
        if (colres.wks != null && !colres.wks.isEmpty()) {
            for (int i = 0; i < colres.wks.size(); i++) {
                addRingRow(block, colres, position, i, colres.wks.get(i));
            }
            // Only a block whose type equals Colres.HOME_RING gets the change-batch row, and only
            // when it has rings.
            if (Colres.HOME_RING.equals(colres.type)) {
                TextView batch = text(mActivity.getString(batchState == 1
                        ? R.string.recommend_batch_loading : R.string.recommend_change_batch), 14, Color.GRAY);
                batch.setGravity(Gravity.CENTER);
                batch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While batchState is 1, taps are ignored, so one request runs at a time.
                        // Nothing in the adapter moves batchState off 1, so taps stay blocked
                        // until it is changed from outside.
                        if (batchState == 1 || mColresListener == null) {
                            return;
                        }
                        // batchState is set and the list redrawn before the listener is called, so
                        // the label switches before the request starts.
                        batchState = 1;
                        refresh();
                        mColresListener.onChangeBatch(colres);
                    }
                });
                block.addView(batch);
            }
        } else if (colres.cols != null) {
            for (int i = 0; i < colres.cols.size(); i++) {
                // index counts null entries too, which are skipped; for example, cols [A, null, B]
                // gives B index 2.
                final int index = i;
                final Colres item = colres.cols.get(i);
                if (item == null) {
                    continue;
                }
                TextView entry = text(item.name, 15, Color.DKGRAY);
                entry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mColresListener != null) {
                            mColresListener.onColresItemClick(true, index, colres, item);
                        }
                    }
                });
                block.addView(entry);
            }
        }
    }

    private void addRingRow(LinearLayout block, final Colres colres, final int category, final int index,
            final RingResItem ring) {
        // A null ring adds no row, but later rings keep their positions in wks as their index.
        if (ring == null) {
            return;
        }
        boolean playing = playingItem != null && category == playCategory && index == playIndex;
        // For example, title T and singer S give "T - S"; with no singer, the label is just T.
        String label = ring.getTitle() + (StringUtils.isEmpty(ring.mSinger) ? "" : " - " + ring.mSinger);
        if (playing) {
            // The playing label passes the plain one into a format string, and the row turns
            // orange.
            label = mActivity.getString(R.string.recommend_ring_playing, label);
        }
        TextView row = text(label, 15, playing ? Color.rgb(0xFF, 0x8A, 0x00) : Color.DKGRAY);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onRingItemClick(colres, category, index, ring);
                }
            }
        });
        block.addView(row);
        // Only the selected ring gets the action bar, added directly under its row.
        if (category != selectedCategory || index != selectedIndex) {
            return;
        }

        // One listener per bind, shared by the set-ringtone, download and toggle actions, carrying
        // the block index as its position.
        final RingItemDownloadListener downloadListener = new RowDownloadListener(category);
        LinearLayout actions = new LinearLayout(mActivity);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.addView(action(R.string.recommend_ring_play, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onPlayRing(colres, category, index, ring);
                }
            }
        }));
        actions.addView(action(R.string.recommend_ring_set_cr, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onSetColorRing(colres, category, ring);
                }
            }
        }));
        actions.addView(action(R.string.recommend_ring_set_local, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onSetLocalRing(colres, category, ring, downloadListener);
                }
            }
        }));
        // The label follows mode at bind time, but the click reads mode when tapped: MODE_NORMAL
        // starts a download, and either other mode toggles the running one.
        actions.addView(action(mode == MODE_NORMAL ? R.string.recommend_ring_download
                : R.string.recommend_ring_toggle_download, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener == null) {
                    return;
                }
                if (mode == MODE_NORMAL) {
                    itemListener.onDownloadRing(colres, category, ring, downloadListener);
                } else {
                    itemListener.onToggleDownload(ring, downloadListener);
                }
            }
        }));
        actions.addView(action(R.string.recommend_ring_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onShareRing(colres, category, ring);
                }
            }
        }));
        actions.addView(action(R.string.recommend_ring_detail, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onRingDetail(colres, category, ring);
                }
            }
        }));
        block.addView(actions);
        if (mode != MODE_NORMAL) {
            // For example, progress 300 of total 1200 gives 100L*300/1200 = 25 percent. The long
            // product keeps large values from overflowing int, and a total of 0 or less shows 0.
            int percent = mDownloadTotal > 0 ? (int) (100L * mDownloadProgress / mDownloadTotal) : 0;
            block.addView(text(mActivity.getString(mode == MODE_DOWNLOADING
                    ? R.string.recommend_ring_downloading : R.string.recommend_ring_download_paused, percent),
                    13, Color.GRAY));
        }
    }

    private TextView action(int textId, View.OnClickListener listener) {
        TextView view = text(mActivity.getString(textId), 13, Color.BLUE);
        // Width 0 with weight 1 makes the six actions share the bar's width equally.
        view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(listener);
        return view;
    }

    private TextView text(CharSequence text, int sizeSp, int color) {
        TextView view = new TextView(mActivity);
        // 8 dp in pixels; for example, density 2.0 gives 16 px at the sides and 8 px above and
        // below.
        int pad = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }

    /**
     * The selected row's download: its progress redraws the list, on the main thread (the list's
     * header rows come before the blocks, so a block's own index names another row there).
     */
    private final class RowDownloadListener implements RingItemDownloadListener {
        private final int mPosition;

        RowDownloadListener(int position) {
            mPosition = position;
        }

        @Override
        public int getPosition() {
            return mPosition;
        }

        @Override
        public void onProgress(final int progress, final int total) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stores the progress, then rebinds all blocks so the percent under the
                    // selected ring updates.
                    setDownloadProgress(progress, total);
                    refresh();
                }
            });
        }

        @Override
        public void onFinished() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 100 of 100 shows 100 percent. mode is not changed here, so the row keeps its
                    // downloading or paused text until mode is set from outside.
                    setDownloadProgress(100, 100);
                    refresh();
                }
            });
        }
    }

    static final class BlockHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so that bind can empty and refill the block.
         */
        final LinearLayout block;

        BlockHolder(LinearLayout block) {
            super(block);
            this.block = block;
        }
    }
}
