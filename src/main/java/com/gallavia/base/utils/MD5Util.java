/*
 * Hashes a string or a file with MD5 and returns lower-case hex. When hashing fails it logs the
 * exception and returns "".
 */
package com.gallavia.base.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 text; "" for null.
     */
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            LogUtil.exception(e);
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes; "" when it can't be read.
     */
    public static String fileMD5(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8192-byte chunks, so the whole file never has to be held in memory.
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            LogUtil.exception(e);
            return "";
        } finally {
            // A failed close is ignored so that it cannot replace the result or the earlier error.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255, and %02x pads it to two digits. Byte -1
            // gives ff and byte 10 gives 0a, so every hash is 32 characters long.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
