/*
 * Checks that the search button carries the typed text, trimmed, to the result page. The activity
 * hosts SimpleSearchHomeFragment through the fragment_class_name extra. After the click and an
 * idle of the main looper, the next started activity must name SearchResultFragment and carry a
 * SearchWord under search_searchword.
 */
package com.iflytek.kuyin.bizsearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizsearch.home.simple.SimpleSearchHomeFragment;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.searchresult.SearchResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BaseSearchFragmentActivityTest {

    @Test
    public void theTypedTextIsSearchedOnTheResultPage() {
        // hot words already in memory: the page asks the server for none
        ArrayList<Word> hotWords = new ArrayList<>();
        hotWords.add(new Word("七里香"));
        // Set before the activity is built, so the page finds the words in memory when it starts.
        RuntimeCacheMgr.getInstance().setSearchHotWords(hotWords);
        Intent intent = new Intent();
        intent.putExtra("fragment_class_name", SimpleSearchHomeFragment.class.getName());
        BaseSearchFragmentActivity activity = Robolectric.buildActivity(BaseSearchFragmentActivity.class, intent)
                .setup().get();

        EditText edit = activity.getEditText();
        // Two leading spaces and one trailing space; the SearchWord must hold the word with both
        // ends trimmed.
        edit.setText("  晴天 ");
        activity.findViewById(R.id.biz_search_btn_tv).performClick();
        // Idling runs anything the click posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultFragment.class.getName(), started.getStringExtra("fragment_class_name"));
        SearchWord word = (SearchWord) started.getSerializableExtra("search_searchword");
        assertEquals("晴天", word.searchWord);
    }
}
