/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using the shared iv array
 * and carrying ciphertext as Base64 text.
 */
package app.common;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

    /**
     * Eight bytes, the DES block size that a CBC initialization vector must match.
     */
    public static byte[] iv = { 1, 10, 11, 4, 13, 6, 9, 8 };

    public static String encrypt(String str, String key) throws Exception {
        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        // The key string's bytes in the platform charset become the DES key; appendEncryptedParams
        // only passes keys of exactly 8 characters.
        SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key2, zeroIv);
        byte[] encryptedData = cipher.doFinal(str.getBytes());

        // Base64.DEFAULT wraps long output with line breaks and ends it with a newline; decrypt
        // accepts that same form.
        return new String(Base64.encode(encryptedData, Base64.DEFAULT));
    }

    public static String decrypt(String str, String key) throws Exception {
        byte[] encrypt_bytes = Base64.decode(str, Base64.DEFAULT);

        IvParameterSpec zeroIv = new IvParameterSpec(iv);
        SecretKeySpec key2 = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key2, zeroIv);
        byte[] decryptedData = cipher.doFinal(encrypt_bytes);
        
        return new String(decryptedData);
    }
}
