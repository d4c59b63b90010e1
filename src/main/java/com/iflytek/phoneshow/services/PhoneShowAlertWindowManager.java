/*
 * Shows one ThemeShowView at a time as a top strip over other apps, kept in static state.
 * showTopWindow wraps the view in a DraggableFrameLayout, removes any current strip without an
 * event, picks the window type from the permission check, adds the window and fades the content
 * in. The clear methods remove the current strip. When a log flag is given they also send a
 * "window_disappear" event whose is_initiative value is that flag. getCurrentShowView relies on
 * the themed view being child 0 of the wrapper.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AbsoluteLayout;

import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.phoneshow.type.ThemeType;
import com.iflytek.phoneshow.utils.AppTools;
import com.iflytek.phoneshow.utils.PermissionUtil;
import com.iflytek.phoneshow.views.DraggableFrameLayout;
import com.iflytek.phoneshow.views.ThemeShowView;

import java.util.HashMap;
import java.util.Map;

public class PhoneShowAlertWindowManager {

    /**
     * Obtained lazily from the application context and cached; each method that uses it calls
     * initWindowManager first.
     */
    static WindowManager mWindowManager;

    private static void initWindowManager(Context activity) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * The wrapper layout currently in the window, or null. It is set before addView, so it stays
     * set even if adding fails.
     */
    private static View currentShowView = null;

    public static void showTopWindow( Context context,ThemeShowView contentView,boolean isInnerContact,boolean hasTopoffset,boolean isTop) {

        if (contentView == null)
            return;

        initWindowManager(context);
        // The old strip goes first and without an event, because logFlag is null.
        clearCurrentTopWindow(context, false, null);

        DraggableFrameLayout innerFrameLayout = new DraggableFrameLayout(context );
        // Dragging is enabled only when isInnerContact is true; the screen-limit setting comes
        // from PhoneShowAPI.
        innerFrameLayout.setDraggable(isInnerContact);
        innerFrameLayout.setDragScreenLimit(PhoneShowAPI.isPhoneShowWindowDragScreenLimit());
        ViewGroup.LayoutParams contentLayoutParams = new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,0,0);
        // The content becomes child 0 at position 0,0, which getCurrentShowView casts back to
        // ThemeShowView.
        innerFrameLayout.addView(contentView, contentLayoutParams);
        currentShowView = innerFrameLayout;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        if (PermissionUtil.isCanUse()) {
            if (PermissionUtil.checkOp(context, 24) != PermissionUtil.CheckPermissionResultType.RESULT_TYPE_ALLOW) {//没有悬浮窗口权限
                // Without the permission the strip falls back to TYPE_TOAST; with it,
                // TYPE_SYSTEM_ERROR from above is kept.
                lp.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        lp.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let key input and touches outside the strip reach the
        // windows below, and SHOW_WHEN_LOCKED lets the strip appear over the lock screen.
        lp.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.gravity = Gravity.CENTER | Gravity.TOP;
        lp.x = 0;

        // Only hasTopoffset with isTop false moves the strip down, by 85 dp converted to pixels.
        // Every other case pins it to the top.
        if(hasTopoffset){
            lp.y = isTop?0:AppTools.dip2px(context,85);
        }else{
            lp.y = 0;
        }
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        try{
            mWindowManager.addView(currentShowView, lp);
        }catch (Exception e){
            Log.e("jianzhang10",e.toString());
        }

        final AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
        animation1.setDuration(200);
        // The fade-in runs on the themed content, not on the draggable wrapper.
        contentView.startAnimation(animation1);

    }

    public static void clearTopWindow( Context context, final View mContentView) {
        // Views that are not attached are skipped, and removal errors are printed and swallowed,
        // so clearing twice is harmless.
        if (mContentView != null && mContentView.isShown()) {

            initWindowManager(context);

            try {
                mWindowManager.removeView(mContentView);
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    /** 显示来电秀窗口（在顶部，不可拖动），先移除当前的窗口 */
    public static void addWindow(Context context, ThemeShowView contentView) {
        showTopWindow(context, contentView, false, false, true);
    }

    /** 用户点关闭时移除当前窗口（is_initiative 记为 1） */
    public static void removeCurrentTopWindow(Context context) {
        clearCurrentTopWindow(context, "1");
    }

    /** 通话状态变化时移除当前窗口，不发统计 */
    public static void clearCurrentTopWindow(final Context context) {
        clearCurrentTopWindow(context, true, null);
    }

    public static void clearCurrentTopWindow(final Context context, String logFlag) {
        clearCurrentTopWindow(context,true, logFlag);
    }
    /**
     * The event is sent only when a strip was present, and currentShowView is reset to null in
     * every case.
     */
    public static void clearCurrentTopWindow(final Context context ,boolean needAnim, String logFlag) {
        if (currentShowView != null) {

            ThemeShowView showView_ = getCurrentShowView();
            boolean needFadeAnim_ = false;
            if(showView_!=null &&
                    (showView_.getCurThemeType()==ThemeType.SIGNLE_IMAGE || showView_.getCurThemeType()==ThemeType.MULTI_IMAGE
                            || (showView_.getCurThemeType()==ThemeType.VIDEO && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) )){
                needFadeAnim_ = true;
            }
            if(needAnim && needFadeAnim_ && showView_!=null){
                final View tmpView = PhoneShowAlertWindowManager.currentShowView;
                clearTopWindow(context, tmpView);
            }else{
                clearTopWindow(context, PhoneShowAlertWindowManager.currentShowView);
            }

            // null sends nothing. The value "1" comes from removeCurrentTopWindow; other strings
            // pass through unchanged from the two-argument overload.
            if(logFlag!=null) {
                Map<String,Object> map = new HashMap<>();
                map.put("is_initiative", logFlag);
                PhoneShowAPI.sendBuryData ( context,new PhoneShowAPI.EventStatistics("window_disappear", map));
            }
        }
        currentShowView = null;
    }

    /**
     * The cast holds for wrappers built by showTopWindow, whose first child is always the
     * ThemeShowView.
     */
    public static ThemeShowView getCurrentShowView() {
        return currentShowView != null ? (ThemeShowView)((ViewGroup)currentShowView).getChildAt(0) : null;
    }

}
