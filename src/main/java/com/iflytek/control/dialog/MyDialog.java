/*
 * Base dialog for the others in this package: it applies the ListDialog_Theme style, hides the
 * window title and makes the decor background transparent.
 */
package com.iflytek.control.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;

import com.iflytek.ringdiyclient.R;

public class MyDialog extends Dialog {
    public MyDialog(Context context) {
        super(context, R.style.ListDialog_Theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// Hidden title
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
    }
}
