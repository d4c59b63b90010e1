package com.iflytek.http.protocol.diyringbytts;

import com.iflytek.phoneshow.model.BaseSmartCallResult;

/**
 * The ring made by mixing a spoken text with background music: its address and description.
 */
public class DiyRingTTSMixResult extends BaseSmartCallResult
{
    private static final long serialVersionUID = 1L;

    public String returl;
    public String desc;
}
