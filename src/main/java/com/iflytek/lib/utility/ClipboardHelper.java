/*
 * Puts plain text on the system clipboard and does nothing when the context or text is null.
 */
package com.iflytek.lib.utility;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Clipboard access.
 */
public class ClipboardHelper {

    public static void copyText(Context context, String text) {
        if (context == null || text == null) {
            return;
        }
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip gets a null label, so only its text is set.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
