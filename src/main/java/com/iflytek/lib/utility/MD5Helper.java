/*
 * Computes MD5 digests of text (as UTF-8) or of a file's bytes, and renders the 16 digest bytes as
 * 32 lower-case hex characters. The caught errors give null instead of an exception.
 */
package com.iflytek.lib.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class MD5Helper {

    public static String md5Encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Encoding as UTF-8 fixes which bytes are hashed, so the same text gives the same
            // digest on any device.
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException | IOException e) {
            return null;
        }
    }

    /**
     * The MD5 of a file's content, or null when it cannot be read.
     */
    public static String md5EncodeFile(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buf = new byte[8192];
            int n;
            // The file is fed to the digest in 8 KB chunks, so its whole content is never held in
            // memory at once.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException | IOException e) {
            return null;
        } finally {
            FileHelper.closeObjectSilent(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives its high nibble then its low nibble. Masking with 0xF drops the sign
            // extension of negative bytes, so 0xAB gives "ab".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
