/*
 * Fills one row of the user's MV list: cover, name, first valid tag, description, private lock,
 * heat count, and a formatted date when the row is the first of its day. The constructor looks up
 * the views once and hides the author name, avatar and cup views, which this list never shows.
 * bindMvData runs on every rebind. It reuses a tag background drawable and a click listener stored
 * as view tags rather than creating new ones, and points that listener at the item and position
 * currently bound.
 */
package com.iflytek.kuyin.bizmvring.usermainpage;

import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.kuyin.bizmvbase.MvItemClickListener;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.utility.FormatUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description: mv自制item viewHolder
 */
public class MvDiyViewHolder extends RecyclerView.ViewHolder{

    public static final int LAYOUT_RES = R.layout.biz_mv_rank_top_item_layout;

    private MvItemClickListener callback;
    private View itemView;
    private SimpleDraweeView authorPicSdv;
    private SimpleDraweeView coverSdv;
    private TextView userNameTv;
    private TextView dateTv;
    private int itemWidth;
    private int itemHeight;

    private TextView nameTv;
    private TextView tagTv;
    private TextView descTv;
    private View lockView;
    private ImageView cupIv;
    private TextView hotCountTv;

    public MvDiyViewHolder(View itemView, MvItemClickListener callback) {
        super(itemView);
        this.callback = callback;
        this.itemView = itemView;
        // The cover size is read once from dimension resources and used as the target size for
        // every cover load.
        itemWidth = itemView.getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.biz_mv_single_width);
        itemHeight = itemView.getContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.biz_mv_single_height);

        userNameTv = (TextView) itemView.findViewById(R.id.user_name_tv);
        authorPicSdv = (SimpleDraweeView) itemView.findViewById(R.id.author_pic_sdv);
        coverSdv = (SimpleDraweeView) itemView.findViewById(R.id.res_cover_sdv);
        tagTv = (TextView) itemView.findViewById(R.id.mv_tag_tv);
        nameTv = (TextView) itemView.findViewById(R.id.mv_name_tv);
        descTv = (TextView) itemView.findViewById(R.id.mv_desc_tv);
        cupIv = (ImageView) itemView.findViewById(R.id.cup_iv);
        lockView = itemView.findViewById(R.id.lock_tv);
        dateTv = (TextView) itemView.findViewById(R.id.date_tv);
        hotCountTv = (TextView) itemView.findViewById(R.id.hot_count_tv);
        // Visibility for the shared layout is fixed here: the heat count is shown, and the author
        // name, avatar and cup are hidden for every row.
        hotCountTv.setVisibility(View.VISIBLE);
        userNameTv.setVisibility(View.GONE);
        authorPicSdv.setVisibility(View.GONE);
        cupIv.setVisibility(View.GONE);
    }

    public void bindMvData(MVSimple item, int position, boolean showDate) {
        // A null item is logged, and the row keeps whatever it showed before.
        if (item == null) {
            Logger.getInstance().log("MvDiyViewHolder", "bindMvData: 数据源为空");
            return;
        }

        FrescoHelper.loadResizedImage(coverSdv, item.simg, itemWidth, itemHeight);

        nameTv.setText(item.name);
        TagIcon tagIcon = item.getFirstValidTag();
        if(tagIcon != null){
            tagTv.setVisibility(View.VISIBLE);
            tagTv.setText(tagIcon.content);
            // The mutated background is cached in the text view's tag. mutate keeps the colour
            // change from reaching other users of the same drawable resource, and the cache avoids
            // a new copy on every bind.
            GradientDrawable bgDrawable = (GradientDrawable) tagTv.getTag();
            if(bgDrawable == null){
                bgDrawable = (GradientDrawable) itemView.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg).mutate();
                tagTv.setTag(bgDrawable);
            }
            bgDrawable.setColor(tagIcon.getBgColorVal());
            tagTv.setBackground(bgDrawable);
        }else{
            // INVISIBLE rather than GONE keeps the tag's space in the layout.
            tagTv.setVisibility(View.INVISIBLE);
        }
        descTv.setText(item.desc);

        // 是否设置了加锁
        lockView.setVisibility(item.isPrivate ? View.VISIBLE : View.GONE);

        // The adapter sets showDate only for the first item of each day, so every other row hides
        // its date.
        if (showDate) {
            dateTv.setText(formatDate(item.createtime));
            dateTv.setVisibility(View.VISIBLE);
        } else {
            dateTv.setVisibility(View.GONE);
        }
        hotCountTv.setText(FormatUtils.formatCount(item.firec));

        // One listener is kept per item view under a tag key. Rebinding updates its position and
        // item, so a click reports the item last bound to that view.
        ItemClickListener itemClickListener = (ItemClickListener) itemView.getTag(R.id.biz_mv_listener_tag);
        if (null == itemClickListener) {
            itemClickListener = new ItemClickListener();
            itemView.setTag(R.id.biz_mv_listener_tag, itemClickListener);
        }
        itemClickListener.setItem(position, item);

        itemView.setOnClickListener(itemClickListener);
    }

    private class ItemClickListener implements View.OnClickListener {

        private int position;
        private MVSimple mvSimple;

        private void setItem(int position, MVSimple mvSimple) {
            this.position = position;
            this.mvSimple = mvSimple;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored when no callback was supplied.
            if (null != callback) {
                callback.onItemClick(position, mvSimple);
            }
        }
    }

    /**
     * Parses the full date-time pattern first and falls back to a date-only pattern. A parsed
     * value is reformatted as year, month and day with Chinese unit characters, and month and day
     * have no leading zeros. Null, empty or unparseable input is returned unchanged. Locale.US
     * keeps parsing independent of the device locale.
     */
    private String formatDate(String time) {
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date date = sdf.parse(time);
                // The same formatter is switched to the output pattern after parsing, so one
                // instance serves both steps.
                sdf.applyPattern("yyyy年M月d日");
                time = sdf.format(date);
            } catch (ParseException e) {
                sdf.applyPattern("yyyy-MM-dd");
                try {
                    Date date = sdf.parse(time);
                    sdf.applyPattern("yyyy年M月d日");
                    time = sdf.format(date);
                } catch (ParseException e2) {
                    // 无法解析时保留原字符串
                }
            }
        }
        return time;
    }

}
