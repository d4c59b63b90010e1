/*
 * Play details for a ring played from this fragment: the two ints, the list adapter and the
 * PlayNotificationItem go to BaseBLIVFragment.PlayDetailData, and this class adds the owning
 * fragment and the category and ring item being played. The fragment reference is final, while the
 * category and ring item are public and can be reassigned.
 */
package com.iflytek.ui.fragment;

import android.widget.BaseAdapter;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.playnotification.PlayNotificationItem;

public class TaoRingTabFragment$TaoRingPlayDetailData extends BaseBLIVFragment.PlayDetailData
{
  final TaoRingTabFragment fragment;
  public CategoryItem mCatItem;
  public RingResItem mRingItem;

  public TaoRingTabFragment$TaoRingPlayDetailData(TaoRingTabFragment paramTaoRingTabFragment, int paramInt1, int paramInt2, BaseAdapter paramBaseAdapter, PlayNotificationItem paramPlayNotificationItem, CategoryItem paramCategoryItem, RingResItem paramRingResItem)
  {
    super(paramInt1, paramInt2, paramBaseAdapter, paramPlayNotificationItem);
    this.fragment = paramTaoRingTabFragment;
    this.mCatItem = paramCategoryItem;
    this.mRingItem = paramRingResItem;
  }
}
