/*
 * AES in CBC mode with PKCS5 padding, where the key and IV are UTF-8 strings used as raw bytes.
 * The key must therefore encode to 16, 24 or 32 bytes and the IV to 16. Ciphertext is returned as
 * upper-case hex or as URL-safe Base64 without line wrapping, and hex or Base64 text can be
 * decrypted back to a string. The encrypt methods pass checked crypto exceptions to the caller.
 * decrypt catches every exception, prints its stack trace and returns null.
 */
package app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    public static String encryptToHex(final String src, final String key, final String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String result = null;

        final byte[] tmp = encrypt(src.getBytes("utf-8"), key, iv);
        if(tmp != null) {
            StringBuilder builder = new StringBuilder();
            for (byte x : tmp) {
                // "& 0xff" maps a negative byte into 0–255, so (byte) -1 becomes "ff" rather than
                // "ffffffff"; a single digit gets a leading zero, so 10 becomes "0a".
                String y = Integer.toHexString(x & 0xff);
                if (y.length() == 1) {
                    builder.append("0");
                }
                builder.append(y);
            }

            // Bytes 0x0a and 0xff encode as "0AFF"; decryptHex parses either case.
            result = builder.toString().toUpperCase();
        }

        return result;
    }

    public static String encryptToBase64(final String src, final String key, final String iv) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String result = null;

        final byte[] tmp = encrypt(src.getBytes("utf-8"), key, iv);
        if(tmp != null) {
            // URL_SAFE uses '-' and '_'; NO_WRAP keeps line breaks out of the query it goes in.
            result = Base64.encodeToString(tmp, Base64.URL_SAFE | Base64.NO_WRAP);
        }

        return result;
    }

    public static byte[] encrypt(final byte[] data, final String key, final String iv) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
        final SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");
        final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
        // A new Cipher per call means concurrent callers never share one.
        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
        // Padding rounds the output up to the next multiple of 16 and adds a full block when the
        // input is already aligned: 10 bytes in give 16 out, and 16 bytes in give 32 out.
        return cipher.doFinal(data);
    }

    public static String decryptHex(final String src, final String key, final String iv) throws UnsupportedEncodingException {
        byte[] bytes = null;
        if(src != null) {
            final int srcLen = src.length();
            // Parses only even-length input, two hex digits per byte, so "0AFF" gives {0x0a,
            // (byte) 0xff}; for odd-length or null input, bytes stays null.
            if(srcLen % 2 != 1) {
                bytes = new byte[srcLen / 2];
                for(int idx = 0; idx != bytes.length; ++idx) {
                    bytes[idx] = (byte) Integer.parseInt(src.substring(idx * 2, idx * 2 + 2), 16);
                }
            }
        }

        // When decryption fails, decrypted is null and new String throws NullPointerException; the
        // assert runs only when assertions are enabled.
        final byte[] decrypted = decrypt(bytes, key, iv);
        assert decrypted != null;
        return new String(decrypted,"utf-8");
    }

    public static String decryptBase64(final String src, final String key, final String iv) throws UnsupportedEncodingException {
        byte[] bytes = null;

        if(src != null) {
            bytes = Base64.decode(src.getBytes(), Base64.DEFAULT);
        }

        final byte[] decrypted = decrypt(bytes, key, iv);
        assert decrypted != null;
        return new String(decrypted,"utf-8");
    }

    /**
     * Any failure, such as null input, a wrong key length or bad padding, is caught here and
     * returns null instead of throwing.
     */
    public static byte[] decrypt(final byte[] bytes, final String key, final String iv) {
        byte[] result = null;

        try {
            final SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("utf-8"), "AES");
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("utf-8"));
            final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            result = cipher.doFinal(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
