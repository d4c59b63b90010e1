package com.iflytek.lib.utility;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers.
 */
public class FileHelper {

    public static void closeObjectSilent(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // closing quietly
            }
        }
    }

    /**
     * Deletes the file when it is there; true when nothing is left at the path.
     */
    public static boolean deleteIfExist(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    public static boolean delFile(String path) {
        return deleteIfExist(path);
    }

    /**
     * The size in bytes, 0 when there is no such file.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /**
     * The extension of a path or URL with its dot (".mp3"), or "" when it has none. A query or
     * fragment after the name is ignored.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int cut = name.indexOf('?');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        cut = name.indexOf('#');
        if (cut >= 0) {
            name = name.substring(0, cut);
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return name.substring(dot);
    }

    /**
     * Copies src to dest. With rewrite false an existing dest is kept and false returned; with
     * deleteSrc true the source is deleted after a good copy.
     */
    public static boolean copyfile(File src, File dest, boolean rewrite, boolean deleteSrc) {
        if (src == null || dest == null || !src.isFile() || !src.canRead()) {
            return false;
        }
        if (dest.exists()) {
            if (!rewrite) {
                return false;
            }
            dest.delete();
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            return false;
        } finally {
            closeObjectSilent(in);
            closeObjectSilent(out);
        }
        if (deleteSrc) {
            src.delete();
        }
        return true;
    }
}
