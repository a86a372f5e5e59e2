/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using the UTF-8 bytes of
 * the given key and IV strings, and Base64 text for the ciphertext.
 */
package com.talletra.sdk.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
  private static final Charset CHARSET = StandardCharsets.UTF_8;
  public static final String ALGORITHM = "AES";
  public static final String AES_MODE = "AES/CBC/PKCS7Padding";

  /**
   * aes解密
   *
   * @param ciphertext 密文
   * @param key key
   * @param vi IV
   * @return
   */
  public static String decrypt(String ciphertext, String key, String vi) {
    // Empty inputs return null, while a null argument throws here, outside the try; any later
    // failure, such as a key that is not 16, 24 or 32 bytes, an IV that is not 16 bytes, bad
    // Base64 or bad padding, also returns null.
    if (ciphertext.isEmpty() || key.isEmpty() || vi.isEmpty()) return null;
    try {
      byte[] cipherByte =
          Base64.decode(ciphertext.getBytes(CHARSET), Base64.DEFAULT);
      Cipher cipher = Cipher.getInstance(AES_MODE);
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(CHARSET), ALGORITHM);
      // 使用CBC模式，需要一个向量IV，可增加加密算法的强度
      IvParameterSpec iv = new IvParameterSpec(vi.getBytes(CHARSET));
      cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
      byte[] value = cipher.doFinal(cipherByte);
      // Trim strips leading and trailing whitespace and control characters, so plaintext that ends
      // in spaces comes back shorter.
      return new String(value, CHARSET).trim();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * aes加密
   *
   * @param data 明文
   * @param key key
   * @param vi IV
   * @return
   */
  public static String encrypt(String data, String key, String vi) {
    if (data.isEmpty() || key.isEmpty() || vi.isEmpty()) return null;
    try {
      Cipher cipher = Cipher.getInstance(AES_MODE);
      SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(CHARSET), "AES");
      // 使用CBC模式，需要一个向量IV，可增加加密算法的强度
      IvParameterSpec iv = new IvParameterSpec(vi.getBytes(CHARSET));
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
      byte[] value = cipher.doFinal(data.getBytes(CHARSET));
      // Base64.DEFAULT breaks lines every 76 characters and ends with a newline; trim removes only
      // the final one, and decode accepts the inner ones.
      return Base64.encodeToString(value, Base64.DEFAULT).trim();
    } catch (Exception e) {
      return null;
    }
  }
}
