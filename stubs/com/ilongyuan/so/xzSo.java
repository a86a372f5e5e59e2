// Stand-in for the native key library (com.ilongyuan.so.xzSo), which hides the analytics AES key
// and IV in a native library. This one returns fixed placeholder values of valid length; the
// stand-in ingest server decrypts with the same.
package com.ilongyuan.so;

public class xzSo {
    /** AES-128 key: 16 bytes in UTF-8. */
    public static String k() {
        return "0123456789abcdef";
    }

    /** CBC IV: 16 bytes. */
    public static String i() {
        return "fedcba9876543210";
    }
}
