package com.iflytek.ui.fragment.recommend;

import com.iflytek.http.protocol.queryringreslist.RingResItem;

/**
 * Whether a ring of a list may be set as the user's colour ring, for the screens that show the
 * invalid-ring tip or filter their lists by it. The rule itself is
 * {@link RecommendRingHelper#canSetAsColorRing(RingResItem)} (operator of the signed-in number,
 * ring type, operator sections, DIY state); the screens ask it under the names below.
 */
public final class RecommendHelper {

    private static RecommendHelper sInstance;

    private RecommendHelper() {
    }

    public static synchronized RecommendHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RecommendHelper();
        }
        return sInstance;
    }

    /** Makes sure the helper exists before a screen asks it. */
    public static void init() {
        getInstance();
    }

    public static boolean canSetColorRing(RingResItem ring) {
        return ring != null && RecommendRingHelper.canSetAsColorRing(ring);
    }

    public static boolean isSettable(RingResItem ring) {
        return canSetColorRing(ring);
    }

    public static boolean isValidRing(RingResItem ring) {
        return canSetColorRing(ring);
    }

    public static boolean isSpecialRing(RingResItem ring) {
        return canSetColorRing(ring);
    }

    public static boolean handleNotSetLocal(RingResItem ring) {
        return canSetColorRing(ring);
    }

    public static boolean isColorRingAvailable(RingResItem ring) {
        return canSetColorRing(ring);
    }

    public static boolean checkItem(RingResItem ring) {
        return canSetColorRing(ring);
    }
}
