/*
 * Parses a two-entry home-resources reply, puts it on MyApplication as mHomeResResult, and
 * attaches the older recommend tab for page id "02" to a HomeTabFragmentActivity. It then checks
 * that the tab's list has two rows and that the second row's title is the activity entry's
 * actname.
 */
package com.iflytek.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResParser;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.HomeTabFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The older recommend tab, opened on its home-resources page, lists the entries of a reply. */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabFragmentTest {

    /**
     * Template for one reply entry, filled with restype, resno and a type-specific object. The
     * start and end times cover any current date, so the entry counts as current.
     */
    private static final String ITEM = "{\"restype\":\"%s\",\"resno\":\"%s\",\"starttime\":\"2000-01-01 00:00:00\","
            + "\"endtime\":\"2099-01-01 00:00:00\",%s}";

    @Test
    public void showsTheRowsOfAHomeResourcesReply() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);

        // A single page, with hasmore "0", holding two entries: restype "1" with a single ring and
        // restype "4" with an activity.
        String reply = "{\"result\":{\"status\":\"0000\",\"pgid\":\"p1\",\"page\":\"0\",\"hasmore\":\"0\"},\"homeres\":["
                + String.format(ITEM, "1", "r1", "\"single\":{\"id\":\"s1\",\"title\":\"一首铃声\"}") + ","
                + String.format(ITEM, "4", "r2", "\"actinfo\":{\"actno\":\"a1\",\"actname\":\"一个活动\"}") + "]}";
        QueryHomeResResult result = (QueryHomeResResult) new QueryHomeResParser().parseText(reply);
        // The parser keeps both entries before the tab ever sees them.
        assertEquals(2, result.size());
        // Put on MyApplication before the tab attaches, because the tab reads the stored result.
        MyApplication.getInstance().mHomeResResult = result;

        // The tab is attached to a real home activity rather than a plain FragmentActivity.
        HomeTabFragmentActivity home = Robolectric.buildActivity(HomeTabFragmentActivity.class).setup().get();
        RecommendTabFragment tab = new RecommendTabFragment();
        Bundle args = new Bundle();
        args.putString(RecommendTabFragment.KEY_PAGEID, "02");
        tab.setArguments(args);
        // commitNow attaches the tab and builds its view before the next line.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        ShadowLooper.idleMainLooper();

        PullToRefreshListView list = tab.getView().findViewById(R.id.ui_pin_id_013a);
        ListAdapter rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        // Builds row 1, the restype "4" entry, using the inner ListView as parent. Its title comes
        // from actname.
        TextView title = rows.getView(1, null, list.getRefreshableView()).findViewById(R.id.title);
        assertEquals("一个活动", title.getText().toString());
    }
}
