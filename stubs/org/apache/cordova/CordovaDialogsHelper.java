/*
 * Stand-in for Apache Cordova (org.apache.cordova, a forked build bundled by the app; not served by any
 * registry in the form the code uses). Only the members the app calls, written from its callers.
 */
package org.apache.cordova;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Shows the page's alert and confirm boxes on the current context. */
public class CordovaDialogsHelper {
    public interface Result {
        void gotResult(boolean success, String value);
    }

    private Context context;

    public CordovaDialogsHelper(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showAlert(String message, final Result result) {
        // No title is set here; Cordova's helper titles this box "Alert" and the confirm box
        // "Confirm".
        new AlertDialog.Builder(context).setMessage(message).setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.gotResult(true, null);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.gotResult(false, null);
                    }
                }).show();
    }

    public void showConfirm(String message, final Result result) {
        new AlertDialog.Builder(context).setMessage(message).setCancelable(true)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.gotResult(true, null);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.gotResult(false, null);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.gotResult(false, null);
                    }
                }).show();
    }
}
