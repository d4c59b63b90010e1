/*
 * Label for a playable ring entry: besides the category and int kept by the PlayableItemLabel
 * base, it holds the ring item and the RingResAdapter that lists it, both public and reassignable.
 */
package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;

final class TaoRingTabFragment$EnjoyRingItemLabel extends TaoRingTabFragment$PlayableItemLabel
{
  public RingResAdapter mAdapter;
  public RingResItem mRingItem;

  public TaoRingTabFragment$EnjoyRingItemLabel(CategoryItem paramCategoryItem, int paramInt, RingResItem paramRingResItem, RingResAdapter paramRingListAdapter)
  {
    super(paramCategoryItem, paramInt);
    this.mRingItem = paramRingResItem;
    this.mAdapter = paramRingListAdapter;
  }
}
