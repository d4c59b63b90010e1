package com.iflytek.http.protocol.ringshow.response;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;

import java.util.List;

/**
 * One page of the authors people are looking for.
 */
public class Q_RingShow_Find_Result extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public List<AuthorItem> mAuthors;
}
