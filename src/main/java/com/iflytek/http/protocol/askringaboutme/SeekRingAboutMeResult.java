package com.iflytek.http.protocol.askringaboutme;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;

/**
 * A page of the seek-ring requests that concern the user.
 */
public class SeekRingAboutMeResult extends BasePageResult
{
    private static final long serialVersionUID = 1L;

    public ArrayList<MyAsk> myAsks = new ArrayList<MyAsk>();
}
