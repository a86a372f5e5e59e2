/*
 * Small encoding and crypto helpers: an HMAC-SHA256 digest written as lowercase hex, NO_WRAP
 * Base64, and AES/CBC/PKCS5Padding encryption whose key and IV bytes come from xzSo. hmacSha256,
 * encodeBase64 and aesEncrypt catch their own exceptions and return an empty string instead of
 * throwing.
 */
package com.weltazo.tool;

import android.util.Base64;

import com.ilongyuan.so.xzSo;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {

    public static String hmacSha256(String ciphertext, String key) {
        String sha256Str = "";
        try {
            Mac sha256HMAC = Mac.getInstance("HmacSHA256");
            sha256HMAC.init(new SecretKeySpec(key.getBytes(), "HmacSHA256"));
            byte[] bytes = sha256HMAC.doFinal(ciphertext.getBytes());
            // An HMAC-SHA256 digest is 32 bytes, so the result is 64 hex characters, or an empty
            // string on error.
            sha256Str = toHex(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            Logd.e("SHA256Utils", "Error HmacSHA256 ===========" + e.getMessage());
        }
        return sha256Str;
    }


    /**
     * byte数组转换到hex字符串
     */
    private static String toHex(byte[] hash) {
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Masking with 0xFF maps a negative byte into 0–255; e.g. byte -1 becomes 255 and
            // prints "ff", while byte 10 prints "a" and is padded to "0a".
            int v = b & 0xFF;
            String hexStrTmp = Integer.toHexString(v);
            if (hexStrTmp.length() == 1) {
                hex.append("0");
            }
            hex.append(hexStrTmp);
        }
        return hex.toString();
    }

    public static String toBase64(byte[] arr) {
        // NO_WRAP keeps the output on a single line, with no line breaks.
        return Base64.encodeToString(arr, Base64.NO_WRAP);
    }


    /**
     * 以utf-8编码后转换为base64
     */
    public static String encodeBase64(String source) {
        try {
            return toBase64(source.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
            Logd.e("encodeBASE64", "excetopn------>" + e.getMessage());
            return "";
        }
    }

    public static String aesEncrypt(String cleartext) {
        try {
            // The UTF-8 bytes of xzSo.k() are used as the AES key and the bytes of xzSo.i() as the
            // IV. Cipher.init rejects a key that is not 16, 24 or 32 bytes, or an IV that is not
            // 16 bytes, and the catch then returns an empty string.
            final byte[] raw = xzSo.k().getBytes(Charset.forName("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");// "算法/模式/补码方式"
            IvParameterSpec iv = new IvParameterSpec(xzSo.i().getBytes());//使用CBC模式，需要一个向量iv，可增加加密算法的强度
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(cleartext.getBytes());
            // PKCS5 padding rounds the ciphertext up to the next multiple of 16 bytes; e.g. 5
            // bytes of cleartext give 16 bytes, which is 24 Base64 characters.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
