package com.iflytek.http.protocol.querysearchtips;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * The hot words of voice search and the tips shown while listening.
 */
public class SearchTipResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public ArrayList<String> mVoiceHotKeys = new ArrayList<String>();
    public ArrayList<String> mVoiceTips = new ArrayList<String>();
}
