/*
 * registerRouter walks MODULE_IMPLS in order, creates each class reflectively through its
 * no-argument constructor and hands the instance to register, which passes it to every Router
 * setter whose interface it implements. A class that cannot be found or built is logged and
 * skipped, so startup continues with whatever modules are present.
 */
package com.iflytek.ringdiyclient.ui.helper;

import android.content.Context;
import android.util.Log;

import com.iflytek.corebusiness.inter.EntryLauncher;
import com.iflytek.corebusiness.inter.IBgmEntry;
import com.iflytek.corebusiness.inter.IDiyRing;
import com.iflytek.corebusiness.inter.IDiyRouter;
import com.iflytek.corebusiness.inter.IHome;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IMine;
import com.iflytek.corebusiness.inter.IMvBase;
import com.iflytek.corebusiness.inter.IPush;
import com.iflytek.corebusiness.inter.IRingBase;
import com.iflytek.corebusiness.inter.IUser;
import com.iflytek.corebusiness.inter.IUserFragmentRouter;
import com.iflytek.corebusiness.inter.MvDetailOpener;
import com.iflytek.corebusiness.inter.mvdiy.IDiyMV;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.router.Router;

/**
 * 启动时把各业务模块的实现登记到Router。模块实现按类名加载：
 * 打包时没有带上的模块不登记，Router对它返回null。
 */
public class RouterRegisterMgr {

    private static final String TAG = "RouterRegisterMgr";

    /**
     * 各模块对外接口的实现类
     */
    static final String[] MODULE_IMPLS = {
            "com.iflytek.kuyin.bizringbase.inter.RingBaseImpl",
            "com.iflytek.kuyin.bizmvbase.inter.MvBaseIml",
            "com.iflytek.ringdiyclient.ui.helper.HomeImpl",
            "com.iflytek.kuyin.bizuser.inter.UserImpl",
            "com.iflytek.kuyin.bizmvring.inter.MVRingImpl",
            "com.iflytek.ringres.inter.RingResImpl",
            "com.iflytek.kuyin.bizmvdiy.inter.DiyMVImpl",
            "com.iflytek.kuyin.bizdiyring.inter.DiyRingImpl",
            "com.iflytek.kuyin.bizsearch.inter.SearchImpl",
            "com.iflytek.push.PushImpl",
            "com.iflytek.kuyin.bizmine.inter.MineImpl",
    };

    private RouterRegisterMgr() {
    }

    public static void registerRouter(Context context) {
        // Array order is registration order: when two classes implement the same interface, the
        // later one's setter is called last.
        for (String className : MODULE_IMPLS) {
            Object impl = newInstance(className);
            if (impl != null) {
                register(impl);
            }
        }
    }

    /**
     * 按实现的接口登记；一个实现可以同时提供多个接口
     */
    static void register(Object impl) {
        Router router = Router.getInstance();
        // Independent ifs, not else-if: an object implementing several interfaces is passed to
        // each matching setter, for example a class that is both IDiyRing and IDiyRouter fills
        // both slots.
        if (impl instanceof IUser) {
            router.setUserImpl((IUser) impl);
        }
        if (impl instanceof IMVRing) {
            router.setMVRingImpl((IMVRing) impl);
        }
        if (impl instanceof IRingRes) {
            router.setRingResImpl((IRingRes) impl);
        }
        if (impl instanceof IDiyMV) {
            router.setDiyMVImpl((IDiyMV) impl);
        }
        if (impl instanceof IDiyRing) {
            router.setDiyRingImpl((IDiyRing) impl);
        }
        if (impl instanceof IMvBase) {
            router.setMVBaseImpl((IMvBase) impl);
        }
        if (impl instanceof IRingBase) {
            router.setRingBaseImpl((IRingBase) impl);
        }
        if (impl instanceof IMine) {
            router.setMineImpl((IMine) impl);
        }
        if (impl instanceof IHome) {
            router.setHomeImpl((IHome) impl);
        }
        if (impl instanceof IPush) {
            router.setPushImpl((IPush) impl);
        }
        if (impl instanceof IBgmEntry) {
            router.setBgmEntry((IBgmEntry) impl);
        }
        if (impl instanceof IDiyRouter) {
            router.setDiyRouter((IDiyRouter) impl);
        }
        if (impl instanceof EntryLauncher) {
            router.setEntryLauncher((EntryLauncher) impl);
        }
        if (impl instanceof MvDetailOpener) {
            router.setMvDetailOpener((MvDetailOpener) impl);
        }
        // 个人主页的作品tab：视频模块给视频页，其余（铃声模块）给铃声页
        if (impl instanceof IUserFragmentRouter) {
            // An IUserFragmentRouter that is also an IMVRing goes only to setMvRouter; any other
            // one goes to setRingRouter.
            if (impl instanceof IMVRing) {
                router.setMvRouter((IUserFragmentRouter) impl);
            } else {
                router.setRingRouter((IUserFragmentRouter) impl);
            }
        }
    }

    private static Object newInstance(String className) {
        try {
            // The constructor must be accessible: a non-public one throws IllegalAccessException,
            // which is caught below and logged as an error.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException e) {
            // A missing class only logs at info level and yields null.
            Log.i(TAG, "module not packaged: " + className);
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            Log.e(TAG, "module impl cannot be created: " + className, e);
        }
        return null;
    }
}
