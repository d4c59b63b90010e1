package com.iflytek.smartcall.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.http.protocol.HttpProtocol;
import com.iflytek.phoneshow.services.ThemeHelper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.detail.PhoneShowDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;
import server.StandInServer;

/** The mine tab's "更换来电秀" page lists the shows used, then the recommended call shows, each opening as a smart call. */
@RunWith(RobolectricTestRunner.class)
public class MyRingShowHistoryActivityTest {

    @After
    public void resetServer() {
        HttpProtocol.setServerUrl(null);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theRecommendedCallShowsFollowTheHistoryAndOpenAsSmartCalls() throws Exception {
        StandInServer server = StandIn.start();
        try {
            ThemeHelper.getInstance().closeTheme(); // the shows other tests used
            ThemeHelper.getInstance().clearHistory();
            Application app = RuntimeEnvironment.getApplication();
            // as the mine tab's "更换来电秀" opens it
            Intent intent = new Intent(app, MyRingShowHistoryActivity.class)
                    .putExtra("key_recommend_title", app.getString(R.string.change_in_callshow))
                    .putExtra("key_show_rec_res", true).putExtra("key.ressrc", 0);
            MyRingShowHistoryActivity activity = Robolectric.buildActivity(MyRingShowHistoryActivity.class, intent)
                    .setup().get();
            ListView list = findList(activity.getWindow().getDecorView());
            assertTrue(StandIn.await(() -> list.getAdapter().getCount() > 1));
            assertEquals("更换来电秀", list.getAdapter().getItem(0));
            String show = (String) list.getAdapter().getItem(1);

            list.performItemClick(null, 1, 1);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(PhoneShowDetailActivity.class.getName(), opened.getComponent().getClassName());
            PhoneShowDetailActivity detail = Robolectric.buildActivity(PhoneShowDetailActivity.class, opened).setup().get();
            assertTrue(StandIn.await(() -> detail.findViewById(R.id.phone_show_detail_status).getVisibility() == View.GONE));
            assertEquals(show, ((TextView) detail.findViewById(R.id.phone_show_detail_name)).getText().toString());
            assertEquals(app.getString(R.string.phone_show_detail_free),
                    ((TextView) detail.findViewById(R.id.phone_show_detail_price)).getText().toString());
        } finally {
            server.stop();
        }
    }
}
