package com.iflytek.ui.helper;

import java.io.Serializable;

/**
 * 铃声检查的缓存数据，由 CacheForEverHelper 以 "key_ringcheck_data" 保存一天。
 */
public class RingCheckCacheData implements Serializable {

    private static final long serialVersionUID = 1L;
}
