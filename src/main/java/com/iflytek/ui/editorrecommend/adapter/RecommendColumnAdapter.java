/*
 * Binds a flat list of Colres entries into a RecyclerView, one cell per entry with an image,
 * title, description and play icon. The holder constructor sets the image area's height from the
 * screen width. onBindViewHolder fills the views only for three accepted type codes and clears
 * them for any other type. Clicks on the image area, the info area and the "more" view all go to
 * onMoreClick, and the play icon goes to onItemClick, through listener objects cached in view tags
 * and the public listener field. The adapter also supplies divider drawables, which are loaded
 * once in the constructor, with a separate one for the last position.
 */
package com.iflytek.ui.editorrecommend.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.view.divider.FlexibleDividerDecoration;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ScreenUtils;

import java.util.ArrayList;

public class RecommendColumnAdapter extends RecyclerView.Adapter implements FlexibleDividerDecoration.DrawableProvider {
    private ArrayList<Colres> items;
    private Context context;
    private int screenWidth;
    /**
     * Height of each cell's album area, 5/9 of the screen width, read by every holder as it is
     * created.
     */
    private int itemHeight;

    public class RecommendColumnViewHolder extends RecyclerView.ViewHolder {
        public View albumLayout;
        public SimpleDraweeView image;
        public ImageView playVideoIcon;
        public View albumInfoLayout;
        public TextView title;
        public TextView desc;
        public View more;
        public View divider;

        public RecommendColumnViewHolder(View itemView) {
            super(itemView);

            albumLayout = itemView.findViewById(R.id.album_singlering_layout);
            image = (SimpleDraweeView) itemView.findViewById(R.id.pic);
            playVideoIcon = (ImageView)itemView.findViewById(R.id.play_video);
            albumInfoLayout = itemView.findViewById(R.id.album_info_layout);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
            more = itemView.findViewById(R.id.more);
            divider = itemView.findViewById(R.id.divider);

            // itemHeight is read from the enclosing adapter, which holders can only be created
            // through.
            ViewGroup.LayoutParams layoutParams = albumLayout.getLayoutParams();
            if (layoutParams.height != itemHeight) {
                layoutParams.height = itemHeight;
            }
        }
    }

    private LayoutInflater inflater;
    private Drawable dividerDrawable;
    private Drawable lastDividerDrawable;

    public RecommendColumnAdapter(Context context, ArrayList<Colres> list) {
        inflater = LayoutInflater.from(MyApplication.getContext());
        this.context = context;
        this.items = list;

        // Both drawables are loaded here in the constructor, so dividerDrawable only has to choose
        // one of them.
        dividerDrawable = this.context.getResources().getDrawable(R.drawable.recommend_list_divider);
        lastDividerDrawable = this.context.getResources().getDrawable(com.iflytek.phoneshow.R.drawable.def_list_divider);

        screenWidth = ScreenUtils.getScreenWidth(context);
        // For example, a 720 px wide screen gives 720 * 5 / 9 = 400 px.
        itemHeight = screenWidth * 5 / 9;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecommendColumnViewHolder viewHolder = (RecommendColumnViewHolder) holder;
        if (items != null) {
            Colres item = items.get(position);
            if (item != null) {
                // The view's own divider is hidden on every bind; between cells the decoration
                // draws the dividers through dividerDrawable.
                viewHolder.divider.setVisibility(View.GONE);

                String type = item.type;
                // Title, description and image are filled only for these three types. For other
                // types, these views are cleared.
                if("10040002".equalsIgnoreCase(type) || "10040003".equalsIgnoreCase(type) || "10070007".equalsIgnoreCase(type)){
                    if("10040003".equalsIgnoreCase(type)){
                        // 是视频专辑
                        viewHolder.playVideoIcon.setVisibility(View.VISIBLE);
                    }
                    else{
                        viewHolder.playVideoIcon.setVisibility(View.GONE);
                    }

                    // A blank name falls back to the description, for example name "" and desc
                    // "Top hits" show "Top hits" as the title.
                    String title = StringUtils.isNotBlank((CharSequence) item.name) ? item.name : item.desc;
                    String desc  = item.desc;

                    viewHolder.title.setText(title);
                    if(!StringUtils.isBlank((CharSequence) desc)){
                        viewHolder.desc.setVisibility(View.VISIBLE);
                        viewHolder.desc.setText(desc);
                    }
                    else{
                        viewHolder.desc.setVisibility(View.GONE);
                    }

                    // The image is loaded from limg without a size request.
                    ImageLoader.loadImage(viewHolder.image, item.limg);
                }
                else{
                    // Every view is reset so that a recycled holder does not keep the text,
                    // description or image of an earlier entry.
                    viewHolder.playVideoIcon.setVisibility(View.GONE);
                    viewHolder.title.setText("");
                    viewHolder.desc.setVisibility(View.GONE);
                    viewHolder.image.setImageURI((Uri) null);
                }

                // click listeners are cached in the view tags and rebound on every bind
                ColumnMoreClickListener columnMoreClickListener = (ColumnMoreClickListener) viewHolder.albumLayout.getTag();
                if (columnMoreClickListener == null) {
                    columnMoreClickListener = new ColumnMoreClickListener();
                    viewHolder.albumLayout.setTag(columnMoreClickListener);
                }

                columnMoreClickListener.position = position;
                columnMoreClickListener.colres = item;

                // The same listener serves all three views, so a click on any of them reports
                // onMoreClick with this entry.
                viewHolder.albumLayout.setOnClickListener(columnMoreClickListener);
                viewHolder.albumInfoLayout.setOnClickListener(columnMoreClickListener);
                viewHolder.more.setOnClickListener(columnMoreClickListener);

                // The play icon has its own listener in its own tag, and it is bound even when the
                // icon is hidden.
                ColumnItemClickListener columnItemClickListener = (ColumnItemClickListener) viewHolder.playVideoIcon.getTag();
                if (columnItemClickListener == null) {
                    columnItemClickListener = new ColumnItemClickListener();
                    viewHolder.playVideoIcon.setTag(columnItemClickListener);
                }

                columnItemClickListener.position = position;
                columnItemClickListener.colres = item;
                viewHolder.playVideoIcon.setOnClickListener(columnItemClickListener);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.kuring_tab_item_layout, parent, false);
        return new RecommendColumnViewHolder(view);
    }

    @Override
    public final Drawable dividerDrawable(int position) {
        Drawable drawable = null;
        // Every position except the last uses the list divider, for example with 3 cells positions
        // 0 and 1 use it and position 2 uses the default one.
        if (position < getItemCount() - 1) {
            drawable = dividerDrawable;
        } else {
            drawable = lastDividerDrawable;
        }
        return drawable;
    }

    /**
     * Cached in the album layout's tag and updated with the position and entry on each bind.
     */
    private final class ColumnMoreClickListener implements View.OnClickListener {
        int position;
        Colres colres;

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onMoreClick(position, colres);
            }
        }
    }

    /**
     * Cached in the play icon's tag and reports onItemClick with the stored position and entry.
     */
    private final class ColumnItemClickListener implements View.OnClickListener {
        int position;
        Colres colres;

        @Override
        public final void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(position, colres);
            }
        }
    }

    /**
     * Read at click time, so clicks are dropped while it is null and it can be set after binding.
     */
    public ColumnClickListener listener;

    public interface ColumnClickListener {
        void onMoreClick(int position, Colres colres);
        void onItemClick(int position, Colres colres);
    }
}
