/*
 * Holds album comments for a list view. merge appends each newer page, addItem inserts a single
 * comment, and clearList empties the list while keeping the object.
 */
package com.iflytek.http.protocol.queryalbumcomment;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the comments of an album (or ring).
 */
public class QueryAlbumCommentResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<CommentItem> mCommentList = new ArrayList<CommentItem>();

    public int size()
    {
        // mCommentList is public and may be null; a null list counts as empty.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    public void clearList()
    {
        if (mCommentList != null)
        {
            mCommentList.clear();
        }
    }

    /** Inserts item at index (appends when out of range). */
    public void addItem(int index, CommentItem item)
    {
        if (item == null)
        {
            return;
        }
        if (mCommentList == null)
        {
            mCommentList = new ArrayList<CommentItem>();
        }
        // With 3 comments, index 0 puts the item first, index 3 adds it last through add(index),
        // and 9 or -1 fall here and append.
        if (index < 0 || index > mCommentList.size())
        {
            mCommentList.add(item);
        }
        else
        {
            mCommentList.add(index, item);
        }
    }

    @Override
    public void merge(BasePageResult newer)
    {
        super.merge(newer);
        // The base merge runs first; a newer page of another type adds no comments.
        if (newer instanceof QueryAlbumCommentResult && ((QueryAlbumCommentResult) newer).mCommentList != null)
        {
            if (mCommentList == null)
            {
                mCommentList = new ArrayList<CommentItem>();
            }
            mCommentList.addAll(((QueryAlbumCommentResult) newer).mCommentList);
        }
    }
}
