/*
 * Base for video-list adapters. It keeps the context, the page presenter and the from-page value
 * in public fields so subclasses can hand them to the rows they create.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view;

import android.content.Context;

import com.iflytek.kuyin.bizmvbase.AbstractMVListPresenter;
import com.iflytek.lib.view.BaseRecycleAdapter;

import java.util.List;

/**
 * 视频列表的适配器基类：列表页的 presenter 与来源页（from_page）交给子类建的行
 */
public abstract class MVListAdapter extends BaseRecycleAdapter<AbstractMVListPresenter> {

    public Context mContext;
    public AbstractMVListPresenter mPagePresenter;
    public int mFromPage;

    public MVListAdapter(Context context, List<?> list, AbstractMVListPresenter presenter, int fromPage) {
        super(context, list, presenter);
        mContext = context;
        // The presenter also goes to the superclass; this field keeps it typed as the list
        // presenter for subclasses.
        mPagePresenter = presenter;
        mFromPage = fromPage;
    }
}
