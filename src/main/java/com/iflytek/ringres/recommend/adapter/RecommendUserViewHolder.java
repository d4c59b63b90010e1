/*
 * Holds a row of three recommended users with a "change users" control, and gives each slot an
 * IStoreView callback that reflects follow and unfollow results. The constructor fixes the row's
 * width and padding and caches every slot's subviews by index. getStoreView lazily creates one
 * callback per slot, and each callback updates only its own slot's follow icon and shows toasts.
 */
package com.iflytek.ringres.recommend.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.store.IStoreView;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ToastUtil;
import com.iflytek.ringres.R;

/**
 * recom single item
 */

public class RecommendUserViewHolder extends RecyclerView.ViewHolder {

  /**
   * Container ids in slot order. The constructor's loop reads exactly three entries, matching the
   * three-element view arrays.
   */
  public int[] mIds = {R.id.core_biz_first_recm_user_layout, R.id.core_biz_second_recm_user_layout,
      R.id.core_biz_third_recm_user_layout};
  /**
   * 用户签名
   */
  @NonNull public TextView[] userSignTvs = new TextView[3];
  /**
   * 用户标签
   */
  @NonNull public TextView[] userTagTvs = new TextView[3];
  /**
   * 用户头像
   */
  @NonNull public SimpleDraweeView[] userHeaderSdvs = new SimpleDraweeView[3];
  /**
   * 关注图标
   */
  @NonNull public ImageView[] userFollowCbs = new ImageView[3];
    /**
     * 用户名称
     */
    @NonNull public TextView[] userNameTvs = new TextView[3];

  /**
   * Besides being a view, its context is used to show the follow result and error toasts.
   */
  public View replaceView;
  public View replaceIv;

  @NonNull public View[] containerViews = new View[3];
  @NonNull public MyStoreView[] storeViews = new MyStoreView[3];

  public ImageView[] userCrownIVs = new ImageView[3];

  /**
   * Replaces any layout params from inflation with match_parent width and wrap_content height, and
   * adds 10 dip of horizontal padding on both sides.
   */
  public RecommendUserViewHolder(@NonNull View itemView) {
    super(itemView);
    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    int padding = DisplayUtil.dip2px(10, itemView.getContext());
    itemView.setPadding(padding, 0, padding, 0);
    itemView.setLayoutParams(layoutParams);
    replaceView = itemView.findViewById(R.id.core_biz_change_users_layout);
    replaceIv = itemView.findViewById(R.id.core_biz_change_users_iv);
    for (int i = 0; i < 3; i++) {
      containerViews[i] = itemView.findViewById(mIds[i]);
      userNameTvs[i] = containerViews[i].findViewById(R.id.core_biz_user_name_tv);
      userSignTvs[i] = containerViews[i].findViewById(R.id.core_biz_user_sign_tv);
      userTagTvs[i] = containerViews[i].findViewById(R.id.core_biz_user_tag_tv);
      userHeaderSdvs[i] = containerViews[i].findViewById(R.id.core_biz_user_header_iv);
      userFollowCbs[i] = containerViews[i].findViewById(R.id.core_biz_follow_user_iv);
      userCrownIVs[i] = containerViews[i].findViewById(R.id.user_crowns_iv);
    }
  }

  /**
   * Creates a slot's callback on first request and then reuses it. An index outside 0 to 2 throws
   * ArrayIndexOutOfBoundsException.
   */
  public IStoreView getStoreView(int index) {
    if (storeViews[index] == null) {
      storeViews[index] = new MyStoreView(index);
    }
    return storeViews[index];
  }

  /**
   * An inner class, so each callback reaches the holder's views for its slot index.
   */
  private class MyStoreView implements IStoreView {
    public int index;

    public MyStoreView(int index) {
      this.index = index;
    }

    @Override public void onChangeStoreStatus(boolean isStored) {
      // Ignores indexes outside the three slots, for example one set through setIndex.
      if (index >= 0 && index < 3) {
        userFollowCbs[index].setImageResource(isStored ? R.mipmap.core_biz_btn_followed_user : R.mipmap.core_biz_btn_follow_user);
      }
    }

    /**
     * When a follow fails, the error toast is shown and the icon goes back to the not-followed
     * image.
     */
    @Override public void onStoreResult(boolean isSuccess, int errorCode) {
      if (isSuccess) {
        ToastUtil.toast(replaceView.getContext(), com.iflytek.corebusiness.R.string.core_biz_follow_success);
      } else {
        failTip(errorCode, com.iflytek.corebusiness.R.string.core_biz_follow_failed);
        onChangeStoreStatus(false);
      }
    }

    /**
     * Points this callback at a different slot. It is not range-checked here, but
     * onChangeStoreStatus guards the index.
     */
    public void setIndex(int index) {
      this.index = index;
    }

    /**
     * When an unfollow fails, the icon goes back to the followed image.
     */
    @Override public void onUnStoreResult(boolean isSuccess, int errorCode) {
      if (isSuccess) {
        ToastUtil.toast(replaceIv.getContext(), com.iflytek.corebusiness.R.string.core_biz_unfollow_success);
      } else {
        failTip(errorCode, com.iflytek.corebusiness.R.string.core_biz_unfollow_failed);
        onChangeStoreStatus(true);
      }
    }

    /**
     * Error code -2 shows the network-exception string and -1 the timeout string. Any other code
     * shows the message passed in for that action.
     */
    private void failTip(int errorCode, @StringRes int resid) {
      // 显示错误提示
      if (errorCode == -2) {
        Toast.makeText(replaceView.getContext(), com.iflytek.corebusiness.R.string.lib_view_network_exception_retry_later, Toast.LENGTH_SHORT).show();
      } else if (errorCode == -1) {
        Toast.makeText(replaceView.getContext(), com.iflytek.corebusiness.R.string.lib_view_network_timeout_retry_later, Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(replaceView.getContext(), resid, Toast.LENGTH_SHORT).show();
      }
    }
  }
}
