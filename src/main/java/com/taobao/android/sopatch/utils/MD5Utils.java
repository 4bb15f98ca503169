/*
 * Computes MD5 hashes of files and strings, and renders a digest as a lowercase hex string with
 * two characters per byte. Failures are logged and come back as a null result rather than as an
 * exception.
 */
package com.taobao.android.sopatch.utils;

import android.text.TextUtils;

import com.taobao.android.sopatch.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class MD5Utils {

    public static String getFileMD5(File file) {
        try {
            String value = null;
            // A null, missing, non-regular or zero-length file yields null, not the hash of zero
            // bytes.
            if (file == null || !file.exists() || !file.isFile() || file.length() <= 0) {
                return value;
            }

            byte[] buffer = new byte[1024];
            int len = 0;
            FileInputStream in = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }

                value = getMd52String(digest);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CloseableUtils.close(in);
            }

            return value;
        } catch (Throwable throwable) {
            Logger.printThrowable(throwable);
        }
        return null;
    }

    public static String getMd52String(MessageDigest digest) {
        StringBuilder stringBuilder = new StringBuilder();
        // digest() completes the hash and resets the digest, so each sequence of updates can be
        // rendered only once.
        byte[] bytes = digest.digest();
        for (int i : bytes) {
            // byte 转为无符号值 [0,255]
            if (i < 0) {
                i += 256;
            }

            // Pads every byte to two characters: byte 0x0A gives 10, so "0" then "a" yields "0a",
            // while byte -1 becomes 255 and gives "ff".
            if (i < 16) {
                stringBuilder.append(0);
            }

            String hexadecimal = Integer.toHexString(i);
            stringBuilder.append(hexadecimal);
        }
        return stringBuilder.toString().toLowerCase();
    }

    public static String getStringMD5(String str) {
        String result = null;
        if (!TextUtils.isEmpty(str)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform default charset, so the hash of non-ASCII text
                // depends on that encoding.
                byte[] bytes = str.getBytes();
                digest.update(bytes, 0, bytes.length);
                result = getMd52String(digest);
            } catch (Exception e) {
                Logger.printThrowable(e);
            }
        }
        return result;
    }

}
