/*
 * Keeps a list of author ids that behaves like a set: add refuses null and duplicates, contains
 * answers false for null, and remove drops the first matching id.
 */
package com.iflytek.http.protocol.queryringwithlink;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the authors a user likes (follows), kept to mark them in lists.
 */
public class UserLikedAuthors implements Serializable
{
    private static final long serialVersionUID = 1L;

    public List<String> mAuthorIds = new ArrayList<String>();

    public boolean contains(String authorId)
    {
        return authorId != null && mAuthorIds.contains(authorId);
    }

    public void add(String authorId)
    {
        // The duplicate check scans the whole list, so add and contains take longer as the list
        // grows.
        if (authorId != null && !mAuthorIds.contains(authorId))
        {
            mAuthorIds.add(authorId);
        }
    }

    public void remove(String authorId)
    {
        mAuthorIds.remove(authorId);
    }

    public int size()
    {
        return mAuthorIds.size();
    }
}
