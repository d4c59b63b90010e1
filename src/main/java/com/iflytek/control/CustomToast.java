/*
 * Builds toasts that appear just below the title bar once the UI has reported that bar's bottom
 * through setYOffset. Until then, or with an offset of 0 or less, the system's default position is
 * kept. init stores the application context, which stands in when a caller passes a null context.
 * show builds a separate toast with an icon above the text, centred on screen.
 */
package com.iflytek.control;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 提示：在标题栏下方弹出的 Toast。标题栏高度由界面量出后以 setYOffset 告知，未告知时用系统默认位置。
 */
public final class CustomToast {

    /** 提示距屏幕顶端的距离（标题栏底部），不大于 0 时用系统默认位置 */
    private static int sYOffset = 0;

    /**
     * Holds the application context rather than an activity, so keeping it in a static field does
     * not hold on to a screen.
     */
    private static Context sAppContext;

    private CustomToast() {
    }

    public static void init(Context context) {
        if (context != null) {
            sAppContext = context.getApplicationContext();
        }
    }

    public static void setYOffset(int yOffset) {
        sYOffset = yOffset;
    }

    private static Context contextOf(Context context) {
        // A caller passing null relies on init having been called first.
        return context != null ? context : sAppContext;
    }

    private static Toast place(Toast toast) {
        if (sYOffset > 0) {
            // Example: an offset of 120 places the toast's top 120 px below the top of the screen,
            // centred horizontally.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, sYOffset);
        }
        return toast;
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return place(Toast.makeText(contextOf(context), text, duration));
    }

    public static Toast makeText(Context context, int resId, int duration) {
        Context c = contextOf(context);
        return makeText(c, c.getResources().getText(resId), duration);
    }

    /**
     * 带图标的短提示
     */
    public static void show(Context context, int iconResId, String text) {
        Context c = contextOf(context);
        LinearLayout layout = new LinearLayout(c);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(c);
        icon.setImageResource(iconResId);
        layout.addView(icon);
        TextView tv = new TextView(c);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        layout.addView(tv);
        Toast toast = new Toast(c);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        // This toast ignores the stored offset and is always centred on screen.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
