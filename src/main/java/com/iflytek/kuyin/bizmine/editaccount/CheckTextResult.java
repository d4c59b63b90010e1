package com.iflytek.kuyin.bizmine.editaccount;

import com.iflytek.lib.http.result.BaseResult;

import java.util.List;

/**
 * 文本校验结果
 */
public class CheckTextResult extends BaseResult {

    /**
     * Package-private, so only classes in this package read the list.
     */
    List<String> data;
}
