/*
 * Converts strings and objects to int, long, boolean or String, returning 0, false or an empty
 * string instead of throwing. Any failure is swallowed, such as null, non-numeric or out-of-range
 * input, or the wrong type. For example, parseInt("12a") gives 0.
 */
package com.gallavia.base.utils;

public class ParseUtils {

    public static int parseInt(String s) {
        int ret = 0;

        try {
            ret = Integer.parseInt(s);
        } catch (Exception e) {
        }

        return ret;
    }

    public static long parseLong(String s) {
        long ret = 0;

        try {
            ret = Long.parseLong(s);
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Only a Boolean object converts; the string "true" fails the cast and yields false.
     */
    public static boolean parseBool(Object s) {
        boolean ret = false;
        try {
            ret = (Boolean) s;
        } catch (Exception e) {

        }
        return ret;

    }

    /**
     * Goes through toString, so an Integer 5 and the string "5" both give 5. A null input throws
     * inside the try and gives 0.
     */
    public static long parseLong(Object s) {
        long ret = 0;
        try {
            ret = Long.parseLong(s.toString());
        } catch (Exception e) {
        }

        return ret;
    }

    /**
     * Non-String objects fail the cast and give an empty string, not their toString.
     */
    public static String parseString(Object s) {
        String ret = "";
        try {
            ret = (s == null) ? "" : (String) s;
        } catch (Exception e) {
        }

        return ret;
    }

}
