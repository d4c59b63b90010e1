package com.iflytek.ui.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 下载完成后的收尾：通知媒体库扫描刚保存的文件，让它出现在系统铃声和音乐列表里。
 */
public final class FileSaveHelper {

    public FileSaveHelper() {
    }

    /** Asks the media scanner to pick up {@code path}; a missing path or file is skipped. */
    public void save(Context context, String path) {
        if (context == null || path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /** Same as {@link #save}. */
    public void saveToLocal(Context context, String path) {
        save(context, path);
    }

    /** Same as {@link #save}. */
    public void saveFile(Context context, String path) {
        save(context, path);
    }

    /** Same as {@link #save}. */
    public void notifyFileSaved(Context context, String path) {
        save(context, path);
    }
}
