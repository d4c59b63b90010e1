/*
 * Result type that adds the user's own network-show video and its switch state to the common
 * retcode, retdesc and tc fields of BaseResult.
 */
package com.iflytek.kuyin.bizmvbase.helper;

import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 我的网络秀：设给别人看的视频（没有时为null）和它的开关
 */
public class QueryMyNetShowResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    public MvDetail mvDetail;
    public boolean switchOn;
}
