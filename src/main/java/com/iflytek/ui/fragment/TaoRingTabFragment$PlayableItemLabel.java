package com.iflytek.ui.fragment;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;

/**
 * What the ring tab hands to the player for a row: the category the row belongs to and its index
 * in that category's loaded list.
 */
class TaoRingTabFragment$PlayableItemLabel
{
  public CategoryItem mCategoryItem;
  public int mIndex;

  public TaoRingTabFragment$PlayableItemLabel(CategoryItem paramCategoryItem, int paramInt)
  {
    this.mCategoryItem = paramCategoryItem;
    this.mIndex = paramInt;
  }
}
