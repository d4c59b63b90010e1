package com.iflytek.kuyin.bizmvbase.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.inter.MVRingImpl;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.ringres.recommend.IRecommendTabView;
import com.iflytek.ringres.recommend.RecommendTabPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

/** A tap on an MV row of the recommend tab opens the MV detail page with the MV's title. */
@RunWith(RobolectricTestRunner.class)
public class MvDetailFragmentTest {

    @Test
    public void tappingAnMvRowOpensItsDetail() {
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        FrescoHelper.initialize(RuntimeEnvironment.getApplication());
        Router.getInstance().setMVRingImpl(new MVRingImpl());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IRecommendTabView view = (IRecommendTabView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IRecommendTabView.class},
                (proxy, method, args) -> method.getReturnType() == boolean.class ? Boolean.TRUE : null);
        MVSimple mv = new MVSimple();
        mv.id = "mv42";
        mv.name = "sunset waves";

        new RecommendTabPresenter(host, view, null).onClickMvItem(0, mv);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MvDetailFragment.class.getName(), started.getStringExtra("fragment_class_name"));
        BaseTitleFragmentActivity detail = Robolectric.buildActivity(BaseTitleFragmentActivity.class, started)
                .setup().get();
        assertEquals("sunset waves", ((TextView) detail.findViewById(R.id.mv_detail_title_tv)).getText().toString());
    }
}
