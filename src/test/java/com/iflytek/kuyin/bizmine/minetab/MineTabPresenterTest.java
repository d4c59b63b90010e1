package com.iflytek.kuyin.bizmine.minetab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.loginandbind.LoginActivity;
import com.iflytek.corebusiness.model.User;
import com.iflytek.corebusiness.model.UserBind;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.changering.localaudio.ChangeRingByLocalAudioFragment;
import com.iflytek.kuyin.bizmine.minetab.adapter.MineTabAdapter;
import com.iflytek.kuyin.service.entity.LoginResponseProtobuf.LoginResponse;
import com.iflytek.kuyin.service.entity.MVDetailProtobuf.MVDetail;
import com.iflytek.kuyin.service.entity.OperatorNodeProtobuf.OperatorNode;
import com.iflytek.kuyin.service.entity.QueryMyNetShowResponseProtobuf.QueryMyNetShowResponse;
import com.iflytek.kuyin.service.entity.QueryOperatorNodeResponseProtobuf.QueryOperatorNodeResponse;
import com.iflytek.kuyin.service.entity.QueryRingResponseProtobuf.QueryRingResponse;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.http.request.ReplyServer;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.HomeTabActivity;
import com.iflytek.ringdiyclient.ui.UseClauseDialog;
import com.iflytek.ringres.myringlist.MyDiyRingFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The newer home's mine tab: its counts and rows, my DIY rings, a local ring set, a phone login. */
@RunWith(RobolectricTestRunner.class)
public class MineTabPresenterTest {

    /** The phone's media store with one song. */
    public static class Media extends ContentProvider {
        static String sPath;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(Arrays.copyOf(new Object[]{"5", "Song", "Singer", sPath, 30000L, 2048L}, projection.length));
            return cursor;
        }
        @Override public String getType(Uri uri) { return "audio/mpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();
    private ReplyServer mServer;
    private HomeTabActivity mHome;

    @Before
    public void agreeToTheClause() throws Exception {
        mApp.getApplicationInfo().nativeLibraryDir = mApp.getFilesDir().getAbsolutePath();
        UseClauseDialog clause = new UseClauseDialog(Robolectric.buildActivity(Activity.class).setup().get());
        clause.show();
        clause.findViewById(com.iflytek.ringdiyclient.R.id.ok_tv).performClick();
        mServer = new ReplyServer(mApp);
    }

    @After
    public void stopServer() {
        mServer.close();
    }

    private MineTabFragment openMineTab() {
        ActivityController<HomeTabActivity> home = Robolectric.buildActivity(HomeTabActivity.class).create();
        mHome = home.get();
        home.start().postCreate(null).resume().visible();
        for (int i = 0; i < mHome.mFragmentList.size(); i++) {
            if (mHome.mFragmentList.get(i) instanceof MineTabFragment) {
                mHome.mTabViewPager.setCurrentItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return (MineTabFragment) mHome.mFragmentList.get(i);
            }
        }
        throw new AssertionError("no mine tab");
    }

    private static MineTabItem item(MineTabAdapter adapter, int id) {
        return adapter.mTabItemList.get(adapter.getSpecifyItemIndex(id));
    }

    @Test
    public void theTabShowsTheUsersRingsAndShowsAndOpensHisDiyRings() throws Exception {
        User me = new User();
        me.usid = "me";
        UserBind phone = new UserBind();
        phone.acctp = 1;
        phone.acc = "13800000000";
        me.userBinds = new ArrayList<>(Arrays.asList(phone));
        UserMgr.getInstance().saveUserInfo(mApp, me, false);
        File downloads = new File(FolderMgr.getInstance().getRingringBaseDir());
        downloads.mkdirs();
        new File(downloads, "Rain_app_Singer.mp3").createNewFile();
        new File(downloads, "Snow_app_Singer.mp3").createNewFile();
        mServer.replies.put("QueryUserSetRingApiService",
                QueryUserStoreRingResponse.newBuilder().setRetcode("0000").setTotal(3).build().toByteArray());
        mServer.replies.put("QueryUserDefaultRingApiService", QueryRingResponse.newBuilder().setRetcode("0000")
                .setData(RingSimple.newBuilder().setId("r1").setTitle("晴天")).build().toByteArray());
        mServer.replies.put("QueryMyNetShowApiService", QueryMyNetShowResponse.newBuilder().setRetcode("0000")
                .setMv(MVDetail.newBuilder().setId("mv5")).build().toByteArray());

        MineTabFragment mine = openMineTab();
        MineTabAdapter adapter = mine.getAdapter();
        ReplyServer.await(() -> adapter.mNetShow != null && "晴天".equals(item(adapter, MineTabPresenter.ITEM_ID_CR).mSubTitle)
                && item(adapter, MineTabPresenter.ITEM_ID_RING_MANAGER).mItemSubNum[0] == 3);
        // ordered, DIY, downloaded, collected
        assertArrayEquals(new int[]{3, 0, 2, 0}, item(adapter, MineTabPresenter.ITEM_ID_RING_MANAGER).mItemSubNum);
        assertEquals("晴天", item(adapter, MineTabPresenter.ITEM_ID_CR).mSubTitle);
        assertEquals("mv5", adapter.mNetShow.id);

        mine.mPresenter.clickMyRingDiy();
        BaseTitleFragmentActivity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class,
                shadowOf(mHome).getNextStartedActivity()).setup().get();
        MyDiyRingFragment rings = (MyDiyRingFragment) page.getFragment();
        assertEquals("me", rings.mQueryUsid);
        assertTrue(rings.mSelfPage);
    }

    @Test
    public void aLocalAudioSetOnTheChangeRingPageBecomesThePhonesRingtone() throws Exception {
        File song = new File(mApp.getFilesDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[2048]);
        }
        Media.sPath = song.getPath();
        Robolectric.buildContentProvider(Media.class).create("media");

        MineTabFragment mine = openMineTab();
        mine.mPresenter.clickChangePhoneRing();
        ShadowActivity.IntentForResult opened = shadowOf(mHome).getNextStartedActivityForResult();
        BaseTitleFragmentActivity page = Robolectric.buildActivity(BaseTitleFragmentActivity.class, opened.intent)
                .setup().get();
        ((ViewPager) page.findViewById(R.id.viewpager)).setCurrentItem(4);
        ChangeRingByLocalAudioFragment local = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            local = f instanceof ChangeRingByLocalAudioFragment ? (ChangeRingByLocalAudioFragment) f : local;
        }
        RecyclerView list = local.mRecyclerView;
        ReplyServer.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).findViewById(R.id.local_audio_action_tv).performClick();

        shadowOf(mHome).receiveResult(opened.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals("content://media/internal/audio/media/5",
                String.valueOf(RingtoneManager.getActualDefaultRingtoneUri(mHome, RingtoneManager.TYPE_RINGTONE)));
    }

    @Test
    public void aPhoneLoginIsNotSentOnToBindTheSamePhone() throws Exception {
        // a code was sent to the number a moment ago
        SharedPreferencesUtils sp = new SharedPreferencesUtils(mApp);
        sp.put("key_sp_last_sms_code_caller", "13800000000");
        sp.put("key_sp_last_sms_code_time", System.currentTimeMillis() - 20 * 1000L);
        // the number's operator asks for no picture code
        mServer.replies.put("QueryOperatorNodeApiService", QueryOperatorNodeResponse.newBuilder().setRetcode("0000").setRetdesc("")
                .setData(OperatorNode.newBuilder().setImgcode("0")).build().toByteArray());
        mServer.replies.put("LoginApiService", LoginResponse.newBuilder().setRetcode("0000").setIsnew(1)
                .setActk("tk").setEp("3600").setUser(UserSimple.newBuilder().setUsid("u1")).build().toByteArray());

        MineTabFragment mine = openMineTab();
        mine.mPresenter.clickMyRingDiy();
        ShadowActivity.IntentForResult login = shadowOf(mHome).getNextStartedActivityForResult();
        while (shadowOf(mHome).getNextStartedActivity() != null) {
            // drops the login page the home opened
        }
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(com.iflytek.corebusiness.R.id.login_randomcode_et)).setText("1234");
        page.findViewById(com.iflytek.corebusiness.R.id.login_btn).performClick();
        ReplyServer.await(page::isFinishing);

        assertEquals("13800000000", UserMgr.getInstance().getPhoneNumber());
        shadowOf(mHome).receiveResult(login.intent, Activity.RESULT_OK, null);
        // neither the login page nor the home opened the phone binding
        assertNull(shadowOf(mHome).getNextStartedActivity());
    }
}
