/*
 * Holds process-wide call-show state in a lazily created singleton: an event bus, the class loaded
 * for the call show that is currently set up, and a flag that records whether that load failed.
 * initApplication must run first. It creates the event bus, so getEventBus returns null until
 * then, and it schedules loadUseResource one second later on the calling thread's looper.
 * loadUseResource takes the first item of ChooseCallShowDB's setup list and asks AppTools to load
 * it. reloadUseResource repeats that only after a failure, and updateSetupClass replaces the class
 * directly.
 */
package com.iflytek.callshow;

import android.app.Application;
import android.os.Handler;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.app.chooseCallShow.items.CallShowItem;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.CallShowConfig;
import com.iflytek.callshow.service.CallShowService;
import com.iflytek.callshow.utils.common.FileUtil;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.ui.MyApplication;

import de.greenrobot.event.EventBus;

import in.srain.cube.request.RequestCacheManager;
import in.srain.cube.util.LocalDisplay;

import java.io.File;
import java.util.List;

public class CallShowApplication {
    private static CallShowApplication Instance = null;
    /**
     * Null until loadUseResource succeeds or updateSetupClass is called; getUseLoadClass returns
     * it unchanged.
     */
    private Class useLoadClass = null;
    private EventBus eventBus = null;
    private boolean loadJarFailed = false;// 当前使用的资源加载失败标志
    private CallShowApplication() {
        Logger.log().i("new CallShowApplication");
    }

    /**
     * CallShow Application初始化
     * @param app Application
     */
    public CallShowApplication initApplication(Application app){
        Logger.log().e("CallShow initApplication");

        //是否第一次安装app
        if (CallShowConfig.isFirstInstall()){
            // getExternalCacheDir returns null when external storage is unavailable, and then the
            // wipe is skipped.
            File file = app.getExternalCacheDir();
            if (file != null) {
                FileUtil.delAllFile(file.getAbsolutePath());
                Logger.log().e("CallShow first install  clear ExternalCacheDir");
            }
        }
        eventBus = new EventBus();
        LocalDisplay.init(app);
        int wH = LocalDisplay.SCREEN_WIDTH_PIXELS;
        int wW = LocalDisplay.SCREEN_HEIGHT_PIXELS;
        float d = LocalDisplay.SCREEN_DENSITY;
        Logger.log().e("CallShow wH:"+wH+" x "+wW+" d:"+d);

        File cacheFile = AppTools.getDiskCacheDir(app, "cache");
        RequestCacheManager.init(app, cacheFile.getAbsolutePath(), 3 * 1024, 10 * 1024);

        // A Handler built without a Looper binds to the calling thread's Looper, so this method
        // must be called on a thread that has one; loadUseResource then runs on that thread 1000
        // ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUseResource();
            }
        }, 1000);

        CallShowService.startService(app.getApplicationContext());
        return this;
    }

    /**
     * 获取 CallShowApplication单例类
     * @return CallShowApplication
     */
    public static CallShowApplication getInstance(){
        if(Instance == null){
            Instance = new CallShowApplication();
        }
        return Instance;
    }

    public Application getApplication() {
        return MyApplication.getInstance();
    }

    public Class getUseLoadClass() {
        return useLoadClass;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    /**
     * 加载当前使用的资源
     */
    boolean loadUseResource() {
        boolean result = false;
        // load
        List<CallShowItem> callShowItemList = ChooseCallShowDB.getInstance().getSetupCallShowList();
        // With nothing set up the flag stays false, so reloadUseResource will not retry, and
        // useLoadClass keeps its previous value.
        if (callShowItemList == null || callShowItemList.isEmpty()) {
            loadJarFailed = false;
        } else {
            // Only the first entry is used; addCallShowItem clears the list before adding, which
            // leaves one item after each new setup.
            CallShowItem item = callShowItemList.get(0);
            useLoadClass = AppTools.loadJarResource(MyApplication.getInstance().getApplicationContext(), item);
            loadJarFailed = useLoadClass == null;
            Logger.log().i("CallShow useLoadClass load failed:" + loadJarFailed);
            if (!loadJarFailed) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 当前使用的资源加载失败时重新从本地加载
     */
    public boolean reloadUseResource() {
        boolean result = false;
        // Returns false without loading when the last load did not fail, even if a class is
        // already loaded.
        if (loadJarFailed) {
            result = loadUseResource();
        }
        return result;
    }

    /**
     * 更新当前使用的资源类
     */
    public void updateSetupClass(Class cls) {
        this.useLoadClass = cls;
    }

}
