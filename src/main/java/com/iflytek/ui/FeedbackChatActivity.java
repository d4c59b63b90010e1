/*
 * Sets up a chat screen with a pull-to-refresh frame around a vertical RecyclerView and starts one
 * automatic refresh shortly after creation. The frame ignores horizontal drags and keeps its
 * header visible while refreshing. This activity serves as both the key for the frame's
 * last-update time and its PtrHandler, so checkCanDoRefresh and onRefreshBegin decide when and how
 * a refresh runs.
 */
package com.iflytek.ui;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.iflytek.ringdiyclient.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class FeedbackChatActivity extends AnimationActivity implements PtrHandler {
  private PtrClassicFrameLayout refreshLayout;
  private RecyclerView chatRecyclerView;

  /// Recycler Layout
  private LinearLayoutManager layoutManager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.feedback_chat_layout);

    refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
    refreshLayout.disableWhenHorizontalMove(true);
    refreshLayout.setLastUpdateTimeRelateObject(this);

    refreshLayout.setKeepHeaderWhenRefresh(true);
    refreshLayout.setPtrHandler(this);

    chatRecyclerView = (RecyclerView) findViewById(R.id.feedback_chat_rv);
    layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

    chatRecyclerView.setHasFixedSize(false);
    chatRecyclerView.setLayoutManager(layoutManager);

    // autoRefresh is posted with a 100 ms delay instead of called directly, so it runs after
    // onCreate has returned.
    refreshLayout.postDelayed(new Runnable() {
      @Override public final void run() {
        refreshLayout.autoRefresh();
      }
    }, 100);
  }

  @Override public boolean checkCanDoRefresh(PtrFrameLayout framelayout, View content, View header) {
    return false;
  }

  @Override public void onRefreshBegin(PtrFrameLayout frame) {

  }
}
