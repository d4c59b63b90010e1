/*
 * Hosts the free VIP exchange screen: getFragment builds its content from the intent's "tag_loc"
 * extra, and getTitleText supplies a fixed title.
 */
package com.iflytek.ui;

import android.content.Intent;

import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.viewentity.ExchangeVipFragment;

public class ExchangeVipActivity extends BaseTitleFragmentActivity {
  @Override
  protected BaseFragment getFragment(Intent intent) {
    String typeLoc = intent.getStringExtra("tag_loc");
    return ExchangeVipFragment.getInstance(typeLoc);
  }

  @Override public final String getTitleText() {
    return "免费兑换VIP";
  }
}
