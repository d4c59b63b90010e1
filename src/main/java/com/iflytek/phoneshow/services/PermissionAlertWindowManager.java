/*
 * Keeps at most one full-screen overlay at a time in static state. showTopWindow removes the
 * previous overlay without animation, picks a window type from the permission check and the device
 * type, adds the view and fades it in over 200 ms. clearCurrentTopWindow takes it down, either at
 * once or after a 200 ms fade-out. The fade-out and getCurrentShowView act on the first child of
 * the shown view, so callers must pass a ViewGroup that has at least one child.
 */
package com.iflytek.phoneshow.services;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.iflytek.phoneshow.type.PhoneType;
import com.iflytek.phoneshow.utils.PermissionUtil;
import com.iflytek.phoneshow.utils.RomUtil;

public class PermissionAlertWindowManager {

    /**
     * Obtained lazily from the application context and cached, so every method that touches it
     * calls initWindowManager first.
     */
    static WindowManager mWindowManager;

    private static void initWindowManager(Context activity) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * The view last passed to showTopWindow, or null when nothing is shown. It is set before
     * addView, so it stays set even if adding the window fails.
     */
    private static View currentShowView = null;

    public static void showTopWindow(final Context context, View contentView) {

        if (contentView == null)
            return;

        initWindowManager(context);
        // needAnim is false so the old overlay is gone before the new one is added, which keeps a
        // single overlay in place.
        clearCurrentTopWindow(context, false);

        currentShowView = contentView;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Default type. If the permission check is usable and does not allow, the RomUtil phone
        // type tested below gets TYPE_PHONE and every other device gets TYPE_TOAST. If the check
        // is not usable, that same type gets TYPE_PHONE and the rest keep TYPE_SYSTEM_ERROR.
        lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;

        if (PermissionUtil.isCanUse()) {
            if (PermissionUtil.checkOp(context, 24) != PermissionUtil.CheckPermissionResultType.RESULT_TYPE_ALLOW) {//没有悬浮窗口权限
                if (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {//华为使用TYPE_PHONE
                    lp.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    lp.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        } else {
            if (RomUtil.getPhoneType() == PhoneType.PHONE_TYPE_HUAWEI) {//华为使用TYPE_PHONE
                lp.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else{
                lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }

        }

        lp.format = PixelFormat.RGBA_8888;
        // No NOT_FOCUSABLE or NOT_TOUCHABLE flag is set, so this match-parent window takes the
        // touches and focus of the whole screen while it is shown.
        lp.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        lp.gravity = Gravity.CENTER;
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        try{
            // A failed add is only logged; the fade-in below still starts and currentShowView
            // stays set.
            mWindowManager.addView(currentShowView, lp);
        }catch (Exception e){
            Log.e("jianzhang10",e.toString());
        }

        final AlphaAnimation animation1 = new AlphaAnimation(0f, 1f);
        animation1.setDuration(200);
        contentView.startAnimation(animation1);

    }

    public static void clearTopWindow(Context context, final View mContentView) {
        // The isShown check skips views that are not attached, for example one whose addView
        // failed.
        if (mContentView != null && mContentView.isShown()) {

            initWindowManager(context);
            mWindowManager.removeView(mContentView);

        }
    }

    public static void clearCurrentTopWindow(final Context context) {
        clearCurrentTopWindow(context, true);
    }

    /**
     * currentShowView is cleared at the end in both modes. A showTopWindow call during a fade
     * therefore leaves the fading view alone, and the fading view removes itself when its
     * animation ends.
     */
    public static void clearCurrentTopWindow(final Context context, boolean needAnim) {
        if (currentShowView != null) {

            final View curView_ = getCurrentShowView();
            if(needAnim){
                // Captured because currentShowView is already null by the time onAnimationEnd
                // runs.
                final View tmpView = currentShowView;
                final AlphaAnimation animation1 = new AlphaAnimation(1f, 0f);
                animation1.setDuration(200);
                // The fade runs on the first child, not on the window root that is removed
                // afterwards.
                curView_.startAnimation(animation1);
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        clearTopWindow(context, tmpView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }else{
                clearTopWindow(context, currentShowView);
            }
        }
        currentShowView = null;
    }

    public static View getCurrentShowView() {
        return currentShowView != null ? ((ViewGroup)currentShowView).getChildAt(0) : null;
    }

}
