/*
 * Wraps the security library's UtilWX Put and Get calls to turn strings into ciphertext and back,
 * using either the Columbus application context or a context the caller passes in. Each call
 * builds a fresh UtilWX and a DataContext with extData set to null. Exceptions are logged and
 * surface as an empty string, so callers cannot tell a failed call from an empty result.
 */
package com.alipay.mobile.columbus.common;

import android.content.ContextWrapper;

import com.alipay.mobile.columbus.ColumbusService;
import com.taobao.securityjni.UtilWX;
import com.taobao.securityjni.tools.DataContext;

public class EncryptResolver {
    public static final String TAG = "EncryptResolver";

    /**
     * The context argument is not read; each call gets a new DataContext whose extData is null.
     */
    public static DataContext getDataContext(ContextWrapper context) {
        DataContext dataContext = new DataContext();
        dataContext.extData = null;
        return dataContext;
    }

    public static String decrypt(String cipherText) {
        try {
            ContextWrapper contextWrapper = ColumbusService.getInstance()
                    .getApplicationContext();
            return new UtilWX(contextWrapper).Get(cipherText, getDataContext(contextWrapper));
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
        return "";
    }

    public static String encrypt(String clearText) {
        String ret = "";
        try {
            ContextWrapper contextWrapper = ColumbusService.getInstance()
                    .getApplicationContext();
            com.taobao.securityjni.tools.DataContext dataContext = getDataContext(contextWrapper);
            ret = new UtilWX(contextWrapper).Put(clearText, dataContext); // 得到加密后的数据
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }

        return ret;
    }

    /**
     * Same as the one-argument decrypt, but with the caller's context instead of the one held by
     * ColumbusService.
     */
    public static String decrypt(ContextWrapper contextWrapper, String cipherText) {
        try {
            return new UtilWX(contextWrapper).Get(cipherText, getDataContext(contextWrapper));
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }
        return "";
    }

    public static String encrypt(ContextWrapper contextWrapper, String clearText) {
        String ret = "";
        try {
            ret = new UtilWX(contextWrapper).Put(clearText, getDataContext(contextWrapper)); // 得到加密后的数据
        } catch (Exception e) {
            LogUtil.warn(TAG, e);
        }

        return ret;
    }
}
