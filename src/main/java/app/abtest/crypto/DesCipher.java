/*
 * Wraps an encrypting and a decrypting DES cipher built from the same 8-byte key. StrategyTask
 * derives that key from the app secret with deriveKeyBytes and uses the cipher pair for the
 * request body and the response.
 */
package app.abtest.crypto;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class DesCipher {
    public Cipher encryptor;
    public Cipher decryptor;

    /**
     * @param keyBytes DES加密密钥
     * @throws InvalidKeyException      密钥不合法
     * @throws NoSuchAlgorithmException 无此加密算法
     * @throws NoSuchPaddingException   没有这样的填充
     */
    public DesCipher(byte[] keyBytes) throws
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        encryptor = Cipher.getInstance("DES");
        encryptor.init(Cipher.ENCRYPT_MODE, buildKey(keyBytes));

        decryptor = Cipher.getInstance("DES");
        decryptor.init(Cipher.DECRYPT_MODE, buildKey(keyBytes));
    }

    /**
     * Appends a salt taken from a system property, or the given default, to the source key before
     * converting it to bytes. buildKey then keeps only the first 8 bytes of the result.
     */
    public static byte[] deriveKeyBytes(String srcKey) {
        assert srcKey != null && !"".equals(srcKey);
        String key = srcKey + new String(CryptoUtils.toBytes(System.getProperty("DES_KEY_SALT_PLACEHOLDER", "DES_KEY_SALT_PLACEHOLDER")));
        return CryptoUtils.toBytes(key);
    }

    /**
     * DES takes exactly 8 key bytes, so at most the first 8 bytes of originKey are copied. A
     * shorter input leaves the remaining positions zero.
     */
    public final Key buildKey(byte[] originKey) {
        byte[] desKey = new byte[8];
        for (int i = 0; i < originKey.length && i < desKey.length; i++) {
            desKey[i] = originKey[i];
        }
        return new SecretKeySpec(desKey, "DES");
    }
}
