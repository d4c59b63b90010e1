package com.iflytek.ui.viewentity.adapter;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.http.protocol.querycolumnlist.Column;

/**
 * Taps in a category's grid of columns: a column, or the category's "more" entry.
 */
public interface CategoryItemListener {

    void onClickCategoryItem(Category bigCategory, Column category, int pos);

    void onClickCategoryGetMore(Category bigCategory, int pos);
}
