/*
 * Shows a dialog with no title and a transparent window, built from the myprogress_dlg layout: an
 * app name, a second line of text, a progress bar and two percentage labels. The bar and labels
 * are package-visible fields, and the back key is reported to backListener.
 */
package com.iflytek.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

public final class UpgradeProgressDialog extends Dialog {

    public interface OnBackListener
    {
        void onBack();
    }

    TextView percentText1;
    TextView percentText2;
    ProgressBar progressBar;
    OnBackListener backListener;
    private Context context;

    public UpgradeProgressDialog(Context context, String appName, String downloadUrl) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.context = context;
        // Inflated with the application context rather than the dialog's; the second constructor
        // argument becomes the content text.
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.myprogress_dlg, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(appName);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText(downloadUrl);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        percentText1 = (TextView) view.findViewById(R.id.percent1);
        percentText2= (TextView) view.findViewById(R.id.percent2);
        setContentView(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The search key is consumed here. Back notifies backListener and is still passed to the
        // Dialog's own handling, and every other key also goes to super.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            ret = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backListener != null) {
                backListener.onBack();
            }
        }
        return ret ? ret : super.onKeyDown(keyCode, event);
    }
}
