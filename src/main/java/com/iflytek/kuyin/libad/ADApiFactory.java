package com.iflytek.kuyin.libad;

import com.iflytek.kuyin.libad.impl.AdMobAdImpl;
import com.iflytek.kuyin.libad.impl.AppicAdImpl;
import com.iflytek.kuyin.libad.impl.BaiDuAdImpl;
import com.iflytek.kuyin.libad.impl.GdtAdImpl;
import com.iflytek.kuyin.libad.impl.GdtVideoAdImpl;
import com.iflytek.kuyin.libad.impl.IflytekAdImpl;
import com.iflytek.kuyin.libad.impl.IflytekVideoAdImpl;
import com.iflytek.kuyin.libad.impl.MultiAdImpl;
import com.iflytek.kuyin.libad.impl.QiHuAdImpl;

/**
 * The ad network of a type code: 1 QiHu, 2 Baidu, 3 Appic, 4 Iflytek, 5 AdMob, 6 Iflytek video,
 * 7 several networks in turn, 8 GDT, 9 GDT video. Another code gives null.
 */
public final class ADApiFactory {

    private ADApiFactory() {
    }

    public static AbstractAdApi getAdApi(int type) {
        switch (type) {
            case 1:
                return new QiHuAdImpl();
            case 2:
                return new BaiDuAdImpl();
            case 3:
                return new AppicAdImpl();
            case 4:
                return new IflytekAdImpl();
            case 5:
                return new AdMobAdImpl();
            case 6:
                return new IflytekVideoAdImpl();
            case 7:
                return new MultiAdImpl();
            case 8:
                return new GdtAdImpl();
            case 9:
                return new GdtVideoAdImpl();
            default:
                return null;
        }
    }
}
