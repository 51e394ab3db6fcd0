/*
 * Static helpers that convert between text and Base64 with Android's Base64 class. On failure they
 * print the stack trace and return null, except text decoding, which returns a fixed JSON error
 * string.
 */
package com.telvoto.baselibrary.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64utils {

    /**
     * 按 UTF-8 取字节后做 Base64 编码
     */
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (b != null) {
            // DEFAULT inserts line breaks into the output, so callers that need a single line must
            // strip them.
            s = new String(Base64.encode(b, Base64.DEFAULT));
        }
        return s;
    }

    public static String getFromBase64(String s) {
        String result = null;
        try {
            if (s != null) {
                // Both the input bytes and the decoded text use the platform default charset, not
                // the UTF-8 used by getBase64.
                result = new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "{\"status\":0,\"errorMessage\":\"Base64解析失败\"}";
        }
        return result;
    }

    public static byte[] getFromBase64_16(String s) {
        byte[] b = null;
        try {
            if (s != null) {
                b = Base64.decode(s.getBytes(),16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;

    }
    static public byte[] getFromBase642(String s) {
            byte[] b = null;
        try {
            if (s != null) {
                b = Base64.decode(s.getBytes(), Base64.DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

}
