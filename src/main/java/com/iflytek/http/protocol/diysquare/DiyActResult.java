package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The DIY activities of the DIY square.
 */
public class DiyActResult extends BaseResult
{
    private static final long serialVersionUID = 1L;

    public List<DiyAct> mDiyActs = new ArrayList<DiyAct>();
}
