/*
 * Serializable pair of an aim type code and an aim name used for VIP opening statistics, with four
 * string codes "0" to "3" defined for aimType; the constructor takes the type first, then the
 * name.
 */
package com.iflytek.kuyin.bizmvbase.stat;

import java.io.Serializable;

/**
 * MV VIP 计费统计 开通目的
 */

public class MVVIPOpenAim implements Serializable {
    private static final long serialVersionUID = -2085858294663775487L;

    public static final String AIM_TYPE_OTHER = "0";
    public static final String AIM_TYPE_SET_SHOW = "1";
    public static final String AIM_TYPE_DIY = "2";
    public static final String AIM_TYPE_VIP_CENTER = "3";

    public String aimName;
    public String aimType;

    public MVVIPOpenAim(String aimType, String aimName) {
        this.aimType = aimType;
        this.aimName = aimName;
    }
}
