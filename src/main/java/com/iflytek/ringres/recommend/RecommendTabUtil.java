/*
 * Static helpers that read a list of recommend-page columns to find specific column types and to
 * check whether their data is large enough to show. The banner and shortcut lookups also prune
 * unusable children from the found column's cols list in place. A private instance check is
 * reached through the shared INSTANCE object.
 */
package com.iflytek.ringres.recommend;

import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;
import com.iflytek.ringres.recommend.request.QueryRecmWordResult;

import java.util.Iterator;
import java.util.List;

public final class RecommendTabUtil {

    /**
     * Snaps the resource count down to a supported grid size. For example, rescnt 9 gives 8,
     * rescnt 6 gives 4, and rescnt 3 or a non-word column gives 0.
     */
    public static int getWordValidSize(ColRes colRes) {
        if (null != colRes && colRes.isRecommendWordType()) {
            if (colRes.rescnt >= 8) {
                return 8;
            }

            if (colRes.rescnt >= 4) {
                return 4;
            }
        }
        return 0;
    }

    /**
     * True only for a word column whose rescnt is at least 4, since getWordValidSize returns only
     * 8, 4 or 0.
     */
    public static boolean isValidWordPos(ColRes colRes) {
        int size = getWordValidSize(colRes);
        return size == 8 || size == 4;
    }

    /**
     * An instance method, so the static lookups below call it through INSTANCE.
     */
    private boolean isColresNotEmpty(ColRes colRes) {
        return ListUtils.isNotEmpty(colRes != null ? colRes.cols : null);
    }

    /**
     * Returns the first banner column that has children, after removing every child that fails
     * isValidBannerType. The caller's column is changed in place. A banner column with no children
     * is skipped and the search goes on. A column whose children are all removed is still
     * returned, with an empty cols list.
     */
    public static ColRes getBannerColres(List<? extends ColRes> colResList) {
        if (ListUtils.isNotEmpty(colResList)) {
            for (ColRes colRes : colResList) {
                if (colRes.isRecommendBannerType()) {
                    if (INSTANCE.isColresNotEmpty(colRes)) {
                        Iterator<ColRes> it = colRes.cols.iterator();
                        ColRes next;
                        while (it.hasNext()) {
                            next = it.next();
                            if (!next.isValidBannerType()) {
                                it.remove();
                            }
                        }
                        return colRes;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first rank-top category column. Unlike the banner lookup, it does not check or
     * prune its children.
     */
    public static ColRes getRanktopCategoryColres(List<? extends ColRes> colResList) {
        if (ListUtils.isNotEmpty(colResList)) {
            for (ColRes colRes : colResList) {
                if (colRes.isRecommendRanktopCategoryType()) {
                    return colRes;
                }
            }
        }
        return null;
    }

    /**
     * A word result counts as usable only with at least four words.
     */
    public static boolean isValidRecomWordResult(QueryRecmWordResult result) {
        return ListUtils.size(result != null ? result.words : null) >= 4;
    }

    /**
     * True as soon as any column is a word column with at least four resources.
     */
    public static boolean hasRecomWord(List<? extends ColRes> colResList) {
        if (ListUtils.isNotEmpty(colResList)) {
            for (ColRes colRes : colResList) {
                if (colRes.isRecommendWordType() && isValidWordPos(colRes)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A user result needs at least three users, which matches the three user slots of
     * RecommendUserViewHolder.
     */
    public static boolean isValidRecomUserResult(QueryRecmUserResult result) {
        return ListUtils.size(result != null ? result.users : null) >= 3;
    }

    /**
     * Checks only the column type, not how many users it holds.
     */
    public static boolean hasRecommendUser(List<? extends ColRes> colResList) {
        if (ListUtils.isNotEmpty(colResList)) {
            for (ColRes colRes : colResList) {
                if (colRes.isRecommendUserType()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * An album column needs at least two children, one for each of the two album slots in
     * RecommendAlbumViewHolder.
     */
    public static boolean isValidAlbumPos(ColRes colRes) {
        return colRes != null && colRes.isRecommendAlbumType()
                && ListUtils.size(colRes.cols) >= 2;
    }


    /**
     * Like getBannerColres, but it also drops children marked hide, so a shortcut is kept only
     * when it is visible and passes isValidShortcutType.
     */
    public static ColRes getShortcutColres(List<? extends ColRes> colResList) {

        if (ListUtils.isNotEmpty(colResList)) {
            for (ColRes colRes : colResList) {
                if (colRes.isRecommendShortcutType()) {
                    if (INSTANCE.isColresNotEmpty(colRes)) {
                        Iterator<ColRes> it = colRes.cols.iterator();
                        ColRes next;
                        while (it.hasNext()) {
                            next = it.next();
                            if (next.hide || !next.isValidShortcutType()) {
                                it.remove();
                            }
                        }
                        return colRes;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The shared instance through which the static methods reach isColresNotEmpty.
     */
    public static final RecommendTabUtil INSTANCE = new RecommendTabUtil();
}
