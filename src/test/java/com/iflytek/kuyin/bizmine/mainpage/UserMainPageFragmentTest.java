package com.iflytek.kuyin.bizmine.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmvring.usermainpage.UserMvDiyListFragment;
import com.iflytek.kuyin.service.entity.MVSimpleProtobuf.MVSimple;
import com.iflytek.kuyin.service.entity.QueryMVListResponseProtobuf.QueryMVListResponse;
import com.iflytek.kuyin.service.entity.QueryUserResponseProtobuf.QueryUserResponse;
import com.iflytek.kuyin.service.entity.QueryUserStoreRingResponseProtobuf.QueryUserStoreRingResponse;
import com.iflytek.kuyin.service.entity.RingSimpleProtobuf.RingSimple;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf.UserSimple;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.request.ReplyServer;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.iflytek.ringres.myringlist.MyDiyRingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user's main page: the MV and ring tabs are that user's works, from the modules on the router. */
@RunWith(RobolectricTestRunner.class)
public class UserMainPageFragmentTest {

    @Test
    public void theMainPageListsTheUsersMvsAndRings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().nativeLibraryDir = app.getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(app);
        RouterRegisterMgr.registerRouter(app);
        try (ReplyServer server = new ReplyServer(app)) {
            server.replies.put("QueryUserApiService", QueryUserResponse.newBuilder().setRetcode("0000")
                    .setUser(UserSimple.newBuilder().setUsid("u9").setUsrname("Ann")).build().toByteArray());
            server.replies.put("QueryUserDiyMVApiService", QueryMVListResponse.newBuilder().setRetcode("0000").setTotal(2)
                    .addData(MVSimple.newBuilder().setId("mv1")).addData(MVSimple.newBuilder().setId("mv2"))
                    .build().toByteArray());
            server.replies.put("QueryUserDiyRingApiService", QueryUserStoreRingResponse.newBuilder().setRetcode("0000")
                    .setTotal(1).addData(RingSimple.newBuilder().setId("r1").setTitle("晴天")).build().toByteArray());
            Intent intent = new Intent(app, BaseTitleFragmentActivity.class)
                    .putExtra("fragment_class_name", UserMainPageFragment.class.getName()).putExtra("user_id", "u9");
            BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                    .setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.mian_page_ring_mv_vp);
            ReplyServer.await(() -> pager.getAdapter() != null && "视频铃声 2".equals(pager.getAdapter().getPageTitle(0)));

            BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) pager.getAdapter();
            assertTrue(adapter.getItem(0) instanceof UserMvDiyListFragment);
            assertEquals("视频铃声 2", adapter.getPageTitle(0));
            assertEquals("铃声 ", adapter.getPageTitle(1));
            MyDiyRingFragment rings = (MyDiyRingFragment) adapter.getItem(1);
            pager.setCurrentItem(1);
            ReplyServer.await(() -> rings.mPresenter.mListResult != null);
            assertEquals("u9", rings.mQueryUsid);
            assertEquals(1, rings.mPresenter.mListResult.size());
        }
    }
}
