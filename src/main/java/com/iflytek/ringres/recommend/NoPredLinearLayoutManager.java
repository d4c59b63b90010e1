/*
 * Makes a LinearLayoutManager for the recommend list that turns off predictive item animations and
 * catches, rather than rethrows, exceptions raised during child layout.
 */
package com.iflytek.ringres.recommend;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.utility.logprinter.Logger;

/**
 * LinearLayoutManager without predictive item animations; exceptions thrown
 * while laying out children are logged instead of propagated.
 */
public final class NoPredLinearLayoutManager extends LinearLayoutManager {

  public NoPredLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
  }

  /**
   * Returning false makes RecyclerView skip the pre-layout pass that predictive animations would
   * need.
   */
  @Override public boolean supportsPredictiveItemAnimations() {
    return false;
  }

  @Override public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    try {
      super.onLayoutChildren(recycler, state);
    } catch (Exception ex) {
      Logger.log().e("devuser", "首页布局异常：" + ex.getMessage());
    }
  }
}
