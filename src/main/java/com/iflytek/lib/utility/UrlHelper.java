/*
 * Takes the file name out of a URL, and checks whether text looks like an http or https address
 * with something after the scheme.
 */
package com.iflytek.lib.utility;

/**
 * URL checks.
 */
public class UrlHelper {

    /**
     * The last path segment of the URL, without query or fragment.
     */
    public static String getFileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        // The query is cut before the fragment. For "a/b.mp3?x=1#y", the '?' cut leaves "a/b.mp3".
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        // With no '/', lastIndexOf gives -1 and the whole text is kept. A path ending in '/' gives
        // "".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean isUrlValid(String url) {
        if (url == null) {
            return false;
        }
        String u = url.trim().toLowerCase();
        return (u.startsWith("http://") && u.length() > 7) || (u.startsWith("https://") && u.length() > 8);
    }
}
