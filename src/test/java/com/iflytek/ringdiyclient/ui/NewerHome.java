package com.iflytek.ringdiyclient.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.http.HttpConfig;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.request.biz.RftokenResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.helper.TabView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StandIn;
import server.StandInServer;

/**
 * Test rule: the stand-in backend for the test, and the newer home opened as the program opens it
 * (the launcher's start-up first, then HomeTabActivity by intent).
 */
public class NewerHome extends ExternalResource {

    public StandInServer server;
    public HomeTabActivity home;

    @Override
    protected void before() throws IOException {
        server = StandIn.start();
    }

    @Override
    protected void after() {
        server.stop();
        HttpConfig.getInstance().setBaseUrl(null);
    }

    /** Opens the home, signed in as user (null: signed out) with a token of the stand-in (the sign-in screens: LoginActivityTest). */
    public HomeTabActivity open(String user) {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        if (user != null) {
            User signedIn = new User();
            signedIn.usid = user;
            UserMgr.getInstance().saveUserInfo(app, signedIn, false);
            RftokenResult token = new RftokenResult();
            token.actk = server.store.newToken(user);
            token.validTime = Long.MAX_VALUE;
            UserMgr.getInstance().saveTokenResult(app, token, false);
        }
        home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        return home;
    }

    /** Taps the tab named by the string resource and returns its page; what the home started before is dropped. */
    @SuppressWarnings("unchecked")
    public <F> F tab(int name) {
        for (TabView tab : home.mTabViews) {
            if (tab.mTabTv.getText().toString().equals(home.getString(name))) {
                tab.mRootView.performClick();
                ShadowLooper.idleMainLooper();
                shadowOf(home).clearNextStartedActivities();
                return (F) home.mFragmentList.get(tab.mIndex);
            }
        }
        throw new AssertionError("no tab " + home.getString(name));
    }

    /** The next activity that from started, of type, created and shown. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().visible().get();
    }

    /** The ring titles a ring list shows. */
    public static List<String> ringTitles(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.ring_name_tv);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }
}
