/*
 * Robolectric test that starts UserMakeActivity with a one-item result, author 20002, for viewing
 * user 20003, taps the author through the page's private mEntity and waits for the StandIn server
 * to reply. The author's main page must be the next started activity, and the entity's mWaitDialog
 * must be null afterwards.
 */
package com.iflytek.ringdiyclient.viewentity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querydymlist.FriendsDymInfo;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.ringdiyclient.UserMakeActivity;
import com.iflytek.ringdiyclient.UserMainPageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.StandIn;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserMakeViewEntityTest {

    /**
     * A new server per test instance, started while the instance is built and stopped by
     * stopServer once the test ends.
     */
    private final StandInServer mServer = StandIn.start();

    /**
     * Java makes a constructor declare the checked exceptions its instance initializers may throw,
     * here from StandIn.start.
     */
    public UserMakeViewEntityTest() throws Exception {
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    @Test
    public void tappingAnAuthorOpensTheAuthorsPage() throws Exception {
        AccountInfo author = new AccountInfo();
        author.mId = "20002";
        FriendsDymInfo dym = new FriendsDymInfo();
        dym.mAuthor = author;
        QueryUserActivityResult result = new QueryUserActivityResult();
        result.addItem(dym);
        AccountInfo user = new AccountInfo();
        user.mId = "20003";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserMakeActivity.class)
                .putExtra("result", result).putExtra("user", user);
        UserMakeActivity page = Robolectric.buildActivity(UserMakeActivity.class, intent).setup().get();
        UserMakeViewEntity entity = ReflectionHelpers.getField(page, "mEntity");

        entity.onClickAuthor(0);
        StandIn.awaitReplies(1500);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The null check keeps an absent started activity from throwing before the assertion can
        // report it.
        assertEquals(UserMainPageActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        assertEquals(null, ReflectionHelpers.getField(entity, "mWaitDialog"));
    }
}
