/*
 * Gathers the operations callers use on the video base features: call video show, video wallpaper
 * and video membership. Queries and switch updates report through OnRequestListener, and each has
 * a matching cancel method. The local and network show details are returned as Serializable, so
 * callers can hold or pass them without the module's own detail type.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.IBaseView;
import com.iflytek.lib.view.inter.ActivityResultTask;

import java.io.Serializable;

/**
 * 视频基础模块（来去电秀、视频壁纸、视频会员）对外提供的能力
 */
public interface IMvBase {

    /**
     * Cancels a query started by queryMyNetShow.
     */
    void cancelQueryMyNetShow();

    /**
     * Cancels a request started by requestUpdateMVNetSwitch.
     */
    void cancelRequestUpdateMVNetSwitch();

    /**
     * @return 清理掉的缓存大小（字节）
     */
    long clearPhoneShowCache(Context context);

    long getCacheFileSize(Context context);

    /**
     * 本机来电秀使用的视频详情（视频基础模块的 MvDetail），没有时为null
     */
    Serializable getLocalShow(Context context);

    /**
     * 网络来电秀使用的视频详情（视频基础模块的 MvDetail），没有时为null
     */
    Serializable getNetShow(Context context, String resId);

    /**
     * The listener passed here is how IOpenMVVip reports the outcome of openMVVip.
     */
    IOpenMVVip getOpenMVVipHelper(Context context, BaseActivity baseActivity, IBaseView baseView, boolean fromOtw,
                                  OnOpenMVVipListener listener);

    /**
     * Reads the show switches for a reqType; setShowSwitch writes by the same key, as the
     * wallpaper pair below does.
     */
    boolean[] getShowSwitch(int reqType);

    boolean[] getWallpaperSwitch(int reqType);

    void goOpenMVVipPage(Context context);

    void goPermissionActivity(BaseActivity baseActivity, ActivityResultTask task);

    boolean permissionOpened(BaseActivity baseActivity);

    void queryMyNetShow(OnRequestListener<BaseResult> listener);

    void requestUpdateMVNetSwitch(String updateType, boolean isOn, OnRequestListener<BaseResult> listener);

    void setShowSwitch(int reqType, boolean isShow);

    void setWallpaperSwitch(int reqType, boolean isOn);

    void updatePhoneShowDaily(Context context, String pushTask, boolean isMvDisplay, boolean isBackgroundDisplay);

    /**
     * 开通视频会员的结果
     */
    interface OnOpenMVVipListener {
        void onOpenMVVipResult(boolean success);
    }
}
