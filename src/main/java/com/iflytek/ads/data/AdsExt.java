/*
 * Extends Ext with two public string fields, ret and platform.
 */
package com.iflytek.ads.data;

import com.iflytek.stat.Ext;

public class AdsExt extends Ext {
    public String ret;
    public String platform;
}
