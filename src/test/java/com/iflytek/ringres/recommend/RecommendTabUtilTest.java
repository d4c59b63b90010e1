/*
 * Robolectric tests of RecommendTabUtil on ColRes columns built by col: the valid word count for a
 * few resource counts, and picking the shortcut column out of a feed while trimming its entries.
 */
package com.iflytek.ringres.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.iflytek.corebusiness.model.ColRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecommendTabUtilTest {

    private static ColRes col(String tp, String nm, String simg) {
        ColRes colRes = new ColRes();
        colRes.tp = tp;
        colRes.nm = nm;
        colRes.simg = simg;
        return colRes;
    }

    @Test
    public void wordColumnShowsEightOrFourWords() {
        ColRes words = col(ColRes.COL_TYPE_WORD, "热词", null);
        words.rescnt = 12;
        assertEquals(8, RecommendTabUtil.getWordValidSize(words));
        words.rescnt = 6;
        assertEquals(4, RecommendTabUtil.getWordValidSize(words));
        words.rescnt = 3;
        assertEquals(0, RecommendTabUtil.getWordValidSize(words));
    }

    @Test
    public void shortcutColumnDropsHiddenAndIncompleteEntries() {
        ColRes shortcut = col(ColRes.COL_TYPE_SHORTCUT, "入口", null);
        ColRes kept = col(null, "排行", "http://localhost/a.png");
        ColRes hidden = col(null, "隐藏", "http://localhost/b.png");
        hidden.hide = true;
        ColRes noIcon = col(null, "无图", null);
        // Wrapped in an ArrayList because the list from Arrays.asList is fixed-size and throws on
        // removal, which trimming the entries may need.
        shortcut.cols = new ArrayList<>(Arrays.asList(kept, hidden, noIcon));
        List<ColRes> feed = Arrays.asList(col(ColRes.COL_TYPE_ALBUM, "专辑", null), shortcut);

        ColRes found = RecommendTabUtil.getShortcutColres(feed);

        // The found column is the feed's own object, and its cols keep only the entry that is
        // visible and has an icon, so the trimming happens on that object.
        assertSame(shortcut, found);
        assertEquals(1, found.cols.size());
        assertSame(kept, found.cols.get(0));
    }
}
