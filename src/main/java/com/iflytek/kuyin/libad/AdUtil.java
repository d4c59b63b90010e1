/*
 * Counts the ads mixed into a list by walking data.size()+1 slots, counted from 1. The first ad
 * sits at slot beginAdPostion, then one follows every itemBetweenAd items; with beginAdPostion <=
 * 0 the first ad comes after itemBetweenAd items. Example: 5 items, spacing 2, begin 1 puts ads at
 * slots 1 and 4, giving 2.
 */
package com.iflytek.kuyin.libad;

import java.util.List;

public final class AdUtil {
    private AdUtil() {

    }

    /**
     * 算广告条数
     *
     * @param data           数据集合
     * @param itemBetweenAd  每隔itemBetweenAd个item插入一条广告，循环计算
     * @param beginAdPostion 第一条广告在集合中的位置，此位置前不算广告
     * @return 广告条数
     */
    public static final int getListAdCount(List<?> data, int itemBetweenAd, int beginAdPostion) {
        if (data == null || data.isEmpty() || itemBetweenAd <= 0) {
            return 0;
        }
        final int dataSize = data.size();
        int currentPostion = 0;
        int adCount = 0;
        int itemPostion = 0;
        boolean isReachBeginAdPostion = false;
        int totalCound = dataSize + 1 + currentPostion;
        for (int i = currentPostion; i < totalCound; i++) {

            itemPostion++;
            // If beginAdPostion lies beyond the walked slots, no ad is ever counted.
            if (!isReachBeginAdPostion && itemPostion == beginAdPostion) { //此位置前 不算广告
                isReachBeginAdPostion = true;
                adCount++;
                itemPostion = 0;
                continue;
            }
            if ((isReachBeginAdPostion || beginAdPostion <= 0) && itemPostion == itemBetweenAd + 1) { //算过一个广告加一下 并且把位置归零
                itemPostion = 0;
                adCount++;
                continue;
            }

        }
        return adCount;
    }


    public static final AdUtil INSTANCE = new AdUtil();
}
