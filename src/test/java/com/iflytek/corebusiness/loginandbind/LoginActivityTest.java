package com.iflytek.corebusiness.loginandbind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizmine.minetab.MineTabFragment;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineUserInfoItemViewHolder;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ringdiyclient.ui.helper.TabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandIn;
import server.StandInServer;

/** Sign-in from the newer home's mine tab: a phone number, the code the stand-in issued (read from its log), then the user on the tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private StandInServer mServer;
    private final String[] mCode = new String[1];
    private final Handler mLog = new Handler() {
        @Override
        public void publish(LogRecord record) {
            Matcher m = Pattern.compile("sign-in code for 13800000003: (\\d+)").matcher(String.valueOf(record.getMessage()));
            if (m.find()) {
                mCode[0] = m.group(1);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };

    @Before
    public void setUp() throws Exception {
        mServer = StandIn.start();
        Logger.getLogger("standin").addHandler(mLog);
    }

    @After
    public void tearDown() {
        Logger.getLogger("standin").removeHandler(mLog);
        mServer.stop();
    }

    @Test
    public void signInWithThePhoneAndTheIssuedCode() {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        Robolectric.buildActivity(com.iflytek.ui.SplashActivity.class).setup();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ok_tv)).performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        HomeTabActivity home = Robolectric.buildActivity(HomeTabActivity.class).setup().get();
        // The launch init (200 ms) registers the Weibo SDK, whose native library the JVM lacks.
        ((android.os.Handler) home.mHandler).removeMessages(HomeTabActivity.MSG_STARTINIT);
        TabView mineTab = home.mTabViews.get(home.mTabViews.size() - 1);
        mineTab.mRootView.performClick();
        MineTabFragment mine = (MineTabFragment) home.mFragmentList.get(mineTab.mIndex);
        ShadowLooper.idleMainLooper();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home started before
        }

        ((MineUserInfoItemViewHolder) mine.getChildView(0)).mRootView.performClick();
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_num_et)).setText("13800000003");
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(StandIn.await(() -> mCode[0] != null));
        assertTrue(StandIn.await(() -> login.findViewById(R.id.login_randomcode_view).isShown()));
        ((EditText) login.findViewById(R.id.login_randomcode_et)).setText(mCode[0]);
        login.findViewById(R.id.login_btn).performClick();
        assertTrue(StandIn.await(login::isFinishing));

        assertTrue(UserMgr.getInstance().isLogin());
        assertEquals("20003", UserMgr.getInstance().getUsId());
        ShadowLooper.idleMainLooper();
        assertEquals("夜航船", ((MineUserInfoItemViewHolder) mine.getChildView(0)).mNickNameTv.getText().toString());
    }
}
