package com.iflytek.smartcall.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandIn;
import server.StandInServer;

/** The smart-call detail page (opened by intent, as a push or the splash opens it) shows the show the server describes. */
@RunWith(RobolectricTestRunner.class)
public class PhoneShowDetailActivityTest {

    private StandInServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = StandIn.start();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void showsTheShowAndItsPrice() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhoneShowDetailActivity.class)
                .putExtra("id", "t1002").putExtra("ressrc", "0");
        PhoneShowDetailActivity page = Robolectric.buildActivity(PhoneShowDetailActivity.class, intent).setup().get();
        TextView name = page.findViewById(R.id.phone_show_detail_name);
        StandIn.awaitReplies(1000);

        assertEquals("星空轮播", name.getText().toString());
        assertEquals("2元", ((TextView) page.findViewById(R.id.phone_show_detail_price)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.phone_show_detail_status).getVisibility());
        assertTrue(page.findViewById(R.id.phone_show_detail_set).isEnabled());
    }
}
