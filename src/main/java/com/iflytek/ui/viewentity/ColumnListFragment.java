/*
 * Wraps a ColumnListEntity in a fragment. getInstance stores the category and the source page id
 * in the arguments bundle, and createEntity reads them back under the same keys when
 * EntityFragment builds the view.
 */
package com.iflytek.ui.viewentity;

import android.os.Bundle;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.ui.AnimationActivity;

/**
 * 分类下的栏目列表。
 */
public class ColumnListFragment extends EntityFragment<ColumnListEntity> {

    public static ColumnListFragment getInstance(Category category, String fromPid) {
        ColumnListFragment fragment = new ColumnListFragment();
        Bundle args = new Bundle();
        args.putSerializable("category", category);
        args.putString("from_pid", fromPid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ColumnListEntity createEntity(AnimationActivity activity, Bundle args) {
        return new ColumnListEntity(activity, app(), activity, (Category) args.getSerializable("category"), args.getString("from_pid"));
    }
}
