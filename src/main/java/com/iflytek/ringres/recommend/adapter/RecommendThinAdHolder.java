/*
 * Binds a thin ad row: it shows a column's name, description and cover, plus an optional colored
 * text tag built from the column's first text tag.
 */
package com.iflytek.ringres.recommend.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.model.TagIcon;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringres.R;

public class RecommendThinAdHolder extends RecyclerView.ViewHolder {

  @NonNull public TextView mNameTv;
  @NonNull public TextView mDescTv;
  @NonNull public TextView mTagTv;
  @NonNull public SimpleDraweeView mCoverSdv;

  public RecommendThinAdHolder(@NonNull View itemView) {
    super(itemView);
    mNameTv = itemView.findViewById(R.id.col_name_tv);
    mDescTv = itemView.findViewById(R.id.col_desc_tv);
    mTagTv = itemView.findViewById(R.id.col_tag_tv);
    mCoverSdv = itemView.findViewById(R.id.col_ad_cover);
  }

  /**
   * Assumes a non-null item. The tag is shown only when getFirstTextTag returns a tag. Otherwise
   * the tag view is removed from the layout with GONE.
   */
  public void bindView(ColRes item) {
    mNameTv.setText(item.nm);
    mDescTv.setText(item.desc);
    FrescoHelper.loadImage(mCoverSdv, item.simg);
    TagIcon tagIcon = item.getFirstTextTag();
    if (tagIcon != null) {
      mTagTv.setVisibility(View.VISIBLE);
      mTagTv.setText(tagIcon.content);

      // The background drawable is cached in the view's tag so it is reused across binds of this
      // holder.
      GradientDrawable bgDrawable = (GradientDrawable) mTagTv.getTag();
      if (null == bgDrawable) {
        bgDrawable = (GradientDrawable) mTagTv.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg);
        mTagTv.setTag(bgDrawable);
      }

      // Mutating keeps later setColor calls from changing other drawables loaded from the same
      // resource.
      bgDrawable.mutate();
      int color = tagIcon.getBgColorVal();
      // A color of 0 gives the view a fresh drawable with its resource color.
      if (color != 0) {
        bgDrawable.setColor(color);
      } else {
        // The fresh drawable also replaces the cached one, so a later bind with a nonzero color
        // recolors this new instance.
        bgDrawable = (GradientDrawable) mTagTv.getResources().getDrawable(R.drawable.lib_view_text_tag_icon_bg);
        mTagTv.setTag(bgDrawable);
      }

      mTagTv.setBackground(bgDrawable);
    } else {
      mTagTv.setVisibility(View.GONE);
    }
  }
}
