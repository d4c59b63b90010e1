/*
 * Binds a list of Colres groups into a RecyclerView in which each cell shows up to three
 * sub-entries from the group's cols list, plus a "more" row. onCreateViewHolder inflates one
 * layout per cell, and the holder sets the first row's height from the itemHeight that the adapter
 * constructor computes. onBindViewHolder then chooses how many rows to show from the size of cols
 * and fills them. Clicks pass through listener objects cached in view tags to the public listener
 * field, which the host must assign before clicks have any effect. The class also gives a
 * FlexibleDividerDecoration its divider drawables, with a separate drawable for the last position.
 */
package com.iflytek.ui.editorrecommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.divider.FlexibleDividerDecoration;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenUtils;
import com.iflytek.utility.DensityUtils;

import java.util.ArrayList;

public class EditorRecommendAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.DrawableProvider {
    private ArrayList<Colres> items;
    private Context context;
    /**
     * Pixel height of the first row in every cell, computed once in the constructor and read by
     * each holder as it is created.
     */
    private int itemHeight;

    /**
     * Caches the views of one cell: row1 (large image, title, description, play icon), rows 2 and
     * 3 (thumbnail, title, description, tag) and row4 (the "more" text).
     */
    public class EditorRecommendViewHolder extends RecyclerView.ViewHolder {
        public View row1;
        public SimpleDraweeView image1;
        public TextView title1;
        public TextView desc1;
        public View videoPlayIcon1;
        public View row2;
        public SimpleDraweeView image2;
        public TextView title2;
        public TextView desc2;
        public TextView videoTag2;
        public View row3;
        public SimpleDraweeView image3;
        public TextView title3;
        public TextView desc3;
        public TextView videoTag3;
        public View row4;
        public TextView moreText;

        public EditorRecommendViewHolder(View itemView) {
            super(itemView);
            row1 = itemView.findViewById(R.id.editor_recommend_item1);
            this.image1 = (SimpleDraweeView) itemView.findViewById(R.id.editor_recommend_item_img);
            this.title1 = (TextView) itemView.findViewById(R.id.editor_recommend_des);
            this.desc1 = (TextView) itemView.findViewById(R.id.editor_recommend_des_sub);
            this.videoPlayIcon1 = itemView.findViewById(R.id.editor_recommend_item_video_play);
            row2 = itemView.findViewById(R.id.editor_recommend_item2);
            this.image2 = (SimpleDraweeView) itemView.findViewById(R.id.editor_recommend_item_img_left1);
            this.title2 = (TextView) itemView.findViewById(R.id.editor_recommend_item_title1);
            this.desc2 = (TextView) itemView.findViewById(R.id.editor_recommend_item_des1);
            this.videoTag2 = (TextView) itemView.findViewById(R.id.editor_recommend_item_video_tag1);
            row3 = itemView.findViewById(R.id.editor_recommend_item3);
            this.image3 = (SimpleDraweeView) itemView.findViewById(R.id.editor_recommend_item_img_left2);
            this.title3 = (TextView) itemView.findViewById(R.id.editor_recommend_item_title2);
            this.desc3 = (TextView) itemView.findViewById(R.id.editor_recommend_item_des2);
            this.videoTag3 = (TextView) itemView.findViewById(R.id.editor_recommend_item_video_tag2);
            row4 = itemView.findViewById(R.id.editor_recommend_item4);
            this.moreText = (TextView) itemView.findViewById(R.id.editor_recommend_item_more);
            // itemHeight is read from the enclosing adapter, which is already built because
            // holders are only created from onCreateViewHolder. Only row1 gets the computed
            // height; rows 2 to 4 keep their heights from the layout.
            ViewGroup.LayoutParams layoutParams = row1.getLayoutParams();
            if (layoutParams.height != itemHeight) {
                layoutParams.height = itemHeight;
            }
        }
    }

    private LayoutInflater inflater;

    private Drawable dividerDrawable;
    private Drawable lastDividerDrawable;

    /**
     * Square edge in pixels used to request sized thumbnails for rows 2 and 3; 86 dp at a density
     * of 3 gives 258 px.
     */
    private int imageSize = 0;

    public EditorRecommendAdapter(Context context, ArrayList<Colres> list) {
        // The inflater comes from the application context, while resources such as the divider
        // drawables come from the context that was passed in.
        inflater = LayoutInflater.from(MyApplication.getContext());
        this.context = context;
        this.items = list;

        // Integer math with a 5:9 ratio to the screen width, for example 1080 * 5 / 9 = 600 px.
        itemHeight = ScreenUtils.getScreenWidth(context) * 5 / 9;
        imageSize = DensityUtils.dpToPx(86.0F, context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no cells.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EditorRecommendViewHolder viewHolder = (EditorRecommendViewHolder) holder;
        if (items != null) {
            Colres item = items.get(position);
            // A null group, or a group with null or empty cols, binds nothing, and the views keep
            // their current state.
            if (item != null && item.cols != null && !item.cols.isEmpty()) {
                int count = item.cols.size();

                // The branches go from most to fewest sub-entries (three or more, exactly two,
                // exactly one), and each one sets visibility for all four rows so that a recycled
                // holder shows the right rows.
                if (count >= 3) {
                    viewHolder.row1.setVisibility(View.VISIBLE);
                    viewHolder.row2.setVisibility(View.VISIBLE);
                    viewHolder.row3.setVisibility(View.VISIBLE);

                    // The "more" row is shown only when the group has more than the three entries
                    // this cell can display, for example 4 entries show row4 and 3 do not.
                    if(count == 3){
                        viewHolder.row4.setVisibility(View.GONE);
                    }
                    else{
                        viewHolder.row4.setVisibility(View.VISIBLE);
                    }

                    Colres subColres = item.cols.get(0);
                    // Row 1 loads the sub-entry's limg URL as it is, while rows 2 and 3 request a
                    // resized fimg.
                    ImageLoader.loadImage(viewHolder.image1, subColres.limg);
                    viewHolder.title1.setText(subColres.name);
                    viewHolder.desc1.setText(subColres.desc);

                    // The comparison ignores case. The same type code shows the play icon in row 1
                    // and the play-count tag in rows 2 and 3.
                    if ("10040003".equalsIgnoreCase(subColres.type)) {
                        viewHolder.videoPlayIcon1.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.videoPlayIcon1.setVisibility(View.GONE);
                    }

                    subColres = item.cols.get(1);
                    // Asks for an imageSize by imageSize version of the thumbnail, which matches
                    // the small square image slot.
                    String url = ImageLoader.buildSizedUrl(subColres.fimg, imageSize, imageSize);
                    ImageLoader.loadImage(viewHolder.image2, url);
                    viewHolder.title2.setText(subColres.name);
                    viewHolder.desc2.setText(subColres.desc);

                    if ("10040003".equalsIgnoreCase(subColres.type)) {
                        viewHolder.videoTag2.setText(subColres.getShowVideoPlayTimes());
                        viewHolder.videoTag2.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.videoTag2.setVisibility(View.GONE);
                    }

                    subColres = item.cols.get(2);
                    url = ImageLoader.buildSizedUrl(subColres.fimg, imageSize, imageSize);
                    ImageLoader.loadImage(viewHolder.image3, url);
                    viewHolder.title3.setText(subColres.name);
                    viewHolder.desc3.setText(subColres.desc);

                    if ("10040003".equalsIgnoreCase(subColres.type)) {
                        viewHolder.videoTag3.setText(subColres.getShowVideoPlayTimes());
                        viewHolder.videoTag3.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.videoTag3.setVisibility(View.GONE);
                    }
                }
                else if (count > 1) {
                    viewHolder.row1.setVisibility(View.VISIBLE);
                    viewHolder.row2.setVisibility(View.VISIBLE);
                    viewHolder.row3.setVisibility(View.GONE);
                    viewHolder.row4.setVisibility(View.GONE);

                    Colres subColres = item.cols.get(0);
                    ImageLoader.loadImage(viewHolder.image1, subColres.limg);
                    viewHolder.title1.setText(subColres.name);
                    viewHolder.desc1.setText(subColres.desc);

                    if ("10040003".equalsIgnoreCase(subColres.type)) {
                        viewHolder.videoPlayIcon1.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.videoPlayIcon1.setVisibility(View.GONE);
                    }

                    subColres = item.cols.get(1);
                    String url = ImageLoader.buildSizedUrl(subColres.fimg, imageSize, imageSize);
                    ImageLoader.loadImage(viewHolder.image2, url);
                    viewHolder.title2.setText(subColres.name);
                    viewHolder.desc2.setText(subColres.desc);

                    if ("10040003".equalsIgnoreCase(subColres.type)) {
                        viewHolder.videoTag2.setText(subColres.getShowVideoPlayTimes());
                        viewHolder.videoTag2.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.videoTag2.setVisibility(View.GONE);
                    }
                }
                else if (count > 0) {
                    viewHolder.row1.setVisibility(View.VISIBLE);
                    viewHolder.row2.setVisibility(View.GONE);
                    viewHolder.row3.setVisibility(View.GONE);
                    viewHolder.row4.setVisibility(View.GONE);

                    Colres subColres = item.cols.get(0);
                    ImageLoader.loadImage(viewHolder.image1, subColres.limg);
                    viewHolder.title1.setText(subColres.name);
                    viewHolder.desc1.setText(subColres.desc);

                    if ("10040003".equalsIgnoreCase(subColres.type)) {
                        viewHolder.videoPlayIcon1.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.videoPlayIcon1.setVisibility(View.GONE);
                    }
                }

                // click listeners are cached in the view tags and rebound on every bind
                if (item != null && !item.isEmpty()) {
                    // count is read again from cols, so it has the same value as above. The checks
                    // below bind a listener only to the rows that were made visible.
                    count = item.cols.size();
                    // The "more" listener is bound only when row4 is visible, which means more
                    // than three entries.
                    if (count > 3) {
                        EditorMoreClickListener editorMoreClickListener = (EditorMoreClickListener) viewHolder.moreText.getTag();
                        if (editorMoreClickListener == null) {
                            editorMoreClickListener = new EditorMoreClickListener();
                            viewHolder.moreText.setTag(editorMoreClickListener);
                        }

                        // The cached listener is updated on every bind so that a recycled holder
                        // reports its current position and group.
                        editorMoreClickListener.position = position;
                        editorMoreClickListener.colres = item;

                        viewHolder.moreText.setOnClickListener(editorMoreClickListener);
                    }

                    if(count > 2){
                        EditorItemClickListener clickListener = (EditorItemClickListener) viewHolder.row3.getTag();
                        if (clickListener == null) {
                            clickListener = new EditorItemClickListener();
                            viewHolder.row3.setTag(clickListener);
                        }

                        // Each row listener gets the cell position, its column index (0 to 2), the
                        // whole group and the sub-entry shown in that row.
                        clickListener.bind(position, 2, item, item.cols.get(2));
                        viewHolder.row3.setOnClickListener(clickListener);
                    }

                    if(count > 1){
                        EditorItemClickListener clickListener = (EditorItemClickListener) viewHolder.row2.getTag();
                        if (clickListener == null) {
                            clickListener = new EditorItemClickListener();
                            viewHolder.row2.setTag(clickListener);
                        }

                        clickListener.bind(position, 1, item, item.cols.get(1));
                        viewHolder.row2.setOnClickListener(clickListener);
                    }

                    if(count > 0){
                        EditorItemClickListener clickListener = (EditorItemClickListener) viewHolder.row1.getTag();
                        if (clickListener == null) {
                            clickListener = new EditorItemClickListener();
                            viewHolder.row1.setTag(clickListener);
                        }

                        clickListener.bind(position, 0, item, item.cols.get(0));
                        viewHolder.row1.setOnClickListener(clickListener);
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.editor_recommend_item, parent, false);
        return new EditorRecommendViewHolder(view);
    }

    /**
     * Gives the divider decoration a drawable for each position. Both drawables are loaded on
     * first use and then cached in fields.
     */
    @Override
    public final Drawable dividerDrawable(int position) {
        Drawable drawable = null;
        // The last cell gets a different drawable, for example with 5 cells positions 0 to 3 use
        // the list divider and position 4 uses the default one. With 0 cells every position counts
        // as last.
        if (position < getItemCount() - 1) {
            if (dividerDrawable != null) {
                drawable = dividerDrawable;
            } else {
                drawable = context.getResources().getDrawable(R.drawable.editor_list_divider);
                dividerDrawable = drawable;
            }
        } else {
            if (lastDividerDrawable != null) {
                drawable = lastDividerDrawable;
            } else {
                // This drawable comes from a different package's R class than the list divider.
                drawable = context.getResources().getDrawable(com.iflytek.phoneshow.R.drawable.def_list_divider);
                lastDividerDrawable = drawable;
            }
        }
        return drawable;
    }

    /**
     * One instance per "more" view, stored in its tag; bind fills in the position and group before
     * each use.
     */
    private final class EditorMoreClickListener implements View.OnClickListener {
        int position;
        Colres colres;

        @Override
        public final void onClick(View v) {
            // Clicks are ignored while no host listener is set.
            if (listener != null) {
                listener.onMoreClick(position, colres);
            }
        }
    }

    /**
     * One instance per row view, stored in that row's tag and refreshed through bind on every bind
     * pass.
     */
    private final class EditorItemClickListener implements View.OnClickListener {
        private int position;
        private int column;
        private Colres row;
        private Colres item;

        public final void bind(int position, int column, Colres row, Colres item){
            this.position = position;
            this.column = column;
            this.row = row;
            this.item = item;
        }

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                // The callback gets the column, the whole group and the clicked sub-entry.
                listener.onItemClick(column, row, item);
            }
        }
    }

    /**
     * Host callback shared by all cached click listeners; it is read at click time, so it can be
     * assigned or replaced after binding.
     */
    public EditorClickListener listener;

    /**
     * onMoreClick reports a click on a cell's "more" row, and onItemClick reports a click on one
     * of its three entry rows.
     */
    public interface EditorClickListener {
        void onMoreClick(int position, Colres colres);
        void onItemClick(int column, Colres row, Colres item);
    }
}
