/*
 * Stands in for the product's services: the encodings that LocalServer speaks, mirroring the
 * client's app.util.AesCipher (AES/CBC/PKCS5, base64 or hex), app.abtest.crypto.DesCipher (DES,
 * key from the app secret and salt) and the plain CryptoUtils encodings (UTF-8, base64, MD5 hex).
 */
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Codec {
  private Codec() {
  }

  /** AES/CBC/PKCS5Padding with key and IV given as UTF-8 strings, as AesCipher does. */
  static byte[] aes(int mode, byte[] data, String key, String iv) throws Exception {
    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(utf8(key), "AES"), new IvParameterSpec(utf8(iv)));
    return cipher.doFinal(data);
  }

  /** Reverses AesCipher.encryptToBase64; null when the text does not decrypt with these keys. */
  static String decryptBase64(String text, String key, String iv) {
    try {
      return new String(aes(Cipher.DECRYPT_MODE, base64(text), key, iv), StandardCharsets.UTF_8);
    } catch (Exception e) {
      return null;
    }
  }

  /** Standard-alphabet base64, the form the client's DEFAULT decoder reads. */
  static String encryptBase64(String text, String key, String iv) throws Exception {
    return Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, utf8(text), key, iv));
  }

  /** Reverses AesCipher.encryptToHex; null when the text does not decrypt with these keys. */
  static String decryptHex(String text, String key, String iv) {
    try {
      return new String(aes(Cipher.DECRYPT_MODE, unhex(text.trim()), key, iv),
          StandardCharsets.UTF_8);
    } catch (Exception e) {
      return null;
    }
  }

  /** Upper-case hex, as AesCipher.encryptToHex writes it. */
  static String encryptHex(String text, String key, String iv) throws Exception {
    return hex(aes(Cipher.ENCRYPT_MODE, utf8(text), key, iv)).toUpperCase();
  }

  /**
   * Reads base64 in any of the forms the client writes: URL-safe or standard alphabet, with or
   * without line breaks and padding.
   */
  static byte[] base64(String text) {
    StringBuilder b = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      if (c == '-') {
        b.append('+');
      } else if (c == '_') {
        b.append('/');
      } else if (!Character.isWhitespace(c)) {
        b.append(c);
      }
    }
    while (b.length() % 4 != 0) b.append('=');
    return Base64.getDecoder().decode(b.toString());
  }

  /** CryptoUtils.encode: standard base64 of the UTF-8 bytes. */
  static String encode(String text) {
    return Base64.getEncoder().encodeToString(utf8(text));
  }

  /** CryptoUtils.decode. */
  static String decode(String text) {
    return new String(base64(text), StandardCharsets.UTF_8);
  }

  /** CryptoUtils.md5 and CryptoUtils.sign: lower-case hex MD5 of the UTF-8 bytes. */
  static String md5(String text) {
    try {
      return hex(MessageDigest.getInstance("MD5").digest(utf8(text == null ? "" : text)));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /** DesCipher: the first 8 bytes of UTF-8(secret + salt), zero-filled, plain "DES" (ECB/PKCS5). */
  static byte[] des(int mode, byte[] data, String appSecret, String salt) throws Exception {
    byte[] src = utf8(appSecret + salt);
    byte[] key = new byte[8];
    System.arraycopy(src, 0, key, 0, Math.min(src.length, key.length));
    Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
    cipher.init(mode, new SecretKeySpec(key, "DES"));
    return cipher.doFinal(data);
  }

  static String hex(byte[] bytes) {
    StringBuilder b = new StringBuilder(bytes.length * 2);
    for (byte x : bytes) {
      b.append(Character.forDigit((x >> 4) & 0xf, 16)).append(Character.forDigit(x & 0xf, 16));
    }
    return b.toString();
  }

  static byte[] unhex(String text) {
    byte[] bytes = new byte[text.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      bytes[i] = (byte) Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
    }
    return bytes;
  }

  static byte[] utf8(String text) {
    return text.getBytes(StandardCharsets.UTF_8);
  }
}
