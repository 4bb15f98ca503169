package com.taobao.securityjni;

import android.content.ContextWrapper;
import android.util.Base64;

import com.taobao.securityjni.tools.DataContext;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the security SDK's UtilWX (the device-bound encryption box): Put encrypts a text
 * and Get decrypts what Put gave, with an AES key made from the app's package name (Base64 text).
 */
public class UtilWX {
    public final SecretKeySpec key;

    public UtilWX(ContextWrapper context) throws Exception {
        String seed = context == null ? "" : context.getPackageName();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8));
        key = new SecretKeySpec(digest, 0, 16, "AES");
    }

    public String Put(String clearText, DataContext dataContext) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String Get(String cipherText, DataContext dataContext) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
