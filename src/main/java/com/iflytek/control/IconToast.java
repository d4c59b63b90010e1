/*
 * Builds a toast by hand: a vertical layout with a rounded dark background, a 40dp icon above
 * white centred text, shown centred on screen for the short duration. The toast is shown before it
 * is returned, so the caller can cancel it.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 带图标的提示：图标在上，文字在下，显示在屏幕中间
 */
public final class IconToast {

    private IconToast() {
    }

    public static Toast show(Context context, int iconRes, String text) {
        float density = context.getResources().getDisplayMetrics().density;
        // Padding is 16dp converted to pixels; example: density 2 gives 32 px.
        int pad = (int) (16 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // The colour is ARGB, so the background is partly see-through black.
        bg.setColor(0xcc000000);
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        layout.addView(icon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        // Half the padding separates the text from the icon.
        tv.setPadding(0, pad / 2, 0, 0);
        layout.addView(tv);

        // The application context keeps the toast from holding on to the caller's context.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
