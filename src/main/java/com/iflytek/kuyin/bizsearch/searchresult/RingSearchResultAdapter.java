/*
 * Lists ring search results and can put a fault-tolerant hint row before the rings. When the
 * segmented word list is non-empty, row 0 is the hint and each ring sits one row below its index
 * in items. Binding therefore subtracts one, and the play callbacks, which carry the ring index,
 * add one to find the row. The hint shows the original search text as a link that reruns the
 * search through the presenter. Play state and progress updates go straight to the holder of a
 * visible row, if there is one.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.corebusiness.audioPlayer.IPlayStateListener;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizsearch.Res.ResLayout;
import com.iflytek.kuyin.bizsearch.Res.ResString;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.lib.audioplayer.PlayState;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.utility.ColorUtils;
import com.iflytek.lib.view.BaseRecycleAdapter;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RingSearchResultAdapter extends BaseRecycleAdapter<RingSearchPresenter> implements IPlayStateListener {
    /**
     * A non-empty word list turns on the hint row and shifts every ring row by one.
     */
    protected ArrayList<Word> words;
    protected SearchWord searchWord;
    protected XRecyclerView recyclerView;

    public RingSearchResultAdapter(Context context, List<?> data, ArrayList<Word> words, SearchWord searchWord, RingSearchPresenter presenter, XRecyclerView recyclerView) {
        super(context, data, presenter);
        this.recyclerView = recyclerView;
        this.words = words;
        this.searchWord = searchWord;
    }

    /**
     * Items, words and search word are replaced together before redrawing, because the row count
     * and offsets depend on both items and words.
     */
    public void updateData(List<?> data, ArrayList<Word> words1, SearchWord searchWord1) {
        this.items = data;
        this.words = words1;
        this.searchWord = searchWord1;
        notifyDataSetChanged();
    }

    public class FTWordHolder extends RecyclerView.ViewHolder {
        public FTWordHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // View type 0 is the hint row, and any other value is a ring row.
        if (viewType == 0) {
            viewHolder = new FTWordHolder(LayoutInflater.from(context).inflate(ResLayout.biz_search_ringresult_faulttolerant, parent, false));

        } else {
            RingItem ringItem = new RingItem(
                    View.inflate(context, ResLayout.biz_rb_item_ring, null), this);
            // Each ring row is built with this adapter and given the presenter.
            ringItem.setPresenter(presenter);
            viewHolder = ringItem;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        if (type == 0) {
            bindFaultTolerantHolder((FTWordHolder) holder);

        } else {
            ((RingItem)holder).setHighLight(true);
            // the first row is the fault-tolerant hint when words are present
            if (CollectionUtils.isNotEmpty(words)) {
                // For example, with words present, row 3 binds items.get(2), and the ring row is
                // told position 2.
                position = position-1;
            }
            ((RingItem)holder).refreshView(items.get(position), position, getItemCount());

        }
    }

    protected void bindFaultTolerantHolder(FTWordHolder holder) {
        if (CollectionUtils.isNotEmpty(words)) {
            // Without a search word the text stays empty, so resultCount is 0 and the link covers
            // only the last two characters.
            String searchTxt = "";
            if (searchWord != null) {
                searchTxt = searchWord.searchWord;
            }
            // Only the first segmented word is shown, as the corrected term.
            String faultTolerantWord = words.get(0).w;
            int resultCount = 0;
            if (!TextUtils.isEmpty(searchTxt)) {
                resultCount = searchTxt.length();
            }
            String info = String.format(context.getString(ResString.biz_search_ringsearch_faulttolerant), TextUtils.isEmpty(faultTolerantWord) ? "" : faultTolerantWord, searchTxt);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // Tapping the link searches the same word again through the presenter and
                    // reloads the first page.
                    presenter.search(searchWord, 1, "0", null, "7");
                    presenter.requestFirstPage(false);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(ColorUtils.parseColor("#fa436f"));
                    ds.setUnderlineText(true);
                }
            };
            // the clickable part covers the original search text plus two trailing characters
            int end = info.length();
            // For a 4-character search text and a 30-character message, the span runs from 24 to
            // 30. This relies on the format string ending with the search text followed by two
            // characters.
            int start = end - resultCount - 2;
            SpannableString spanString = new SpannableString(info);
            spanString.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(ColorUtils.parseColor("#fa436f")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            ((TextView) (holder.itemView)).setMovementMethod(LinkMovementMethod.getInstance());
            ((TextView) (holder.itemView)).setText(spanString);
        }
    }

    @Override
    public void onPlayStateChanged(int position, PlayState stateType) {
        RingItem ringItem;
        if (CollectionUtils.isNotEmpty(words)) {
            // The player reports a ring index, and with the hint row shown the holder sits one row
            // lower. A row that is off screen yields no holder, and the update is skipped.
            ringItem = (RingItem) recyclerView.findViewHolderForAdapterPosition(position + 1);
        } else {
            ringItem = (RingItem) recyclerView.findViewHolderForAdapterPosition(position);
        }
        if (ringItem != null) {
            ringItem.setPlayStatus(stateType);
        }
    }

    @Override
    public void onPlayProgressChanged(int position, int progress) {
        RingItem ringItem;
        // This uses the same one-row offset as onPlayStateChanged.
        if (CollectionUtils.isNotEmpty(words)) {
            ringItem = (RingItem) recyclerView.findViewHolderForAdapterPosition(position + 1);
        } else {
            ringItem = (RingItem) recyclerView.findViewHolderForAdapterPosition(position);
        }
        if (ringItem != null) {
            ringItem.setPlayProgress(progress);
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // With no rings there are zero rows even when words exist, so the hint is never shown
        // alone. For example, 5 rings plus words gives 6 rows.
        if (CollectionUtils.isNotEmpty(items)) {
            size = items.size();
            if (CollectionUtils.isNotEmpty(words)) {
                size++;
            }
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // Only row 0, and only while words are present, is the hint row.
        if (CollectionUtils.isNotEmpty(words) && position == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    public ArrayList<Word> getWords() {
        return words;
    }
}
