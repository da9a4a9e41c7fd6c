/*
 * XOR-masks a string with a repeating key and returns the Base64 text of the masked result.
 */
package com.gallavia.base.utils;

import android.util.Base64;

public class QueryEnCode {

    public final static String XOR = "YOUR_XOR_KEY";
    public final static String XOR2 = "YOUR_XOR_KEY_2";

    /**
     * base64 + xor
     */
    static public String base64_encode_xor(String s, String xor)
    {
        char cs[] = s.toCharArray();
        final int slen = cs.length;

        // 按字节 异或变换
        final int xor_len = xor.length();
        // Cycles through the key character by character, restarting it until the whole input is
        // masked; for a 5-char input and a 2-char key, key positions 0,1,0,1,0 are used.
        for(int i=0, j=0 ;i< slen ;) {
            for(j=0;(j<xor_len) && (i<slen);j++)
                cs[i++] ^= xor.charAt(j);
        }

        String ret = "";

        if (null != cs) {
            s = new String(cs);
            ret = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        }
        return ret;
    }
}
